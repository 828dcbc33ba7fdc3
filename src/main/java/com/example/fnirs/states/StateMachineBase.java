/*
 * Keeps one headset's shared objects (data store, protocol object, three loggers) and its current
 * state, which the machine builds by reflection. changeState runs onExit on the old state, then
 * creates and enters the new one. receiveData gives raw bytes to the protocol object, reads the
 * parsed result it leaves in hotResultData, and posts a matching message through the subclass's
 * sendMessage.
 */
package com.example.fnirs.states;

import com.example.fnirs.AppMessage;
import com.example.fnirs.data.DataStore;
import com.example.fnirs.log.DataLogger;
import com.example.fnirs.log.ErrorLogger;
import com.example.fnirs.log.MGCLogger;
import com.solvador.brain.hot1000.SolvaDor;

/**
 * Holds what the states and processes of one headset share, switches states, and turns the
 * headset's replies into messages.
 */
public abstract class StateMachineBase {

    public DataStore dataStore;
    public SolvaDor solvaDor;
    public DataLogger dataLogger;
    public MGCLogger mgcLogger;
    public ErrorLogger errorLogger;

    /**
     * Null until the first setCurrentState; changeState skips onExit while it is null.
     */
    protected State currentState;

    /**
     * Runs no onExit on a state already set, so it suits the first state; later switches go
     * through changeState.
     */
    public void setCurrentState(Class<? extends State> stateClass) {
        currentState = newState(stateClass);
        currentState.onEnter();
    }

    public void changeState(Class<? extends State> stateClass) {
        if (currentState != null) currentState.onExit();
        setCurrentState(stateClass);
    }

    private State newState(Class<? extends State> stateClass) {
        try {
            // getConstructor finds only a public constructor taking StateMachineBase; a state
            // without one fails here as IllegalStateException wrapping the reflective error.
            return stateClass.getConstructor(StateMachineBase.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void sendMessage(AppMessage appMsg) {
        sendMessage(appMsg, null);
    }

    public abstract void sendMessage(AppMessage appMsg, Object obj);

    public abstract String getConnectDeviceAddress();

    /**
     * Called with every value the headset sends; posts the replies that the states wait for.
     */
    public void receiveData(byte[] data) {
        // A false return means the bytes were rejected (for example a bad checksum, a missing CR
        // or an unknown reply), and nothing is posted.
        if (!solvaDor.receiveData(data)) return;
        // Read only after a true return, since each accepted packet overwrites this result.
        SolvaDor.HotResultData result = solvaDor.hotResultData;
        switch (result.rcv_kind) {
        case Measuring:
            sendMessage(AppMessage.DataReceived, result.obj);
            break;
        case SetGain:
            sendMessage(result.result ? AppMessage.SetGainSucceeded : AppMessage.SetGainFailed);
            break;
        case Stop:
            sendMessage(AppMessage.StopMeasuring);
            break;
        // Beacons and every other kind post nothing; StatesTest sends a one-byte 0x00 beacon and
        // sees no message.
        default:
            break;
        }
    }
}
