/*
 * Sends gain, LED, AGC, firmware-version and measurement commands through a HOTDeviceInterface,
 * and parses reply frames into one shared HotResultData. The Cmd_ methods return only the device
 * interface's send result. receiveData checks each frame's end byte, header byte, length and
 * checksum, then fills rcv_kind, obj_kind, result and obj. Gain and LED travel together in one
 * ConfigureProbe command, so the class remembers the last accepted ParamGain and ParamLed and
 * resends one when only the other is set. Two static converters translate user gains to and from
 * hardware amplifier codes.
 */
package com.solvador.brain.hot1000;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Interface to the HOT device
 *
 */
public class SolvaDor {
	
	public static final short version = 256;
	
	//####### Callbacks #######
	public interface HotCallbacks {
		/**
		 * Registered through setCallbackInterface, which passes the instance straight to
		 * HOTDeviceInterface; the calls into it are made there.
		 */
		void SolvaDorSendCallback(byte[] data); 
	}	
	
	
	//####### Result data family #######
	public static class HotResultData {
		/**
		 * rcv_kind says which reply arrived; obj_kind says what obj holds: Measuring is
		 * DataMeasuring, FwVer is DataFwVer, AGC is DataAGC, Gain is DataGain, Led is DataLed, and
		 * None means obj is null.
		 */
		public enum val_rcv_kind {Beacon, Measuring, FwVer, AGC, GetGain, GetLed, SetGain, Stop };
		public enum val_obj_kind {None, Measuring, FwVer, AGC, Gain, Led };
		public val_rcv_kind rcv_kind;
		public val_obj_kind obj_kind;
		/**
		 * For 0x43 and 0x47 replies this carries the device's return code (true only when data[1]
		 * is 0). It is separate from receiveData's own return value, which only reports whether
		 * the frame was understood.
		 */
		public boolean result;
		public Object obj;	
		
		public static class DataMeasuring {
			public final byte count;
			public final short ch0_L;
			public final short ch1_L;
			public final short ch0_R;
			public final short ch1_R;
			public final byte ch0_L_saturation;
			public final byte ch1_L_saturation;
			public final byte ch0_R_saturation;
			public final byte ch1_R_saturation;
			public final short L_Off_Data;
			public final short R_Off_Data;
			/**
			 * Copies every field of the parsed frame, so the result does not depend on the parser
			 * object afterwards.
			 */
			DataMeasuring(HOTDeviceInterface.DataFormat.Result_ATR0 tmpData) {
				this.count = tmpData.count;
				this.ch0_L = tmpData.ch0_L;
				this.ch1_L = tmpData.ch1_L;
				this.ch0_R = tmpData.ch0_R;
				this.ch1_R = tmpData.ch1_R;
				this.ch0_L_saturation = tmpData.ch0_L_saturation;
				this.ch1_L_saturation = tmpData.ch1_L_saturation;
				this.ch0_R_saturation = tmpData.ch0_R_saturation;
				this.ch1_R_saturation = tmpData.ch1_R_saturation;
				this.L_Off_Data = tmpData.L_Off_Data;
				this.R_Off_Data = tmpData.R_Off_Data;
			}
		}
		
		public static class DataFwVer {
			public final byte major_ver[];
			public final byte minor_ver[];
			/**
			 * The four version bytes are split in order: bytes 0-1 become major_ver and bytes 2-3
			 * become minor_ver, so version must hold at least four entries.
			 */
			DataFwVer(HOTDeviceInterface.DataFormat.Result_ATR1 tmpData) {
				this.major_ver = new byte[2];
				this.minor_ver = new byte[2];
				this.major_ver[0] = tmpData.version[0];
				this.major_ver[1] = tmpData.version[1];
				this.minor_ver[0] = tmpData.version[2];
				this.minor_ver[1] = tmpData.version[3];
			}
		}
		
		public static class DataAGC {
			public final short ch0_L_diff;
			public final short ch1_L_diff;
			public final byte ch0_L_gain;
			public final byte ch1_L_gain;
			public final short ch0_R_diff;
			public final short ch1_R_diff;
			public final byte ch0_R_gain;
			public final byte ch1_R_gain;
			public final byte secondAmpL;
			public final byte secondAmpR;
			public final short fm_L;
			public final short fm_R;			
			DataAGC(HOTDeviceInterface.DataFormat.Result_ATP0 tmpData) {
				this.ch0_L_diff = tmpData.ch0_L_diff;
				this.ch1_L_diff = tmpData.ch1_L_diff;
				this.ch0_L_gain = tmpData.ch0_L_gain;
				this.ch1_L_gain = tmpData.ch1_L_gain;
				this.ch0_R_diff = tmpData.ch0_R_diff;
				this.ch1_R_diff = tmpData.ch1_R_diff;
				this.ch0_R_gain = tmpData.ch0_R_gain;
				this.ch1_R_gain = tmpData.ch1_R_gain;
				this.secondAmpL = tmpData.secondAmpL;
				this.secondAmpR = tmpData.secondAmpR;
				this.fm_L = tmpData.fm_L;
				this.fm_R = tmpData.fm_R;
			}
		}
		
		public static class DataGain {
			public final byte ch0_L_AmpGain;
			public final byte ch1_L_AmpGain;
			public final byte ch0_R_AmpGain;
			public final byte ch1_R_AmpGain;
			DataGain(HOTDeviceInterface.DataFormat.Result_ATM tmpData) {
				// The device reports hardware codes, so they go through CnvProbeToGain. For
				// example, ch1 pre-amp code 3 with amp code 15 becomes 4 * 16 = 64, and ch0 code 0
				// becomes gain 1.
				ParamProbe tmpProbe = new ParamProbe();
				ParamGain tmpGain = new ParamGain();
				tmpProbe.ch0_L_AmpGain = tmpData.ch0_L_AmpGain;
				tmpProbe.ch1_L_AmpGain = tmpData.ch1_L_AmpGain;
				tmpProbe.ch0_R_AmpGain = tmpData.ch0_R_AmpGain;
				tmpProbe.ch1_R_AmpGain = tmpData.ch1_R_AmpGain;
				tmpProbe.ch1_L_PreAmpGain = tmpData.ch1_L_PreAmpGain;
				tmpProbe.ch1_R_PreAmpGain = tmpData.ch1_R_PreAmpGain;
				
				// convert to param gain
				CnvProbeToGain(tmpProbe, tmpGain);				

				this.ch0_L_AmpGain = tmpGain.ch0_L_AmpGain;
				this.ch1_L_AmpGain = tmpGain.ch1_L_AmpGain;
				this.ch0_R_AmpGain = tmpGain.ch0_R_AmpGain;
				this.ch1_R_AmpGain = tmpGain.ch1_R_AmpGain;
			}
		}
		
		public static class DataLed {
			public final short led_L;
			public final short led_R;
			DataLed(HOTDeviceInterface.DataFormat.Result_ATL tmpData) {
				this.led_L = tmpData.led_L;
				this.led_R = tmpData.led_R;
			}
		}		
	}
	//#######    end    #######
	
	
	//####### Class parameter #######
	private static final String TAG = HOTDeviceInterface.class.getSimpleName();
	private HOTDeviceInterface hotDevice;
	/**
	 * A single instance, overwritten in place by each successful receiveData call, so callers must
	 * read or copy it before passing the next frame. A false return from receiveData leaves it
	 * unchanged.
	 */
	public HotResultData hotResultData;
	/**
	 * Upper bounds of the user gain: ch0 takes 1..16 and ch1 takes 1..64. Both the range check in
	 * Cmd_SetGain and the clamping in CnvGainToProbe use them.
	 */
	private static final byte valMaxGain_0ch = 16;
	private static final byte valMaxGain_1ch = 64;

	// Constants
	  private static final boolean ENABLE_SCRAMBLE = false; // Scrambling
	  private static final boolean IS_DEBUGGING = false;

	/**
	 * Last settings accepted by Cmd_SetGain and Cmd_SetLed, null until then. Each of those
	 * commands fills the half it does not set from the other's saved value. The reference itself
	 * is stored, so a caller changing that object later changes what later commands send.
	 */
	private ParamGain oldParamGain;
	private ParamLed oldParamLed;
	/**
	 * Only the constructor assigns it, so every command is sent with handle 0.
	 */
	private int connectionHandle;
	//########    end      #########
	
	//####### Constructor #######
	// default constructor
	public SolvaDor() {
		this.hotResultData = new HotResultData();
		this.hotDevice = new HOTDeviceInterface();
		this.oldParamGain = null;
		this.oldParamLed = null;
		this.connectionHandle = 0;
	}
	//########    end      #########

	public void setCallbackInterface(HotCallbacks callback) {
		this.hotDevice.setCallbackInterface(callback);
	}
	
	//####### Method #######
	public boolean Cmd_GetFwVer() {
		// Returns only the send result. A 13-byte 0x52 frame later passed to receiveData is
		// reported as FwVer.
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.GetDebugData,  null, this.connectionHandle);
	}

	public boolean Cmd_StartAGC() {
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.StartAGC, null, this.connectionHandle);
	}

	/**
	 * set gain
	 * @param paramGain gain value
	 * @return true: success or false: error
	 */
	public boolean Cmd_SetGain(ParamGain paramGain) {
		// If any channel is out of range (ch0 must be 1..16, ch1 1..64), nothing is sent and
		// oldParamGain is kept. A null paramGain throws NullPointerException at the first check.
		ParamProbe paramProbe = new ParamProbe();
		
		// check range
		if ((paramGain.ch0_L_AmpGain < 1) || (paramGain.ch0_L_AmpGain > valMaxGain_0ch)) return false;
		if ((paramGain.ch1_L_AmpGain < 1) || (paramGain.ch1_L_AmpGain > valMaxGain_1ch)) return false;
		if ((paramGain.ch0_R_AmpGain < 1) || (paramGain.ch0_R_AmpGain > valMaxGain_0ch)) return false;
		if ((paramGain.ch1_R_AmpGain < 1) || (paramGain.ch1_R_AmpGain > valMaxGain_1ch)) return false;
		
		// Saved only after validation passes, so Cmd_SetLed never reuses an out-of-range gain.
		this.oldParamGain = paramGain;
		
		// -1 goes into ProbeSetting for the LED values when Cmd_SetLed has never succeeded.
		// Otherwise the last LED values are resent, so this command does not drop them.
		int ledL = -1;
		int ledR = -1;
		if (null != this.oldParamLed) {
			ledL = this.oldParamLed.led_L;
			ledR = this.oldParamLed.led_R;
		}
		
		// to hardware conversion
		CnvGainToProbe(paramGain, paramProbe);

		
		// Index 0 is the left probe and index 1 the right, each given ch0 amp code, ch1 amp code,
		// ch1 pre-amp code and LED value in that order.
		HOTDeviceInterface.DataFormat.ProbeSetting[] param = {
				(new HOTDeviceInterface.DataFormat.ProbeSetting(
						paramProbe.ch0_L_AmpGain, paramProbe.ch1_L_AmpGain, paramProbe.ch1_L_PreAmpGain, ledL)),
				(new HOTDeviceInterface.DataFormat.ProbeSetting(
						paramProbe.ch0_R_AmpGain, paramProbe.ch1_R_AmpGain, paramProbe.ch1_R_PreAmpGain, ledR))
		};
		
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.ConfigureProbe, param, this.connectionHandle);
	}
	
	/**
	 * get gain value
	 * @return true: success or false: error
	 */
	public boolean Cmd_GetGain() {
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.GetMGCParameter, null, this.connectionHandle);
	}
	
	/**
	 * Change the status of LED indicator
	 * @param paramLed configurable parameter of LED indicator
	 * @return true: success or false: error
	 */
	public boolean Cmd_SetLed(ParamLed paramLed) {
		// Each LED value must fit 0..255. A failed check sends nothing and leaves oldParamLed as
		// it was.
		ParamProbe paramProbe = new ParamProbe();
		
		if ((paramLed.led_L < 0) || (paramLed.led_L > 255)) return false;
		if ((paramLed.led_R < 0) || (paramLed.led_R > 255)) return false;
		
		this.oldParamLed = paramLed;
		// if set gain function is called before, gain parameter will be inherited.
		if (null == this.oldParamGain) {
			// With no saved gain, all six gain fields are -1 in the ProbeSetting; byte and short
			// both hold -1 exactly.
			paramProbe.ch0_L_AmpGain = -1;
			paramProbe.ch1_L_AmpGain = -1;
			paramProbe.ch1_L_PreAmpGain = -1;
			paramProbe.ch0_R_AmpGain = -1;
			paramProbe.ch1_R_AmpGain = -1;
			paramProbe.ch1_R_PreAmpGain = -1;
		} else {
			// Codes are recomputed from the saved ParamGain on every call rather than stored.
			CnvGainToProbe(this.oldParamGain, paramProbe);
		}
		
		HOTDeviceInterface.DataFormat.ProbeSetting[] param = {
				(new HOTDeviceInterface.DataFormat.ProbeSetting(
						paramProbe.ch0_L_AmpGain, paramProbe.ch1_L_AmpGain, paramProbe.ch1_L_PreAmpGain, paramLed.led_L)),
				(new HOTDeviceInterface.DataFormat.ProbeSetting(
						paramProbe.ch0_R_AmpGain, paramProbe.ch1_R_AmpGain, paramProbe.ch1_R_PreAmpGain, paramLed.led_R))
		};
		
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.ConfigureProbe, param, this.connectionHandle);
	}
	
	/**
	 * get current status of LED indicator
	 * @return true: success or false: error
	 */
	public boolean Cmd_GetLed() {
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.GetLEDParameter, null, this.connectionHandle);
	}
	
	/** 
	 * start measuring
	 * @return true: success or false: error
	 */
	public boolean Cmd_StartMeasuring() {
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.GetData, null, this.connectionHandle);
	}
	
	/**
	 * stop measuring
	 * @return true: success or false: error
	 */
	public boolean Cmd_StopMeasuring() {
		return this.hotDevice.sendCommand(HOTDeviceInterface.DataFormat.Command.StopData, null, this.connectionHandle);
	}
	
	/**
	 * get receive data from hardware
	 * @param data byte array data
	 * @return true: success or false: error
	 */
	public boolean receiveData(byte[] data) {
		// Check order matters: null or empty first, then the one-byte beacon, then the end byte.
		// The beacon test must come before the end-byte check, because a lone 0x00 has no 0x0d
		// terminator.
		if ((null == data) || (data.length == 0)) {
			this.hotDevice.sdkLogger.putError(TAG, "receive data error: " + String.valueOf(data)); 
			return false;
		}
		// if beacon will be found
		if ((data.length == 1) && (data[0] == 0x00)) {
			this.hotResultData.result = true;
			this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.Beacon;
			this.hotResultData.obj_kind = HotResultData.val_obj_kind.None;
			this.hotResultData.obj = null;			
			return true;
		}
				
		HOTDeviceInterface.DataFormat.Result_ATR0 tmpResult_ATR0;
		HOTDeviceInterface.DataFormat.Result_ATR1 tmpResult_ATR1;
		HOTDeviceInterface.DataFormat.Result_ATP0 tmpResult_ATP0;
		HOTDeviceInterface.DataFormat.Result_ATM tmpResult_ATM;
		HOTDeviceInterface.DataFormat.Result_ATL tmpResult_ATL;
		
		// end code
		switch (data[data.length-1]) {
			// Every other frame must end with 0x0d. No accepted header byte is 0x0d, so a frame
			// that reaches a header case has at least two bytes, and the data[1] reads in the 0x43
			// and 0x47 cases stay in bounds.
			case 0x0d :
			    break;
			default :
				this.hotDevice.sdkLogger.putError(TAG, "endcode error: " + String.valueOf(data));
				return false;
		}
			
		// header code
		switch (data[0]) {
			case 0x52 :
				// 0x52 frames are told apart only by length: 20 bytes is a measurement and 13 a
				// firmware version. Any other length is rejected.
				switch (data.length) {
					case 20 :
						byte sum_tx = 0;
						// Sums data[1]..data[17] in the byte variable, which wraps modulo 256, and
						// compares the result with data[18]; data[19] is the end byte. For
						// example, bytes summing to 300 give sum_tx 44, so data[18] must be 44.
						for (int i = 1; i < 18; i++) sum_tx += data[i];
						if (sum_tx != data[18]) {
							this.hotDevice.sdkLogger.putError(TAG, "check sum error with ATR0: " + String.valueOf(data));
							return false;
						}
						
						tmpResult_ATR0 = new HOTDeviceInterface.DataFormat.Result_ATR0(data, HOTDeviceInterface.DataFormat.Order);
						this.hotResultData.result = true;
						this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.Measuring;
						this.hotResultData.obj_kind = HotResultData.val_obj_kind.Measuring;
						this.hotResultData.obj = new HotResultData.DataMeasuring(tmpResult_ATR0);
						
						return true;
						
				    case 13 :
						tmpResult_ATR1 = new HOTDeviceInterface.DataFormat.Result_ATR1(data, HOTDeviceInterface.DataFormat.Order);
						// For the 13-byte frame, the checksum is computed inside Result_ATR1 and
						// exposed as checkResult.
						if (false == tmpResult_ATR1.checkResult) {
							this.hotDevice.sdkLogger.putError(TAG, "check sum error with ATR1: " + String.valueOf(data));
							return false;
						}
						this.hotResultData.result = true;
						this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.FwVer;
						this.hotResultData.obj_kind = HotResultData.val_obj_kind.FwVer;
						this.hotResultData.obj = new HotResultData.DataFwVer(tmpResult_ATR1);						
						return true;

					default:
						this.hotDevice.sdkLogger.putError(TAG, "unknown data: " + String.valueOf(data));
						return false;
				}
			case 0x53 : // S
				// No length or content check beyond the header and end byte; any such frame counts
				// as a stop.
				this.hotResultData.result = true;
				this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.Stop;
				this.hotResultData.obj_kind = HotResultData.val_obj_kind.None;
				this.hotResultData.obj = null;
				break;
			case 0x43 : // C
				// result follows the device's return code, but the method still returns true
				// because the frame itself was understood.
				if (data[1] == 0x00) { // return code
					this.hotResultData.result = true;
				} else {
					this.hotResultData.result = false;
				}
				this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.SetGain;
				this.hotResultData.obj_kind = HotResultData.val_obj_kind.None;
				this.hotResultData.obj = null;
				break;
			case 0x4c : // L
				// The frame goes to Result_ATL without a length check here.
				tmpResult_ATL = new HOTDeviceInterface.DataFormat.Result_ATL(data, HOTDeviceInterface.DataFormat.Order);
				this.hotResultData.result = true;
				this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.GetLed;
				this.hotResultData.obj_kind = HotResultData.val_obj_kind.Led;
				this.hotResultData.obj = new HotResultData.DataLed(tmpResult_ATL);
				break;
			case 0x4d : // M
				// As with the LED reply, no length check is made before Result_ATM parses the
				// frame.
				tmpResult_ATM = new HOTDeviceInterface.DataFormat.Result_ATM(data, HOTDeviceInterface.DataFormat.Order);
				this.hotResultData.result = true;
				this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.GetGain;
				this.hotResultData.obj_kind = HotResultData.val_obj_kind.Gain;
				this.hotResultData.obj = new HotResultData.DataGain(tmpResult_ATM);
				break;
			case 0x47 : // G
			    // Parsed before the return code is examined. 0x00 means success. 0xf0 or 0xff are
			    // device errors, still returned as true with result false and the AGC data
			    // attached. Any other code rejects the frame and leaves hotResultData untouched.
			    tmpResult_ATP0 = new HOTDeviceInterface.DataFormat.Result_ATP0(data, HOTDeviceInterface.DataFormat.Order);
			    if (data[1] == 0x00) { // return code
			    	this.hotResultData.result = true;
			    } else if ((data[1] == (byte)0xf0) || (data[1] == (byte)0xff)) { // error codes
			    	this.hotResultData.result = false;
			    } else {
			    	this.hotDevice.sdkLogger.putError(TAG, "invalid return of ATP: " + String.valueOf(data));
			    	return false;
			    }
				
				this.hotResultData.rcv_kind = HotResultData.val_rcv_kind.AGC;
				this.hotResultData.obj_kind = HotResultData.val_obj_kind.AGC;
				this.hotResultData.obj = new HotResultData.DataAGC(tmpResult_ATP0);
				
				break;
			default  :
				this.hotDevice.sdkLogger.putError(TAG, "unknown header code: " + Byte.toString(data[0]));
				return false;
		}
		// Reached only by the switch cases that break.
		return true;
	}
	

	/**
	 * extract array of raw data from the struct
	 * @param result this is struct for raw data
	 * @return raw data in array format. int[0] -> [0]:ch0 [1]:ch1, int[1] -> [0]:ch0 [1]:ch1
	 */
	public int[][] getACData(HotResultData.DataMeasuring result) {
		// The first index is the side (0 left, 1 right) and the second is the channel. The shorts
		// widen to int with their sign kept, and a null result throws.
		int[][] dataArray = new int[2][2];		
		
		dataArray[0][0] = result.ch0_L;
		dataArray[0][1] = result.ch1_L;
		dataArray[1][0] = result.ch0_R;
		dataArray[1][1] = result.ch1_R;
		
		return dataArray;
	}

	
	/**
	 * general data descrambler
	 * @param data
	 * @return return data after processing descrambler 
	 */
	private byte[] deScramble(byte[] data) {
		int[] descrambleBuffer;
		int[] carryBuffer;

		// Input must be a non-empty multiple of 4 bytes because it is read as 32-bit big-endian
		// words; otherwise null is returned.
		if ((data.length % 4 != 0) || (data.length == 0)) {
			this.hotDevice.sdkLogger.putError(TAG, "descrambler size error"); 
			return null;
		}

		// packetSize is both the number of words and the byte length of one quarter of the array,
		// and the quarter reorder below relies on that.
		int packetSize = data.length / 4;

		ByteBuffer wrapper = ByteBuffer.wrap(data);
		wrapper.order(ByteOrder.BIG_ENDIAN);
		IntBuffer intBuf = wrapper.asIntBuffer();
		descrambleBuffer = new int[intBuf.remaining()];
		intBuf.get(descrambleBuffer);

		{
			/* rotate each word right by 2 bits, carrying into the next word */
			carryBuffer = new int[packetSize + 1];

			for (int i = 0; i < packetSize; i++) {

				// The two low bits of word i become the top two bits of word i+1. carryBuffer[0]
				// stays 0, so word 0 gets its carry only after the loop.
				carryBuffer[i + 1] = (descrambleBuffer[i] & 3) << 30;

				descrambleBuffer[i] >>>= 2;

				descrambleBuffer[i] |= carryBuffer[i];
			}

			/* wrap the last carry into the first word */
			descrambleBuffer[0] |= carryBuffer[packetSize];

			// Together, the loop and the wrap rotate the whole buffer right by 2 bits as one bit
			// string; for example, a single word 0x00000001 becomes 0x40000000. The new buffer is
			// big-endian by default, matching the read.
			ByteBuffer wrappers = ByteBuffer.allocate(packetSize * 4);
			IntBuffer intbuffer = wrappers.asIntBuffer();
			intbuffer.put(descrambleBuffer);
			byte[] descrambledData = wrappers.array();
			byte[] descrambledDataCp = new byte[descrambledData.length];
			// Quarters are then reordered: source quarter 0 goes to position 1, 1 to 3, 2 to 0 and
			// 3 to 2. With 8 input bytes each quarter is 2 bytes, so output bytes 0-1 come from
			// descrambled bytes 4-5.
			System.arraycopy(descrambledData, 0 * packetSize,
					descrambledDataCp, 1 * packetSize, packetSize);
			System.arraycopy(descrambledData, 1 * packetSize,
					descrambledDataCp, 3 * packetSize, packetSize);

			System.arraycopy(descrambledData, 2 * packetSize,
					descrambledDataCp, 0 * packetSize, packetSize);
			System.arraycopy(descrambledData, 3 * packetSize,
					descrambledDataCp, 2 * packetSize, packetSize);

			return descrambledDataCp;
		}
	}
	//########    end      #########
	
	//####### Data Family #######
	
	//#### interface parameter ####
	public static class ParamGain {
		/**
		 * User gains: ch0 in 1..16 and ch1 in 1..64, as Cmd_SetGain checks.
		 */
		public byte ch0_L_AmpGain;
		public byte ch1_L_AmpGain;
		public byte ch0_R_AmpGain;
		public byte ch1_R_AmpGain;
	}
	
	public static class ParamLed {
		/**
		 * Accepted range is 0..255 per side, checked by Cmd_SetLed.
		 */
		public short led_L;
		public short led_R;
	}
	//#### hardware parameter ####
	public static class ParamProbe {
		/**
		 * Hardware codes: amp gains are zero-based (user gain minus 1), and pre-amp gains are
		 * codes 0..3 standing for multipliers 1..4.
		 */
		public byte ch0_L_AmpGain;
		public byte ch1_L_AmpGain;
		public byte ch0_R_AmpGain;
		public byte ch1_R_AmpGain;		
		public short ch1_L_PreAmpGain;
		public short ch1_R_PreAmpGain;
	}
	//########    end      #########
	
	//####### Static Method #######
	
	/**
	 * Convert a param gain data to Probe data 
	 * @param paramGain Gain Data
	 * @param paramProbe Probe Data
	 */
	private static void CnvGainToProbe(ParamGain paramGain, ParamProbe paramProbe) {
		// ch0
		for (int i = 0; i < 2; i++) {
			// Clamps to 1..16, then subtracts 1 to give a code 0..15; for example, gain 16 becomes
			// 15 and gain 0 becomes 0.
			byte tmpValue;
			if (i == 0) {
				tmpValue = paramGain.ch0_L_AmpGain;
			} else {
				tmpValue = paramGain.ch0_R_AmpGain;
			}
			if (tmpValue > valMaxGain_0ch) tmpValue = valMaxGain_0ch;
			if (tmpValue < 1) tmpValue = 1;
			tmpValue -= 1;
			if (i == 0) {
				paramProbe.ch0_L_AmpGain = tmpValue;
			} else {
				paramProbe.ch0_R_AmpGain = tmpValue;
			}
		}
		// ch1
		for (int i = 0; i < 2; i++) {
			short preAmpGain;
			byte ampGain;
			byte tmpValue;
			if (i == 0) {
				tmpValue = paramGain.ch1_L_AmpGain;
			} else {
				tmpValue = paramGain.ch1_R_AmpGain;
			}
			// Only the top end and an exact 0 are corrected here; on the Cmd_SetGain path,
			// out-of-range values were already refused.
			if (tmpValue > valMaxGain_1ch) {
				tmpValue = valMaxGain_1ch;
			} else if (tmpValue == 0) {
				tmpValue = 1;
			}
			// Uses the largest multiplier that divides the value evenly, or that keeps the
			// quotient at 16 or less, then divides. For example, 64 gives 4×16, 45 gives 3×15, 17
			// gives 2×8 and 7 gives 1×7. Integer division drops any remainder, so 35 gives 3×11
			// and converts back as 33.
			if ((tmpValue % 4 == 0) || (tmpValue / 3 > 16)) {
				preAmpGain = 4;
				ampGain = (byte)(tmpValue / 4) ;
			} else if ((tmpValue % 3 == 0) || (tmpValue / 2 > 16)) {
				preAmpGain = 3;
				ampGain = (byte)(tmpValue / 3) ;
			} else if ((tmpValue % 2 == 0) || (tmpValue > 16)) {
				preAmpGain = 2;
				ampGain = (byte)(tmpValue / 2) ;
			} else {
				preAmpGain = 1;
				ampGain = tmpValue;
			}
			// Both parts become zero-based codes: amp 1..16 becomes 0..15, and multiplier 1..4
			// becomes pre-amp code 0..3.
			ampGain -= 1;
			switch (preAmpGain) {
				case 4:
					preAmpGain = 3;
					break;
				case 3:
					preAmpGain = 2;
					break;
				case 2:
					preAmpGain = 1;
					break;
				case 1:
					preAmpGain = 0;
					break;
				default:
					preAmpGain = 0;
					break;
			}
			if (i == 0) {
				paramProbe.ch1_L_AmpGain = ampGain;
				paramProbe.ch1_L_PreAmpGain = preAmpGain;
			} else {
				paramProbe.ch1_R_AmpGain = ampGain;
				paramProbe.ch1_R_PreAmpGain = preAmpGain;
			}
		}	

	}
	
	/**
	 * Convert a probe data to param gain data 
	 * @param paramProbe Probe Data
	 * @param paramGain Gain Data
	 */
	private static void CnvProbeToGain(ParamProbe paramProbe, ParamGain paramGain) {
		// ch0
		for (int i = 0; i < 2; i++) {
			byte tmpValue;
			if (i == 0) {
				tmpValue = paramProbe.ch0_L_AmpGain;
			} else {
				tmpValue = paramProbe.ch0_R_AmpGain;
			}
			// The ch0 code is clamped to 15 before adding 1, so a high code maps to gain 16 at
			// most.
			if (tmpValue > 0x0f) tmpValue = 0x0f;
			tmpValue += 1;
			if (i == 0) {
				paramGain.ch0_L_AmpGain = tmpValue;
			} else {
				paramGain.ch0_R_AmpGain = tmpValue;
			}
		}
		// ch1
		for (int i = 0; i < 2; i++) {
			short preAmpGain;
			byte ampGain;
			if (i == 0) {
				preAmpGain = paramProbe.ch1_L_PreAmpGain;
				ampGain = paramProbe.ch1_L_AmpGain;
			} else {
				preAmpGain = paramProbe.ch1_R_PreAmpGain;
				ampGain = paramProbe.ch1_R_AmpGain;
			}
			// Reverses the ch1 step of CnvGainToProbe: amp code plus 1, times the multiplier for
			// the pre-amp code (3 gives 4, 2 gives 3, 1 gives 2, anything else 1). For example,
			// amp code 7 with pre-amp code 1 gives 2 × 8 = 16.
			ampGain += 1;
			switch (preAmpGain) {
				case 3:
					preAmpGain = 4;
					break;
				case 2:
					preAmpGain = 3;
					break;
				case 1:
					preAmpGain = 2;
					break;
				default:
					preAmpGain = 1;
					break;
			}
			ampGain = (byte)(preAmpGain * ampGain);
			if (i == 0) {
				paramGain.ch1_L_AmpGain = ampGain;
			} else {
				paramGain.ch1_R_AmpGain = ampGain;
			}
		}
	}	
	//########    end      #########
}
