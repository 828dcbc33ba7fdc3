/*
 * Judges whether a probe fits from one batch of samples. check requires both blood series to hold
 * at least 73 samples, computes five measures, compares each with a fixed pass mark and returns
 * true only when all five pass. values and judge keep the latest measures and verdicts for
 * getValues and getJudge; they start at 0.0 and false, and a call rejected by the size or null
 * checks leaves their previous contents.
 */
package com.example.fnirs.calc;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * プローブチェックを行う
 */
public class ProbeCheck {
	// プローブチェック時のサンプル数
	public static final int NumberOfProbeCheckSamples = 73;
	
	/** Enum variables **/
	public static enum ProbeCheckList{
		FittingLevel,		// フィッティングレベル　0 ~ 100　合格点：60以上
		MaxPulseRate,		// 脈拍数の最大値　合格：180未満
		MinPulseRate,		// 脈拍数の最小値　合格：48以上
		DiffPulseRate,		// 脈拍数の最大値と最小値の差　合格：100未満
		Amplitude			// 振幅の平均値　合格：0.0075以上
	}
	
	private EnumMap<ProbeCheckList, Double> passingPoints = new EnumMap<ProbeCheckList, Double>(ProbeCheckList.class);
	private EnumMap<ProbeCheckList, Double> values;
	private EnumMap<ProbeCheckList, Boolean> judge;
	public EnumMap<ProbeCheckList, Double> getValues(){return values;}
	public EnumMap<ProbeCheckList, Boolean> getJudge(){return judge;}
	

	public ProbeCheck(){
		// 合格点を設定する
		passingPoints.put(ProbeCheckList.FittingLevel, 60.0);
		passingPoints.put(ProbeCheckList.MaxPulseRate, 180.0);
		passingPoints.put(ProbeCheckList.MinPulseRate, 48.0);
		passingPoints.put(ProbeCheckList.DiffPulseRate, 100.0);
		passingPoints.put(ProbeCheckList.Amplitude, 0.0075);
		
		values = new EnumMap<ProbeCheckList, Double>(ProbeCheckList.class);
		values.put(ProbeCheckList.FittingLevel, 0.0);
		values.put(ProbeCheckList.MaxPulseRate, 0.0);
		values.put(ProbeCheckList.MinPulseRate, 0.0);
		values.put(ProbeCheckList.DiffPulseRate, 0.0);
		values.put(ProbeCheckList.Amplitude, 0.0);
		
		judge = new EnumMap<ProbeCheckList, Boolean>(ProbeCheckList.class);
		judge.put(ProbeCheckList.FittingLevel, false);
		judge.put(ProbeCheckList.MaxPulseRate, false);
		judge.put(ProbeCheckList.MinPulseRate, false);
		judge.put(ProbeCheckList.DiffPulseRate, false);
		judge.put(ProbeCheckList.Amplitude, false);
	}
	
	public void clearData() {
	}

	public Boolean check(ArrayList<Double> bloodData0, ArrayList<Double> bloodData1, 
		ArrayList<Double> pulseRateData,ArrayList<Double> amplitude){
		
		// amplitude is outside these checks; an empty amplitude list averages to NaN, which fails
		// the Amplitude check.
		if (bloodData0 == null || bloodData1 == null || pulseRateData == null){
			return false;
		} else if (bloodData0.size() < NumberOfProbeCheckSamples || bloodData1.size() < NumberOfProbeCheckSamples){
				return false;
		}
		
		// Correlation in -1..1 maps to 0..100; for example r = 0.2 gives 60, exactly the pass
		// mark. Blood series of different sizes make getCovarianceAndAverage return null and this
		// throws.
		values.put(ProbeCheckList.FittingLevel, (Calculator.getCorrelation(bloodData0, bloodData1) + 1) * 50); // 値を0 ~ 100の範囲に変換
		
		// An empty pulse list gives max -Double.MAX_VALUE and min Double.MAX_VALUE, so their
		// difference is negative infinity and all three pulse checks pass.
		double max = Calculator.getMaxData(pulseRateData);
		double min = Calculator.getMinData(pulseRateData);
		values.put(ProbeCheckList.MaxPulseRate, max);
		values.put(ProbeCheckList.MinPulseRate, min);
		values.put(ProbeCheckList.DiffPulseRate, max - min);
		values.put(ProbeCheckList.Amplitude, Calculator.getAverage(amplitude));
		
		for (ProbeCheckList item : ProbeCheckList.values()){
			// MaxPulseRate and DiffPulseRate pass only below their marks, the rest at or above
			// them; for example a maximum of 180 fails while a minimum of 48 passes.
			if (item.equals(ProbeCheckList.MaxPulseRate) || item.equals(ProbeCheckList.DiffPulseRate)){
				judge.put(item, values.get(item) < passingPoints.get(item));
			} else {
				judge.put(item, values.get(item) >= passingPoints.get(item));
			}
		}
		
		// The non-short-circuit AND combines every verdict, so any single false makes the result
		// false.
		Boolean result = true;
		for (Boolean flag : judge.values()){
			result = result & flag;
		}
		
		return result;
	}
}
