/*
 * Keeps a bounded history of Double samples and passes each new sample through up to three
 * optional stages before storing it. The stages run as a median filter, then spike filtering by
 * ModeledBaselineFiltering, then a moving average. All three start disabled. The median stage also
 * needs the static DataStore.flag_MedianFilter to be set. Turning averaging or baseline filtering
 * off through its setter clears that stage's state, and clear() resets both of those stages as
 * well as the stored history.
 */
package com.example.fnirs.data;

import com.example.fnirs.calc.MedianFilter;
import com.example.fnirs.calc.ModeledBaselineFiltering;
import com.example.fnirs.calc.MovingAverage;

public class FilteredData extends MeasuredData<Double> {

	private int numberOfFilterSamples;

	private MovingAverage movingAverage;
	private ModeledBaselineFiltering modeledBaselineFiltering;
	private MedianFilter medianFilter;

	private boolean isAbleToAverage;
	private boolean isAbleToModeledBaselineFiltering;
	public boolean isAbleToMedianFilter;

	private DataStore dataStore;


	/**
	 * n caps the stored history, filternum sizes both the moving-average and median windows, and
	 * MBF_Th is handed to ModeledBaselineFiltering.
	 */
	public FilteredData(DataStore dataStore, int n, int filternum, double MBF_Th) {
		super(n);
		this.dataStore = dataStore;

		numberOfFilterSamples = filternum;
		movingAverage = new MovingAverage(numberOfFilterSamples);
		isAbleToAverage = false;

		modeledBaselineFiltering = new ModeledBaselineFiltering(MBF_Th);
		isAbleToModeledBaselineFiltering = false;

		medianFilter = new MedianFilter(numberOfFilterSamples);
		isAbleToMedianFilter = false;
	}

	@Override
	public void add(Double data) {
		// Each stage gets the previous stage's output, so a median-smoothed value is what the
		// spike filter and the average see.
		if(DataStore.flag_MedianFilter & isAbleToMedianFilter) {
			data = medianFilter.getMedian(data);
		}

		if(isAbleToModeledBaselineFiltering) {
			data = modeledBaselineFiltering.getSpikeFiltered(data);
		}

		if (isAbleToAverage) {
			data = movingAverage.getAverage(data);
		}

		super.add(data);
	}

	/**
	 * Passing false clears the average, so re-enabling starts from an empty window rather than old
	 * samples.
	 */
	public void setIsAbleToAverage(boolean bool) {
		isAbleToAverage = bool;
		if (!bool) {
			movingAverage.clear();
		}
	}

	public void setIsAbleToModeledBaselineFiltering(boolean bool) {
		isAbleToModeledBaselineFiltering = bool;
		if (!bool) {
			modeledBaselineFiltering.clear();
		}
	}

	public void setNumberOfFilterSamples(int n) {
		numberOfFilterSamples = n;
	}

	@Override
	public void clear() {
		modeledBaselineFiltering.clear();
		movingAverage.clear();
		super.clear();
	}
}
