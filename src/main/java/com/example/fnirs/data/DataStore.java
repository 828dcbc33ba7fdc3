/*
 * Keeps rolling histories for two channels of two sensors each. Each setData call turns raw
 * integer readings into blood density and derives a brain value once the channel's calibration has
 * results. It then updates pulse rate and amplitude from four per-sensor PulseRate calculators.
 * Every series is a MeasuredData or FilteredData buffer indexed by channel and sensor ordinal, and
 * getData and getLatestData read them back by DataList. The one Calibration and one ProbeCheck per
 * channel are fed from these buffers by calibrate and checkProbingData. The calibration arrays are
 * static, so all instances share them and each constructor call resets them.
 */
package com.example.fnirs.data;

import com.example.fnirs.calc.Calculator;
import com.example.fnirs.calc.Calibration;
import com.example.fnirs.calc.ProbeCheck;
import com.example.fnirs.calc.PulseRate;
import com.example.fnirs.process.ProcessBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;

public class DataStore {
	/**
	 * The ordinal is the first array index everywhere below: Left is 0 and Right is 1.
	 */
	public enum Channels{ Left, Right };
	/**
	 * Both counts are 2. The pulse rate methods below still size their arrays 4 and divide by 4,
	 * so adding a channel or sensor means changing those too.
	 */
	public static final int NumberOfSensorsPerChannel = Sensors.values().length;
	public static final int NumberOfChannels = Channels.values().length;
	/**
	 * Passed as the size to every MeasuredData and FilteredData series, and used as the length of
	 * each calibBaseline row.
	 */
	private static final int MaxNumberOfData = 300;
	private static final int BloodDataAverageSample = 10;
	private static final int PulseRateAverageSample = 30;
	private static final int BrainBloodDataAvarageSample = 30;
	/**
	 * These three thresholds go to the FilteredData constructors for blood, pulse rate and brain
	 * data respectively, together with the matching averaging sample count above.
	 */
	private static final double BloodData_MBFilteringThreshold = 0.1;
	private static final double PulsRate_MBFilteringThreshold = 100000.;
	private static final double BrainBloodData_MBFilteringThreshold = 500000.;
	/**
	 * The four per-sensor pulse rates count as stable only when highest minus lowest is below
	 * this. For example, 62, 64, 70 and 80 span 18 and pass, but 60 and 85 span 25 and fail.
	 */
	private static final double PulseRateCheck_minmaxThreshold = 20.;
	/**
	 * These flags are static and public, so they apply to every instance. setBrainBloodData reads
	 * flag_PulsationAmplitudeAdjustment on each sample, so changing it takes effect at the next
	 * sample.
	 */
	public static boolean flag_PulsationAmplitudeAdjustment = false;
	public static boolean flag_ModeledBaselineFiltering = false;
	public static boolean flag_MovingAverage = true;
	public static boolean flag_MedianFilter = true;
	public static boolean flag_DrawFilterdRawDatas = false;
	
	public enum DataList{
		PD1cmBloodData, PD1cmFilteredBloodData,
		PD3cmBloodData, PD3cmFilteredBloodData,
		BrainBloodData, FilteredBrainBloodData,
		PulseRate, SampledPulseRate, FilteredPulseRate, PulseAmplitude, PD1cmRawData, PD3cmRawData
	}
	
	/**
	 * bloodData holds unfiltered density per sample, while filteredBloodData gets the same values
	 * through a median filter. The brain branches, probe check and calibration each pick one or
	 * the other on purpose.
	 */
	private MeasuredData<Double>[][] bloodData  = new MeasuredData[NumberOfChannels][NumberOfSensorsPerChannel];
	private FilteredData[][] filteredBloodData  = new FilteredData[NumberOfChannels][NumberOfSensorsPerChannel];
	private MeasuredData<Double>[] brainBloodData = new MeasuredData[NumberOfChannels];
	private FilteredData[] filteredBrainBloodData = new FilteredData[NumberOfChannels];
	private MeasuredData<Double>[] pulseRate = new MeasuredData[NumberOfChannels];
	private MeasuredData<Double>[] pulseRate_4;
	private MeasuredData<Double>[] sampledPulseRate = new MeasuredData[NumberOfChannels];
	private FilteredData[] filteredPulseRate = new FilteredData[NumberOfChannels];
	private MeasuredData<Double>[] pulseAmplitude = new MeasuredData[NumberOfChannels];
	private MeasuredData<Double>[] sampledPulseAmplitude = new MeasuredData[NumberOfChannels];
	private PulseRate[][] pulseRateCalculator = new PulseRate[NumberOfChannels][NumberOfSensorsPerChannel];
	/**
	 * One entry per setData call with marks: the caller's mark bits, with bit 0 forced on when
	 * body movement is detected.
	 */
	private MeasuredData<Integer> marking;
	private MeasuredData<Integer> bodyMovement;
	/**
	 * One entry per setPulseRate call: 0 when the four rates agree, -1 when they do not.
	 */
	private MeasuredData<Integer> pulseRateStabilityCheck;
	/**
	 * Double objects that start as null; setFirstBloodData or clearFirstBloodData must run before
	 * the IS_SELECT_MGC brain branch, because unboxing a null entry throws NullPointerException.
	 */
	private Double[][] firstBloodData;
	/**
	 * Static, so every DataStore shares these and each new instance replaces them. Rows are per
	 * channel: 20 parameters each, and a baseline of MaxNumberOfData per sensor.
	 */
	public static double[][] calibParameterA;
	public static double[][][] calibBaseline;
	public static int calibBaselineCounter;
	private static double[] firstBrainData;

	private ProbeCheck[] probeCheck = new ProbeCheck[NumberOfChannels];
	private Calibration[] calibration = new Calibration[NumberOfChannels];
	private MeasuredData<Double>[][] rawData = new MeasuredData[NumberOfChannels][NumberOfSensorsPerChannel];
	
	/**
	 * Builds every buffer before initialize runs, since initialize and clearData call clear on
	 * each of them and would throw on a null slot.
	 */
	public DataStore(){
		int i, j;
		// calibParameterA must be allocated before clearCaribParam, which sizes its inner loop
		// from calibParameterA[0].length.
		calibParameterA = new double[NumberOfChannels][20];
		calibBaseline = new double[NumberOfChannels][NumberOfSensorsPerChannel][MaxNumberOfData];
		clearCaribParam();
		calibBaselineCounter = 0;
		// Indexed by channel in setBrainBloodData.
		firstBrainData = new double[NumberOfChannels];
		
		for( i = 0 ; i < NumberOfChannels ; i++ ){
			for( j = 0 ;  j < NumberOfSensorsPerChannel ; j++ ){
				bloodData[i][j] = new MeasuredData<Double>(MaxNumberOfData);
				// Blood density is only median filtered; the brain series below is only averaged;
				// the pulse rate series is both averaged and median filtered. None uses
				// modeled-baseline filtering.
				filteredBloodData[i][j] = new FilteredData(this, MaxNumberOfData, BloodDataAverageSample, BloodData_MBFilteringThreshold);
				filteredBloodData[i][j].setIsAbleToModeledBaselineFiltering(false);
				filteredBloodData[i][j].isAbleToMedianFilter = true;
				filteredBloodData[i][j].setIsAbleToAverage(false);
				rawData[i][j] = new MeasuredData<Double>(MaxNumberOfData);
				pulseRateCalculator[i][j] = new PulseRate();	
			}
			brainBloodData[i] = new MeasuredData<Double>(MaxNumberOfData);			
			filteredBrainBloodData[i] = new FilteredData(this, MaxNumberOfData, BrainBloodDataAvarageSample, BrainBloodData_MBFilteringThreshold);
			filteredBrainBloodData[i].setIsAbleToModeledBaselineFiltering(false);
			filteredBrainBloodData[i].setIsAbleToAverage(true);
			filteredBrainBloodData[i].isAbleToMedianFilter = false;
			pulseRate[i] = new MeasuredData<Double>(MaxNumberOfData);
			sampledPulseRate[i] = new MeasuredData<Double>(MaxNumberOfData);
			filteredPulseRate[i] = new FilteredData(this, MaxNumberOfData, PulseRateAverageSample, PulsRate_MBFilteringThreshold);
			filteredPulseRate[i].setIsAbleToModeledBaselineFiltering(false);
			filteredPulseRate[i].setIsAbleToAverage(true);
			filteredPulseRate[i].isAbleToMedianFilter = true;
			pulseAmplitude[i] = new MeasuredData<Double>(MaxNumberOfData);
			sampledPulseAmplitude[i] = new MeasuredData<Double>(MaxNumberOfData);
			
			probeCheck[i] = new ProbeCheck();
			calibration[i] = new Calibration();
		}
		marking = new MeasuredData<Integer>(MaxNumberOfData);
		bodyMovement = new MeasuredData<Integer>(MaxNumberOfData);
		pulseRateStabilityCheck = new MeasuredData<Integer>(MaxNumberOfData);
		firstBloodData = new Double[NumberOfChannels][NumberOfSensorsPerChannel];
	
		initialize();
	}
	
	/**
	 * Resets probe checks and calibrations before the data series. The static calibration arrays
	 * and firstBloodData are left as they are.
	 */
	public void initialize(){
		for( int i = 0 ; i < probeCheck.length ; i++ )
			probeCheck[i].clearData();
		for( int i = 0 ; i < calibration.length ; i++ )
			calibration[i].clearData();
		clearData();
	}
	
	/**
	 * The order matters: brain data reads the newest blood sample, and the pulse calculators read
	 * the blood lists, so setBloodData must come first.
	 */
	public void setData( int[][] dataArray ){
		setBloodData(dataArray);
		setBrainBloodData();
		setPulseRate();
	}
	public void setData( int[][] dataArray, int marks ){
		setBloodData(dataArray);
		// Body movement is checked after the new sample is stored, so the check includes it. Bit 0
		// of the stored mark flags movement without touching the caller's other bits.
		if( checkBodyMovement() )
			marks |= 1;
		setBrainBloodData();
		setPulseRate();
		marking.add(marks);
	}

	/**
	 * Positive infinity fills every parameter slot for both channels.
	 */
	public void clearCaribParam(){
		for(int i=0;i<NumberOfChannels;i++){
			for(int j=0;j<calibParameterA[0].length;j++){
				calibParameterA[i][j]=Double.POSITIVE_INFINITY;
			}
		}
	}		
	
	public void clearData(){
		int i, j;
		for( i = 0 ; i < bloodData.length ; i++ ){
			for( j = 0 ;  j < bloodData[i].length ; j++ ){
				bloodData[i][j].clear();
				filteredBloodData[i][j].clear();
				rawData[i][j].clear();
				pulseRateCalculator[i][j].clearData();
			}
			brainBloodData[i].clear();
			filteredBrainBloodData[i].clear();
			pulseRate[i].clear();
			sampledPulseRate[i].clear();
			filteredPulseRate[i].clear();
			pulseAmplitude[i].clear();
			sampledPulseAmplitude[i].clear();
		}
		marking.clear();
		bodyMovement.clear();
		pulseRateStabilityCheck.clear();
	}
	
	/**
	 * dataArray is indexed [channel][sensor] and must have at least 2 by 2 entries. The converted
	 * density goes into both the raw and filtered blood series, and the untouched integer goes
	 * into rawData as a double.
	 */
	private void setBloodData( int[][] dataArray ){
		int i, j;
		double data;
		for( i = 0 ; i < NumberOfChannels ; i++ ){
			for( j = 0 ; j < NumberOfSensorsPerChannel ; j++ ){
				data = Calculator.getBloodDensity(dataArray[i][j]);
				bloodData[i][j].add(data);
				filteredBloodData[i][j].add(data);
				rawData[i][j].add((double)dataArray[i][j]);
			}
		}
	}
	
	private void setBrainBloodData(){
		int i;
		// A channel gets no brain sample until its calibration has results, so brain series can be
		// shorter than blood series and can differ in length between channels.
		for( i = 0 ; i < NumberOfChannels ; i++ )
			if( !calibration[i].getResults().isEmpty() ){
				if( ProcessBase.IS_SELECT_MGC ){
					// This branch uses the filtered latest values measured against the stored
					// first values, rather than the slope and intercept.
					double data1cm = filteredBloodData[i][Sensors.PD1cm.ordinal()].getLatestData().doubleValue();
					double data3cm = filteredBloodData[i][Sensors.PD3cm.ordinal()].getLatestData().doubleValue();
					double first_data1cm = firstBloodData[i][Sensors.PD1cm.ordinal()];
					double first_data3cm = firstBloodData[i][Sensors.PD3cm.ordinal()];
					double data;
					if(!flag_PulsationAmplitudeAdjustment){
						data = Calculator.getBrainBloodDensityEx(data1cm, data3cm, first_data1cm, first_data3cm);
					}else{
						// The amplitude-adjusted variant also takes the full unfiltered histories
						// and this channel's calibration rows.
						ArrayList<Double> arrayData1 = bloodData[i][Sensors.PD1cm.ordinal()].getDataList();
						ArrayList<Double> arrayData3 = bloodData[i][Sensors.PD3cm.ordinal()].getDataList();
						data = Calculator.getBrainBloodDensityEx2(data1cm, data3cm, first_data1cm, first_data3cm, arrayData1, arrayData3, firstBrainData[i], calibParameterA[i],calibBaseline[i]);
					}
					brainBloodData[i].add(data);
					filteredBrainBloodData[i].add(data);
				}
				else{
					// Unfiltered latest densities combined with this channel's calibrated slope
					// and intercept.
					double data1cm = bloodData[i][Sensors.PD1cm.ordinal()].getLatestData().doubleValue();
					double data3cm = bloodData[i][Sensors.PD3cm.ordinal()].getLatestData().doubleValue();
					double data = Calculator.getBrainBloodDensity(data1cm, data3cm, calibration[i].getSlope(), calibration[i].getIntercept());
					brainBloodData[i].add(data);
					filteredBrainBloodData[i].add(data);
				}
			}
	}

	
	
	private void setPulseRate(){
		int i, j;
		boolean b, update = true;

		for( i = 0 ; i < NumberOfChannels ; i++ )
			for( j = 0 ; j < NumberOfSensorsPerChannel ; j++ ){
				// Every calculator runs even after one fails, because update is combined with &=
				// instead of stopping early. update stays true only if all four succeed.
				b = pulseRateCalculator[i][j].calcPulseRate(bloodData[i][j].getDataList());
				update &= b;
			}

		// -1 marks an unstable pulse rate, 0 a stable one
		int checkNum = 0;
		if( !checkPulseRateStability() )  checkNum = -1;
		pulseRateStabilityCheck.add(checkNum);
		
		// Both channels receive the same averaged rate and amplitude, built from all four sensors.
		double avePulseRate = averagePulseRate_4();
		double avePulseAmp = averagePulseAmp_4();
		
		for( i = 0 ; i < NumberOfChannels ; i++ )
			if( update ){
			pulseRate[i].add(avePulseRate);
			pulseAmplitude[i].add(avePulseAmp);
			
			// それぞれ温存  Left/Right
			sampledPulseRate[i].add(avePulseRate);
			filteredPulseRate[i].add(avePulseRate);
			sampledPulseAmplitude[i].add(avePulseAmp);
			} else {
				if( pulseRate[i].getDataList().isEmpty() ) {
					sampledPulseRate[i].add(0.0);
					filteredPulseRate[i].add(0.0);
					sampledPulseAmplitude[i].add(0.0);
				} else {
					sampledPulseRate[i].add(pulseRate[i].getLatestData());
					filteredPulseRate[i].add(pulseRate[i].getLatestData());
					sampledPulseAmplitude[i].add(pulseAmplitude[i].getLatestData());
				}
			}
	}


	// Left Rightの４つで比較
	private boolean checkPulseRateStability(){
		
		
		boolean b =false;
		double[] hr = new double[4];
		for( int i = 0 ; i < NumberOfChannels ; i++ )
			for( int j = 0 ; j < NumberOfSensorsPerChannel ; j++ ){
				// The slot is i + j*2: Left PD1cm goes to 0, Right PD1cm to 1, Left PD3cm to 2 and
				// Right PD3cm to 3.
				hr[i + (j * NumberOfChannels)] = pulseRateCalculator[i][j].getPulseRate();
			}
		
		// After sorting, hr[0] is the lowest and hr[3] the highest, so their difference is the
		// full spread.
		Arrays.sort(hr);
		if( Math.abs(hr[0]-hr[3])  < PulseRateCheck_minmaxThreshold ) {
			b=true;
		} else {
			b=false;
		}

		return b;
		
	}


	// 4 セット時の平均
	 private double averagePulseRate_4(){
	 
	 double[] dataArr = new double[4];

	 for( int i = 0 ; i < NumberOfChannels ; i++ )
		for( int j = 0 ; j < NumberOfSensorsPerChannel ; j++ ){
			dataArr[i + (j * NumberOfChannels)] = pulseRateCalculator[i][j].getPulseRate();
		}
	 
	 Arrays.sort(dataArr);   //昇順
	 // This takes the mean of the middle two values, which drops the highest and lowest. For
	 // example, 60, 62, 64 and 90 give (62+64)/2 = 63.
	 double ave_4 = ( dataArr[1] + dataArr[2] ) / 2.0;
	 
	 return ave_4;
	}	

	 // 4セット時の平均  AP
	 private double averagePulseAmp_4(){
	 
	 double ap = 0;
		for( int i = 0 ; i < NumberOfChannels ; i++ )
			for( int j = 0 ; j < NumberOfSensorsPerChannel ; j++ ){
				ap += pulseRateCalculator[i][j].getAmplitude();
			}
		// A plain mean of all four amplitudes, with no outliers dropped, unlike the rate.
		ap = ap / 4.0;
		
		return ap;
	 }	
	 
	
	/**
	 * True if either channel's unfiltered 1 cm history shows movement.
	 */
	public boolean checkBodyMovement(){
		int i;
		boolean result = false;
		for( i = 0 ; i < NumberOfChannels ; i++ )
			result |= Calculator.checkBodyMovement(bloodData[i][Sensors.PD1cm.ordinal()].getDataList());
		return result;
	}
	
	public Boolean checkProbingData(){
		int i;
		// The non-short-circuit & runs every channel's check even after a failure, so
		// getProbeCheckJudge and getProbeCheckValues hold results for both channels.
		Boolean result = true;
		for( i = 0 ; i < NumberOfChannels ; i++ )
			result = result & probeCheck[i].check(filteredBloodData[i][Sensors.PD1cm.ordinal()].getDataList(),
												  filteredBloodData[i][Sensors.PD3cm.ordinal()].getDataList(),
												  pulseRate[i].getDataList(), pulseAmplitude[i].getDataList());
		
		return result;
	}
	
	public ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Boolean>> getProbeCheckJudge(){
		ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Boolean>> results = new ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Boolean>>();
		for( int i = 0 ; i < NumberOfChannels ; i++ )
			results.add(probeCheck[i].getJudge());
		return results;
	}
	
	public ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Double>> getProbeCheckValues(){
		ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Double>> results = new ArrayList<EnumMap<ProbeCheck.ProbeCheckList, Double>>();
		for( int i = 0 ; i < NumberOfChannels ; i++ )
			results.add(probeCheck[i].getValues());
		return results;
	}
	
	public Boolean calibrate(){
		int i;
		Boolean result = true;
		// setOffset runs for each channel whether or not calibrate succeeded for it. Success here
		// means both channels calibrated.
		for( i = 0 ; i < NumberOfChannels ; i++ ){
			result = result & calibration[i].calibrate(filteredBloodData[i][Sensors.PD1cm.ordinal()].getDataList(),
								 						filteredBloodData[i][Sensors.PD3cm.ordinal()].getDataList());
			calibration[i].setOffset(bloodData[i][Sensors.PD1cm.ordinal()].getDataList(),
					                 bloodData[i][Sensors.PD3cm.ordinal()].getDataList(),
					                 pulseRate[i].getDataList());
		}
		return result;
	}
	
	public ArrayList<EnumMap<Calibration.CalibrationList, Double>> getCalibrationResult(){
		ArrayList<EnumMap<Calibration.CalibrationList, Double>> results = new ArrayList<EnumMap<Calibration.CalibrationList, Double>>();
		for( int i = 0 ; i < NumberOfChannels ; i++ )
			results.add(calibration[i].getResults());
		return results;
	}
	/**
	 * results is indexed by channel ordinal and must hold at least NumberOfChannels entries. A
	 * Calibration is created for any empty slot first.
	 */
	public void setCalibrationResult( ArrayList<EnumMap<Calibration.CalibrationList, Double>> results ){
		for( int i = 0 ; i < NumberOfChannels ; i++ ){
			if( calibration[i] == null )
				calibration[i] = new Calibration();
			calibration[i].setResults(results.get(i));
		}
	}
	
	/**
	 * Each inner list is one channel's series, Left first and then Right, as returned by
	 * getDataList.
	 */
	public ArrayList<ArrayList<Double>> getData( DataList dataList ){
		ArrayList<ArrayList<Double>> dataArray = new ArrayList<ArrayList<Double>>();
		
		switch( dataList ){
		case PD1cmBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(bloodData[i][Sensors.PD1cm.ordinal()].getDataList());
			break;
		case PD1cmFilteredBloodData :{
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBloodData[i][Sensors.PD1cm.ordinal()].getDataList());
		}break;
		case PD3cmBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(bloodData[i][Sensors.PD3cm.ordinal()].getDataList());
		    break;
		case PD3cmFilteredBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBloodData[i][Sensors.PD3cm.ordinal()].getDataList());
			break;
		case BrainBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(brainBloodData[i].getDataList());
			break;
		case FilteredBrainBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBrainBloodData[i].getDataList());
			break;
		case PulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(pulseRate[i].getDataList());
			break;
		case SampledPulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(sampledPulseRate[i].getDataList());
			break;
		case FilteredPulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredPulseRate[i].getDataList());
			break;
		case PulseAmplitude : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(pulseAmplitude[i].getDataList());
			break;
		case PD1cmRawData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(rawData[i][Sensors.PD1cm.ordinal()].getDataList());
			break;
		case PD3cmRawData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(rawData[i][Sensors.PD3cm.ordinal()].getDataList());
			break;
		}
		return dataArray;
	}
		
	/**
	 * Gives one value per channel, in Left then Right order, taken from the same series that
	 * getData uses.
	 */
	public ArrayList<Double> getLatestData( DataList dataList ){
		ArrayList<Double> dataArray = new ArrayList<Double>();
		
		switch( dataList ){
		case PD1cmBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(bloodData[i][Sensors.PD1cm.ordinal()].getLatestData());
			break;
		case PD1cmFilteredBloodData :{
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBloodData[i][Sensors.PD1cm.ordinal()].getLatestData());
		}break;
		case PD3cmBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(bloodData[i][Sensors.PD3cm.ordinal()].getLatestData());
		    break;
		case PD3cmFilteredBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBloodData[i][Sensors.PD3cm.ordinal()].getLatestData());
			break;
		case BrainBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(brainBloodData[i].getLatestData());
			break;
		case FilteredBrainBloodData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredBrainBloodData[i].getLatestData());
			break;
		case PulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(pulseRate[i].getLatestData());
			break;
		case SampledPulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(sampledPulseRate[i].getLatestData());
			break;
		case FilteredPulseRate : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(filteredPulseRate[i].getLatestData());
			break;
		case PulseAmplitude : 
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(pulseAmplitude[i].getLatestData());
			break;
		case PD1cmRawData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(rawData[i][Sensors.PD1cm.ordinal()].getLatestData());
			break;
		case PD3cmRawData :
			for( int i = 0 ; i < NumberOfChannels ; i++ )
				dataArray.add(rawData[i][Sensors.PD3cm.ordinal()].getLatestData());
			break;
		}
		return dataArray;
	}
	
	public ArrayList<Integer> getMarkingData(){
		return marking.getDataList();
	}
	
	public int getLatestMarkingData(){
		return marking.getLatestData();
	}
	
	public ArrayList<Integer> getBodyMovementData(){
		return bodyMovement.getDataList();
	}
	
	public int getLatestBodyMovementData(){
		return bodyMovement.getLatestData();
	}
	
	public int getLatestPulseRateStabilityCheckData(){
		return pulseRateStabilityCheck.getLatestData();
	}
	
	/**
	 * The last two entries are multiplied, and each entry is 0 or -1. The result is 1 only when
	 * both are -1, meaning two unstable checks in a row. With three or fewer entries the result is
	 * 0.
	 */
	public int getPulseRateStabilityCheck_continuity(){
		
		int sz = pulseRateStabilityCheck.size();
		int tmp;
		
		if( sz > 2){
			tmp = pulseRateStabilityCheck.getDataList().get(sz-1) * pulseRateStabilityCheck.getDataList().get(sz-2);
		} else {
			 tmp = 0;

		}
		return tmp;
	}
	
	
	
	/**
	 * Zeroes the stored first values so the IS_SELECT_MGC brain branch can unbox them.
	 */
	public void clearFirstBloodData(){
		for(int i=0;i<NumberOfChannels;i++){
			for(int j=0;j<NumberOfSensorsPerChannel;j++){
				firstBloodData[i][j]=0.0d;
			}
		}
	}
	
	/**
	 * Captures the newest unfiltered density per channel and sensor. That becomes the reference
	 * the IS_SELECT_MGC brain branch measures against.
	 */
	public void setFirstBloodData(){
		for(int i=0;i<NumberOfChannels;i++){
			for(int j=0;j<NumberOfSensorsPerChannel;j++){
				firstBloodData[i][j]=bloodData[i][j].getLatestData();
			}
		}
	}
	
	/**
	 * The ordinal is the second array index: PD1cm is 0 and PD3cm is 1.
	 */
	public enum Sensors{ PD1cm, PD3cm };
}
