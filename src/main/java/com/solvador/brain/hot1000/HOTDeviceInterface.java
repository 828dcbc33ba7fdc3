/*
 * Formats text commands for an attached measuring device, hands them to a registered send
 * callback, and decodes the device's fixed-length binary replies. sendCommand starts from the
 * command's prefix, appends arguments for the probe-configuration and parameter-query commands,
 * terminates the string with a carriage return, and passes its bytes to the callback stored by
 * setCallbackInterface. Without a callback it only logs the problem. The nested DataFormat holds
 * the command table, the per-probe settings used as arguments, and one reply class per response
 * layout. Each reply class reads its fields in order from the byteBuffer inherited from
 * PacketParser.
 */
package com.solvador.brain.hot1000;

import java.nio.ByteOrder;

public class HOTDeviceInterface {

    private static final String TAG = HOTDeviceInterface.class.getSimpleName();

    public SdkLogger sdkLogger;
    /**
     * Stays null until setCallbackInterface is called; sendCommand logs an error instead of
     * sending while it is null.
     */
    private SolvaDor.HotCallbacks WriteCallback = null;

    public HOTDeviceInterface() {
        sdkLogger = new SdkLogger();
    }

    ///外部端末へのコマンド送信IFを設定
    public void setCallbackInterface(SolvaDor.HotCallbacks callback) {
        // Replaces any earlier callback; passing null makes later sendCommand calls log instead of
        // send.
        WriteCallback = callback;
    }


    /*!
     * @brief HOT1000コマンドを整形し送信
     *
     *
     * @return bool success
     */
    public boolean sendCommand(DataFormat.Command command, Object param, int connectionHandle) {

        String sendStr;
        boolean success = true;

            // Every command string begins with its enum prefix; a null command throws here before
            // the switch is reached.
            sendStr = command.getValue();
            switch (command) {
                case ConfigureProbe:
                    {
                        // For this command param must be a ProbeSetting array, or the cast throws;
                        // a null param fails on the length check below.
                        DataFormat.ProbeSetting[] setParam = (DataFormat.ProbeSetting[]) param;
                        // Exactly two settings are required. Breaking with success false leaves
                        // the switch, so nothing is sent.
                        if (setParam.length != 2) {
                            success = false;
                            break;
                        }

                        // The flags mark a group with any value out of range; such a group is
                        // still accepted when every value in it is -1.
                        boolean ampErr = false;
                        boolean ledErr = false;
                        //範囲チェック
                        if ((setParam[0].ch0AmpGain < 0) || (setParam[0].ch0AmpGain > 15)) ampErr = true;
                        // Amp gains must fit one hex digit (0 to 15), and pre-amp gains 0 to 3.
                        if ((setParam[0].ch1AmpGain < 0) || (setParam[0].ch1AmpGain > 15)) ampErr = true;
                        if ((setParam[1].ch0AmpGain < 0) || (setParam[1].ch0AmpGain > 15)) ampErr = true;
                        if ((setParam[1].ch1AmpGain < 0) || (setParam[1].ch1AmpGain > 15)) ampErr = true;
                        if ((setParam[0].ch1PreAmpGain < 0) || (setParam[0].ch1PreAmpGain > 3)) ampErr = true;
                        if ((setParam[1].ch1PreAmpGain < 0) || (setParam[1].ch1PreAmpGain > 3)) ampErr = true;

                        if (ampErr == true) {
                            // A group is rejected unless all six amp values are -1. For example,
                            // one gain of 16 with the rest valid fails here, while all six at -1
                            // pass with ampErr still true.
                            if ((setParam[0].ch0AmpGain != -1) || (setParam[0].ch1AmpGain != -1) ||
                                    (setParam[1].ch0AmpGain != -1) || (setParam[1].ch1AmpGain != -1) ||
                                    (setParam[0].ch1PreAmpGain != -1) || (setParam[1].ch1PreAmpGain != -1)){
                                success = false;
                                break;
                            }
                        }
                        // LED gains use the same rule over 0 to 255: either both values are in
                        // range or both are -1.
                        if ((setParam[0].ledGain < 0) || (setParam[0].ledGain > 255)) ledErr = true;
                        if ((setParam[1].ledGain < 0) || (setParam[1].ledGain > 255)) ledErr = true;
                        if (ledErr == true) {
                            if ((setParam[0].ledGain != -1) || (setParam[1].ledGain != -1)){
                                success = false;
                                break;
                            }
                        }

                        // 0:Default
                        // 1:Amp
                        // 2:LED
                        // 3:Both
                        int SelMode = 0;
                        // Mode follows the two flags: both groups in range gives 0, amp group all
                        // -1 gives 1, LED pair both -1 gives 2, and both groups -1 gives 3.
                        if (!ampErr && !ledErr) SelMode = 0;
                        else if (ampErr && !ledErr) SelMode = 1;
                        else if (!ampErr && ledErr) SelMode = 2;
                        else SelMode = 3;

                        // Appends 13 hex characters with no separator. Mode 0, gains 1,2,3,4,
                        // pre-amps 1,2 and LEDs 16,255 give "01234" + "01" + "02" + "10" + "FF",
                        // so "!AT C01234010210FF". The masks turn -1 into "F" or "FF".
                        sendStr = sendStr +
                                String.format("%X%X%X%X%X0%X0%X%02X%02X",
                                SelMode,
                                (setParam[0].ch0AmpGain & 0x0F),
                                (setParam[0].ch1AmpGain & 0x0F),
                                (setParam[1].ch0AmpGain & 0x0F),
                                (setParam[1].ch1AmpGain & 0x0F),
                                (setParam[0].ch1PreAmpGain & 0x0F),
                                (setParam[1].ch1PreAmpGain & 0x0F),
                                (setParam[0].ledGain & 0xFF),
                                (setParam[1].ledGain & 0xFF)
                        );
                    }
                    break;
                // These commands need no argument, so only the prefix and terminator are sent.
                case ResetProbe:    //Probe Check/Reset
                    break;
                case StartAGC:    //AGC Start
                    break;
                case GetData:     //計測データ取得(正常応答)
                    break;
                case GetDebugData:     //データ取得(デバッグ応答)
                    break;
                case StopData: //計測＆デバッグデータ取得停止
                    break;
                case GetAGCParameter:    //AGC 調整パラメーター取得
                    // param is unboxed as an Integer and written as a space plus at least two
                    // decimal digits, e.g. 3 gives "!AT P 03".
                    sendStr = sendStr + String.format(" %02d", (Integer) param);
                    break;
                case GetMGCParameter:
                    break;
                case GetLEDParameter:
                    break;
                // All nine Command constants have a case, so this branch is reached only if a
                // constant is added without one.
                default:
                    sdkLogger.putError(TAG, "unknown command: " + command.toString());
                    success = false;
                    break;
            }

            if (success) {
                // The carriage return terminates every command; getBytes uses the platform default
                // charset, and the characters built above are all ASCII.
                sendStr = sendStr + "\r";
                byte[] data = sendStr.getBytes();
                if (WriteCallback != null) {
                    WriteCallback.SolvaDorSendCallback(data);
                } else {
                    // success is left true here, so the return value reports only that the command
                    // was formatted and validated.
                    sdkLogger.putError(TAG, "Callback Interface not initialized");
                }
            }

        return success;
    }

    /**
     * Groups the wire formats: the command prefixes, the settings sent with the
     * probe-configuration command, and the reply layouts.
     */
    static class DataFormat {

        /**
         * Big-endian order for multi-byte fields; the reply constructors take their order as an
         * argument rather than reading this constant.
         */
        public static final ByteOrder Order = ByteOrder.BIG_ENDIAN;

        /**
         * Each constant carries the exact prefix sent; the two data-read commands differ only in
         * the fixed digit after "R".
         */
        public enum Command {

            ConfigureProbe("!AT C"),
            ResetProbe("!AT D"),
            StartAGC("!AT G"),
            GetAGCParameter("!AT P"),
            GetData("!AT R 0"),
            GetDebugData("!AT R 1"),
            StopData("!AT S"),
            GetMGCParameter("!AT M"),
            GetLEDParameter("!AT L");

            private String value;

            Command(String command) {
                this.value = command;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * One probe's gains. Each group accepts -1 for all of its values, which sendCommand masks
         * to all-ones hex digits.
         */
        static class ProbeSetting {
            int ch0AmpGain;
            int ch1AmpGain;
            int ch1PreAmpGain;
            int ledGain;

            /**
             * Values are stored unchecked; range checks happen in sendCommand.
             */
            public ProbeSetting(int ch0, int ch1, int preamp, int led) {
                ch0AmpGain = ch0;
                ch1AmpGain = ch1;
                ch1PreAmpGain = preamp;
                ledGain = led;
            }
        }


        /**
         * Thirteen bytes: start byte, type byte, five 16-bit values and end byte.
         */
        static class Result_ATPn extends PacketParser {
            public final byte topCode;          //"!"
            public final byte type;             //"n"
            public final short[] data;
            public final byte endCode;          //"\r"

            public Result_ATPn(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                type = byteBuffer.get();
                data = new short[5];
                for (int i = 0; i < data.length; i++)
                    data[i] = byteBuffer.getShort();
                endCode = byteBuffer.get();
            }
        }

        /**
         * Twenty bytes: start and type, then per side two 16-bit differences and two gain bytes,
         * one shared second-amp byte, two 16-bit values and the end byte.
         */
        static class Result_ATP0 extends PacketParser {
            public final byte topCode;          //"!"
            public final byte type;             //"0"
            public final short ch0_L_diff;
            public final short ch1_L_diff;
            public final byte ch0_L_gain;
            public final byte ch1_L_gain;
            public final short ch0_R_diff;
            public final short ch1_R_diff;
            public final byte ch0_R_gain;
            public final byte ch1_R_gain;
            public final byte secondAmpL;          //2次アンプゲイン
            public final byte secondAmpR;          //2次アンプゲイン
            public final short fm_L;
            public final short fm_R;
            public final byte endCode;          //"\r"

            public Result_ATP0(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                type = byteBuffer.get();
                ch0_L_diff = byteBuffer.getShort();
                ch1_L_diff = byteBuffer.getShort();
                ch0_L_gain = byteBuffer.get();
                ch1_L_gain = byteBuffer.get();
                ch0_R_diff = byteBuffer.getShort();
                ch1_R_diff = byteBuffer.getShort();
                ch0_R_gain = byteBuffer.get();
                ch1_R_gain = byteBuffer.get();

                // One byte carries both second-amp gains, high nibble for L and low nibble for R;
                // 0x35 yields 3 and 5. The mask also removes sign extension, so 0xA5 gives 10 and
                // 5.
                byte temp = byteBuffer.get();
                secondAmpL = (byte)((temp & 0xF0) >> 4);
                secondAmpR = (byte)(temp & 0x0F);

                fm_L = byteBuffer.getShort();
                fm_R = byteBuffer.getShort();
                endCode = byteBuffer.get();
            }
        }


        /**
         * Length is the full packet size: 1 + 1 + 8 + 4 + 4 + checksum + end byte = 20.
         */
        static class Result_ATR0 extends PacketParser {
            public final static int Length = 20;
            private final static int Vmax = 4096;
            /**
             * Keeps the low 12 bits of each 16-bit reading, e.g. 0xF123 becomes 0x0123.
             */
            private final static short ADCMask = 0x0fff;

            public final byte topCode;          //"!"
            public final byte count;            //データ数
            public final short ch0_L;           //Lch_CH0(ch1pre)
            public final short ch1_L;           //Lch_CH1(ch1)
            public final short ch0_R;           //Rch_CH0(ch1pre)
            public final short ch1_R;           //Rch_CH1(ch1)
            public final byte ch0_L_saturation;  //Lch_飽和
            public final byte ch1_L_saturation;  //Lch_飽和
            public final byte ch0_R_saturation;  //Rch_飽和
            public final byte ch1_R_saturation;  //Rch_飽和
            public final short L_Off_Data;          //Lch_FDC_Data_OFFSET
            public final short R_Off_Data;          //Rch_FDC_Data_OFFSET
            public final byte checkSum;
            public final byte endCode;          //"\r"

            public final boolean checkResult;     //チェックサム確認結果


            public Result_ATR0(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                count = byteBuffer.get();
                ch0_L = (short) (byteBuffer.getShort() & ADCMask);
                ch1_L = (short) (byteBuffer.getShort() & ADCMask);
                ch0_R = (short) (byteBuffer.getShort() & ADCMask);       //未使用領域を削除
                ch1_R = (short) (byteBuffer.getShort() & ADCMask);
                ch0_L_saturation = byteBuffer.get();
                ch1_L_saturation = byteBuffer.get();
                ch0_R_saturation = byteBuffer.get();
                ch1_R_saturation = byteBuffer.get();
                L_Off_Data = (short) (byteBuffer.getShort() & ADCMask);
                R_Off_Data = (short) (byteBuffer.getShort() & ADCMask);
                checkSum = byteBuffer.get();
                endCode = byteBuffer.get();

                // The checksum is an 8-bit wrapping sum of the raw bytes at indexes 1 to 17, from
                // the count byte through R_Off_Data. It excludes the start byte, the checksum
                // itself and the end byte. Because the sum reads the raw array, the bits masked
                // off above still count; 0x80 + 0x90 wraps to 0x10.
                byte checkVal = 0;
                for (int i = 1; i < 18; i++) {
                    checkVal += byteArray[i];
                }
                checkResult = checkVal == checkSum;
            }

        }

        /**
         * Thirteen bytes: start byte, six reserved bytes, four version bytes, checksum and end
         * byte.
         */
        static class Result_ATR1 extends PacketParser {
            public final static int Length = 13;

            public final byte topCode;          //"!"
            public final byte[] reserved;
            public final byte[] version;
            public final byte checkSum;
            public final byte endCode;          //"\r"

            public final boolean checkResult;     //チェックサム確認結果


            public Result_ATR1(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                reserved = new byte[6];
                for (int i = 0; i < reserved.length; i++)
                    reserved[i] = byteBuffer.get();
                version = new byte[4];
                for (int i = 0; i < version.length; i++)
                    version[i] = byteBuffer.get();
                checkSum = byteBuffer.get();
                endCode = byteBuffer.get();

                byte checkVal = 0;
                // Sums indexes 1 to 10 (the reserved and version bytes) with the same 8-bit wrap
                // as the 20-byte reply.
                for (int i = 1; i < 11; i++) {
                    checkVal += byteArray[i];
                }
                checkResult = checkVal == checkSum;
            }

        }

        /**
         * Seven bytes: start byte, four amp-gain bytes, one packed pre-amp byte and end byte.
         */
        static class Result_ATM extends PacketParser {
            public final byte topCode;          //"!"
            public final byte ch0_L_AmpGain;
            public final byte ch1_L_AmpGain;
            public final byte ch0_R_AmpGain;
            public final byte ch1_R_AmpGain;
            public final short ch1_L_PreAmpGain;
            public final short ch1_R_PreAmpGain;
            public final byte endCode;          //"\r"

            public Result_ATM(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                ch0_L_AmpGain = byteBuffer.get();
                ch1_L_AmpGain = byteBuffer.get();
                ch0_R_AmpGain = byteBuffer.get();
                ch1_R_AmpGain = byteBuffer.get();

                // Pre-amp gains take two bits each: bits 5 and 4 for L, bits 1 and 0 for R. 0x21
                // yields 2 and 1, within the 0 to 3 range that sendCommand accepts.
                byte temp = byteBuffer.get();
                ch1_L_PreAmpGain = (short) ((temp & 0x30) >> 4);
                ch1_R_PreAmpGain = (short) (temp & 0x03);

                endCode = byteBuffer.get();

            }

        }


        /**
         * Six bytes: start byte, two 16-bit LED values and end byte.
         */
        static class Result_ATL extends PacketParser {
            public final byte topCode;          //"!"
            public final short led_L;
            public final short led_R;
            public final byte endCode;          //"\r"

            public Result_ATL(byte[] byteArray, ByteOrder order) {
                super(byteArray, order);
                topCode = byteBuffer.get();
                led_L = byteBuffer.getShort();
                led_R = byteBuffer.getShort();
                endCode = byteBuffer.get();

            }

        }


    }
}
