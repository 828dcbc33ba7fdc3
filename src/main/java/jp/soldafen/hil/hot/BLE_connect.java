package jp.soldafen.hil.hot;

import org.thingml.bglib.BDAddr;

import trikita.log.Log;

/**
 * Connects to a scanned target, deleting any earlier bond first and starting encryption if the
 * link comes up unencrypted; connection events fill in the target's state.
 */
public class BLE_connect extends BLE_cmd_base {
	/*
	 * BGAPI Notes for GATT command sequence
	 * 
	 * 2. x GAP – Scanning and Connecting
	 * 
	 * The GAP.Connect command can be used to connect to a Bluetooth
	 * Smart device from a device in the same advertising mode.
	 *
	 * gap_connect(uint16 interval, uint16 window, uint8 connection_tx_power)
	 * 
	 * connection_status(uint8 connection, uint8 flags, bd_addr address, uint8
	 * address_type, uint16 conn_interval, uint16 timeout, uint16 latency,
	 * uint8 bonding)
	 * 
	 * ・flags   0: connection_connected (bit 0) 1: connection_encrypted (bit 1)
	 * 2: connection_completed (bit 2) 3: connection_parameters_change (bit 3)
	 * 
	 * ・address_type 0: gap_address_type_public, identity address for gap_address_type_public randoms 1: gap_address_type_random 2:
	 * gap_address_type_public_address (identity address belonging to public random address) 3: gap_address_type_random_address (identity
	 * address belonging to random random address)
	 * 
	 * ・bonding 0: Bonding handle of a bonded device 0xff: bonding handle is invalid
	 * 
	 * 3. x ATTRIBUTE client: The command attclient_find_information can be
	 * used to find all the handles of a primary service that the GATT server is
	 * configured to use. This way it is possible to find out all the remote
	 * hosts connected handles as well as the corresponding 128 Bit UUID.
	 * 
	 * attclient_find_information(uint8 connection, uint16 start, uint16 end)
	 * 
	 * attclient_find_information_found(uint8 connection, uint16 chrhandle,
	 * uint8array uuid)
	 * 
	 * Step3. executing command attclient_find_information for all the GATT hosts etc Use
	 * attclient_find_information_found() to find out characteristic UUID
	 * 
	 * 4. x receiving attclient_attribute_value it is possible to discover the
	 * handles of the available attributes – this way the application can
	 * discover the sub/unsub handles
	 * 
	 * a) Store it in an application array starting from the lowest value
	 * handle.
	 * 
	 * 5. x GATT Attribute Protocol to make subscription, the attribute client
	 * module uses attclient_attribute_write command, handle of the GPP
	 * configuration and a value 1 for UUID_GPP_NOTIFICATION | UUID_GPP_INDICATION
	 * / 2 for UUID_GPP_INDICATION / 0 for Disable notification / disable
	 * indication. when done, the device sends attclient_procedure_completed
	 * event if configuration was written successfully
	 * 
	 * 6. x message flow ATTCLIENT: attclient_attribute_write(connection,
	 * h_config, configdata)
	 * 
	 */

	protected boolean run(BLEtarget targetIn) {
		target = targetIn;
		boolean res = false;

		// Connect peripheral

		bgapi.send_sm_set_bondable_mode(1);
		bgapi.send_sm_set_parameters(0, 7, 3);

		// 255: invalid bonding handle
		if (target.bond != 255) {
			// An old bond is deleted before connecting; bond is then reset to 255 so it is not
			// deleted a second time.
			bgapi.send_sm_delete_bonding(target.bond);
			target.bond = 255;
		}

		bgapi.send_gap_connect_direct(target.addr, target.address_type, 0x20,
				0x30, 0x100, 0);

		Log.d("waiting for event");

		// receive_connection_status wakes this wait for our address only, and clears status if the
		// link is not connected.
		if (wait_target()) {
			// if connected
			Log.d("event received");
			// is_encrypted comes from the status event; encryption start waits again for a new
			// status or a bonding failure event.
			if (!target.is_encrypted) {
				bgapi.send_sm_encrypt_start(target.connection, 1);
				if (wait_target()) res = true;
			}
			else
				res = true;
		} else {
			// The pending connect procedure is ended if no connection came up.
			bgapi.send_gap_end_procedure();
			Log.d("connect cancelled");
		}

		// stop() runs on every path before returning.
		stop();
		return res;
	}

	@Override
	public synchronized void receive_connection_status(int connection, int flags,
			BDAddr address, int address_type, int conn_interval, int timeout,
			int latency, int bonding) {
		Log.d("connection_status: addr=%s\n", address.toString());
		// Status events for other addresses are ignored.
		if (!address.toString().equals(target.addr_str)) return;

		Log.d("connection_status: flags = %x : %x, %x, %x\n", flags, flags & 1,
				flags & 2, flags & 4);

		// Flag bits are 1 connected, 2 encrypted, 4 completed and 8 parameters changed; for
		// example flags 0x05 means connected and completed, but not encrypted.
		target.connection = connection;
		target.is_connected = (flags & 1) != 0;
		target.is_encrypted = (flags & 2) != 0;
		target.is_completed = (flags & 4) != 0;
		target.parameter_changed = (flags & 8) != 0;
		// Kept so a later connect or disconnect can delete this bond.
		target.bond = bonding;

		if (target.is_connected) {
			if (target.is_encrypted)
				Log.d("conn %d (%s): connected / encrypted\n", connection,
						target.addr_str);
			else
				Log.d("conn %d (%s): connected but not encrypted\n",
						connection, target.addr_str);
		} else {
			Log.d("conn %d (%s): not connected\n", connection, target.addr_str);
			status = false;
		}

		// Woken in every case; status carries the outcome.
		wake_target();

	}

	@Override
	public void receive_sm_bonding_fail(int handle, int result) {
		// Only events for this target's connection count; result 0 still wakes the waiter.
		if (handle != target.connection) return;

		if (result != 0) {
			Log.e("%s: bonding failed: reason=%04x", target.addr_str, result);
			status = false;
		}
		wake_target();
	}
}
