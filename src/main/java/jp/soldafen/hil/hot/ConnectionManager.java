/*
 * Tracks every found device as a singleton, with per-address status, targets keyed by address and
 * targets keyed by connection handle. add starts a StateMachine thread for a discovered target and
 * registers it in both target maps. Incoming attribute values are routed by connection handle to
 * that target's state machine. On disconnect the thread is interrupted and joined, and the target
 * leaves the connection map but stays in the address map, so a later scan response can fetch it
 * again. Each status change is also pushed to WebInterface.
 */
package jp.soldafen.hil.hot;

import com.example.fnirs.AppMessage;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import trikita.log.Log;

/*
 * Manages connection among a hub and HOTs
 * (BLEtarget instances)
 */
// BLE_cmd_base is used to receive events for attclient and connection 
public class ConnectionManager extends BLE_cmd_base {
	public static ConnectionManager instance = new ConnectionManager();

	static Object lock = new Object();

	ConcurrentHashMap<String, ScanStatus> statusMap;
	ConcurrentHashMap<Integer, BLEtarget> connectionMap;
	ConcurrentHashMap<String, BLEtarget> addrMap;

	private ConnectionManager() {
		statusMap = new ConcurrentHashMap<String, ScanStatus>();
		connectionMap = new ConcurrentHashMap<Integer, BLEtarget>();
		addrMap = new ConcurrentHashMap<String, BLEtarget>();
	}

	public ScanStatus check_status(String addr_str) {
		// return UNKNOWN if no entry for addr_str
		if (!statusMap.containsKey(addr_str)) return ScanStatus.UNKNOWN;
		return statusMap.get(addr_str);
	}

	public void set_status(String addr_str, ScanStatus s) {
		statusMap.put(addr_str, s);
		String status_str = "";
		boolean f_is_error = false;
		// Statuses without a case, such as UNKNOWN, are sent with no text and no error flag.
		switch(s) {
		case CHECKING:
			status_str = "checking";
			break;
		case READY:
			status_str = "READY";
			break;
		case MEASURING:
			status_str = "measuring";
			break;
		case NG:
			status_str = "not NIRS";
			f_is_error = true;
			break;
		case DISCONNECTED:
			status_str = "DISCONNECTED";
			f_is_error = true;
			break;
		case ERROR:
			status_str = "ERROR";
			f_is_error = true;
			break;
		default:
			break;
		}
		WebInterface.instance.set_status(addr_str, status_str, f_is_error);
		
	}

	public BLEtarget get_target(String addr_str) {
		if (!addrMap.containsKey(addr_str)) {
			Log.e("target for %s not found", addr_str);
			// Callers such as HOTFinder's scan handler catch this when an address has a status but
			// no target.
			throw new IllegalArgumentException();
		}
		return addrMap.get(addr_str);
	}

	public boolean add(BLEtarget target) {
		try {
		StateMachine s = new StateMachine(target);
		target.stateMachine = s;

		Thread t = new Thread(s);
		target.thread = t;

		t.start();
		
		synchronized(lock) {
			// A re-found device replaces its address entry and is keyed under the connection
			// handle of its new link.
			connectionMap.put(target.connection, target);
			addrMap.put(target.addr_str, target);
		}
		set_status(target.addr_str, ScanStatus.READY);
		Log.i("found NIRS device %s (conn:%d)", target.addr_str, target.connection);
		return true;
		} catch (IOException e) {
			Log.e("device %s: state machine not created: %s", target.addr_str, e);
			return false;
		}
	}

	public boolean start_device(String addr_str) {
		// A disconnected device keeps its entry but has no state machine until it is found again.
		if (!addrMap.containsKey(addr_str) || addrMap.get(addr_str).stateMachine == null) {
			Log.e("start: no entry for %s found", addr_str);
			return false;
		}
		BLEtarget target = addrMap.get(addr_str);
		// The status is set to MEASURING right after the message is queued, without waiting for
		// the state machine to act on it.
		target.stateMachine.sendMessage(AppMessage.StartButtonClicked);
		set_status(target.addr_str, ScanStatus.MEASURING);
		Log.i("device %s: measuring started", addr_str);
		return true;
	}

	public boolean stop_device(String addr_str) {
		if (!addrMap.containsKey(addr_str) || addrMap.get(addr_str).stateMachine == null) {
			Log.e("stop: no entry for %s found", addr_str);
			return false;
		}
		BLEtarget target = addrMap.get(addr_str);
		target.stateMachine.sendMessage(AppMessage.StopButtonClicked);
		set_status(target.addr_str, ScanStatus.READY);
		Log.i("device %s: measuring stopped", addr_str);
		return true;
	}

	@Override
	public void receive_attclient_attribute_value(int connection, int atthandle,
			int type, byte[] value) {
		// Values from links not yet added, such as during service discovery, are dropped here.
		if (!connectionMap.containsKey(connection)) {
			Log.w("receive: no key for %d found", connection);
			return;
		}
		BLEtarget target = connectionMap.get(connection);
		Log.d("device %s (%d): received data", target.addr_str, connection);

		target.stateMachine.receiveData(value);
	}

	@Override
	public void receive_connection_disconnected(int connection, int reason) {
		Log.d("conn %d disconnected", connection);
		if (connectionMap.containsKey(connection)) {
			BLEtarget target = connectionMap.get(connection);
			Log.i("device %s (%d): disconnected", target.addr_str, connection);
			Thread t = target.thread;
			// Interrupting and joining first ensures the thread has ended before its map entry is
			// removed and stateMachine cleared; this callback blocks until then.
			t.interrupt();
			try {
				t.join();
				Log.d("device %s (%d): thread stopped", target.addr_str, connection);
			} catch (InterruptedException e) {
				Log.d("Interrupted while joining");
			}
			Log.d("here 1");
			synchronized(lock) {
				// The addrMap entry is kept so HOTFinder can reuse this target when the address is
				// seen again.
				connectionMap.remove(connection);
			}
			set_status(target.addr_str, ScanStatus.DISCONNECTED);
			// A null state machine makes start_device and stop_device refuse this address until it
			// is added again.
			target.stateMachine = null;
			Log.d("here 4");
		}
	}

}
