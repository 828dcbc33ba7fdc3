package com.example.fnirs.states;

import com.example.fnirs.AppMessage;
import com.example.fnirs.process.CalibratingProcess;
import com.example.fnirs.process.ProcessBase;
import com.example.fnirs.process.RetStatus;
import com.solvador.brain.hot1000.SolvaDor;

/**
 * Calibration step between waiting and measuring. A SUCCESS result leads to MeasuringState; a FAIL
 * result or Stop leads back to WaitingState.
 */
public class CalibratingState extends State{

    static final boolean IS_DEBUGGING = false;

    /**
     * Non-null only between onEnter and onExit, so onEvent relies on being called only while this
     * state is active.
     */
    private CalibratingProcess proc; // Pointer to Calibrating Process for later use


    public CalibratingState(StateMachineBase parent) {
        super(parent);
    }


    @Override
    public void onEnter() {
        //instantiate the process
        proc = new CalibratingProcess(parent, false);
        proc.prepare();

        //Skip calibration and go straight to measuring when MGC is selected
        if (ProcessBase.IS_SELECT_MGC){
            parent.sendMessage(AppMessage.CalibrationSucceeded);
            parent.changeState(MeasuringState.class);
        }

    }


    @Override
    public void onEvent(AppMessage m, Object obj) {

        switch (m) {

            case StartButtonClicked:
                proc.start(); //start receiving data
                parent.sendMessage(AppMessage.CalibrationStarted); //update UI
                break;

            case StopButtonClicked:
                proc.stop(); //stop receiving data
                //go back to Waiting state
                parent.changeState(WaitingState.class);
                break;

            case DataReceived:
                // For DataReceived, obj must be a DataMeasuring, or this cast throws
                // ClassCastException.
                RetStatus res = proc.process_data((SolvaDor.HotResultData.DataMeasuring)obj);
                switch(res){

                    case SUCCESS:
                        //proceed to measuring State, when calibration succeeds
                        parent.sendMessage(AppMessage.CalibrationSucceeded);
                        parent.changeState(MeasuringState.class);
                        break;

                    case FAIL:
                        //go back to waiting state, when calibration fails
                        parent.sendMessage(AppMessage.CalibrationFailed);
                        parent.changeState(WaitingState.class);
                        break;

                    // Any other status means calibration is still in progress, so stay here and
                    // wait for more data.
                    default:
                        break;
                }
                break;

            case CalibrationSucceeded: //sent from onEnter when calibration is skipped
                parent.changeState(MeasuringState.class);
                break;

            default:
                break;

        }

    }


    @Override
    public void onExit() {
        // exit runs before the reference is dropped, whichever event caused the state to be left.
        proc.exit();
        proc = null;
    }
}
