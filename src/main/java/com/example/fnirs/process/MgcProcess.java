/*
 * Runs automatic gain control for four amplifier channels (ch0 and ch1, left and right) across
 * short measuring runs. start clears the data store and begins measuring, and process_data adds up
 * saturation counts and stores AC samples until NumberOfMgcSamples arrive. GainAdjust reads the
 * samples of a finished run and steps each gain by valChangeGain until no channel is dim or
 * saturated. It then scales the gains toward valADM with CalcLastGain and sets finishAdjust. The
 * next run ends in JudgeLastGain, which yields SUCCESS or FAIL. The calls share state through
 * nowParamGain, cntSaturation, counter, retryCnt and finishAdjust.
 */
package com.example.fnirs.process;

import com.example.fnirs.calc.Calculator;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.states.StateMachineBase;
import com.solvador.brain.hot1000.SolvaDor;

import java.util.ArrayList;

public class MgcProcess extends ProcessBase {

	private boolean isMGC = false;
	private boolean finishAdjust = false;
	private int retryCnt = 0;
	private int counter = 0;
	/**
	 * Saturation totals for the current run, indexed 0 ch0 L, 1 ch1 L, 2 ch0 R, 3 ch1 R; start
	 * resets them.
	 */
	private int[] cntSaturation = new int[4];
	/**
	 * Gains sent to the device, overwritten in place by CalcNextGain and by the final scaling in
	 * GainAdjust.
	 */
	private SolvaDor.ParamGain nowParamGain = new SolvaDor.ParamGain();

    public static final int NumberOfMgcSamples = 3;


    /**
     * An average at or below valVMIN counts as too dim and raises the gain; valADM is the level
     * CalcLastGain scales toward.
     */
    public static final int valVMIN = 100;
	public static final int valADM = 2048;
    /**
     * Limits apply to the saturation counts summed over a whole run and are exceeded only when
     * strictly greater.
     */
    public static final int  valMaxSaturation_0ch = 6 * 1;
    public static final int valMaxSaturation_1ch = 6 * 1;
    public static final byte valMaxGain_0ch = 16;
    public static final byte valMaxGain_1ch = 64;

    /**
     * valRetryGain caps how many stepped runs GainAdjust allows; valChangeGain is the size of each
     * gain step.
     */
    public static final byte valRetryGain=4;
    public static final byte valChangeGain=4;

    public static final byte val_ch0_L_AmpGain = 4;
    public static final byte val_ch1_L_AmpGain = 6;
    public static final byte val_ch0_R_AmpGain = 4;
    public static final byte val_ch1_R_AmpGain = 6;
	/**
	 * Sends the starting gains to the device at once, and opens the mgc log for the connected
	 * device address when a logger exists.
	 */
	public MgcProcess(StateMachineBase parent, boolean IS_DEBUGGING) {
		super(parent, IS_DEBUGGING);

		this.isMGC = false;
		this.finishAdjust = false;
		this.retryCnt = 0;
        nowParamGain.ch0_L_AmpGain = val_ch0_L_AmpGain;
        nowParamGain.ch1_L_AmpGain = val_ch1_L_AmpGain;
        nowParamGain.ch0_R_AmpGain = val_ch0_R_AmpGain;
        nowParamGain.ch1_R_AmpGain = val_ch1_R_AmpGain;
		if(parent.mgcLogger != null){
			String address = parent.getConnectDeviceAddress();
			parent.mgcLogger.open(address);
		}
		parent.solvaDor.Cmd_SetGain(nowParamGain);

	}

	/**
	 * Clears stored samples so averages cover only this run; it resets counter and saturation
	 * totals but keeps retryCnt and finishAdjust.
	 */
	public void start() {
		parent.dataStore.clearData();
		parent.dataStore.clearFirstBloodData();
		isMGC = true;
		counter = 0;
		for (int i = 0; i < 4; i++) {
			cntSaturation[i] = 0;
		}
		parent.solvaDor.Cmd_StartMeasuring();
	}

	public void stop() {
		if(parent.dataLogger != null){
			parent.dataLogger.close();
		}
	}

	public void exit() {
		if (parent.mgcLogger != null) {
			parent.mgcLogger.close();
		}
	}

	public RetStatus process_data(SolvaDor.HotResultData.DataMeasuring data) {

		if (!isMGC) {
			return RetStatus.NOT_RUNNING;
		}

        // The 0x00ff mask reads each saturation byte as unsigned 0..255, so a byte of -1 adds 255.
        cntSaturation[0] += (data.ch0_L_saturation & 0x00ff);
        cntSaturation[1] += (data.ch1_L_saturation & 0x00ff);
        cntSaturation[2] += (data.ch0_R_saturation & 0x00ff);
        cntSaturation[3] += (data.ch1_R_saturation & 0x00ff);

		int[][] dataArray = parent.solvaDor.getACData(data);
		parent.dataStore.setData(dataArray);
		counter++;
		// The first sample of every run is kept as first-blood data.
		if (counter == 1) {
			parent.dataStore.setFirstBloodData();
		}

		RetStatus ret = RetStatus.RUNNING;
		// In the verification run, measuring is stopped only on FAIL and keeps going on SUCCESS.
		// In an adjusting run it stops after the samples and RUNNING is still returned. From then
		// on isMGC is false, so later calls return NOT_RUNNING until start.
		if (finishAdjust) {
			if (counter >= NumberOfMgcSamples) {
				isMGC = false;
				if (JudgeLastGain() == true) {
					ret = RetStatus.SUCCESS;
				} else {
					parent.solvaDor.Cmd_StopMeasuring();
					ret = RetStatus.FAIL;
				}
			}
		} else {
			if (counter >= NumberOfMgcSamples) {
				parent.solvaDor.Cmd_StopMeasuring();
				isMGC = false;
			}
		}
		return ret;
	}

	/**
	 * Returns false when a channel cannot step any further ("GE") or when retries run out ("RE").
	 * Otherwise it returns true, either after sending stepped gains for another run or after
	 * sending the final scaled gains and setting finishAdjust.
	 */
	public boolean GainAdjust() {
		int finishCnt = 0;
		int average[] = new int[4];
		int checkResult[] = new int[4];
		SolvaDor.ParamGain checkParamGain = new SolvaDor.ParamGain();
		ArrayList<Double> dataArray_0chL = parent.dataStore.getData(DataStore.DataList.PD1cmRawData).get(0);
		ArrayList<Double> dataArray_1chL = parent.dataStore.getData(DataStore.DataList.PD3cmRawData).get(0);
		ArrayList<Double> dataArray_0chR = parent.dataStore.getData(DataStore.DataList.PD1cmRawData).get(1);
		ArrayList<Double> dataArray_1chR = parent.dataStore.getData(DataStore.DataList.PD3cmRawData).get(1);

		average[0] = (int) Calculator.getAverage(dataArray_0chL);
		average[1] = (int) Calculator.getAverage(dataArray_1chL);
		average[2] = (int) Calculator.getAverage(dataArray_0chR);
		average[3] = (int) Calculator.getAverage(dataArray_1chR);

		// Copied before CalcNextGain overwrites nowParamGain, so the log records the gains that
		// produced these averages.
		checkParamGain.ch0_L_AmpGain = nowParamGain.ch0_L_AmpGain;
		checkParamGain.ch1_L_AmpGain = nowParamGain.ch1_L_AmpGain;
		checkParamGain.ch0_R_AmpGain = nowParamGain.ch0_R_AmpGain;
		checkParamGain.ch1_R_AmpGain = nowParamGain.ch1_R_AmpGain;

		finishCnt = CalcNextGain(average, checkResult);
		if (parent.mgcLogger != null) {
			parent.mgcLogger.paramLog.gain = checkParamGain;
			parent.mgcLogger.paramLog.average = average;
			parent.mgcLogger.paramLog.saturation = cntSaturation;
			parent.mgcLogger.paramLog.check = checkResult;
		}

		if (finishCnt < 0) {
			if (parent.mgcLogger != null) {
				parent.mgcLogger.paramLog.state = "GE";
				parent.mgcLogger.write();
			}
			return false;
		} else {
			// finishCnt counts the channels judged in range, so below 4 means at least one gain
			// was stepped. retryCnt rises once per stepped run, so after four stepped runs the
			// next unfinished check fails.
			if (finishCnt < 4) {
				if (retryCnt >= valRetryGain) {
					if (parent.mgcLogger != null) {
						parent.mgcLogger.paramLog.state = "RE";
						parent.mgcLogger.write();
					}
					return false;
				} else {
					if (parent.mgcLogger != null) {
						if (retryCnt == 0) {
							parent.mgcLogger.paramLog.state = "ST";
						} else {
							parent.mgcLogger.paramLog.state = String.valueOf(retryCnt);
						}
						parent.mgcLogger.write();

					}
					// Channels already in range keep their gain, because JudgeNextGain returns
					// nextGain equal to nowGain for them.
					parent.solvaDor.Cmd_SetGain(nowParamGain);
					retryCnt++;
				}
			} else {
				if (parent.mgcLogger != null) {
					if (retryCnt == 0) {
						parent.mgcLogger.paramLog.state = "ST";
					} else {
						parent.mgcLogger.paramLog.state = String.valueOf(retryCnt);
					}
					parent.mgcLogger.write();
				}

                // Reached only when every average is above valVMIN, so CalcLastGain never divides
                // by zero here.
                byte result_ch0L = CalcLastGain(average[0], nowParamGain.ch0_L_AmpGain,valMaxGain_0ch);
                byte result_ch1L = CalcLastGain(average[1], nowParamGain.ch1_L_AmpGain,valMaxGain_1ch);
                byte result_ch0R = CalcLastGain(average[2], nowParamGain.ch0_R_AmpGain,valMaxGain_0ch);
                byte result_ch1R = CalcLastGain(average[3], nowParamGain.ch1_R_AmpGain,valMaxGain_1ch);

				nowParamGain.ch0_L_AmpGain = result_ch0L;
				nowParamGain.ch1_L_AmpGain = result_ch1L;
				nowParamGain.ch0_R_AmpGain = result_ch0R;
				nowParamGain.ch1_R_AmpGain = result_ch1R;
				parent.solvaDor.Cmd_SetGain(nowParamGain);
				finishAdjust = true;
			}
		}
		return true;
	}

    /**
     * Carries one channel's inputs and result through JudgeNextGain; CalcNextGain reuses a single
     * instance for all four channels.
     */
    public class ParamNextGain {
		int average;
		int saturation;
        int valMaxSaturation;
        byte valMaxGain;
        byte nowGain;
        byte nextGain;
	}

	/**
	 * Returns -1 when the gain is already at its limit in the needed direction, 0 when it was
	 * stepped, and 1 when the channel is in range. A dim channel is never tested for saturation.
	 * Example with max 64: a dim channel at gain 62 is above 60, so it clamps to 64 and returns 0;
	 * if it is still dim next time, it returns -1. A saturated channel at gain 4 is below 5, so it
	 * drops to 1.
	 */
	public int JudgeNextGain(ParamNextGain param) {
		int result = 0;
		byte calcGain = param.nowGain;

		if (param.average <= valVMIN) {
			if (calcGain == param.valMaxGain) {
				result = -1;
			} else {
                if (calcGain > (param.valMaxGain - valChangeGain)) {
                    calcGain = param.valMaxGain;
                } else {
                    calcGain += valChangeGain;
                }
				result = 0;
			}
		} else {
			if (param.saturation > param.valMaxSaturation) {
				if (calcGain == 1) {
					result = -1;
				} else {
                    if (calcGain < (valChangeGain + 1)) {
                        calcGain = 1;
                    } else {
                        calcGain -= valChangeGain;
                    }
					result = 0;
				}
			} else {
				result = 1;
			}
		}
        param.nextGain = calcGain;
		return result;
	}

    /**
     * All four channels are judged and written back into nowParamGain before the loop, so gains
     * change even when -1 is returned. The result is -1 if any verdict is -1, otherwise the number
     * of 1 verdicts.
     */
    public int CalcNextGain(int[] average, int checkResult[]) {
        int finishCnt = 0;
        ParamNextGain paramNextGain = new ParamNextGain();

        paramNextGain.average = average[0];
        paramNextGain.saturation = cntSaturation[0];
        paramNextGain.valMaxSaturation = valMaxSaturation_0ch;
        paramNextGain.valMaxGain = valMaxGain_0ch;
        paramNextGain.nowGain = nowParamGain.ch0_L_AmpGain;
        paramNextGain.nextGain = 0;
        checkResult[0] = JudgeNextGain(paramNextGain);
        nowParamGain.ch0_L_AmpGain = paramNextGain.nextGain;

        paramNextGain.average = average[1];
        paramNextGain.saturation = cntSaturation[1];
        paramNextGain.valMaxSaturation = valMaxSaturation_1ch;
        paramNextGain.valMaxGain = valMaxGain_1ch;
        paramNextGain.nowGain = nowParamGain.ch1_L_AmpGain;
        paramNextGain.nextGain = 0;
        checkResult[1] = JudgeNextGain(paramNextGain);
        nowParamGain.ch1_L_AmpGain = paramNextGain.nextGain;

        paramNextGain.average = average[2];
        paramNextGain.saturation = cntSaturation[2];
        paramNextGain.valMaxSaturation = valMaxSaturation_0ch;
        paramNextGain.valMaxGain = valMaxGain_0ch;
        paramNextGain.nowGain = nowParamGain.ch0_R_AmpGain;
        paramNextGain.nextGain = 0;
        checkResult[2] = JudgeNextGain(paramNextGain);
        nowParamGain.ch0_R_AmpGain = paramNextGain.nextGain;

        paramNextGain.average = average[3];
        paramNextGain.saturation = cntSaturation[3];
        paramNextGain.valMaxSaturation = valMaxSaturation_1ch;
        paramNextGain.valMaxGain = valMaxGain_1ch;
        paramNextGain.nowGain = nowParamGain.ch1_R_AmpGain;
        paramNextGain.nextGain = 0;
        checkResult[3] = JudgeNextGain(paramNextGain);
        nowParamGain.ch1_R_AmpGain = paramNextGain.nextGain;

        for (int i = 0; i < 4; i++) {
            if (checkResult[i] < 0) {
                finishCnt = -1;
                break;
            } else if (checkResult[i] > 0) {
                finishCnt++;
            }
        }

        return finishCnt;
    }

    /**
     * Multiplies the gain by valADM/average, caps it at valMaxGain and floors it at 1. Example:
     * average 512 with gain 4 and max 16 gives 4*4=16; average 1024 with gain 6 and max 64 gives
     * 12.
     */
    public byte CalcLastGain(int average, byte nowGain, byte valMaxGain) {
        double g = (double)valADM / average;
        byte calcGain = (byte) Math.min(nowGain * g, valMaxGain);
		if (calcGain < 1) {
            calcGain = 1;
		}
        return calcGain;
    }

	/**
	 * The pass or fail result depends only on the last run's saturation totals; averages are
	 * computed just for the log. A checkResult of 1 means within the limit and 0 means saturated.
	 */
	public boolean JudgeLastGain() {
		int average[] = new int[4];
		int checkResult[] = new int[4];
		boolean result = true;
		ArrayList<Double> dataArray_0chL = parent.dataStore.getData(DataStore.DataList.PD1cmRawData).get(0);
		ArrayList<Double> dataArray_1chL = parent.dataStore.getData(DataStore.DataList.PD3cmRawData).get(0);
		ArrayList<Double> dataArray_0chR = parent.dataStore.getData(DataStore.DataList.PD1cmRawData).get(1);
		ArrayList<Double> dataArray_1chR = parent.dataStore.getData(DataStore.DataList.PD3cmRawData).get(1);

		average[0] = (int) Calculator.getAverage(dataArray_0chL);
		average[1] = (int) Calculator.getAverage(dataArray_1chL);
		average[2] = (int) Calculator.getAverage(dataArray_0chR);
		average[3] = (int) Calculator.getAverage(dataArray_1chR);
		for (int i = 0; i < 4; i++) {
			checkResult[i] = 1;
		}
        if (cntSaturation[0] > valMaxSaturation_0ch) {
			checkResult[0] = 0;
			result = false;
		}
        if (cntSaturation[1] > valMaxSaturation_1ch) {
			checkResult[1] = 0;
			result = false;
		}
        if (cntSaturation[2] > valMaxSaturation_0ch) {
			checkResult[2] = 0;
			result = false;
		}
        if (cntSaturation[3] > valMaxSaturation_1ch) {
			checkResult[3] = 0;
			result = false;
		}
		if (parent.mgcLogger != null) {
			parent.mgcLogger.paramLog.gain = nowParamGain;
			parent.mgcLogger.paramLog.check = checkResult;
			parent.mgcLogger.paramLog.average = average;
			parent.mgcLogger.paramLog.saturation = cntSaturation;
			if (result == true) {
				parent.mgcLogger.paramLog.state = "OK";
			} else {
				parent.mgcLogger.paramLog.state = "NG";
			}
			parent.mgcLogger.write();
		}
		return result;
	}


}
