/*
 * Scans for devices on a background loop and hands each checked one to ConnectionManager. Scan
 * responses from unknown, disconnected or errored addresses are queued as targets with status
 * CHECKING. The loop ends the scan, connects, discovers the service for new devices, and calls add
 * on success before scanning again. stop clears the flag and interrupts the thread so take()
 * exits.
 */
package jp.soldafen.hil.hot;

import java.util.concurrent.LinkedBlockingQueue;

import org.thingml.bglib.BDAddr;
import org.thingml.bglib.BGAPI;
import org.thingml.bglib.BGAPIDefaultListener;

import trikita.log.Log;

public class HOTFinder extends BGAPIDefaultListener implements Runnable {
	private BGAPI bgapi;

	private LinkedBlockingQueue<BLEtarget> queueTarget = new LinkedBlockingQueue<BLEtarget>();

	boolean f_is_running;

	BLEtarget target;
	ConnectionManager connectionManager;

	public HOTFinder() {
		bgapi = BLEDInterface.get_BGAPI();
		connectionManager = ConnectionManager.instance;
	}

	@Override
	public void run() {
		f_is_running = true;

		bgapi.addListener(this);

		// Code for scan Start
		bgapi.send_gap_set_scan_parameters(75, 50, 0);

		// discover = scan GAP
		while (f_is_running) {
			Log.i("scanning....");
			bgapi.send_gap_discover(1);
			// scanning

			try {
				// Blocks until a scan response queues a target.
				target = queueTarget.take();
			} catch (InterruptedException e) {
				Log.e("thread interrupted");
				break;
			}

			bgapi.send_gap_end_procedure();

			// A positive control handle means an earlier discovery succeeded, so only a reconnect
			// is needed.
			if (target.h_control > 0) {
				// READY device

				if (!new BLE_connect().run(target)) {
					connectionManager.set_status(target.addr_str, ScanStatus.ERROR);
					continue;
				}
			} else {
				// new device

				Log.i("checking: " + target.addr_str);
				if (!new BLE_connect().run(target)) {
					// NG is never requeued: later scan responses from this address fall into the
					// default case and are ignored.
					connectionManager.set_status(target.addr_str, ScanStatus.NG);
					continue;
				}

				if (!new BLE_find_service().run(target)) {
					// Disconnects so a device without the service is not left linked.
					new BLE_disconnect().run(target);
					connectionManager.set_status(target.addr_str, ScanStatus.NG);
					continue;
				}
			}

			connectionManager.add(target);

		}
		bgapi.send_gap_end_procedure();
		bgapi.removeListener(this);
	}

	/*
	 * Stops the scanning thread
	 */
	public void stop(Thread t) {
		f_is_running = false;
		t.interrupt();
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		Log.d("thread stopped");

	}

	@Override
	public synchronized void receive_gap_scan_response(int rssi, int packet_type,
			BDAddr sender, int address_type, int bond, byte[] data) {
		String sender_str = sender.toString();

		try {
			ScanStatus status = connectionManager.check_status(sender_str);
			// CHECKING, READY, MEASURING and NG addresses fall through to default, so an address
			// is not queued twice while it is checked or in use.
			switch(status) {
			case UNKNOWN: {
				Log.i("FOUND new address: %s (rssi: %d)\n", sender_str, rssi);
				BLEtarget target = new BLEtarget();
				target.rssi = rssi;
				target.addr = sender;
				target.addr_str = sender_str;
				target.address_type = address_type;
				target.bond = bond;
				// Each new address gets its own outlet; a re-found target keeps its existing one.
				target.lsl = new LSL_connector(sender_str);
				connectionManager.set_status(target.addr_str, ScanStatus.CHECKING);
				queueTarget.put(target);
				break;
			}
			case DISCONNECTED:
			case ERROR: {
				Log.i("RE-FOUND address: %s (rssi: %d)\n", sender_str, rssi);
				BLEtarget target = connectionManager.get_target(sender_str);
				target.rssi = rssi;
				target.bond = bond;
				connectionManager.set_status(target.addr_str, ScanStatus.CHECKING);
				queueTarget.put(target);
					
				break;
			}
			default:
			}


		} catch (IllegalArgumentException | InterruptedException e) {
			e.printStackTrace();
		}

	}


}
