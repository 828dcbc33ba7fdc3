/*
 * Turns the response and event callbacks of the BGAPI listener into readable debug log text. Each
 * overridden receive_ method creates its own local buffer, appends a tag line and one line per
 * argument, and passes the finished string to Log.d in a single call. Two shared helpers handle
 * the formatting that repeats: appendBytes renders byte arrays as hex, and resultToStr turns
 * numeric result or reason codes into a label followed by the hex value. No field is read or
 * written, so the callbacks can run in any order and need no set-up call before the first one
 * arrives.
 */
package jp.soldafen.hil.hot;

import org.thingml.bglib.BDAddr;
import org.thingml.bglib.BGAPIDefaultListener;

import trikita.log.Log;

/**
 * Logs each BGAPI response and event it overrides at debug level and keeps no state, so every
 * callback only builds and emits one string. Responses are tagged "RES:" and events "EVT:". Each
 * argument then follows on its own "\n\t"-indented "name: value" line, in parameter order.
 */
public class BGAPI_r extends BGAPIDefaultListener{
	/**
	 * Appends the bytes as space-separated, two-digit lowercase hex inside brackets, e.g. {0x01,
	 * (byte)0xAB} gives "[ 01 ab ]". An empty array gives "[ ]". A null array throws
	 * NullPointerException from the for-each loop, so every byte[] callback below that calls this
	 * shares that precondition.
	 */
	protected void appendBytes(StringBuffer sb, byte[] bytes) {
		// The opening "[ ", the space after every byte and the closing "]" give n bytes a length
		// of 3n+3 characters. For example, two bytes give the nine characters "[ 01 ab ]", and an
		// empty array gives the three characters "[ ]".
		sb.append("[ ");
		// The loop walks the array from index 0 upward, so the hex pairs appear in array order.
		// Nothing is skipped, truncated or capped, so a long payload produces an equally long
		// single log line.
		for(byte b : bytes) {
			// The mask turns the signed byte into 0..255. Without it, (byte)0xAB widens to the int
			// -85 and %02x would print "ffffffab" instead of "ab". %02x pads values under 16, so
			// 0x05 prints "05" and every byte takes exactly two characters.
			sb.append(String.format("%02x", b&0xff) + " ");
		}
		// The closing bracket is appended after the loop whether or not it ran, which is why an
		// empty array still yields a balanced "[ ]".
		sb.append("]");
	}
	public     void receive_system_reset() {
	    	// The buffer is local to the call, so callbacks arriving on different threads never
	    	// share or interleave one buffer.
	    	StringBuffer sb = new StringBuffer();
			// A response with no parameters logs only its tag, so the whole message is one line
			// with no tab-indented field lines after it.
			sb.append("RES:system_reset");
			Log.d(sb.toString());
	}
	public     void receive_system_hello() {
	    	StringBuffer sb = new StringBuffer();
			// The tag text is the method name without its receive_ prefix, after RES: or EVT:.
			// Searching the log for a method name therefore finds its lines.
			sb.append("RES:system_hello");
			Log.d(sb.toString());
	}
	/**
	 * The address is joined by string concatenation, so its text comes from BDAddr's toString; a
	 * null address prints "null" rather than throwing.
	 */
	public     void receive_system_address_get(BDAddr address) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_address_get");
			sb.append("\n\t" + "address: " + address);
			Log.d(sb.toString());
	}
	public     void receive_system_reg_write(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_reg_write");
			// Result codes go through resultToStr, which always appends the raw hex code, so an
			// unrecognised code still shows its value. Calling through BGAPI_r.this is the same as
			// a plain call in this top-level class; a subclass that overrides resultToStr changes
			// the text in every callback that uses it.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_system_reg_read(int address, int value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_reg_read");
			// Both the register address and the value are logged in decimal by plain int
			// concatenation, so a register at 0x10 appears as "address: 16", not in hex.
			sb.append("\n\t" + "address: " + address);
			sb.append("\n\t" + "value: " + value);
			Log.d(sb.toString());
	}
	/**
	 * All four counters are logged in decimal exactly as received, with no arithmetic on them.
	 */
	public     void receive_system_get_counters(int txok, int txretry, int rxok, int rxfail) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_get_counters");
			// The counters keep parameter order, so txok is always the first field line and rxfail
			// the last, which makes two counter dumps easy to line up.
			sb.append("\n\t" + "txok: " + txok);
			sb.append("\n\t" + "txretry: " + txretry);
			sb.append("\n\t" + "rxok: " + rxok);
			sb.append("\n\t" + "rxfail: " + rxfail);
			Log.d(sb.toString());
	}
	public     void receive_system_get_connections(int maxconn) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_get_connections");
			// The connection count is logged as the decimal int received, with no check against
			// any limit.
			sb.append("\n\t" + "maxconn: " + maxconn);
			Log.d(sb.toString());
	}
	/**
	 * The address is logged in decimal by concatenation, while the data payload is logged in hex
	 * by appendBytes.
	 */
	public     void receive_system_read_memory(int address, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_read_memory");
			sb.append("\n\t" + "address: " + address);
			sb.append("\n\t" + "data: ");
			// appendBytes writes straight into sb right after the "data: " label, so the hex sits
			// on the same line as its label. If data is null, the exception is thrown here, before
			// Log.d, so nothing at all is logged for this callback and the exception reaches
			// whatever invoked it.
			appendBytes(sb,data);
			Log.d(sb.toString());
	}
	public     void receive_system_get_info(int major, int minor, int patch, int build, int ll_version, int protocol_version, int hw) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_get_info");
			// Each version part is its own decimal field line, so major 1 and minor 3 print as
			// "major: 1" and "minor: 3" on separate lines. The parts are never joined into one
			// dotted string.
			sb.append("\n\t" + "major: " + major);
			sb.append("\n\t" + "minor: " + minor);
			sb.append("\n\t" + "patch: " + patch);
			sb.append("\n\t" + "build: " + build);
			sb.append("\n\t" + "ll_version: " + ll_version);
			sb.append("\n\t" + "protocol_version: " + protocol_version);
			sb.append("\n\t" + "hw: " + hw);
			Log.d(sb.toString());
	}
	public     void receive_system_endpoint_tx() {
	    	StringBuffer sb = new StringBuffer();
			// Like the other parameterless responses, this logs only the tag.
			sb.append("RES:system_endpoint_tx");
			Log.d(sb.toString());
	}
	public     void receive_system_whitelist_append(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_whitelist_append");
			// A failing call shows its label next to the code. For example, 0x0180 prints "result:
			// Invalid Parameter (0x0180)", while success prints "result: OK (0x0000)".
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_system_whitelist_remove(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_whitelist_remove");
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_system_whitelist_clear() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:system_whitelist_clear");
			Log.d(sb.toString());
	}
	/**
	 * Logs the same seven fields in the same order as receive_system_get_info, so a boot line and
	 * a get_info line can be compared field by field.
	 */
	public     void receive_system_boot(int major, int minor, int patch, int build, int ll_version, int protocol_version, int hw) {
	    	StringBuffer sb = new StringBuffer();
			// The EVT: tag is what tells this unsolicited boot report apart from the RES: line of
			// receive_system_get_info, since both carry identical field lists.
			sb.append("EVT:system_boot");
			sb.append("\n\t" + "major: " + major);
			sb.append("\n\t" + "minor: " + minor);
			sb.append("\n\t" + "patch: " + patch);
			sb.append("\n\t" + "build: " + build);
			sb.append("\n\t" + "ll_version: " + ll_version);
			sb.append("\n\t" + "protocol_version: " + protocol_version);
			sb.append("\n\t" + "hw: " + hw);
			Log.d(sb.toString());
	}
	/**
	 * The payload is logged only as hex bytes; it is not decoded as text.
	 */
	public     void receive_system_debug(byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:system_debug");
			sb.append("\n\t" + "data: ");
			// As with every byte[] callback, a null payload throws inside appendBytes before Log.d
			// runs, so no partial line is logged.
			appendBytes(sb,data);
			Log.d(sb.toString());
	}
	public     void receive_system_endpoint_rx(int endpoint, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:system_endpoint_rx");
			// The endpoint number comes first as a decimal line, and then the payload follows in
			// hex on the next line.
			sb.append("\n\t" + "endpoint: " + endpoint);
			sb.append("\n\t" + "data: ");
			appendBytes(sb,data);
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_defrag() {
	    	StringBuffer sb = new StringBuffer();
			// This and the neighbouring flash_ps responses take no arguments, so each logs only
			// its tag.
			sb.append("RES:flash_ps_defrag");
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_dump() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_ps_dump");
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_erase_all() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_ps_erase_all");
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_save(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_ps_save");
			// The save outcome is only reported through resultToStr; nothing here reacts to a
			// failure code.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_load(int result, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_ps_load");
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			// No field depends on another. The data bytes are printed whatever the result code is,
			// so a failed load still shows its array, which may be empty and print as "[ ]".
			sb.append("\n\t" + "data: ");
			appendBytes(sb,data);
			Log.d(sb.toString());
	}
	public     void receive_flash_ps_erase() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_ps_erase");
			Log.d(sb.toString());
	}
	public     void receive_flash_erase_page(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_erase_page");
			// The page erase result goes through the shared code table, so an unlisted code still
			// shows its hex value.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_flash_write_words() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:flash_write_words");
			Log.d(sb.toString());
	}
	/**
	 * The key is logged in decimal and the value in hex, so the two are read differently in the
	 * log.
	 */
	public     void receive_flash_ps_key(int key, byte[] value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:flash_ps_key");
			// The key is a decimal int, so a key of 0x8000 shows as "key: 32768". The value bytes
			// on the next line are in hex, so the two are compared in different bases.
			sb.append("\n\t" + "key: " + key);
			sb.append("\n\t" + "value: ");
			appendBytes(sb,value);
			Log.d(sb.toString());
	}
	public     void receive_attributes_write(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attributes_write");
			// Only the result is logged; the handle that was written is not part of this
			// response's parameters.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_attributes_read(int handle, int offset, int result, byte[] value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attributes_read");
			// The handle and offset lines come before the result, in parameter order. The value
			// bytes are printed even when the result is a failure code.
			sb.append("\n\t" + "handle: " + handle);
			sb.append("\n\t" + "offset: " + offset);
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			sb.append("\n\t" + "value: ");
			appendBytes(sb,value);
			Log.d(sb.toString());
	}
	public     void receive_attributes_read_type(int handle, int result, byte[] value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attributes_read_type");
			sb.append("\n\t" + "handle: " + handle);
			// Same layout as receive_attributes_read without the offset line: the handle in
			// decimal, the result label, then the value in hex.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			sb.append("\n\t" + "value: ");
			appendBytes(sb,value);
			Log.d(sb.toString());
	}
	public     void receive_attributes_user_response() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:attributes_user_response");
			Log.d(sb.toString());
	}
	/**
	 * The reason here is logged as the raw number, not through resultToStr, unlike the reason in
	 * receive_connection_disconnected.
	 */
	public     void receive_attributes_value(int connection, int reason, int handle, int offset, byte[] value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attributes_value");
			sb.append("\n\t" + "connection: " + connection);
			// For example, a reason of 2 prints "reason: 2", with no label lookup.
			sb.append("\n\t" + "reason: " + reason);
			sb.append("\n\t" + "handle: " + handle);
			sb.append("\n\t" + "offset: " + offset);
			sb.append("\n\t" + "value: ");
			appendBytes(sb,value);
			Log.d(sb.toString());
	}
	public     void receive_attributes_user_request(int connection, int handle, int offset) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attributes_user_request");
			// All three fields are plain decimal ints; there is no payload, so appendBytes is not
			// called.
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "handle: " + handle);
			sb.append("\n\t" + "offset: " + offset);
			Log.d(sb.toString());
	}
	public     void receive_connection_disconnect(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_disconnect");
			sb.append("\n\t" + "connection: " + connection);
			// The connection handle is decimal, and the result goes through resultToStr, so one
			// line carries both raw and labelled values.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_connection_get_rssi(int connection, int rssi) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_get_rssi");
			sb.append("\n\t" + "connection: " + connection);
			// The RSSI is logged as the int received, with no unit conversion.
			sb.append("\n\t" + "rssi: "       + rssi);     
			Log.d(sb.toString());
	}
	public     void receive_connection_update(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_update");
			sb.append("\n\t" + "connection: " + connection);
			// Same two-line layout as the other connection_* responses: the connection in decimal,
			// then the labelled result.
			sb.append("\n\t" + "result: " + BGAPI_r.this.resultToStr(result));     
			Log.d(sb.toString());
	}
	public     void receive_connection_version_update(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_version_update");
			// The extra spaces before + in these lines only align the source; the logged text is
			// still "connection: " followed by the value.
			sb.append("\n\t" + "connection: "  + connection);
			sb.append("\n\t" + "result: "      + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_connection_channel_map_get(int connection, byte[] map) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_channel_map_get");
			sb.append("\n\t" + "connection: "  + connection);
			sb.append("\n\t" + "map: ");
			// The map bytes are printed one hex pair per element, in array order, with no decoding
			// of individual bits.
			appendBytes(sb,map);
			Log.d(sb.toString());
	}
	public     void receive_connection_channel_map_set(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_channel_map_set");
			sb.append("\n\t" + "connection: "  + connection);
			// Only the outcome of the set is logged; the map that was requested is not a parameter
			// here.
			sb.append("\n\t" + "result: "      + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_connection_features_get(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_features_get");
			sb.append("\n\t" + "connection: "  + connection);
			// The result is labelled through resultToStr like the other connection results.
			sb.append("\n\t" + "result: "      + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_connection_get_status(int connection) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_get_status");
			// The status response carries only the connection handle, which is logged in decimal.
			sb.append("\n\t" + "connection: "  + connection);
			Log.d(sb.toString());
	}
	public     void receive_connection_raw_tx(int connection) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:connection_raw_tx");
			// Only the connection handle is logged; the transmitted bytes are not parameters of
			// this response.
			sb.append("\n\t" + "connection: "  + connection);
			Log.d(sb.toString());
	}
	/**
	 * Every numeric field is logged in decimal as received; the address comes from BDAddr's
	 * toString through concatenation, and a null address prints "null".
	 */
	public     void receive_connection_status(int connection, int flags, BDAddr address, int address_type, int conn_interval, int timeout, int latency, int bonding) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:connection_status");
			sb.append("\n\t" + "connection: "    + connection);
			sb.append("\n\t" + "flags: "         + flags);
			sb.append("\n\t" + "address: "       + address);
			sb.append("\n\t" + "address_type: "  + address_type);
			sb.append("\n\t" + "conn_interval: " + conn_interval);
			sb.append("\n\t" + "timeout: "       + timeout);
			sb.append("\n\t" + "latency: "       + latency);
			sb.append("\n\t" + "bonding: "       + bonding);
			Log.d(sb.toString());
	}
	public     void receive_connection_version_ind(int connection, int vers_nr, int comp_id, int sub_vers_nr) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:connection_version_ind");
			sb.append("\n\t" + "connection: "   + connection);
			// The version number, company id and sub-version are all decimal ints, so an id such
			// as 0x000F prints as "comp_id: 15".
			sb.append("\n\t" + "vers_nr: "      + vers_nr);
			sb.append("\n\t" + "comp_id: "      + comp_id);
			sb.append("\n\t" + "sub_vers_nr: "  + sub_vers_nr);
			Log.d(sb.toString());
	}
	public     void receive_connection_feature_ind(int connection, byte[] features) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:connection_feature_ind");
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "features: "   + "");
			appendBytes(sb,features);
			Log.d(sb.toString());
	}
	public     void receive_connection_raw_rx(int connection, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:connection_raw_rx");
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "data: ");
			// The raw received bytes go through appendBytes in array order, and a null array
			// throws before logging.
			appendBytes(sb,data);
			Log.d(sb.toString());
	}
	/**
	 * The disconnect reason is looked up in the same table as result codes, so 0x0213 prints as
	 * "Remote User Terminated Connection (0x0213)".
	 */
	public     void receive_connection_disconnected(int connection, int reason) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:connection_disconnected");
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "reason: "     + BGAPI_r.this.resultToStr(reason));
			Log.d(sb.toString());
	}
	public     void receive_attclient_find_by_type_value(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_find_by_type_value");
			sb.append("\n\t" + "connection: " + connection);
			// Each attclient_* response below has the same two fields: the connection in decimal,
			// then the result labelled through resultToStr.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_attclient_read_by_group_type(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_by_group_type");
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_attclient_read_by_type(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_by_type");
			sb.append("\n\t" + "connection: " + connection);
			// A code outside the table still prints, for example "result: ** UNKNOWN ERROR CODE **
			// (0x0999)", so the value stays visible.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_attclient_find_information(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_find_information");
			sb.append("\n\t" + "connection: " + connection);
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
	}
	public     void receive_attclient_read_by_handle(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_by_handle");
			sb.append("\n\t" + "connection: " + connection);
			// Same layout as the other attclient responses; only the tag text differs.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_attribute_write(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_attribute_write");
			sb.append("\n\t" + "connection: " + connection);
			// The write result is logged as received, with no retry or follow-up triggered here.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_write_command(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_write_command");
			sb.append("\n\t" + "connection: " + connection);
			// Same connection-and-result layout as the neighbouring responses.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_reserved() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:attclient_reserved");
			Log.d(sb.toString());
		}
	public     void receive_attclient_read_long(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_long");
			sb.append("\n\t" + "connection: " + connection);
			// Same two-line layout: the connection in decimal, then the labelled result.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_prepare_write(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_prepare_write");
			sb.append("\n\t" + "connection: " + connection);
			// Same two-line layout: the connection in decimal, then the labelled result.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_execute_write(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_execute_write");
			sb.append("\n\t" + "connection: " + connection);
			// Same two-line layout: the connection in decimal, then the labelled result.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_read_multiple(int connection, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_multiple");
			sb.append("\n\t" + "connection: " + connection);
			// Same two-line layout: the connection in decimal, then the labelled result.
			sb.append("\n\t" + "result: "     + BGAPI_r.this.resultToStr(result));
			Log.d(sb.toString());
		}
	public     void receive_attclient_indicated(int connection, int attrhandle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_indicated");
			sb.append("\n\t" + "connection: "     + connection);
			// The attribute handle is logged in decimal, so handle 0x0025 appears as "attrhandle:
			// 37".
			sb.append("\n\t" + "attrhandle: "     + attrhandle);
			Log.d(sb.toString());
		}
	public     void receive_attclient_procedure_completed(int connection, int result, int chrhandle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_procedure_completed");
			sb.append("\n\t" + "connection: "   + connection);
			// Only result goes through resultToStr. chrhandle on the next line stays a raw decimal
			// int, even though both are ints.
			sb.append("\n\t" + "result: "       + BGAPI_r.this.resultToStr(result));
			sb.append("\n\t" + "chrhandle: "    + chrhandle);
			Log.d(sb.toString());
		}
	/**
	 * The UUID bytes are printed in the order the array holds them; appendBytes never reverses or
	 * groups them.
	 */
	public     void receive_attclient_group_found(int connection, int start, int end, byte[] uuid) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_group_found");
			sb.append("\n\t" + "connection: "   + connection);
			sb.append("\n\t" + "start: "        + start);
			sb.append("\n\t" + "end: "          + end);
			sb.append("\n\t" + "uuid: ");
			// The start and end handles above are decimal, while the UUID is hex.
			appendBytes(sb,uuid);
			Log.d(sb.toString());
		}
	/**
	 * The chrdecl, value and properties fields are logged in decimal; only the UUID goes through
	 * appendBytes.
	 */
	public     void receive_attclient_attribute_found(int connection, int chrdecl, int value, int properties, byte[] uuid) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_attribute_found");
			sb.append("\n\t" + "connection: "   + connection);
			sb.append("\n\t" + "chrdecl: "      + chrdecl);
			sb.append("\n\t" + "value: "        + value);
			sb.append("\n\t" + "properties: "   + properties);
			sb.append("\n\t" + "uuid: ");
			// A null uuid throws inside appendBytes before Log.d, as in the other byte[]
			// callbacks.
			appendBytes(sb,uuid);
			Log.d(sb.toString());
		}
	public     void receive_attclient_find_information_found(int connection, int chrhandle, byte[] uuid) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_find_information_found");
			sb.append("\n\t" + "connection: "   + connection);
			sb.append("\n\t" + "chrhandle: "    + chrhandle);
			sb.append("\n\t" + "uuid: ");
			// The handle is decimal and the UUID bytes are hex in array order.
			appendBytes(sb, uuid);
			Log.d(sb.toString());
		}
	public     void receive_attclient_attribute_value(int connection, int atthandle, int type, byte[] value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:attclient_attribute_value");
			sb.append("\n\t" + "connection: "   + connection);
			sb.append("\n\t" + "atthandle: "    + atthandle);
			sb.append("\n\t" + "type: "         + type);
			sb.append("\n\t" + "value: ");
			// The type is logged as a decimal number with no lookup, unlike result codes.
			appendBytes(sb,value);
			Log.d(sb.toString());
		}
	/**
	 * The handles array is printed byte by byte, not split into multi-byte handle values.
	 */
	public     void receive_attclient_read_multiple_response(int connection, byte[] handles) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:attclient_read_multiple_response");
			sb.append("\n\t" + "connection: "   + connection);
			sb.append("\n\t" + "handles: ");
			// Each element of the handles array becomes one hex pair.
			appendBytes(sb,handles);
			Log.d(sb.toString());
		}
	public     void receive_sm_encrypt_start(int handle, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:sm_encrypt_start");
			sb.append("\n\t" + "handle: "   + handle);
			// The handle is decimal, and the result is labelled through the shared table.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_sm_set_bondable_mode() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:sm_set_bondable_mode");
			Log.d(sb.toString());
		}
	public     void receive_sm_delete_bonding(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:sm_delete_bonding");
			// The bonding deletion result is labelled through the shared table.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_sm_set_parameters() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:sm_set_parameters");
			Log.d(sb.toString());
		}
	public     void receive_sm_passkey_entry(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:sm_passkey_entry");
			// The passkey entry result is labelled through the shared table.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_sm_get_bonds(int bonds) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:sm_get_bonds");
			// The bond count is a plain decimal int.
			sb.append("\n\t" + "bonds: "   + bonds );
			Log.d(sb.toString());
		}
	public     void receive_sm_set_oob_data() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:sm_set_oob_data");
			Log.d(sb.toString());
		}
	public     void receive_sm_smp_data(int handle, int packet, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:sm_smp_data");
			sb.append("\n\t" + "handle: "   + handle );
			sb.append("\n\t" + "packet: "   + packet );
			sb.append("\n\t" + "data: ");
			// The handle and packet values are decimal, followed by the data bytes in hex.
			appendBytes(sb,data);
			Log.d(sb.toString());
		}
	public     void receive_sm_bonding_fail(int handle, int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:sm_bonding_fail");
			sb.append("\n\t" + "handle: "   + handle );
			// Codes from the 0x03xx group get their labels here too. For example, 0x0305 prints
			// "result: Pairing Not Supported (0x0305)".
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_sm_passkey_display(int handle, int passkey) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:sm_passkey_display");
			sb.append("\n\t" + "handle: "   + handle );
			// The passkey is logged by int concatenation with no zero padding, so a passkey of
			// 1234 prints "1234", not a fixed-width "001234".
			sb.append("\n\t" + "passkey: "   + passkey );
			Log.d(sb.toString());
		}
	public     void receive_sm_passkey_request(int handle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:sm_passkey_request");
			// Only the connection handle is logged for a passkey request.
			sb.append("\n\t" + "handle: "   + handle );
			Log.d(sb.toString());
		}
	/**
	 * All four bond fields are logged as plain decimal ints with no decoding of flag bits.
	 */
	public     void receive_sm_bond_status(int bond, int keysize, int mitm, int keys) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:sm_bond_status");
			// Each bond field is its own decimal line, in parameter order.
			sb.append("\n\t" + "bond: "   + bond );
			sb.append("\n\t" + "keysize: "   + keysize );
			sb.append("\n\t" + "mitm: "   + mitm );
			sb.append("\n\t" + "keys: "   + keys );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_privacy_flags() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:gap_set_privacy_flags");
			Log.d(sb.toString());
		}
	public     void receive_gap_set_mode(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_mode");
			// Each gap_* response with a single result logs one labelled result line after the
			// tag.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_discover(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_discover");
			// Same single labelled result line as receive_gap_set_mode.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	/**
	 * The result is logged first and the connection handle second, matching the parameter order.
	 */
	public     void receive_gap_connect_direct(int result, int connection_handle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_connect_direct");
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			// The connection handle is logged even when the result is a failure code, because no
			// field is conditional.
			sb.append("\n\t" + "connection_handle: "   + connection_handle );
			Log.d(sb.toString());
		}
	public     void receive_gap_end_procedure(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_end_procedure");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_connect_selective(int result, int connection_handle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_connect_selective");
			// Same layout as receive_gap_connect_direct: the labelled result first, then the
			// connection handle in decimal.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			sb.append("\n\t" + "connection_handle: "   + connection_handle );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_filtering(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_filtering");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_scan_parameters(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_scan_parameters");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_adv_parameters(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_adv_parameters");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_adv_data(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_adv_data");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_set_directed_connectable_mode(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:gap_set_directed_connectable_mode");
			// Same single labelled result line as the other gap responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_gap_scan_response(int rssi, int packet_type, BDAddr sender, int address_type, int bond, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:gap_scan_response");
			// The RSSI is concatenated as the int received, so a negative value keeps its minus
			// sign, for example "rssi: -70".
			sb.append("\n\t" + "rssi: "   + rssi );
			sb.append("\n\t" + "packet_type: "   + packet_type );
			// The sender address text comes from BDAddr's toString through concatenation, and a
			// null sender prints "null" instead of throwing.
			sb.append("\n\t" + "sender: "   + sender );
			sb.append("\n\t" + "address_type: "   + address_type );
			sb.append("\n\t" + "bond: "   + bond );
			sb.append("\n\t" + "data: ");
			// The scan payload is printed as hex bytes in array order, with no parsing of its
			// structure. A null payload throws before Log.d.
			appendBytes(sb,data);
			Log.d(sb.toString());
		}
	public     void receive_gap_mode_changed(int discover, int connect) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:gap_mode_changed");
			// Both mode values are plain decimal ints with no lookup of their meaning.
			sb.append("\n\t" + "discover: "   + discover );
			sb.append("\n\t" + "connect: "   + connect );
			Log.d(sb.toString());
		}
	public     void receive_hardware_io_port_config_irq(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_config_irq");
			// Each hardware_* response with a single result logs one labelled result line after
			// the tag.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_set_soft_timer(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_set_soft_timer");
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_adc_read(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_adc_read");
			// The response carries only a result code; the converted value is not part of it and
			// is not logged here.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_io_port_config_direction(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_config_direction");
			// Same single labelled result line as the other hardware responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_io_port_config_function(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_config_function");
			// Same single labelled result line as the other hardware responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_io_port_config_pull(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_config_pull");
			// Same single labelled result line as the other hardware responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	public     void receive_hardware_io_port_write(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_write");
			// Same single labelled result line as the other hardware responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	/**
	 * The port and data values are logged in decimal, not hex, unlike byte[] payloads elsewhere.
	 */
	public     void receive_hardware_io_port_read(int result, int port, int data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_io_port_read");
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			sb.append("\n\t" + "port: "   + port );
			sb.append("\n\t" + "data: "   + data );
			Log.d(sb.toString());
		}
	public     void receive_hardware_spi_config(int result) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_spi_config");
			// Same single labelled result line as the other hardware responses.
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			Log.d(sb.toString());
		}
	/**
	 * The channel is logged in decimal and the transferred bytes in hex.
	 */
	public     void receive_hardware_spi_transfer(int result, int channel, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_spi_transfer");
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			// The channel is decimal; the bytes that follow are hex.
			sb.append("\n\t" + "channel: "   + channel );
			sb.append("\n\t" + "data: ");
			appendBytes(sb,data);
			Log.d(sb.toString());
		}
	public     void receive_hardware_i2c_read(int result, byte[] data) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_i2c_read");
			sb.append("\n\t" + "result: "   + BGAPI_r.this.resultToStr(result) );
			sb.append("\n\t" + "data: ");
			// The read bytes are logged whatever the result code is.
			appendBytes(sb,data);
			Log.d(sb.toString());
		}
	/**
	 * The count of written bytes is logged as the int received.
	 */
	public     void receive_hardware_i2c_write(int written) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:hardware_i2c_write");
			sb.append("\n\t" + "written: "   + written );
			Log.d(sb.toString());
		}
	public     void receive_hardware_set_txpower() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:hardware_set_txpower");
			Log.d(sb.toString());
		}
	/**
	 * The timestamp, port, irq and state are logged in decimal exactly as received.
	 */
	public     void receive_hardware_io_port_status(int timestamp, int port, int irq, int state) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:hardware_io_port_status");
			sb.append("\n\t" + "timestamp: "   + timestamp );
			sb.append("\n\t" + "port: "   + port );
			sb.append("\n\t" + "irq: "   + irq );
			sb.append("\n\t" + "state: "   + state );
			Log.d(sb.toString());
		}
	public     void receive_hardware_soft_timer(int handle) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:hardware_soft_timer");
			// The timer handle is a plain decimal int.
			sb.append("\n\t" + "handle: "   + handle );
			Log.d(sb.toString());
		}
	public     void receive_hardware_adc_result(int input, int value) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("EVT:hardware_adc_result");
			sb.append("\n\t" + "input: "   + input );
			// The input and the sample value are both decimal, with no scaling or unit conversion.
			sb.append("\n\t" + "value: "   + value );
			Log.d(sb.toString());
		}
	public     void receive_test_phy_tx() {
	    	StringBuffer sb = new StringBuffer();
			// This and the other parameterless test_phy responses log only their tag.
			sb.append("RES:test_phy_tx");
			Log.d(sb.toString());
		}
	public     void receive_test_phy_rx() {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:test_phy_rx");
			Log.d(sb.toString());
		}
	public     void receive_test_phy_end(int counter) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:test_phy_end");
			// The counter is logged as the decimal int received.
			sb.append("\n\t" + "counter: " + counter);
			Log.d(sb.toString());
		}
	public     void receive_test_phy_reset() {
	    	StringBuffer sb = new StringBuffer();
			// This response has no parameters and logs only its tag.
			sb.append("RES:test_phy_reset");
			Log.d(sb.toString());
		}
	/**
	 * The channel map is logged as raw hex bytes, one pair per array element.
	 */
	public     void receive_test_get_channel_map(byte[] channel_map) {
	    	StringBuffer sb = new StringBuffer();
			sb.append("RES:test_get_channel_map");
			sb.append("\n\t" + "channel_map: ");
			// A null channel_map throws inside appendBytes, so nothing is logged for that call.
			appendBytes(sb,channel_map);
			Log.d(sb.toString());
		}

	/**
	 * Maps a BGAPI result code to text followed by its hex value, e.g. 0x0185 gives "Timeout
	 * (0x0185)" and 0 gives "OK (0x0000)". It never returns null and never throws for any int
	 * input.
	 */
	public String resultToStr(int result) {
		// msg is declared without a value. Every switch branch, including the default, assigns it,
		// which satisfies Java's definite-assignment rule for the += below.
		String msg;
		// The codes are grouped by high byte, as the range comments show. Any value not listed
		// falls to the default, including gaps inside a listed range and every value above 0x0480
		// in the last group.
		switch(result){
		//-----------------------------------------------------------------------
		case 0x0000: msg = "OK"; break;
		//-----------------------------------------------------------------------
		//[ 0x0180 - 0x018B ]
		case 0x0180: msg = "Invalid Parameter"; break;
		// Each case ends in break, so exactly one label is assigned. Without the break here,
		// 0x0181 would fall through and end up as "Out Of Memory".
		case 0x0181: msg = "Device in Wrong State"; break;
		case 0x0182: msg = "Out Of Memory"; break;
		case 0x0183: msg = "Feature Not Implemented"; break;
		case 0x0184: msg = "Command Not Recognized"; break;
		case 0x0185: msg = "Timeout"; break;
		case 0x0186: msg = "Not Connected"; break;
		case 0x0187: msg = "flow"; break;
		case 0x0188: msg = "User Attribute"; break;
		case 0x0189: msg = "Invalid License Key"; break;
		case 0x018A: msg = "Command Too Long"; break;
		// The next listed code after 0x018B is 0x0205, so every value from 0x018C to 0x0204 takes
		// the default branch.
		case 0x018B: msg = "Out of Bonds"; break;

		//-----------------------------------------------------------------------
		//[ 0x0205 - 0x023E ]
		case 0x0205: msg = "Authentication Failure"; break;
		// The cases in this group are not contiguous, so the range comment above gives only the
		// lowest and highest listed codes, not every code in between.
		case 0x0206: msg = "Pin or Key Missing"; break;
		case 0x0207: msg = "Memory Capacity Exceeded"; break;
		case 0x0208: msg = "Connection Timeout"; break;
		case 0x0209: msg = "Connection Limit Exceeded"; break;
		// 0x020A and 0x020B are not listed, so they print as an unknown code with their hex value.
		case 0x020C: msg = "Command Disallowed"; break;
		// 0x020D through 0x0211 are also unlisted between these two cases and print as unknown
		// codes.
		case 0x0212: msg = "Invalid Command Parameters"; break;
		case 0x0213: msg = "Remote User Terminated Connection"; break;
		case 0x0216: msg = "Connection Terminated by Local Host"; break;
		// 0x0217 through 0x0221 and 0x0223 through 0x0227 are unlisted and fall to the default.
		case 0x0222: msg = "LL Response Timeout"; break;
		case 0x0228: msg = "LL Instant Passed"; break;
		// 0x0229 through 0x0239 fall to the default before this contiguous run of 0x023A to 0x023E
		// begins.
		case 0x023A: msg = "Controller Busy"; break;
		case 0x023B: msg = "Unacceptable Connection Interval"; break;
		case 0x023C: msg = "Directed Advertising Timeout"; break;
		case 0x023D: msg = "MIC Failure"; break;
		case 0x023E: msg = "Connection Failed to be Established"; break;

			//-----------------------------------------------------------------------
			//[ 0x0301 - 0x030A ]  Security Manager Protocol Errors
		case 0x0301: msg = "Passkey Entry Failed"; break;
		// This group runs without gaps from 0x0301 to 0x030A, so 0x030B and anything above it in
		// the 0x03xx range are unknown.
		case 0x0302: msg = "OOB Data is not available"; break;
		case 0x0303: msg = "Authentication Requirements"; break;
		case 0x0304: msg = "Confirm Value Failed"; break;
		case 0x0305: msg = "Pairing Not Supported"; break;
		case 0x0306: msg = "Encryption Key Size"; break;
		case 0x0307: msg = "Command Not Supported"; break;
		case 0x0308: msg = "Unspecified Reason"; break;
		case 0x0309: msg = "Repeated Attempts"; break;
		// This label differs from 0x0180's "Invalid Parameter" by one letter, so the hex suffix is
		// what reliably tells the two apart in the log.
		case 0x030A: msg = "Invalid Parameters"; break;

			//-----------------------------------------------------------------------
			//[ 0x0401 - 0x0411 ]
		case 0x0401: msg = "Invalid Handle"; break;
		// This group is contiguous from 0x0401 to 0x0411, so 0x0412 through 0x047F take the
		// default.
		case 0x0402: msg = "Read Not Permitted"; break;
		case 0x0403: msg = "Write Not Permitted"; break;
		case 0x0404: msg = "Invalid PDU"; break;
		case 0x0405: msg = "Insufficient Authentication"; break;
		case 0x0406: msg = "Request Not Supported"; break;
		case 0x0407: msg = "Invalid Offset"; break;
		case 0x0408: msg = "Insufficient Authorization"; break;
		case 0x0409: msg = "Prepare Queue Full"; break;
		case 0x040A: msg = "Attribute Not Found"; break;
		case 0x040B: msg = "Attribute Not Long"; break;
		case 0x040C: msg = "Insufficient Encryption Key Size"; break;
		case 0x040D: msg = "Invalid Attribute Value Length"; break;
		case 0x040E: msg = "Unlikely Error"; break;
		case 0x040F: msg = "Insufficient Encryption"; break;
		case 0x0410: msg = "Unsupported Group Type"; break;
		// 0x0411 is the last code of this group; the only code listed after it is 0x0480.
		case 0x0411: msg = "Insufficient Resources"; break;

			//-----------------------------------------------------------------------
			//[ 0x0480 ]
		case 0x0480: msg = "Application Error Codes";  break;

			//-----------------------------------------------------------------------

		default:
			// Unknown codes still get the hex suffix below, so the value is never lost, e.g.
			// 0x0999 gives "** UNKNOWN ERROR CODE ** (0x0999)".
			msg = "** UNKNOWN ERROR CODE **";
		}
		// %04x pads to at least four hex digits but never truncates. A code above 0xFFFF prints
		// all of its digits, and a negative int such as -1 prints "ffffffff".
		msg += String.format(" (0x%04x)",result);

		// The returned text always ends with the parenthesised hex code, so callers can
		// concatenate it directly after a "result: " or "reason: " label without adding anything.
		return msg;
	}
}
