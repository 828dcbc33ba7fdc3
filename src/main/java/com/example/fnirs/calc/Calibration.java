/*
 * Stores calibration results from two blood series and a pulse series. calibrate regresses the
 * PD3cm samples on the PD1cm samples through Calculator.executeRegressionAnalysis and keeps slope,
 * intercept and correlation. setOffset keeps the averages of both blood series and of the pulse
 * rates above zero. Each value is held twice, in a field read by the getters and in the results
 * map, which setResults can refill from a saved map.
 */
package com.example.fnirs.calc;

import java.util.ArrayList;
import java.util.EnumMap;

public class Calibration {
	// サンプル数
	public static final int NumberOfCalibrationSamples = 128;
	
	/** Enum variable **/
	public static enum CalibrationList{
		Slope,						// 傾き
		Intercept,					// y切片
		Correlation,				// 相関係数
		AveragedPD1cmBloodData,		// PD1cm CalibrationBloodData の平均値
		AveragedPD3cmBloodData,		// PD3cm CalibrationBloodData の平均値
		AveragedPulseRate			// CalibrationPulseRate の平均値
	}

	// 校正情報
	private EnumMap<CalibrationList, Double> results = new EnumMap<CalibrationList, Double>(Calibration.CalibrationList.class);


	private double slope;					// 傾き
	private double intercept;				// y切片
	private double correlation;				// 相関係数
	private double averagedPD1cmBloodData;	// PD1cm CalibrationBloodData の平均値
	private double averagedPD3cmBloodData;	// PD3cm CalibrationBloodData の平均値
	private double averagedPulseRate;		// CalibrationPulseData の平均値
	
	/**
	 * The fields become 0.0 but the map is left with no keys, so getResults returns an empty map
	 * until calibrate or setOffset runs again.
	 */
	public void clearData(){
		results.clear();

		slope = 0.0;
		intercept = 0.0;
		correlation = 0.0;
		averagedPD1cmBloodData = 0.0;
		averagedPD3cmBloodData = 0.0;
		averagedPulseRate = 0.0;
	}
	
	
	/**************************************************************
	 * 校正を行う
	 * @return true if success to calibrate
	 */
	public Boolean calibrate(ArrayList<Double> dataPD1cm, ArrayList<Double> dataPD3cm){
		// Lists of different sizes make getCovarianceAndAverage return null, so this line throws
		// NullPointerException. Otherwise the method returns true even when PD1cm samples that are
		// all equal give 0/0, a NaN slope.
		double[] results = Calculator.executeRegressionAnalysis(dataPD1cm, dataPD3cm);
		
		slope		= results[0];
		intercept	= results[1];
		correlation = results[2];
		
		// The this prefix is needed because the local array named results hides the field.
		this.results.put(Calibration.CalibrationList.Slope, slope);
		this.results.put(Calibration.CalibrationList.Intercept, intercept);
		this.results.put(Calibration.CalibrationList.Correlation, correlation);
		
		return true;
	}
	
	
	/**************************************************************
	 * Generates offset.
	 * @param Array list of PD1cm CalibrationBloodData
	 * @param Array list of PD3cm CalibrationBloodData
	 * @param Array list of CalibrationPulseRate
	 */
	public void setOffset(ArrayList<Double> dataPD1cm, ArrayList<Double> dataPD3cm, ArrayList<Double> pulseingRate){
		averagedPD1cmBloodData = Calculator.getAverage(dataPD1cm);
		averagedPD3cmBloodData = Calculator.getAverage(dataPD3cm);
		ArrayList<Double> validPulseRate = new ArrayList<Double>();
		// 脈拍数0.0 以下は無効とする。
		for (int i = 0; i < pulseingRate.size(); i++){
			Double data = pulseingRate.get(i);
			if (data > 0){
				validPulseRate.add(data);
			}
		}
		// Example: rates [0, 70, 80] keep 70 and 80 and average to 75. If no rate is above zero
		// the list is empty and the average is 0/0, NaN.
		averagedPulseRate = Calculator.getAverage(validPulseRate);
		
		results.put(Calibration.CalibrationList.AveragedPD1cmBloodData, averagedPD1cmBloodData);
		results.put(Calibration.CalibrationList.AveragedPD3cmBloodData, averagedPD3cmBloodData);
		results.put(Calibration.CalibrationList.AveragedPulseRate, averagedPulseRate);
	}
	
	/**
	 * Returns the stored map itself, so a caller's changes alter what later calls see but not the
	 * fields the getters read.
	 */
	public EnumMap<Calibration.CalibrationList, Double> getResults() {
		return results;
	}
	
	/**
	 * Given keys overwrite stored ones and other stored keys stay. A key absent from both maps
	 * yields null, and unboxing it into a double throws NullPointerException; for example,
	 * restoring only Slope and Intercept right after clearData fails at Correlation.
	 */
	public void setResults(EnumMap<Calibration.CalibrationList, Double> results) {
		for (Calibration.CalibrationList key : results.keySet()){
			this.results.put(key, results.get(key));
		}
		
		slope						= this.results.get(Calibration.CalibrationList.Slope);
		intercept					= this.results.get(Calibration.CalibrationList.Intercept);
		correlation					= this.results.get(Calibration.CalibrationList.Correlation);
		averagedPD1cmBloodData = this.results.get(Calibration.CalibrationList.AveragedPD1cmBloodData);
		averagedPD3cmBloodData = this.results.get(Calibration.CalibrationList.AveragedPD3cmBloodData);
		averagedPulseRate = this.results.get(Calibration.CalibrationList.AveragedPulseRate);
	}
	
	public double getSlope(){
		return slope;
	}
	
	public double getIntercept(){
		return intercept;
	}
	
	public double getCorreration(){
		return correlation;
	}
	
	public double getAveragedPD1cmBloodData(){
		return averagedPD1cmBloodData;
	}
	
	public double getAveragedPD3cmBloodData(){
		return averagedPD3cmBloodData;
	}
	
	public double getAveragedPulseRate(){
		return averagedPulseRate;
	}
	
}
