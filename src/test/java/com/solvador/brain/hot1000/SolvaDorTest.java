/*
 * Captures each outgoing command as a String in sent, through the callback registered below.
 * Packets are built byte by byte with measuringPacket. The tests check command text, gain range
 * checks, and how measuring packets and short replies are parsed into hotResultData.
 */
package com.solvador.brain.hot1000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The headset's command and reply protocol.
 */
public class SolvaDorTest {

	final List<String> sent = new ArrayList<>();
	final SolvaDor solvaDor = new SolvaDor();
	{
		// Runs for each test instance, so every test starts with an empty sent list that is
		// already registered.
		solvaDor.setCallbackInterface(bytes -> sent.add(new String(bytes)));
	}

	/** A 20-byte measuring packet, one saturation count for all channels, checksum over bytes 1..17. */
	public static byte[] measuringPacket(int count, int saturation, int... channels) {
		// Layout: 'R', count, four channels as high byte then low byte (0x123 gives 0x01, 0x23),
		// four saturation bytes, four zero bytes, the checksum, then CR.
		byte[] p = new byte[20];
		p[0] = 'R';
		p[1] = (byte) count;
		for (int i = 0; i < 4; i++) {
			p[2 + 2 * i] = (byte) (channels[i] >> 8);
			p[3 + 2 * i] = (byte) channels[i];
			p[10 + i] = (byte) saturation;
		}
		// Byte += narrows each step, so the sum wraps modulo 256.
		for (int i = 1; i < 18; i++) p[18] += p[i];
		p[19] = '\r';
		return p;
	}

	@Test
	public void configureProbeFormatsGainsPreampsAndLeds() {
		HOTDeviceInterface device = new HOTDeviceInterface();
		device.setCallbackInterface(bytes -> sent.add(new String(bytes)));
		HOTDeviceInterface.DataFormat.ProbeSetting[] settings = {
				new HOTDeviceInterface.DataFormat.ProbeSetting(1, 2, 0, 128),
				new HOTDeviceInterface.DataFormat.ProbeSetting(3, 4, 3, 255) };
		assertTrue(device.sendCommand(HOTDeviceInterface.DataFormat.Command.ConfigureProbe, settings, 0));
		// After mode 0 come 1, 2, 3, 4, then 00 and 03, then 128 and 255 as hex 80 and FF.
		assertEquals("!AT C01234000380FF\r", sent.get(0));
	}

	@Test
	public void setGainSplitsCh1GainAndRefusesOutOfRange() {
		SolvaDor.ParamGain gain = new SolvaDor.ParamGain();
		gain.ch0_L_AmpGain = 1;
		gain.ch1_L_AmpGain = 51;
		gain.ch0_R_AmpGain = 16;
		gain.ch1_R_AmpGain = 17;
		assertTrue(solvaDor.Cmd_SetGain(gain));
		// 51 = 4 x 12 (codes B, 3), 17 = 2 x 8 (codes 7, 1); no LED set yet: mode 2, LEDs FF
		assertEquals("!AT C20BF70301FFFF\r", sent.get(0));

		gain.ch0_R_AmpGain = 17;
		// Gain 17 on ch0_R and 65 on ch1_R are both refused without sending, so sent keeps its
		// single command.
		assertFalse(solvaDor.Cmd_SetGain(gain));
		gain.ch0_R_AmpGain = 16;
		gain.ch1_R_AmpGain = 65;
		assertFalse(solvaDor.Cmd_SetGain(gain));
		assertEquals(1, sent.size());
	}

	@Test
	public void receiveDataReadsMeasuringPacketAndRejectsBadOnes() {
		assertTrue(solvaDor.receiveData(measuringPacket(7, 0, 0x123, 0x456, 0x789, 0xabc)));
		assertEquals(SolvaDor.HotResultData.val_rcv_kind.Measuring, solvaDor.hotResultData.rcv_kind);
		SolvaDor.HotResultData.DataMeasuring m = (SolvaDor.HotResultData.DataMeasuring) solvaDor.hotResultData.obj;
		assertEquals(7, m.count);
		assertEquals(0x123, m.ch0_L);
		assertEquals(0xabc, m.ch1_R);
		// The first index picks the side and the second the channel: [0][1] is ch1_L and [1][0] is
		// ch0_R.
		int[][] ac = solvaDor.getACData(m);
		assertEquals(0x456, ac[0][1]);
		assertEquals(0x789, ac[1][0]);

		// A checksum off by one, a last byte that is not CR, and an empty array are each rejected.
		byte[] badSum = measuringPacket(7, 0, 1, 2, 3, 4);
		badSum[18]++;
		assertFalse(solvaDor.receiveData(badSum));
		byte[] noEnd = measuringPacket(7, 0, 1, 2, 3, 4);
		noEnd[19] = 0;
		assertFalse(solvaDor.receiveData(noEnd));
		assertFalse(solvaDor.receiveData(new byte[0]));
	}

	@Test
	public void receiveDataReadsReplies() {
		// 'C' then 0x00 is success and 0x01 failure; 'S' CR is stop; a lone 0x00 is a beacon; 'Z'
		// is rejected.
		assertTrue(solvaDor.receiveData(new byte[] {'C', 0x00, '\r'}));
		assertEquals(SolvaDor.HotResultData.val_rcv_kind.SetGain, solvaDor.hotResultData.rcv_kind);
		assertTrue(solvaDor.hotResultData.result);

		assertTrue(solvaDor.receiveData(new byte[] {'C', 0x01, '\r'}));
		assertFalse(solvaDor.hotResultData.result);

		assertTrue(solvaDor.receiveData(new byte[] {'S', '\r'}));
		assertEquals(SolvaDor.HotResultData.val_rcv_kind.Stop, solvaDor.hotResultData.rcv_kind);

		assertTrue(solvaDor.receiveData(new byte[] {0x00}));
		assertEquals(SolvaDor.HotResultData.val_rcv_kind.Beacon, solvaDor.hotResultData.rcv_kind);

		assertFalse(solvaDor.receiveData(new byte[] {'Z', '\r'}));
	}
}
