/*
 * Discovers the GPP service on a connected target in two BGAPI round trips. A read-by-group-type
 * over the whole handle range finds the service's handle range, then find-information over that
 * range records the control, indication and notification characteristic handles into the shared
 * target. The event callbacks write into status and target, and procedure-completed wakes the
 * waiting run. run returns true only when both waits succeed. UUIDs arrive as 16 bytes in reversed
 * order and go through bytesToUUID before any comparison.
 */
package jp.soldafen.hil.hot;

import java.nio.ByteBuffer;
import java.util.UUID;

import trikita.log.Log;

public class BLE_find_service extends BLE_cmd_base {

	/*
	 * 他のUUID general 0x1800 primary_service 0x2800 secondary_service 0x2801
	 * include 0x2802 characteristic_declaration 0x2803 characterisic_extended
	 * 0x2900 characteristic_user_description 0x2901 client_characteristic
	 * 0x2902 server_characteristic 0x2903 characteristic_presentation_format
	 * 0x2904 characteristic_aggregate_format 0x2905
	 */

	static final UUID uuid_GPP_SERVICE = UUID
			.fromString("00001800-dab3-4f5e-836c-d0c0377c3536");
	static final UUID uuid_GPP_CONTROL = UUID
			.fromString("00002a00-dab3-4f5e-836c-d0c0377c3536");
	static final UUID uuid_GPP_INDICATION = UUID
			.fromString("00002a01-dab3-4f5e-836c-d0c0377c3536");
	static final UUID uuid_GPP_NOTIFICATION = UUID
			.fromString("00002a02-dab3-4f5e-836c-d0c0377c3536");

	protected boolean run(BLEtarget targetIn) {
		target = targetIn;
		boolean res = false;
		// Primary service type 0x2800 in little-endian byte order, the primary_service value
		// listed in the comment above.
		byte uuid_primary[] = { 0x00, 0x28 };

		// Initiate
		status = false;

		// Matching groups arrive through receive_attclient_group_found; the end of the search is
		// signalled by receive_attclient_procedure_completed.
		bgapi.send_attclient_read_by_group_type(target.connection, 0x0001,
				0xffff, uuid_primary);
		if (wait_target()) {
			Log.d("finding characteristics: %d - %d", target.group_start,
					target.group_end);
			status = false;

			// find NIRS characteristics
			bgapi.send_attclient_find_information(target.connection,
					target.group_start, target.group_end);
			if (wait_target()) {
				res = true;
				Log.i("%s: NIRS service/characteristics found", target.addr_str);
			}
		}

		stop();
		return res;
	}

	@Override
	public void receive_attclient_group_found(int connection, int start, int end,
			byte[] uuid_bytes) {
		if (connection != target.connection) return;

		UUID uuid = bytesToUUID(uuid_bytes);
		// 16-bit UUIDs come back null and are skipped, so only 128-bit services can match.
		if (uuid == null) return;

		Log.d("service found: %s\n", uuid.toString());

		// If more than one group matched, the last one reported would set the range used for
		// find-information.
		if (uuid.equals(uuid_GPP_SERVICE)) {
			Log.d("found UUID_GPP_SERVICE");
			target.group_start = start;
			target.group_end = end;
			status = true;
		}
	}

	public void receive_attclient_find_information_found(int connection,
			int chrhandle, byte[] uuid_bytes) {
		Log.d("receive_attclient_find_information_found");
		UUID uuid = bytesToUUID(uuid_bytes);
		if (uuid == null) return;

		Log.d("characteristic found: %s\n", uuid.toString());

		// Only the control characteristic sets status; indication and notification handles are
		// just recorded, so a missing one keeps the -1 set by the BLEtarget constructor.
		if (uuid.equals(uuid_GPP_CONTROL)) {
			target.h_control = chrhandle;
			Log.d("found UUID_GPP_CONTROL");
			status = true;
		} else if (uuid.equals(uuid_GPP_INDICATION)) {
			target.h_indication = chrhandle;
			Log.d("found UUID_GPP_INDICATION");
		} else if (uuid.equals(uuid_GPP_NOTIFICATION)) {
			target.h_notification = chrhandle;
			Log.d("found UUID_GPP_NOTIFICATION");
		}
	}

	public void receive_attclient_procedure_completed(int connection, int result,
			int chrhandle) {
		if (connection != target.connection) return;
		// A nonzero result clears status even if a matching event set it earlier.
		if (result != 0) {
			Log.e("%s: attclient_procedure error: result=%04x", target.addr_str,
					result);
			status = false;
		}
		// all procedures for a characteristic completed
		wake_target();
	}

	/*
	 * Utility: bytesToUUID
	 */
	static public UUID bytesToUUID(byte[] uuid_bytes) {
		// the UUID bytes arrive in reversed order; only 128 bit UUIDs are handled
		if (uuid_bytes.length != 16) return null;

		byte uuid_b[] = new byte[16];
		// Example: received byte 15 becomes byte 0, so the last byte on the wire is the most
		// significant byte of the high half.
		for (int i = 0; i < 16; i++)
			uuid_b[i] = uuid_bytes[15 - i];

		ByteBuffer bb = ByteBuffer.wrap(uuid_b);
		// The first eight reversed bytes form the most significant 64 bits, the next eight the
		// least significant.
		long high = bb.getLong();
		long low = bb.getLong();
		return new UUID(high, low);
	}

}
