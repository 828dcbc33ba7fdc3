/*
 * Writes CSV measurement logs for one session. open stores the Bluetooth address before the base
 * open writes the header, because the header includes it. When ProcessBase.IS_SELECT_MGC is set,
 * the header also gets a column-name line picked by Log_file_export_MODE. For each sample, the
 * caller builds value lists with prepareLogData_Double and prepareLogData_Short, which pick the
 * layout for the same mode, and then passes them to write(int, ...). saveBackupFile separately
 * appends at most one summary line per second to a fixed text file.
 */
package com.example.fnirs.log;

import com.example.fnirs.calc.Calibration.CalibrationList;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.data.DataStore.DataList;
import com.example.fnirs.process.ProcessBase;
import com.solvador.brain.hot1000.SolvaDor.HotResultData.DataMeasuring;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;

public class DataLogger extends Logger {

	/**
	 * 0 selects the first column layout (MeasurementItems, the ...1 methods); any other value
	 * selects the second.
	 */
	public int Log_file_export_MODE = 1;
	/**
	 * Bit 0 of markData fills the BodyMove column and bit 1 fills the Mark column in write.
	 */
	public static final int MarkOfBodyMovement = 0x01;
	public static final int MarkOfUerEvent = 0x02;

	private static final String CommentOut = "#";

	private static final String Copyright = "HOT-1000 raw data (C) Acme Instruments Ltd. 2001-2015. All rights reserved ";
	private static final String Header = "Raw data export format";
	private static final String Version = "Ver 1.00";
	/**
	 * Empty, so the constructor adds no property lines to the header.
	 */
	private static final String[] Properties = new String[]{
	};
	private static final String Header_BtAddress = "Bluetooth Address,";

	/**
	 * A null address passed to open keeps the previous value; close resets it to empty.
	 */
	private String BtAddress = "";

	/**
	 * Twenty columns for mode 0: two times, ten double values, six short values and two mark bits,
	 * matching what write emits with the ...1 lists.
	 */
	private static final String MeasurementItems
			= "Device time,Headset time(sec),"
			+ "Brain Blood Density(L),Blood Density(L1cm),Blood Density(L3cm),"
			+ "Brain Blood Density(R),Blood Density(R1cm),Blood Density(R3cm),"
			+ "Pulse Rate(L),Pulse Rate(R),LF/HF(L),LF/HF(R),"
			+ "saturation(L1cm),saturation(L3cm),saturation(R1cm),saturation(R3cm),"
			+ "LED Off Data(L),LED Off Data(R),BodyMove,Mark";

	/**
	 * Fifteen columns for the other mode: two times, seven doubles, four shorts and two mark bits.
	 */
	private static final String MeasurementItems2
			= "Device time,Headset time(sec),"
			+ "HbT change(left subtracted),HbT change(right subtracted),"
			+ "Estimated pulse rate,"
			+ "HbT change(left SD1cm),HbT change(left SD3cm),"
			+ "HbT change(right SD1cm),HbT change(right SD3cm),"
			+ "saturation(left SD1cm),saturation(left SD3cm),"
			+ "saturation(right SD1cm),saturation(right SD3cm),"
			+ "noise detection flag,Mark";

	private static final String Suffix = ".csv";

	private StringBuilder stringBuilder;

	private LinkedHashMap<String, String> headerMap;

	private SimpleDateFormat sDateF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

	private Date date;


	private DataStore dataStore;

	public DataLogger(DataStore dataStore) {

		this.dataStore = dataStore;

		headerMap = new LinkedHashMap<String, String>();

		headerMap.put("copyright", Copyright);
		headerMap.put("header", Header);
		headerMap.put("version", Version);
		for (int i = 0; i < Properties.length; i++) {
			headerMap.put("property" + Integer.toString(i), Properties[i]);
		}
	}

	/**
	 * Truncates any existing file of that name, since append is false. The row builder is created
	 * only on success, so write requires a successful open.
	 */
	public boolean open(String filename, String address) {

		if (address != null) BtAddress = address;

		// The base open calls writeHeader, which is why BtAddress is assigned first.
		boolean result = super.open(filename, false);

		if (result) {
			stringBuilder = new StringBuilder();
		}
		return result;
	}

	@Override
	public void close() {

		super.close();

		BtAddress = "";
	}

	@Override
	public void writeHeader() {
		for (String header : headerMap.values()) {
			flushLine(CommentOut + header);
		}
		flushLine(CommentOut);
		flushLine(CommentOut + Header_BtAddress + BtAddress);
		// Without this flag the header ends at the address line and no column names are written.
		if (ProcessBase.IS_SELECT_MGC){
			flushLine(CommentOut);
			if(Log_file_export_MODE == 0) {
				flushLine(MeasurementItems);
			}else {
				flushLine(MeasurementItems2);
			}

		}
	}

	@Override
	public void setSuffix() {
		suffix = Suffix;
	}

	/**
	 * Does nothing; rows go through the four-argument overload.
	 */
	@Override
	public void write() {
	}

	public void write(int time_10ms, ArrayList<Double> dataD, ArrayList<Short> dataS, int markData) {
		date = new Date(System.currentTimeMillis());

		stringBuilder.setLength(0);

		stringBuilder.append(sDateF.format(date));
		stringBuilder.append(", ");
		// A time_10ms of 1234 is written as 123.4.
		stringBuilder.append(time_10ms / 10.0f);
		stringBuilder.append(", ");
		stringBuilder.append(Util.joinList(", ", dataD));
		stringBuilder.append(", ");
		stringBuilder.append(Util.joinList(", ", dataS));

		// Emits bits 0 and 1 as separate 0/1 columns; markData 0x02 gives ", 0, 1".
		for(int i = 0; i <= 1; i++) {
			int b = (markData & (1 << i)) != 0 ? 1 : 0;
			stringBuilder.append(", " + Integer.toString(b));
		}


		flushLine(stringBuilder.toString());
	}

	/**
	 * Writes the calibration block as '#' comment lines: a title row naming Slope and Intercept,
	 * then one "#chN" row per entry. Each map must contain both keys, or toString on a missing
	 * value throws. It always ends with the mode-0 column names, commented out.
	 */
	public void writeCalibrationResults(ArrayList<EnumMap<CalibrationList, Double>> results) {
		final CalibrationList[] logList = new CalibrationList[]{CalibrationList.Slope, CalibrationList.Intercept};

		ArrayList<String> items = new ArrayList<String>();

		flushLine(CommentOut);

		items.add(CommentOut + "Calibration Results");
		for (CalibrationList list : logList) items.add(list.toString());

		flushLine(Util.joinList(", ", items));

		for (int i = 0; i < results.size(); i++) {
			EnumMap<CalibrationList, Double> result = results.get(i);

			items.clear();
			items.add(CommentOut + "ch" + Integer.toString(i));
			for (CalibrationList list : logList) items.add(result.get(list).toString());

			flushLine(Util.joinList(", ", items));
		}

		flushLine(CommentOut);

		flushLine(CommentOut + MeasurementItems);
	}

	public ArrayList<Double> prepareLogData_Double(double[] Brain_Offset1, double[] Brain_Offset2){
		ArrayList<Double> dd;
		if(Log_file_export_MODE == 0)
			dd =  prepareLogData_Double1(Brain_Offset1, Brain_Offset2);
		else
			dd =  prepareLogData_Double2(Brain_Offset1, Brain_Offset2);
		return dd;
	}

	public ArrayList<Short> prepareLogData_Short(DataMeasuring rd){
		ArrayList<Short> ss;
		if(Log_file_export_MODE == 0)
			ss =  prepareLogData_Short1(rd);
		else
			ss =  prepareLogData_Short2(rd);
		return ss;
	}

	/**
	 * Order is left brain, left 1cm and 3cm minus their offsets, the same for the right side, then
	 * both pulse rates. Each latest list and each offset array needs at least two entries.
	 */
	public ArrayList<Double> prepareLogData_Double1(double[] Brain_Offset1, double[] Brain_Offset2){
		int dummyDataNum;

		ArrayList<Double> doubleData = new ArrayList<Double>();

		// フィルタ処理を行った結果を取得
		final ArrayList<Double> fabbLatest = dataStore.getLatestData(DataList.FilteredBrainBloodData);
		final ArrayList<Double> pd1cmbbLatest = dataStore.getLatestData(DataList.PD1cmBloodData);
		final ArrayList<Double> pd3cmbbLatest = dataStore.getLatestData(DataList.PD3cmBloodData);
		final ArrayList<Double> fprLatest = dataStore.getLatestData(DataList.FilteredPulseRate);

		// 取得した全データの 2 次元 ArrayList を 1 次元化
		// データロガーにデフォルト値をセットする

		doubleData.add(fabbLatest.get(0));
		doubleData.add(pd1cmbbLatest.get(0) - Brain_Offset1[0]);
		doubleData.add(pd3cmbbLatest.get(0) - Brain_Offset2[0]);
		doubleData.add(fabbLatest.get(1));
		doubleData.add(pd1cmbbLatest.get(1) - Brain_Offset1[1]);
		doubleData.add(pd3cmbbLatest.get(1) - Brain_Offset2[1]);
		doubleData.add(fprLatest.get(0));
		doubleData.add(fprLatest.get(1));
		// The two 0.0 values fill the LF/HF(L) and LF/HF(R) columns.
		dummyDataNum = 2;
		for (int i = 0; i < dummyDataNum; i++) {
			doubleData.add(0.0d);
		}

		return doubleData;
	}

	public ArrayList<Short> prepareLogData_Short1(DataMeasuring rd){
		ArrayList<Short> shortData = new ArrayList<Short>();

		// Masking with 0xff keeps only the low byte, read as unsigned 0 to 255.
		shortData.add((short)(rd.ch0_L_saturation & 0xff));
		shortData.add((short)(rd.ch1_L_saturation & 0xff));
		shortData.add((short)(rd.ch0_R_saturation & 0xff));
		shortData.add((short)(rd.ch1_R_saturation & 0xff));
		shortData.add(rd.L_Off_Data);
		shortData.add(rd.R_Off_Data);
		return shortData;
	}


	/**
	 * Second layout: both brain values, only the first pulse rate, then left 1cm and 3cm and right
	 * 1cm and 3cm, each minus its offset.
	 */
	public ArrayList<Double> prepareLogData_Double2(double[] Brain_Offset1, double[] Brain_Offset2){
		ArrayList<Double> doubleData = new ArrayList<Double>();

		// フィルタ処理を行った結果を取得
		final ArrayList<Double> fabbLatest = dataStore.getLatestData(DataList.FilteredBrainBloodData);
		final ArrayList<Double> pd1cmbbLatest = dataStore.getLatestData(DataList.PD1cmBloodData);
		final ArrayList<Double> pd3cmbbLatest = dataStore.getLatestData(DataList.PD3cmBloodData);
		final ArrayList<Double> fprLatest = dataStore.getLatestData(DataList.FilteredPulseRate);

		// 取得した全データの 2 次元 ArrayList を 1 次元化
		// データロガーにデフォルト値をセットする
		doubleData.add(fabbLatest.get(0));
		doubleData.add(fabbLatest.get(1));
		doubleData.add(fprLatest.get(0));
		doubleData.add(pd1cmbbLatest.get(0) - Brain_Offset1[0]);
		doubleData.add(pd3cmbbLatest.get(0) - Brain_Offset2[0]);
		doubleData.add(pd1cmbbLatest.get(1) - Brain_Offset1[1]);
		doubleData.add(pd3cmbbLatest.get(1) - Brain_Offset2[1]);
		return doubleData;
	}

	/**
	 * Only the four saturations; this layout has no LED-off columns.
	 */
	public ArrayList<Short> prepareLogData_Short2(DataMeasuring rd){
		ArrayList<Short> shortData =  new ArrayList<Short>();

		shortData.add((short)(rd.ch0_L_saturation & 0xff));
		shortData.add((short)(rd.ch1_L_saturation & 0xff));
		shortData.add((short)(rd.ch0_R_saturation & 0xff));
		shortData.add((short)(rd.ch1_R_saturation & 0xff));
		return shortData;
	}

	// ロガーのバッファ処理
	// Returns the start time for the next call: the time of this backup line, or the given one if
	// none was due. A caller resets its one-second counters when it changes.
	public long saveBackupFile(long StartTimeForSaving, ArrayList<Double> doubleData , ArrayList<Short> shortData,int BMStoreForOneSec,int MarkStoreForOneSec) {
		// Writes only when more than 1000 ms have passed. With a start of 0 and a clock at 1500, a
		// line is written and the new clock reading becomes the returned start time.
		if ((System.currentTimeMillis() - StartTimeForSaving) > 1000) {
			StartTimeForSaving = System.currentTimeMillis();

			// Indices 1, 2, 4 and 5 match the order built by prepareLogData_Double1.
			double Raw1cmL = doubleData.get(1);
			double Raw3cmL = doubleData.get(2);
			double Raw1cmR = doubleData.get(4);
			double Raw3cmR = doubleData.get(5);
			short Sat1L = shortData.get(0);
			short Sat3L = shortData.get(1);
			short Sat1R = shortData.get(2);
			short Sat3R = shortData.get(3);


			// Any exception is swallowed and no line is written, but the start time has already
			// moved forward, so the next try waits another second.
			try {
				// Uses the static Logger.baseDir, not the per-instance baseDir_, and the same file
				// name every time.
				String filePath = baseDir + "/" + "HOT1000_tmp.txt";
				// ファイルオブジェクト生成
				File file_tmp = new File(filePath);
				// mkdir creates only the immediate parent, not any missing higher levels.
				file_tmp.getParentFile().mkdir();
				// 追加書き込み
				FileOutputStream fos = new FileOutputStream(file_tmp, true);
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw);


				// ミリ秒単位を取得
				long currentTimeMillis = System.currentTimeMillis();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(currentTimeMillis);
				Date date = new Date(currentTimeMillis);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
				String strTime = simpleDateFormat.format(date);

				// Values get four decimals, so 0.123456 becomes "0.1235", followed by the four
				// saturations and the two counts.
				String str = strTime + ", ";
				str += String.format("%.4f", Raw1cmL) + ", ";
				str += String.format("%.4f", Raw3cmL) + ", ";
				str += String.format("%.4f", Raw1cmR) + ", ";
				str += String.format("%.4f", Raw3cmR) + ", ";

				str += String.valueOf(Sat1L) + ", ";
				str += String.valueOf(Sat3L) + ", ";
				str += String.valueOf(Sat1R) + ", ";
				str += String.valueOf(Sat3R) + ", ";

				str += String.format("%d", BMStoreForOneSec) + ", ";
				str += String.format("%d", MarkStoreForOneSec) + System.getProperty("line.separator");

				bw.write(str);
				bw.flush();
				bw.close();
				BMStoreForOneSec = 0;
				MarkStoreForOneSec = 0;

			}catch(Exception e){
			}
		}
		return StartTimeForSaving;
	}
}
