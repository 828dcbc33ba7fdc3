/*
 * Checks the signal arithmetic, largely with worked numbers: AD value to blood density and back,
 * linear regression, median and moving-average windows, body-movement detection, pulse rate and
 * amplitude from synthetic waves, probe judgements, and brain-blood values after calibration.
 * Helpers build mutable lists and sine waves sampled at 10 Hz around 1.0.
 */
package com.example.fnirs.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.fnirs.data.DataStore;
import com.example.fnirs.data.DataStore.DataList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;

import org.junit.Test;

public class SignalProcessingTest {

	static ArrayList<Double> list(Double... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	/** A pulse wave of the given rate, sampled at 10 Hz. */
	static ArrayList<Double> wave(int samples, double perMinute, double amplitude) {
		ArrayList<Double> data = new ArrayList<>();
		// Sample i is at i/10 s and the frequency is perMinute/60 Hz; at 72 a minute that is 1.2
		// Hz, about 8.33 samples a period.
		for (int i = 0; i < samples; i++) data.add(1.0 + amplitude * Math.sin(2 * Math.PI * perMinute / 60 * i / 10.0));
		return data;
	}

	@Test
	public void bloodDensityAndRegression() {
		// -ln(0.5)/0.2 = ln 2/0.2 ≈ 3.466; getADdata must turn that back into 2048.
		assertEquals(-Math.log(0.5) / 0.2, Calculator.getBloodDensity(2048), 1e-12);
		assertEquals(0.0, Calculator.getBloodDensity(0), 0.0);
		assertEquals(2048, Calculator.getADdata(Calculator.getBloodDensity(2048)), 1e-9);
		// The points (1,5), (2,3), (3,1), (4,-1) lie exactly on y = -2x + 7, giving slope -2,
		// intercept 7, and -1 as the third value for this exact falling line.
		double[] r = Calculator.executeRegressionAnalysis(list(1.0, 2.0, 3.0, 4.0), list(5.0, 3.0, 1.0, -1.0));
		assertEquals(-2.0, r[0], 1e-12);
		assertEquals(7.0, r[1], 1e-12);
		assertEquals(-1.0, r[2], 1e-12);
	}

	@Test
	public void medianAndMovingAverageWindows() {
		// Window of 3: [1] gives 1; [1,5] gives 3; [1,5,3] gives 3; then 1 drops out and [5,3,10]
		// gives 5.
		MedianFilter median = new MedianFilter(3);
		assertEquals(1.0, median.getMedian(1), 0.0);
		assertEquals(3.0, median.getMedian(5), 0.0);
		assertEquals(3.0, median.getMedian(3), 0.0);
		assertEquals(5.0, median.getMedian(10), 0.0);
		MovingAverage average = new MovingAverage(3);
		double last = 0;
		// After four values the window holds 2, 3, 4, whose mean is 3.
		for (double d : new double[] {1, 2, 3, 4}) last = average.getAverage(d);
		assertEquals(3.0, last, 1e-12);
	}

	@Test
	public void bodyMovementIsASpreadAbove04InTheLastFiveSamples() {
		// The spreads 0.39 and 0.41 sit on either side of 0.4; in the third list the 0.0 lies
		// outside the last five samples, so its spread is 0.
		assertFalse(Calculator.checkBodyMovement(list(1.0, 1.39, 1.0, 1.2, 1.1)));
		assertTrue(Calculator.checkBodyMovement(list(1.0, 1.41, 1.0, 1.2, 1.1)));
		assertFalse(Calculator.checkBodyMovement(list(0.0, 1.0, 1.0, 1.0, 1.0, 1.0)));
		assertFalse(Calculator.checkBodyMovement(null));
		// All-negative values with a spread of 0.2 give false.
		assertFalse(Calculator.checkBodyMovement(list(-1.0, -1.1, -1.0, -1.2, -1.1)));
		assertEquals(-1.0, Calculator.getMaxData(list(-2.0, -1.0)), 0.0);
	}

	@Test
	public void pulseRateOfA72PerMinuteWave() {
		PulseRate pulseRate = new PulseRate();
		// 63 samples give no result and the rate stays 0; 100 samples give about 72 with amplitude
		// 0.05.
		assertFalse(pulseRate.calcPulseRate(wave(63, 72, 0.05)));
		assertEquals(0.0, pulseRate.getPulseRate(), 0.0);
		assertTrue(pulseRate.calcPulseRate(wave(100, 72, 0.05)));
		assertEquals(72, pulseRate.getPulseRate(), 4);
		assertEquals(0.05, pulseRate.getAmplitude(), 0.005);

		// a movement spike, then a stretch too weak to count: the intervals between still give 72
		ArrayList<Double> moved = wave(64, 72, 0.05);
		// A 0.5 spike at sample 10, then samples 16 to 39 shrunk to a fiftieth of their swing.
		moved.set(10, moved.get(10) + 0.5);
		for (int i = 16; i < 40; i++) moved.set(i, 1.0 + (moved.get(i) - 1.0) / 50);
		assertTrue(pulseRate.calcPulseRate(moved));
		assertEquals(72, pulseRate.getPulseRate(), 4);
	}

	@Test
	public void probeCheckMarksEachJudgement() {
		ArrayList<Double> pd1 = wave(73, 72, 0.05);
		ArrayList<Double> pd3 = new ArrayList<>();
		// The second channel is the first one doubled.
		for (double d : pd1) pd3.add(2 * d);
		ProbeCheck check = new ProbeCheck();
		assertTrue(check.check(pd1, pd3, list(70.0, 75.0), list(0.01)));
		assertFalse(check.getJudge().containsValue(false));

		// Rates 70 and 200 with 0.001 fail three judgements while FittingLevel still passes.
		assertFalse(check.check(pd1, pd3, list(70.0, 200.0), list(0.001)));
		EnumMap<ProbeCheck.ProbeCheckList, Boolean> judge = check.getJudge();
		assertTrue(judge.get(ProbeCheck.ProbeCheckList.FittingLevel));
		assertFalse(judge.get(ProbeCheck.ProbeCheckList.MaxPulseRate));
		assertFalse(judge.get(ProbeCheck.ProbeCheckList.DiffPulseRate));
		assertFalse(judge.get(ProbeCheck.ProbeCheckList.Amplitude));

		// Two equal 72-sample waves with only one rate fail the check.
		assertFalse(new ProbeCheck().check(wave(72, 72, 0.05), wave(72, 72, 0.05), list(70.0), list(0.01)));
	}

	@Test
	public void brainBloodFollowsThe3cmChangeAfterCalibration() {
		DataStore store = new DataStore();
		// Before setFirstBloodData and calibrate, 40 samples leave the brain-blood list empty.
		for (int i = 0; i < 40; i++) store.setData(new int[][] {{2048, 2048}, {2048, 2048}});
		assertEquals(Collections.emptyList(), store.getData(DataList.BrainBloodData).get(0));
		store.setFirstBloodData();
		store.calibrate();
		// Only the second value of the first pair falls from 2048 to 1024, so the first
		// brain-blood value is ln 2/0.2 ≈ 3.466 and the second stays 0.
		for (int i = 0; i < 40; i++) store.setData(new int[][] {{2048, 1024}, {2048, 2048}});
		ArrayList<Double> brain = store.getLatestData(DataList.BrainBloodData);
		assertEquals(Math.log(2) / 0.2, brain.get(0), 1e-9);
		assertEquals(0.0, brain.get(1), 1e-9);
	}
}
