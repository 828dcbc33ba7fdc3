/*
 * Turns each measurement packet into a logged row while measurement runs. prepare() opens the data
 * logger, resets the packet counters and copies per-channel calibration offsets; start() clears
 * stored data and enables processing, while debug mode enables it at once with dummy calibration.
 * Each process_data call stores the packet's AC data with any pending mark, tracks the packet
 * sequence from its 8-bit count, and writes the formatted values to the data logger. stop() closes
 * the logger and sends the stop-measuring command.
 */
package com.example.fnirs.process;

import com.example.fnirs.calc.Calibration.CalibrationList;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.log.DataLogger;
import com.example.fnirs.log.RawDataLogger;
import com.example.fnirs.states.StateMachineBase;
import com.solvador.brain.hot1000.SolvaDor;

import java.util.ArrayList;
import java.util.EnumMap;

import trikita.log.Log;

public class MeasuringProcess extends ProcessBase {

	private static final String TAG = MeasuringProcess.class.getSimpleName();

	private Boolean isRunning = false;
	/**
	 * -1 means no packet has been seen since prepare() or exit(); the first packet sets it to 0.
	 */
	private int counter = -1;
	private byte previousCount = -1;
	private Boolean hasMarkingEventOccur = false;
	/**
	 * Per-channel calibration averages, filled in prepare() and handed to the log formatter on
	 * every packet.
	 */
	private double pd1cmOffsets[];
	private double pd3cmOffsets[];

	private long StartTimeForSaving = System.currentTimeMillis();
	private int MarkStoreForOneSec = 0;
	private int BMStoreForOneSec = 0;


	public MeasuringProcess(StateMachineBase state_machine, boolean is_debugging) {
		super(state_machine, is_debugging);
	}

	public void prepare() {

		// Debug mode runs without start() and supplies two dummy calibration entries; both modes
		// open the data logger.
		if (IS_DEBUGGING) {
			isRunning = true;

			// dummy calib_results
			ArrayList<EnumMap<CalibrationList, Double>> calib_results = new ArrayList<EnumMap<CalibrationList, Double>>();
			EnumMap<CalibrationList, Double> calib_result_0 = new EnumMap<CalibrationList, Double>(CalibrationList.class);
			calib_result_0.put(CalibrationList.Slope, 1.60916975812525);
			calib_result_0.put(CalibrationList.Intercept, -0.410731639412843);
			calib_result_0.put(CalibrationList.Correlation, 0.0);
			calib_result_0.put(CalibrationList.AveragedPD1cmBloodData, 0.684612885918027);
			calib_result_0.put(CalibrationList.AveragedPD3cmBloodData, 0.690942755572305);
			calib_result_0.put(CalibrationList.AveragedPulseRate, 0.0);
			EnumMap<CalibrationList, Double> calib_result_1 = new EnumMap<CalibrationList, Double>(CalibrationList.class);
			calib_result_1.put(CalibrationList.Slope, 1.8298731874166);
			calib_result_1.put(CalibrationList.Intercept, -0.454144627820342);
			calib_result_1.put(CalibrationList.Correlation, 0.0);
			calib_result_1.put(CalibrationList.AveragedPD1cmBloodData, 0.62597699112672);
			calib_result_1.put(CalibrationList.AveragedPD3cmBloodData, 0.691386900608845);
			calib_result_1.put(CalibrationList.AveragedPulseRate, 0.0);
			calib_results.add(calib_result_0);
			calib_results.add(calib_result_1);
			parent.dataStore.setCalibrationResult(calib_results);
		}
		else {
			isRunning = false;
		}

 		String filename = "HOTLog";
 		String address = parent.getConnectDeviceAddress();
		if (parent.dataLogger != null) {
			parent.dataLogger.open(filename, address);
		}

		counter = -1;
		previousCount = -1;
		hasMarkingEventOccur = false;

 		ArrayList<EnumMap<CalibrationList, Double>> calibration_results =
 			parent.dataStore.getCalibrationResult();
 		// The calibration list needs at least NumberOfChannels entries, each with both averages
 		// present, or get() or unboxing throws.
 		pd1cmOffsets = new double[DataStore.NumberOfChannels];
 		pd3cmOffsets = new double[DataStore.NumberOfChannels];
 		for (int i = 0; i < DataStore.NumberOfChannels; i++) {
 			pd1cmOffsets[i] = calibration_results.get(i).get(CalibrationList.AveragedPD1cmBloodData);
 			pd3cmOffsets[i] = calibration_results.get(i).get(CalibrationList.AveragedPD3cmBloodData);
 		}

	}

	public void start() {
		parent.dataStore.clearData();
		isRunning = true;
	}

	public void stop() {
		if (parent.dataLogger != null) {
			parent.dataLogger.close();
		}
		isRunning = false;
		parent.solvaDor.Cmd_StopMeasuring();
	}

	public void exit() {
		counter = -1;
		hasMarkingEventOccur = false;
	}

	@SuppressWarnings("unused")
	public void process_data(SolvaDor.HotResultData.DataMeasuring result) {
		int state = RawDataLogger.NORMAL_LOG;
		int marks = 0;

		if (isRunning) {
	 		// A mark() since the previous packet sets bit 2 for this packet only; the flag is
	 		// cleared, so one call marks one packet.
	 		if (hasMarkingEventOccur) {
	 			marks |= 2;
	 			hasMarkingEventOccur = false;

				MarkStoreForOneSec |= 2;
	 		}
			if (parent.dataStore.checkBodyMovement()) {
				BMStoreForOneSec = 1;
			}
	 		int[][] dataArray = parent.solvaDor.getACData(result);
	 		parent.dataStore.setData(dataArray, marks);

	 		if (counter == -1) {
	 			counter = 0;
	 			state = RawDataLogger.MEASURE_START_LOG;
	 			previousCount = result.count;
	 		}
	 		else {
	 			// The 8-bit packet count wraps, and masking gives the forward distance: previous
	 			// 255 (byte -1) then 0 gives 0-(-1)=1; previous 10 then 13 gives 3, logged as a
	 			// loss of 2.
	 			int diff = (result.count - previousCount) & 0xFF;
	 			// A repeated count gives a diff of 0, which is logged as a loss of -1 and leaves
	 			// the counter unchanged.
	 			if (diff != 1) {
	 				String msg = "packet loss:" + String.valueOf(diff-1);
	 				Log.e(TAG, msg);
					if (parent.errorLogger != null) {
						parent.errorLogger.write(TAG, msg);
					}
	 			}
	 			// The counter advances by the distance, so lost packets still use up numbers in
	 			// the logged index.
	 			counter += diff;
	 			previousCount = result.count;
	 		}

	 		// A new formatter over the shared data store is built for each packet; the calibration
	 		// offsets go into the double values.
	 		DataLogger dataLogger = new DataLogger(parent.dataStore);
	 		ArrayList<Double> doubleData = dataLogger.prepareLogData_Double(
	 			pd1cmOffsets, pd3cmOffsets);
	 		ArrayList<Short> shortData = dataLogger.prepareLogData_Short(result);

			if (parent.dataLogger != null) {
				parent.dataLogger.write(counter, doubleData, shortData, parent.dataStore.getLatestMarkingData());
			}

		}
	}

	/**
	 * The flag is only read while running, so a mark made before start() stays pending and lands
	 * on the first processed packet unless exit() or prepare() clears it.
	 */
	public void mark() {
		hasMarkingEventOccur = true;
	}

}
