/*
 * Collects AC samples for a probe contact check and, once ProbeCheck.NumberOfProbeCheckSamples
 * samples are stored, returns SUCCESS or FAIL from dataStore.checkProbingData. prepare turns
 * collection on only in debugging mode. start clears the store, turns collection on and starts
 * measuring. The counter advances only while collection is on, and reaching the sample count turns
 * collection off and resets the counter.
 */
package com.example.fnirs.process;

import com.example.fnirs.calc.ProbeCheck;
import com.example.fnirs.log.RawDataLogger;
import com.example.fnirs.states.StateMachineBase;
import com.solvador.brain.hot1000.SolvaDor;

public class ProbeCheckingProcess extends ProcessBase {

	private Boolean isProbeChecking = false;
	private int counter = 0;

	public ProbeCheckingProcess(StateMachineBase parent, boolean IS_DEBUGGING){
		super(parent, IS_DEBUGGING);
	}

	/**
	 * Outside debugging mode, incoming samples are ignored until start is called.
	 */
	public void prepare(){
		counter = 0;
		if (this.IS_DEBUGGING) {
			this.isProbeChecking = true;
		} else {
			this.isProbeChecking = false;
		}
	}

	public void start(){
		parent.dataStore.clearData();
		this.isProbeChecking = true;
		parent.solvaDor.Cmd_StartMeasuring();
	}

	public void stop() {
		if(parent.dataLogger != null){
			parent.dataLogger.close();
		}
	}

	public void exit() {
		this.isProbeChecking = false;
		this.counter = 0;
	}

	public RetStatus process_data(SolvaDor.HotResultData.DataMeasuring data){

		int state = RawDataLogger.NORMAL_LOG;
		int[][] dataArray;

		if(this.isProbeChecking){
			dataArray = parent.solvaDor.getACData(data);
			parent.dataStore.setData(dataArray);
			this.counter++;
			state = RawDataLogger.PROBE_CHECK_LOG;
		}

		RetStatus ret = RetStatus.RUNNING;

		// After a result the counter is reset, so later calls return RUNNING until enough new
		// samples arrive.
		if(this.counter >= ProbeCheck.NumberOfProbeCheckSamples){
			if(parent.dataStore.checkProbingData()){
				ret = RetStatus.SUCCESS;
			} else {
				ret = RetStatus.FAIL;
			}
			this.isProbeChecking = false;
			this.counter = 0;
		}

		return ret;
	}
}
