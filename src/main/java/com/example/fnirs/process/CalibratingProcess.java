/*
 * Collects AC data from measurement packets until enough calibration samples are stored, then runs
 * calibration and returns SUCCESS or FAIL; until then it returns RUNNING. prepare() either
 * calibrates at once when IS_SELECT_MGC is set or resets the count, start() clears stored data and
 * begins collecting, and exit() stops collecting.
 */
package com.example.fnirs.process;

import com.example.fnirs.calc.Calibration;
import com.example.fnirs.log.RawDataLogger;
import com.example.fnirs.states.StateMachineBase;
import com.solvador.brain.hot1000.SolvaDor;

public class CalibratingProcess extends ProcessBase {

	private Boolean isCalibrating = false;

	private int counter = 0;


	public CalibratingProcess(StateMachineBase state_machine, boolean is_debugging) {
		super(state_machine, is_debugging);
	}

	public void prepare() {
		if (IS_SELECT_MGC) {
			parent.dataStore.calibrate();
		}
		else {
			counter = 0;
			// Debug mode collects from the first packet without waiting for start().
			if (IS_DEBUGGING) {
				isCalibrating = true;
			}
			else {
				isCalibrating = false;
			}
		}
	}

	public void start() {
		parent.dataStore.clearData();
		isCalibrating = true;
	}

	public void stop() {
		// do nothing
	}

	public void exit() {
		isCalibrating = false;
		counter = 0;
	}

	public RetStatus process_data(SolvaDor.HotResultData.DataMeasuring data) {
		int state = RawDataLogger.NORMAL_LOG;

		if (isCalibrating) {
			int[][] dataArray = parent.solvaDor.getACData(data);
			parent.dataStore.setData(dataArray);
			counter++;
			state = RawDataLogger.CALIBRATION_LOG;
		}
		// On SUCCESS the counter and flag are left as they are until exit(); on a false result the
		// results are logged and collection stops, so a new start() counts from zero.
		if (counter >= Calibration.NumberOfCalibrationSamples) {
			if (parent.dataStore.calibrate()) {
				return RetStatus.SUCCESS;
			}
			if (parent.dataLogger != null) {
				parent.dataLogger.writeCalibrationResults(parent.dataStore.getCalibrationResult());
			}
			isCalibrating = false;
			counter = 0;
			state = RawDataLogger.CALIB_COMPLETE_LOG;
			return RetStatus.FAIL;
		}
		return RetStatus.RUNNING;
	}

}
