/*
 * Runs the measuring phase: on entry it builds and prepares a MeasuringProcess, then passes start,
 * stop, data and marking events to it until StopMeasuring returns the machine to WaitingState. The
 * process exists only between onEnter and onExit.
 */
package com.example.fnirs.states;

import com.example.fnirs.AppMessage;
import com.example.fnirs.process.MeasuringProcess;
import com.example.fnirs.process.ProcessBase;
import com.solvador.brain.hot1000.SolvaDor;

public class MeasuringState extends State{

    static final boolean IS_DEBUGGING = false;

    private MeasuringProcess proc;

    public MeasuringState(StateMachineBase parent) {
        super(parent);
    }


    @Override
    public void onEnter() {
        //instantiate the process
        proc = new MeasuringProcess(parent, false);
        proc.prepare();

        //Automatically start the process when MGC is selected
        if (ProcessBase.IS_SELECT_MGC){
            // Posting StartButtonClicked instead of calling proc.start directly sends the
            // automatic start through the same onEvent path as a user click, so MeasurementStarted
            // is sent too.
            parent.sendMessage(AppMessage.StartButtonClicked);
        }
    }


    @Override
    public void onEvent(AppMessage m, Object obj) {

        switch (m) {

            case StartButtonClicked:
                proc.start();
                parent.sendMessage(AppMessage.MeasurementStarted);
                break;

            case StopButtonClicked:
                // Stopping only halts the process; the state stays here until StopMeasuring
                // arrives.
                proc.stop();
                break;

            case DataReceived:
                proc.process_data((SolvaDor.HotResultData.DataMeasuring)obj);
                break;

            case StopMeasuring:
                parent.changeState(WaitingState.class);
                parent.sendMessage(AppMessage.MeasurementStopped);
                break;

            case OnMarkingEvent:
                proc.mark();
                break;

            default:
                break;
        }

    }

    @Override
    public void onExit() {
        proc.exit();
        proc = null;
    }
}
