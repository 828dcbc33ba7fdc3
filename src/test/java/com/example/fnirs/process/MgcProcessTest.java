/*
 * Drives MgcProcess over a TestMachine whose sent list catches each headset command. round() runs
 * one round of identical samples, next() calls JudgeNextGain directly and encodes its result in
 * one int, and states() reads the State column of each MGCParam.csv row so a test can follow the
 * rounds: ST, round numbers, then OK, NG, RE or GE.
 */
package com.example.fnirs.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.fnirs.states.TestMachine;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Gain adjustment: the next gain of a channel, the last gain, and the rounds as MGCParam.csv rows.
 */
public class MgcProcessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	TestMachine m;
	MgcProcess proc;

	@Before
	public void setUp() {
		m = new TestMachine(tmp.getRoot());
		proc = new MgcProcess(m, false);
	}

	/** One round of NumberOfMgcSamples samples, all channels of a kind alike. */
	RetStatus round(int ch0, int ch1, int saturation) {
		proc.start();
		RetStatus ret = null;
		// Only the status returned for the last sample of the round is kept.
		for (int i = 0; i < MgcProcess.NumberOfMgcSamples; i++) ret = proc.process_data(m.sample(i, saturation, ch0, ch1));
		return ret;
	}

	List<String> states() throws Exception {
		List<String> states = new ArrayList<>();
		for (String line : Files.readAllLines(new File(tmp.getRoot(), "aabb/MGCParam.csv").toPath())) {
			// Field 3 is the State column of the "#Day,Time,Address,State" header.
			if (!line.startsWith("#")) states.add(line.split(",")[3]);
		}
		return states;
	}

	int next(int average, int saturation, int gain, int max) {
		MgcProcess.ParamNextGain p = proc.new ParamNextGain();
		p.average = average;
		p.saturation = saturation;
		p.valMaxSaturation = MgcProcess.valMaxSaturation_0ch;
		p.valMaxGain = (byte) max;
		p.nowGain = (byte) gain;
		int result = proc.JudgeNextGain(p);
		// A negative result stays as it is, a result of 1 becomes 100 plus the next gain (106
		// means 1 with gain 6), and anything else becomes just the next gain.
		return result < 0 ? result : result == 1 ? 100 + p.nextGain : p.nextGain;
	}

	@Test
	public void judgeNextGainStepsUpOnLowAverageDownOnSaturation() {
		// Average 100 at gain 4 gives 8; 50 at 14 is clamped to the maximum 16; already at 16 it
		// gives -1. Saturation 7 lowers gain 6 to 2 and gain 4 to 1, and gives -1 at 1; saturation
		// 6 gives 1 and keeps 6.
		assertEquals(8, next(100, 0, 4, 16));
		assertEquals(16, next(50, 0, 14, 16));
		assertEquals(-1, next(50, 0, 16, 16));
		assertEquals(2, next(2000, 7, 6, 16));
		assertEquals(1, next(2000, 7, 4, 16));
		assertEquals(-1, next(2000, 7, 1, 16));
		assertEquals(106, next(2000, 6, 6, 16));
	}

	@Test
	public void calcLastGainScalesToMidRangeAndClamps() {
		// 2048/1024 x 6 = 12; 2048/1024 x 12 = 24 is clamped to 16, as is the larger value for
		// 100; 2048/4000 x 1 ≈ 0.5 is raised to 1.
		assertEquals(12, proc.CalcLastGain(1024, (byte) 6, (byte) 64));
		assertEquals(16, proc.CalcLastGain(1024, (byte) 12, (byte) 16));
		assertEquals(16, proc.CalcLastGain(100, (byte) 12, (byte) 16));
		assertEquals(1, proc.CalcLastGain(4000, (byte) 1, (byte) 16));
	}

	@Test
	public void settledGainsAreScaledThenConfirmed() throws Exception {
		// The round ends by sending the stop command, and GainAdjust then sends the new gains; the
		// next round at 2048 confirms them.
		assertEquals(RetStatus.RUNNING, round(1024, 2048, 0));
		assertEquals("!AT S\r", m.sent.get(m.sent.size() - 1));
		assertTrue(proc.GainAdjust());
		// ch0 4 x 2048/1024 = 8 (code 7); ch1 stays 6 = 3 x 2 (amp code 1, preamp code 2); no LED: mode 2
		assertEquals("!AT C271710202FFFF\r", m.sent.get(m.sent.size() - 1));
		assertEquals(RetStatus.SUCCESS, round(2048, 2048, 0));
		assertEquals(Arrays.asList("ST", "OK"), states());
	}

	@Test
	public void saturationInTheConfirmingRoundFails() throws Exception {
		round(2048, 2048, 0);
		assertTrue(proc.GainAdjust());
		// Saturation in the confirming round fails, stops measuring, and writes NG.
		assertEquals(RetStatus.FAIL, round(2048, 2048, 3));
		assertEquals("!AT S\r", m.sent.get(m.sent.size() - 1));
		assertEquals(Arrays.asList("ST", "NG"), states());
	}

	@Test
	public void retriesEndAfterValRetryGain() throws Exception {
		for (int i = 0; i < MgcProcess.valRetryGain; i++) {
			round(2048, 50, 0);
			assertTrue(proc.GainAdjust());
		}
		// One more low round than valRetryGain allows makes GainAdjust return false and write RE.
		round(2048, 50, 0);
		assertFalse(proc.GainAdjust());
		assertEquals(Arrays.asList("ST", "1", "2", "3", "RE"), states());
	}

	@Test
	public void aChannelAtItsLimitEndsWithGE() throws Exception {
		// ch0 at 50 climbs toward its gain limit; once there, the next GainAdjust returns false
		// and writes GE.
		for (int i = 0; i < 3; i++) {
			round(50, 2048, 0);
			assertTrue(proc.GainAdjust());
		}
		round(50, 2048, 0);
		assertFalse(proc.GainAdjust());
		assertEquals(Arrays.asList("ST", "1", "2", "GE"), states());
	}
}
