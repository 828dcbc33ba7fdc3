/*
 * Drives one BLE target's measurement session. The constructor sets up logging under HOT_Log keyed
 * by the device address, creates the data store, a SolvaDor that calls back into this object, an
 * LSL data logger and the MGC and error loggers, then enters WaitingState. Messages posted with
 * sendMessage from any thread are queued and handled one at a time on the thread running run,
 * which hands each to the current state's onEvent. Bytes SolvaDor wants to send go to the device
 * through BLE_send_cmd.
 */
package jp.soldafen.hil.hot;

import com.example.fnirs.AppMessage;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.log.ErrorLogger;
import com.example.fnirs.log.Logger;
import com.example.fnirs.log.MGCLogger;
import com.example.fnirs.states.StateMachineBase;
import com.example.fnirs.states.WaitingState;
import com.solvador.brain.hot1000.SolvaDor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import trikita.log.Log;

public class StateMachine extends StateMachineBase 
	implements SolvaDor.HotCallbacks, Runnable {

	BLEtarget target;
	/**
	 * Unbounded queue, so put in sendMessage does not block in practice.
	 */
	private LinkedBlockingQueue<Msg> msgQueue = new LinkedBlockingQueue<>();

	public StateMachine(BLEtarget target) throws IOException { 

		this.target = target; 
		
		// setup logger
		File path = new File("HOT_Log");
		Logger.setup(path, target.addr_str);
        
        this.dataStore = new DataStore();
        this.solvaDor = new SolvaDor();
        this.solvaDor.setCallbackInterface(this);
        this.dataLogger = new DataLogger_LSL(dataStore, target.lsl);
        this.mgcLogger = new MGCLogger();
        this.errorLogger = new ErrorLogger();
        this.errorLogger.open();

        setCurrentState(WaitingState.class);
	} 
	
	@Override
	public void run() {
		try {
			// The loop ends only through interruption, which is also the sole point where the data
			// logger is closed.
			for ( ; ; ) {
				Msg msg = msgQueue.take();
				handleMessage(msg);
			}
		} catch (InterruptedException ex) {
			Log.d("StateMachine for %s interrupted", target.addr_str);
			dataLogger.close();
		}
	}
	
	public void handleMessage(StateMachine.Msg msg) {
		// With no current state set, the message is dropped.
		if (currentState != null) {
			currentState.onEvent(msg.appMsg, msg.obj);
		}
	}
	
    public void sendMessage(AppMessage appMsg, Object obj) {
    	try {
			this.msgQueue.put(new Msg(appMsg, obj));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }	
	
	class Msg {
		public AppMessage appMsg;
		public Object obj;
		
		public Msg(AppMessage appMsg, Object obj) {
			this.appMsg = appMsg;
			this.obj = obj;
		}
		
		public Msg(AppMessage appMsg) {
			this.appMsg = appMsg;
			this.obj = null;
		}
	}

	@Override
	public String getConnectDeviceAddress() {
		return target.addr_str; 
	} 
	
	@Override
	public void SolvaDorSendCallback(byte[] bytes) { 
		Log.d("sending data");
		// The command is sent on the calling thread, which is SolvaDor's callback thread.
		new BLE_send_cmd().run(target, bytes);
	}	
	
}
