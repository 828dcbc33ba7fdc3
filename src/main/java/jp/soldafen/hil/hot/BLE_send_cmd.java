/*
 * Writes bytes to the target's control characteristic and waits for the completion event, which
 * logs a nonzero result and clears status.
 */
package jp.soldafen.hil.hot;

import trikita.log.Log;

public class BLE_send_cmd extends BLE_cmd_base {
	protected boolean run(BLEtarget targetIn, byte[] data) {
		target = targetIn;
		bgapi.send_attclient_attribute_write(target.connection,
				target.h_control, data);
		wait_target();
		stop();
		// True is returned whatever the wait or write outcome.
		return true;

	}

	protected boolean run(BLEtarget targetIn, String cmd) {
		return run(targetIn, cmd.getBytes());
	}

	@Override
	public void receive_attclient_procedure_completed(int connection, int result,
			int chrhandle) {
		if (connection != target.connection) return;
		if (result != 0) {
			Log.e("write failed: reason=%04x", result);
			status = false;
		}
		// all procedures for a characteristic completed
		wake_target();
	}

}
