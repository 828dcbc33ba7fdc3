package com.example.fnirs.calc;

import com.example.fnirs.data.DataStore;

import java.util.ArrayList;

import trikita.log.Log;

public class ModeledBaselineFiltering {
	private ArrayList<Double> dataList;
	private double threshold;
	

	public ModeledBaselineFiltering(double threshold){
		this.dataList	= new ArrayList<Double>();
		this.threshold	= threshold;	
	}
	private double previousData = 0;

	public void clear(){
		
		previousData = 0;
		dataList.clear();
	}
	
	
	/**
	 * The first call uses a baseline of 0 and returns data unchanged. A jump beyond ±threshold
	 * from the previous raw sample resets the baseline, so that sample outputs 0. dataList keeps
	 * only the current baseline.
	 */
	public double getSpikeFiltered(double data){
		if (DataStore.flag_ModeledBaselineFiltering == false){
			return data;
		}
	
		if (dataList.size() == 0){
			dataList.add(0.0);
		} else {

			double df = data -previousData;
			
			if (df>threshold | df<-threshold){
				// 閾値を超えた場合はベースラインを現在値に更新
				dataList.add(data);
				Log.w("df:",String.valueOf(dataList.get(dataList.size()-1)));
			} else {
				dataList.add(dataList.get(dataList.size() - 1));
			}
		}

		previousData = data;
		if (dataList.size() > 1) dataList.remove(0);

		return data - dataList.get(dataList.size() - 1);
	}
}
