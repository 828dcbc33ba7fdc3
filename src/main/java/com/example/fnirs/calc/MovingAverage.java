package com.example.fnirs.calc;

import com.example.fnirs.data.DataStore;

import java.util.ArrayList;

public class MovingAverage {
	private int numberOfSamples;
	private double sum;
	private ArrayList<Double> dataList;
	
	public MovingAverage(int numberOfSamples){
		this.numberOfSamples	= numberOfSamples;
		sum						= 0;
		dataList				= new ArrayList<Double>();		
	}
	
	
	public void clear(){
		sum = 0;
		dataList.clear();
	}
	
	
	/**************************************************************
	 * Generate average of previous "numberOfSamples" samples.
	 * Returns current sample if the filter is disabled.
	 * @param current sample
	 * @return average of the samples
	 */
	public double getAverage(double data){
		if (DataStore.flag_MovingAverage == false){
			return data;
		}

		// Running sum over a window of numberOfSamples. Example with a window of 3: inputs 1, 2,
		// 3, 4 give 1, 1.5, 2, 3.
		sum += data;
		dataList.add(data);
		
		if (dataList.size() > numberOfSamples){
			sum -=dataList.remove(0);
		} 

		return sum / dataList.size();
	}
	/**************************************************************
	 * 
	 * @return average of the samples
	 */
	public double getAverage(){
		// Before any sample this is 0/0, which is NaN.
		return sum / dataList.size();
	}
	
}
