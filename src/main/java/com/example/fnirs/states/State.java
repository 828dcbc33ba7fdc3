package com.example.fnirs.states;

import com.example.fnirs.AppMessage;

/**
 * One state of a headset's state machine; the machine enters it, hands it each message, and exits
 * it when it changes to another state.
 */
public abstract class State {

    protected StateMachineBase parent;

    public State(StateMachineBase parent) {
        this.parent = parent;
    }

    public abstract void onEnter();

    public abstract void onEvent(AppMessage m, Object obj);

    public abstract void onExit();
}
