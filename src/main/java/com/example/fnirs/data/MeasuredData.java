/*
 * Holds a sliding window of at most numberOfSamples items, oldest at index 0.
 */
package com.example.fnirs.data;

import java.util.ArrayList;

public class MeasuredData<T> {

	protected int numberOfSamples;
	protected ArrayList<T> dataList;

	public MeasuredData(int n) {
		numberOfSamples = n;
		dataList = new ArrayList<T>();
	}

	public void add(T data) {
		dataList.add(data);
		// With n = 3, adding a fourth item removes the oldest one, so the list holds the three
		// newest.
		if (dataList.size() > numberOfSamples) dataList.remove(0);
	}


	/**
	 * Returns the live list, not a copy, so callers' changes affect this history.
	 */
	public final ArrayList<T> getDataList() {
		return dataList;
	}

	public final T getLatestData() {
		if (dataList.size()>0) {
			return dataList.get(dataList.size() - 1);
		}
		else return null;

	}

	/**
	 * Out-of-range indices at or above size() give null, while a negative index still makes
	 * ArrayList throw.
	 */
	public final T get(final int idx) {
		if(idx < dataList.size()){
			return dataList.get(idx);
		}
		else return null;

	}

	public void clear() {
		dataList.clear();
	}

	public T remove(int i) {
		return  dataList.remove(i);
	}

	public int size() {
		return dataList.size();
	}

}
