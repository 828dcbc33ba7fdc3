/*
 * Holds the owning state machine and debug flag for each process; the package-private constructor
 * limits construction to same-package subclasses.
 */
package com.example.fnirs.process;

import com.example.fnirs.states.StateMachineBase;

public class ProcessBase {

	public static boolean IS_SELECT_MGC = true;
	protected StateMachineBase parent;
	protected boolean IS_DEBUGGING = false;

	ProcessBase(StateMachineBase parent, boolean IS_DEBUGGING){
		this.parent = parent;
		this.IS_DEBUGGING = IS_DEBUGGING;
	}
}
