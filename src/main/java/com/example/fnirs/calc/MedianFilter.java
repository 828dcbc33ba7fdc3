package com.example.fnirs.calc;

import com.example.fnirs.data.DataStore;

import java.util.ArrayList;

public class MedianFilter {
	public ArrayList<Double> dataList;
	private int numberOfSamples;
	
	public MedianFilter(int numberOfSamples){
		this.numberOfSamples	= numberOfSamples;
		dataList				= new ArrayList<Double>(numberOfSamples);		
	}
	
	
	public void clear(){
		dataList.clear();
	}
	
	
	/**************************************************************
	 * Generate median of previous "numberOfSamples" samples.
	 * Returns current sample if the filter is disabled.
	 * @param current sample
	 * @return median of the samples
	 */
	public double getMedian(double data){
		// When disabled, the window is left untouched, so it holds stale samples once the filter
		// is re-enabled.
		if (DataStore.flag_MedianFilter == false) {
			return data;
		}

		// Keeps only the newest numberOfSamples values. The first call returns that sample, the
		// median of one sample.
		if (dataList.size() == numberOfSamples) {
			dataList.remove(0);
		}
		dataList.add(data);

		return Calculator.getMedian(dataList);
	}
}
