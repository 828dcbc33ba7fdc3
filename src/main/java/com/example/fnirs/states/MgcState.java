/*
 * Drives the gain-setting phase that comes before calibration: the process is created on entry,
 * started on SetGainSucceeded, asked to adjust gain on StopMeasuring, and fed measurement data. A
 * SUCCESS result moves the machine to CalibratingState, while each failure is routed through the
 * StopButtonClicked path, which reports AGCFailed and returns to WaitingState.
 */
package com.example.fnirs.states;

import com.example.fnirs.AppMessage;
import com.example.fnirs.process.MgcProcess;
import com.example.fnirs.process.RetStatus;
import com.solvador.brain.hot1000.SolvaDor;

public class MgcState extends State{

    private MgcProcess proc;


    public MgcState(StateMachineBase parent) {
        super(parent);
    }


    @Override
    public void onEnter() {
        proc = new MgcProcess(parent, false); //instantiate the process
        parent.sendMessage(AppMessage.MGCStarted);
    }


    @Override
    public void onEvent(AppMessage m, Object obj) {

        switch (m) {

            // A user stop and a gain-setting failure share one exit: stop the process, report
            // AGCFailed, and go back to WaitingState.
            case StopButtonClicked: //Manually stop manual gain calibration by user
            case SetGainFailed:
                proc.stop();
                parent.sendMessage(AppMessage.AGCFailed);
                parent.changeState(WaitingState.class);
                break;

            case SetGainSucceeded:
                proc.start();
                break;

            case StopMeasuring:

                boolean set_gain_succeeded = proc.GainAdjust();
                if (!set_gain_succeeded){
                    // Rather than repeating the failure handling, the state posts
                    // StopButtonClicked to itself so it takes the shared exit above.
                    parent.sendMessage(AppMessage.StopButtonClicked);
                }

                break;

            case DataReceived:
                RetStatus ret = proc.process_data((SolvaDor.HotResultData.DataMeasuring)obj);
                switch (ret){
                    case SUCCESS:
                        parent.changeState(CalibratingState.class);
                        break;

                    case FAIL:
                        parent.sendMessage(AppMessage.StopButtonClicked);
                        break;
                }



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
