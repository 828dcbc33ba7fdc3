package com.example.fnirs.states;

import com.example.fnirs.AppMessage;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.log.Logger;
import com.example.fnirs.log.MGCLogger;
import com.solvador.brain.hot1000.SolvaDor;
import com.solvador.brain.hot1000.SolvaDorTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A headset's state machine without the hub around it: it keeps the messages the states post
 * and the commands sent to the headset.
 */
public class TestMachine extends StateMachineBase {
	public final List<AppMessage> posted = new ArrayList<>();
	public final List<String> sent = new ArrayList<>();

	public TestMachine(File logDir) {
		Logger.setup(logDir, "aa:bb");
		dataStore = new DataStore();
		solvaDor = new SolvaDor();
		solvaDor.setCallbackInterface(bytes -> sent.add(new String(bytes)));
		mgcLogger = new MGCLogger();
	}

	@Override
	public void sendMessage(AppMessage appMsg, Object obj) {
		posted.add(appMsg);
	}

	@Override
	public String getConnectDeviceAddress() {
		return "aa:bb";
	}

	/** Hands one measuring packet to the headset protocol and returns what it read. */
	public SolvaDor.HotResultData.DataMeasuring sample(int count, int saturation, int ch0, int ch1) {
		solvaDor.receiveData(SolvaDorTest.measuringPacket(count, saturation, ch0, ch1, ch0, ch1));
		return (SolvaDor.HotResultData.DataMeasuring) solvaDor.hotResultData.obj;
	}
}
