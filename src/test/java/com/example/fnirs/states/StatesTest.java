/*
 * Checks the messages the machine posts for each parsed reply, and the start of gain adjustment
 * from WaitingState.
 */
package com.example.fnirs.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.fnirs.AppMessage;
import com.solvador.brain.hot1000.SolvaDorTest;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void repliesArePostedAsTheStatesAwaitThem() throws Exception {
		TestMachine m = new TestMachine(tmp.getRoot());
		m.receiveData(SolvaDorTest.measuringPacket(1, 0, 1, 2, 3, 4));
		m.receiveData(new byte[] {'C', 0x00, '\r'});
		m.receiveData(new byte[] {'C', 0x01, '\r'});
		m.receiveData(new byte[] {'S', '\r'});
		// Neither a one-byte beacon nor an 'S' without a CR adds a message, so exactly four are
		// posted.
		m.receiveData(new byte[] {0x00});
		m.receiveData(new byte[] {'S', 0x00});
		assertEquals(Arrays.asList(AppMessage.DataReceived, AppMessage.SetGainSucceeded, AppMessage.SetGainFailed,
				AppMessage.StopMeasuring), m.posted);
	}

	@Test
	public void startInWaitingBeginsGainAdjustment() throws Exception {
		TestMachine m = new TestMachine(tmp.getRoot());
		m.setCurrentState(WaitingState.class);
		// STOP while waiting changes nothing.
		m.currentState.onEvent(AppMessage.StopButtonClicked, null);
		assertTrue(m.currentState instanceof WaitingState);
		m.currentState.onEvent(AppMessage.StartButtonClicked, null);
		assertTrue(m.currentState instanceof MgcState);
		assertEquals(Arrays.asList(AppMessage.MGCStarted), m.posted);
		// Entering MgcState posts MGCStarted and sends one gain command, with these starting
		// gains.
		assertEquals(Arrays.asList("!AT C231310202FFFF\r"), m.sent);
	}
}
