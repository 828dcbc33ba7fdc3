/*
 * Idle first state: every message but StartButtonClicked is ignored, and START switches the
 * machine to MgcState.
 */
package com.example.fnirs.states;

import com.example.fnirs.AppMessage;

/**
 * First state: waits for START, then begins gain adjustment.
 */
public class WaitingState extends State {

    public WaitingState(StateMachineBase parent) {
        super(parent);
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onEvent(AppMessage m, Object obj) {
        if (m == AppMessage.StartButtonClicked) {
            parent.changeState(MgcState.class);
        }
    }

    @Override
    public void onExit() {
    }
}
