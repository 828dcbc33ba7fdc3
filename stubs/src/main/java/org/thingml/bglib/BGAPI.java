/*
 * Stand-in for the BGAPI class of the BGAPI Java library (org.thingml.bglib), which no registry
 * serves. Written from the hub's calls and the BGAPI v1 message facts: the message table below is
 * the one place that knows each message's ids and fields; commands are encoded from it, and each
 * response and event is decoded by it and handed to every listener that has a method
 * receive_<name> with those fields.
 */
package org.thingml.bglib;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every packet the transport delivers is looked up as a response or an event, never as a command,
 * and ids missing from the table are dropped without notice. Decoded values go to each listener
 * method named receive_<name> whose parameter count matches. Reflection failures, including
 * exceptions thrown inside the listener method, are printed rather than rethrown, so the remaining
 * listeners still receive the packet. packetSent ignores every packet.
 */
public class BGAPI implements BGAPITransportListener {

	/**
	 * kind class id name type:field ... (kind cmd, rsp or evt; multi-byte fields little-endian).
	 */
	static final String TABLE = """
		cmd 0 0 system_reset uint8:boot_in_dfu
		cmd 0 1 system_hello
		rsp 0 1 system_hello
		cmd 0 2 system_address_get
		rsp 0 2 system_address_get bd_addr:address
		cmd 0 3 system_reg_write uint16:address uint8:value
		rsp 0 3 system_reg_write uint16:result
		cmd 0 4 system_reg_read uint16:address
		rsp 0 4 system_reg_read uint16:address uint8:value
		cmd 0 5 system_get_counters
		rsp 0 5 system_get_counters uint8:txok uint8:txretry uint8:rxok uint8:rxfail
		cmd 0 6 system_get_connections
		rsp 0 6 system_get_connections uint8:maxconn
		cmd 0 7 system_read_memory uint32:address uint8:length
		rsp 0 7 system_read_memory uint32:address uint8array:data
		cmd 0 8 system_get_info
		rsp 0 8 system_get_info uint16:major uint16:minor uint16:patch uint16:build uint16:ll_version uint8:protocol_version uint8:hw
		cmd 0 9 system_endpoint_tx uint8:endpoint uint8array:data
		rsp 0 9 system_endpoint_tx
		cmd 0 10 system_whitelist_append bd_addr:address uint8:address_type
		rsp 0 10 system_whitelist_append uint16:result
		cmd 0 11 system_whitelist_remove bd_addr:address uint8:address_type
		rsp 0 11 system_whitelist_remove uint16:result
		cmd 0 12 system_whitelist_clear
		rsp 0 12 system_whitelist_clear
		evt 0 0 system_boot uint16:major uint16:minor uint16:patch uint16:build uint16:ll_version uint8:protocol_version uint8:hw
		evt 0 1 system_debug uint8array:data
		evt 0 2 system_endpoint_rx uint8:endpoint uint8array:data
		cmd 1 0 flash_ps_defrag
		rsp 1 0 flash_ps_defrag
		cmd 1 1 flash_ps_dump
		rsp 1 1 flash_ps_dump
		cmd 1 2 flash_ps_erase_all
		rsp 1 2 flash_ps_erase_all
		cmd 1 3 flash_ps_save uint16:key uint8array:value
		rsp 1 3 flash_ps_save uint16:result
		cmd 1 4 flash_ps_load uint16:key
		rsp 1 4 flash_ps_load uint16:result uint8array:data
		cmd 1 5 flash_ps_erase uint16:key
		rsp 1 5 flash_ps_erase
		cmd 1 6 flash_erase_page uint8:page
		rsp 1 6 flash_erase_page uint16:result
		cmd 1 7 flash_write_words uint32:address uint8array:words
		rsp 1 7 flash_write_words
		evt 1 0 flash_ps_key uint16:key uint8array:value
		cmd 2 0 attributes_write uint16:handle uint8:offset uint8array:value
		rsp 2 0 attributes_write uint16:result
		cmd 2 1 attributes_read uint16:handle uint16:offset
		rsp 2 1 attributes_read uint16:handle uint16:offset uint16:result uint8array:value
		cmd 2 2 attributes_read_type uint16:handle
		rsp 2 2 attributes_read_type uint16:handle uint16:result uint8array:value
		cmd 2 3 attributes_user_response uint8:connection uint8:att_error uint8array:value
		rsp 2 3 attributes_user_response
		evt 2 0 attributes_value uint8:connection uint8:reason uint16:handle uint16:offset uint8array:value
		evt 2 1 attributes_user_request uint8:connection uint16:handle uint16:offset
		cmd 3 0 connection_disconnect uint8:connection
		rsp 3 0 connection_disconnect uint8:connection uint16:result
		cmd 3 1 connection_get_rssi uint8:connection
		rsp 3 1 connection_get_rssi uint8:connection int8:rssi
		cmd 3 2 connection_update uint8:connection uint16:interval_min uint16:interval_max uint16:latency uint16:timeout
		rsp 3 2 connection_update uint8:connection uint16:result
		cmd 3 3 connection_version_update uint8:connection
		rsp 3 3 connection_version_update uint8:connection uint16:result
		cmd 3 4 connection_channel_map_get uint8:connection
		rsp 3 4 connection_channel_map_get uint8:connection uint8array:map
		cmd 3 5 connection_channel_map_set uint8:connection uint8array:map
		rsp 3 5 connection_channel_map_set uint8:connection uint16:result
		cmd 3 6 connection_features_get uint8:connection
		rsp 3 6 connection_features_get uint8:connection uint16:result
		cmd 3 7 connection_get_status uint8:connection
		rsp 3 7 connection_get_status uint8:connection
		cmd 3 8 connection_raw_tx uint8:connection uint8array:data
		rsp 3 8 connection_raw_tx uint8:connection
		evt 3 0 connection_status uint8:connection uint8:flags bd_addr:address uint8:address_type uint16:conn_interval uint16:timeout uint16:latency uint8:bonding
		evt 3 1 connection_version_ind uint8:connection uint8:vers_nr uint16:comp_id uint16:sub_vers_nr
		evt 3 2 connection_feature_ind uint8:connection uint8array:features
		evt 3 3 connection_raw_rx uint8:connection uint8array:data
		evt 3 4 connection_disconnected uint8:connection uint16:reason
		cmd 4 0 attclient_find_by_type_value uint8:connection uint16:start uint16:end uint16:uuid uint8array:value
		rsp 4 0 attclient_find_by_type_value uint8:connection uint16:result
		cmd 4 1 attclient_read_by_group_type uint8:connection uint16:start uint16:end uint8array:uuid
		rsp 4 1 attclient_read_by_group_type uint8:connection uint16:result
		cmd 4 2 attclient_read_by_type uint8:connection uint16:start uint16:end uint8array:uuid
		rsp 4 2 attclient_read_by_type uint8:connection uint16:result
		cmd 4 3 attclient_find_information uint8:connection uint16:start uint16:end
		rsp 4 3 attclient_find_information uint8:connection uint16:result
		cmd 4 4 attclient_read_by_handle uint8:connection uint16:chrhandle
		rsp 4 4 attclient_read_by_handle uint8:connection uint16:result
		cmd 4 5 attclient_attribute_write uint8:connection uint16:atthandle uint8array:data
		rsp 4 5 attclient_attribute_write uint8:connection uint16:result
		cmd 4 6 attclient_write_command uint8:connection uint16:atthandle uint8array:data
		rsp 4 6 attclient_write_command uint8:connection uint16:result
		cmd 4 7 attclient_reserved
		rsp 4 7 attclient_reserved
		cmd 4 8 attclient_read_long uint8:connection uint16:chrhandle
		rsp 4 8 attclient_read_long uint8:connection uint16:result
		cmd 4 9 attclient_prepare_write uint8:connection uint16:atthandle uint16:offset uint8array:data
		rsp 4 9 attclient_prepare_write uint8:connection uint16:result
		cmd 4 10 attclient_execute_write uint8:connection uint8:commit
		rsp 4 10 attclient_execute_write uint8:connection uint16:result
		cmd 4 11 attclient_read_multiple uint8:connection uint8array:handles
		rsp 4 11 attclient_read_multiple uint8:connection uint16:result
		evt 4 0 attclient_indicated uint8:connection uint16:attrhandle
		evt 4 1 attclient_procedure_completed uint8:connection uint16:result uint16:chrhandle
		evt 4 2 attclient_group_found uint8:connection uint16:start uint16:end uint8array:uuid
		evt 4 3 attclient_attribute_found uint8:connection uint16:chrdecl uint16:value uint8:properties uint8array:uuid
		evt 4 4 attclient_find_information_found uint8:connection uint16:chrhandle uint8array:uuid
		evt 4 5 attclient_attribute_value uint8:connection uint16:atthandle uint8:type uint8array:value
		evt 4 6 attclient_read_multiple_response uint8:connection uint8array:handles
		cmd 5 0 sm_encrypt_start uint8:handle uint8:bonding
		rsp 5 0 sm_encrypt_start uint8:handle uint16:result
		cmd 5 1 sm_set_bondable_mode uint8:bondable
		rsp 5 1 sm_set_bondable_mode
		cmd 5 2 sm_delete_bonding uint8:handle
		rsp 5 2 sm_delete_bonding uint16:result
		cmd 5 3 sm_set_parameters uint8:mitm uint8:min_key_size uint8:io_capabilities
		rsp 5 3 sm_set_parameters
		cmd 5 4 sm_passkey_entry uint8:handle uint32:passkey
		rsp 5 4 sm_passkey_entry uint16:result
		cmd 5 5 sm_get_bonds
		rsp 5 5 sm_get_bonds uint8:bonds
		cmd 5 6 sm_set_oob_data uint8array:oob
		rsp 5 6 sm_set_oob_data
		evt 5 0 sm_smp_data uint8:handle uint8:packet uint8array:data
		evt 5 1 sm_bonding_fail uint8:handle uint16:result
		evt 5 2 sm_passkey_display uint8:handle uint32:passkey
		evt 5 3 sm_passkey_request uint8:handle
		evt 5 4 sm_bond_status uint8:bond uint8:keysize uint8:mitm uint8:keys
		cmd 6 0 gap_set_privacy_flags uint8:peripheral_privacy uint8:central_privacy
		rsp 6 0 gap_set_privacy_flags
		cmd 6 1 gap_set_mode uint8:discover uint8:connect
		rsp 6 1 gap_set_mode uint16:result
		cmd 6 2 gap_discover uint8:mode
		rsp 6 2 gap_discover uint16:result
		cmd 6 3 gap_connect_direct bd_addr:address uint8:addr_type uint16:conn_interval_min uint16:conn_interval_max uint16:timeout uint16:latency
		rsp 6 3 gap_connect_direct uint16:result uint8:connection_handle
		cmd 6 4 gap_end_procedure
		rsp 6 4 gap_end_procedure uint16:result
		cmd 6 5 gap_connect_selective uint16:conn_interval_min uint16:conn_interval_max uint16:timeout uint16:latency
		rsp 6 5 gap_connect_selective uint16:result uint8:connection_handle
		cmd 6 6 gap_set_filtering uint8:scan_policy uint8:adv_policy uint8:scan_duplicate_filtering
		rsp 6 6 gap_set_filtering uint16:result
		cmd 6 7 gap_set_scan_parameters uint16:scan_interval uint16:scan_window uint8:active
		rsp 6 7 gap_set_scan_parameters uint16:result
		cmd 6 8 gap_set_adv_parameters uint16:adv_interval_min uint16:adv_interval_max uint8:adv_channels
		rsp 6 8 gap_set_adv_parameters uint16:result
		cmd 6 9 gap_set_adv_data uint8:set_scanrsp uint8array:adv_data
		rsp 6 9 gap_set_adv_data uint16:result
		cmd 6 10 gap_set_directed_connectable_mode bd_addr:address uint8:addr_type
		rsp 6 10 gap_set_directed_connectable_mode uint16:result
		evt 6 0 gap_scan_response int8:rssi uint8:packet_type bd_addr:sender uint8:address_type uint8:bond uint8array:data
		evt 6 1 gap_mode_changed uint8:discover uint8:connect
		cmd 7 0 hardware_io_port_config_irq uint8:port uint8:enable_bits uint8:falling_edge
		rsp 7 0 hardware_io_port_config_irq uint16:result
		cmd 7 1 hardware_set_soft_timer uint32:time uint8:handle uint8:single_shot
		rsp 7 1 hardware_set_soft_timer uint16:result
		cmd 7 2 hardware_adc_read uint8:input uint8:decimation uint8:reference_selection
		rsp 7 2 hardware_adc_read uint16:result
		cmd 7 3 hardware_io_port_config_direction uint8:port uint8:direction
		rsp 7 3 hardware_io_port_config_direction uint16:result
		cmd 7 4 hardware_io_port_config_function uint8:port uint8:function
		rsp 7 4 hardware_io_port_config_function uint16:result
		cmd 7 5 hardware_io_port_config_pull uint8:port uint8:tristate_mask uint8:pull_up
		rsp 7 5 hardware_io_port_config_pull uint16:result
		cmd 7 6 hardware_io_port_write uint8:port uint8:mask uint8:data
		rsp 7 6 hardware_io_port_write uint16:result
		cmd 7 7 hardware_io_port_read uint8:port uint8:mask
		rsp 7 7 hardware_io_port_read uint16:result uint8:port uint8:data
		cmd 7 8 hardware_spi_config uint8:channel uint8:polarity uint8:phase uint8:bit_order uint8:baud_e uint8:baud_m
		rsp 7 8 hardware_spi_config uint16:result
		cmd 7 9 hardware_spi_transfer uint8:channel uint8array:data
		rsp 7 9 hardware_spi_transfer uint16:result uint8:channel uint8array:data
		cmd 7 10 hardware_i2c_read uint8:address uint8:length
		rsp 7 10 hardware_i2c_read uint16:result uint8array:data
		cmd 7 11 hardware_i2c_write uint8:address uint8array:data
		rsp 7 11 hardware_i2c_write uint8:written
		cmd 7 12 hardware_set_txpower uint8:power
		rsp 7 12 hardware_set_txpower
		evt 7 0 hardware_io_port_status uint32:timestamp uint8:port uint8:irq uint8:state
		evt 7 1 hardware_soft_timer uint8:handle
		evt 7 2 hardware_adc_result uint8:input int16:value
		cmd 8 0 test_phy_tx uint8:channel uint8:length uint8:type
		rsp 8 0 test_phy_tx
		cmd 8 1 test_phy_rx uint8:channel
		rsp 8 1 test_phy_rx
		cmd 8 2 test_phy_end
		rsp 8 2 test_phy_end uint16:counter
		cmd 8 3 test_phy_reset
		rsp 8 3 test_phy_reset
		cmd 8 4 test_get_channel_map
		rsp 8 4 test_get_channel_map uint8array:channel_map
		""";

	/** One message of the table. */
	public static class Message {
		public final String kind;
		public final int classId;
		public final int messageId;
		public final String name;
		public final String[] types;
		public final String[] fields;

		Message(String line) {
			String[] w = line.trim().split(" ");
			kind = w[0];
			classId = Integer.parseInt(w[1]);
			messageId = Integer.parseInt(w[2]);
			name = w[3];
			types = new String[w.length - 4];
			fields = new String[w.length - 4];
			for (int i = 4; i < w.length; i++) {
				types[i - 4] = w[i].split(":")[0];
				fields[i - 4] = w[i].split(":")[1];
			}
		}
	}

	private static final Map<String, Message> byName = new HashMap<>();
	private static final Map<String, Message> byId = new HashMap<>();
	static {
		for (String line : TABLE.split("\n")) {
			if (line.isBlank()) continue;
			Message m = new Message(line);
			byName.put(m.kind + " " + m.name, m);
			byId.put(m.kind + " " + m.classId + " " + m.messageId, m);
		}
	}

	public static Message message(String kind, String name) {
		return byName.get(kind + " " + name);
	}

	/**
	 * The table entry of a packet: a command or event when it comes from the host, a response or
	 * event when it comes from the device; null for an unknown message.
	 */
	public static Message message(BGAPIPacket packet, boolean fromHost) {
		String kind = packet.getMsgType() == 1 ? "evt" : fromHost ? "cmd" : "rsp";
		return byId.get(kind + " " + packet.getClassID() + " " + packet.getCommandID());
	}

	/** Builds the packet of a message from its field values (Integer, BDAddr or byte[]). */
	public static BGAPIPacket encode(Message m, Object... values) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < m.types.length; i++) {
			Object v = values[i];
			switch (m.types[i]) {
			case "bd_addr":
				out.writeBytes(((BDAddr) v).getByteAddr());
				break;
			case "uint8array":
				out.write(((byte[]) v).length);
				out.writeBytes((byte[]) v);
				break;
			default:
				int n = size(m.types[i]);
				for (int b = 0; b < n; b++) out.write((Integer) v >> (8 * b));
			}
		}
		return new BGAPIPacket(m.kind.equals("evt") ? 1 : 0, m.classId, m.messageId, out.toByteArray());
	}

	/** Reads the fields of a packet in table order; bytes past the last field are ignored. */
	public static Object[] decode(Message m, BGAPIPacket packet) {
		ByteBuffer in = ByteBuffer.wrap(packet.getPayload()).order(ByteOrder.LITTLE_ENDIAN);
		Object[] values = new Object[m.types.length];
		for (int i = 0; i < m.types.length; i++) {
			switch (m.types[i]) {
			case "bd_addr": {
				byte[] a = new byte[6];
				in.get(a);
				values[i] = new BDAddr(a);
				break;
			}
			case "uint8array": {
				byte[] a = new byte[in.get() & 0xff];
				in.get(a);
				values[i] = a;
				break;
			}
			case "int8": values[i] = (int) in.get(); break;
			case "int16": values[i] = (int) in.getShort(); break;
			case "uint8": values[i] = in.get() & 0xff; break;
			case "uint16": values[i] = in.getShort() & 0xffff; break;
			default: values[i] = in.getInt();
			}
		}
		return values;
	}

	private static int size(String type) {
		return type.endsWith("8") ? 1 : type.endsWith("16") ? 2 : 4;
	}

	private final BGAPITransport transport;
	private final List<BGAPIDefaultListener> listeners = new CopyOnWriteArrayList<>();

	public BGAPI(BGAPITransport transport) {
		this.transport = transport;
		transport.addListener(this);
	}

	public void addListener(BGAPIDefaultListener listener) {
		listeners.add(listener);
	}

	public void removeListener(BGAPIDefaultListener listener) {
		listeners.remove(listener);
	}

	protected void send(String name, Object... values) {
		transport.sendPacket(encode(message("cmd", name), values));
	}

	@Override
	public void packetSent(BGAPIPacket packet) {
	}

	@Override
	public void packetReceived(BGAPIPacket packet) {
		Message m = message(packet, false);
		if (m == null) return;
		Object[] values = decode(m, packet);
		for (BGAPIDefaultListener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.getName().equals("receive_" + m.name) && method.getParameterCount() == values.length) {
					try {
						method.invoke(listener, values);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void send_system_reset(int boot_in_dfu) { send("system_reset", boot_in_dfu); }
	public void send_system_hello() { send("system_hello"); }
	public void send_system_address_get() { send("system_address_get"); }
	public void send_system_reg_write(int address, int value) { send("system_reg_write", address, value); }
	public void send_system_reg_read(int address) { send("system_reg_read", address); }
	public void send_system_get_counters() { send("system_get_counters"); }
	public void send_system_get_connections() { send("system_get_connections"); }
	public void send_system_read_memory(int address, int length) { send("system_read_memory", address, length); }
	public void send_system_get_info() { send("system_get_info"); }
	public void send_system_endpoint_tx(int endpoint, byte[] data) { send("system_endpoint_tx", endpoint, data); }
	public void send_system_whitelist_append(BDAddr address, int address_type) { send("system_whitelist_append", address, address_type); }
	public void send_system_whitelist_remove(BDAddr address, int address_type) { send("system_whitelist_remove", address, address_type); }
	public void send_system_whitelist_clear() { send("system_whitelist_clear"); }
	public void send_flash_ps_defrag() { send("flash_ps_defrag"); }
	public void send_flash_ps_dump() { send("flash_ps_dump"); }
	public void send_flash_ps_erase_all() { send("flash_ps_erase_all"); }
	public void send_flash_ps_save(int key, byte[] value) { send("flash_ps_save", key, value); }
	public void send_flash_ps_load(int key) { send("flash_ps_load", key); }
	public void send_flash_ps_erase(int key) { send("flash_ps_erase", key); }
	public void send_flash_erase_page(int page) { send("flash_erase_page", page); }
	public void send_flash_write_words(int address, byte[] words) { send("flash_write_words", address, words); }
	public void send_attributes_write(int handle, int offset, byte[] value) { send("attributes_write", handle, offset, value); }
	public void send_attributes_read(int handle, int offset) { send("attributes_read", handle, offset); }
	public void send_attributes_read_type(int handle) { send("attributes_read_type", handle); }
	public void send_attributes_user_response(int connection, int att_error, byte[] value) { send("attributes_user_response", connection, att_error, value); }
	public void send_connection_disconnect(int connection) { send("connection_disconnect", connection); }
	public void send_connection_get_rssi(int connection) { send("connection_get_rssi", connection); }
	public void send_connection_update(int connection, int interval_min, int interval_max, int latency, int timeout) { send("connection_update", connection, interval_min, interval_max, latency, timeout); }
	public void send_connection_version_update(int connection) { send("connection_version_update", connection); }
	public void send_connection_channel_map_get(int connection) { send("connection_channel_map_get", connection); }
	public void send_connection_channel_map_set(int connection, byte[] map) { send("connection_channel_map_set", connection, map); }
	public void send_connection_features_get(int connection) { send("connection_features_get", connection); }
	public void send_connection_get_status(int connection) { send("connection_get_status", connection); }
	public void send_connection_raw_tx(int connection, byte[] data) { send("connection_raw_tx", connection, data); }
	public void send_attclient_find_by_type_value(int connection, int start, int end, int uuid, byte[] value) { send("attclient_find_by_type_value", connection, start, end, uuid, value); }
	public void send_attclient_read_by_group_type(int connection, int start, int end, byte[] uuid) { send("attclient_read_by_group_type", connection, start, end, uuid); }
	public void send_attclient_read_by_type(int connection, int start, int end, byte[] uuid) { send("attclient_read_by_type", connection, start, end, uuid); }
	public void send_attclient_find_information(int connection, int start, int end) { send("attclient_find_information", connection, start, end); }
	public void send_attclient_read_by_handle(int connection, int chrhandle) { send("attclient_read_by_handle", connection, chrhandle); }
	public void send_attclient_attribute_write(int connection, int atthandle, byte[] data) { send("attclient_attribute_write", connection, atthandle, data); }
	public void send_attclient_write_command(int connection, int atthandle, byte[] data) { send("attclient_write_command", connection, atthandle, data); }
	public void send_attclient_reserved() { send("attclient_reserved"); }
	public void send_attclient_read_long(int connection, int chrhandle) { send("attclient_read_long", connection, chrhandle); }
	public void send_attclient_prepare_write(int connection, int atthandle, int offset, byte[] data) { send("attclient_prepare_write", connection, atthandle, offset, data); }
	public void send_attclient_execute_write(int connection, int commit) { send("attclient_execute_write", connection, commit); }
	public void send_attclient_read_multiple(int connection, byte[] handles) { send("attclient_read_multiple", connection, handles); }
	public void send_sm_encrypt_start(int handle, int bonding) { send("sm_encrypt_start", handle, bonding); }
	public void send_sm_set_bondable_mode(int bondable) { send("sm_set_bondable_mode", bondable); }
	public void send_sm_delete_bonding(int handle) { send("sm_delete_bonding", handle); }
	public void send_sm_set_parameters(int mitm, int min_key_size, int io_capabilities) { send("sm_set_parameters", mitm, min_key_size, io_capabilities); }
	public void send_sm_passkey_entry(int handle, int passkey) { send("sm_passkey_entry", handle, passkey); }
	public void send_sm_get_bonds() { send("sm_get_bonds"); }
	public void send_sm_set_oob_data(byte[] oob) { send("sm_set_oob_data", oob); }
	public void send_gap_set_privacy_flags(int peripheral_privacy, int central_privacy) { send("gap_set_privacy_flags", peripheral_privacy, central_privacy); }
	public void send_gap_set_mode(int discover, int connect) { send("gap_set_mode", discover, connect); }
	public void send_gap_discover(int mode) { send("gap_discover", mode); }
	public void send_gap_connect_direct(BDAddr address, int addr_type, int conn_interval_min, int conn_interval_max, int timeout, int latency) { send("gap_connect_direct", address, addr_type, conn_interval_min, conn_interval_max, timeout, latency); }
	public void send_gap_end_procedure() { send("gap_end_procedure"); }
	public void send_gap_connect_selective(int conn_interval_min, int conn_interval_max, int timeout, int latency) { send("gap_connect_selective", conn_interval_min, conn_interval_max, timeout, latency); }
	public void send_gap_set_filtering(int scan_policy, int adv_policy, int scan_duplicate_filtering) { send("gap_set_filtering", scan_policy, adv_policy, scan_duplicate_filtering); }
	public void send_gap_set_scan_parameters(int scan_interval, int scan_window, int active) { send("gap_set_scan_parameters", scan_interval, scan_window, active); }
	public void send_gap_set_adv_parameters(int adv_interval_min, int adv_interval_max, int adv_channels) { send("gap_set_adv_parameters", adv_interval_min, adv_interval_max, adv_channels); }
	public void send_gap_set_adv_data(int set_scanrsp, byte[] adv_data) { send("gap_set_adv_data", set_scanrsp, adv_data); }
	public void send_gap_set_directed_connectable_mode(BDAddr address, int addr_type) { send("gap_set_directed_connectable_mode", address, addr_type); }
	public void send_hardware_io_port_config_irq(int port, int enable_bits, int falling_edge) { send("hardware_io_port_config_irq", port, enable_bits, falling_edge); }
	public void send_hardware_set_soft_timer(int time, int handle, int single_shot) { send("hardware_set_soft_timer", time, handle, single_shot); }
	public void send_hardware_adc_read(int input, int decimation, int reference_selection) { send("hardware_adc_read", input, decimation, reference_selection); }
	public void send_hardware_io_port_config_direction(int port, int direction) { send("hardware_io_port_config_direction", port, direction); }
	public void send_hardware_io_port_config_function(int port, int function) { send("hardware_io_port_config_function", port, function); }
	public void send_hardware_io_port_config_pull(int port, int tristate_mask, int pull_up) { send("hardware_io_port_config_pull", port, tristate_mask, pull_up); }
	public void send_hardware_io_port_write(int port, int mask, int data) { send("hardware_io_port_write", port, mask, data); }
	public void send_hardware_io_port_read(int port, int mask) { send("hardware_io_port_read", port, mask); }
	public void send_hardware_spi_config(int channel, int polarity, int phase, int bit_order, int baud_e, int baud_m) { send("hardware_spi_config", channel, polarity, phase, bit_order, baud_e, baud_m); }
	public void send_hardware_spi_transfer(int channel, byte[] data) { send("hardware_spi_transfer", channel, data); }
	public void send_hardware_i2c_read(int address, int length) { send("hardware_i2c_read", address, length); }
	public void send_hardware_i2c_write(int address, byte[] data) { send("hardware_i2c_write", address, data); }
	public void send_hardware_set_txpower(int power) { send("hardware_set_txpower", power); }
	public void send_test_phy_tx(int channel, int length, int type) { send("test_phy_tx", channel, length, type); }
	public void send_test_phy_rx(int channel) { send("test_phy_rx", channel); }
	public void send_test_phy_end() { send("test_phy_end"); }
	public void send_test_phy_reset() { send("test_phy_reset"); }
	public void send_test_get_channel_map() { send("test_get_channel_map"); }
}
