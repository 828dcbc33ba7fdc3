package jp.soldafen.hil.hot;

import trikita.log.Log;

public class BLE_disconnect extends BLE_cmd_base {
	protected boolean run(BLEtarget targetIn) {
		boolean res = false;
		// Repeats disconnect until the link is gone or a wait fails; a successful wait clears the
		// connection and bond, and sets res.
		while (targetIn.connection != -1) {
			bgapi.send_connection_disconnect(targetIn.connection);
			if (!wait_target()) break;

			targetIn.connection = -1;
			// 255: invalid bonding handle
			if (targetIn.bond != 255) {
				bgapi.send_sm_delete_bonding(targetIn.bond);
				targetIn.bond = 255;
			}
			Log.d("%s: disconnected", targetIn.addr_str);
			res = true;
		}
		stop();
		return res;
	}

	@Override
	public void receive_connection_disconnected(int connection, int reason) {
		wake_target();

	}
}
