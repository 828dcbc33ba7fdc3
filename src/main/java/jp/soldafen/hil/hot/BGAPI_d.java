/*
 * Intercepts the outgoing commands of the thingml BGAPI library by subclassing it, so the rest of
 * the program keeps calling ordinary BGAPI methods while each call leaves a debug trace. The class
 * adds no fields; its constructor only hands the transport to BGAPI, and listener handling stays
 * in the inherited code. BLEDInterface builds one instance over the transport it creates, and
 * BLE_cmd_base later fetches that same object through get_BGAPI, so commands from setup and from
 * every command object share one logging path. Only command names reach the log; argument values
 * never do.
 */
package jp.soldafen.hil.hot;

import org.thingml.bglib.BDAddr;
import org.thingml.bglib.BGAPI;
import org.thingml.bglib.BGAPITransport;

import trikita.log.Log;

/**
 * Logging wrapper around BGAPI: each override writes a debug line and then forwards to the BGAPI
 * method of the same name, with the same arguments in the same order. Array arguments are passed
 * through as the same reference. BLEDInterface stores this object in a BGAPI-typed field, and
 * calls through that field still reach these overrides by dynamic dispatch, so the commands sent
 * during port setup are logged too. The log line comes before the forward, so a command that
 * throws while being sent still leaves its line. Tags are plain string literals, so a tag shows
 * the name of the wrapper it was written into.
 */
public class BGAPI_d extends BGAPI{
	/**
	 * This is the only constructor, so an instance cannot exist without a transport, and nothing
	 * here checks that transport for null.
	 */
	public
	BGAPI_d(BGAPITransport bgapi_t){
		// The transport goes straight to BGAPI. In BLEDInterface that same transport also has
		// BLEDInterface registered as a listener, whose packetSent waits up to 100 ms for a type-0
		// reply, so a forwarded command can take that long when the callback runs on the sending
		// thread.
		super(bgapi_t);
	}
	/**
	 * Unlike the other wrappers, this tag has no "SND:" prefix, so a log filter on that prefix
	 * will not match a reset.
	 */
	public void send_system_reset(int boot_in_dfu){
		Log.d("send_system_reset");
		// boot_in_dfu is forwarded as given; this wrapper adds no check, and the logged line does
		// not show which value was sent.
		super.send_system_reset(boot_in_dfu);
	}
	public void send_system_hello(){
		Log.d("SND:send_system_hello");
		super.send_system_hello();
	}
	public void send_system_address_get(){
		Log.d("SND:send_system_address_get");
		super.send_system_address_get();
	}
	public void send_system_reg_write(int address, int value){
		Log.d("SND:send_system_reg_write");
		// Address and value reach the library in the same order, but neither appears in the log,
		// so two different register writes print identical lines.
		super.send_system_reg_write(address, value);
	}
	public void send_system_reg_read(int address){
		Log.d("SND:send_system_reg_write");
		super.send_system_reg_read(address);
	}
	public void send_system_get_counters(){
		Log.d("SND:send_system_get_counters");
		super.send_system_get_counters();
	}
	public void send_system_get_connections(){
		Log.d("SND:send_system_get_connections");
		super.send_system_get_connections();
	}
	public void send_system_read_memory(int address, int length){
		Log.d("SND:send_system_read_memory");
		// Address and length are forwarded unchecked; a zero or oversized length is left to the
		// library and the device.
		super.send_system_read_memory(address, length);
	}
	public void send_system_get_info(){
		Log.d("SND:send_system_get_info");
		super.send_system_get_info();
	}
	/**
	 * The data array reaches the library unchanged; its length limits are whatever the library and
	 * device enforce.
	 */
	public void send_system_endpoint_tx(int endpoint, byte[] data){
		Log.d("SND:send_system_endpoint_tx");
		super.send_system_endpoint_tx(endpoint, data);
	}
	public void send_system_whitelist_append(BDAddr address, int address_type){
		Log.d("SND:send_system_whitelist_append");
		super.send_system_whitelist_append(address, address_type);
	}
	public void send_system_whitelist_remove(BDAddr address, int address_type){
		Log.d("SND:send_system_whitelist_remove");
		super.send_system_whitelist_remove(address, address_type);
	}
	public void send_system_whitelist_clear(){
		Log.d("SND:send_system_whitelist_clear");
		super.send_system_whitelist_clear();
	}
	public void send_flash_ps_defrag(){
		Log.d("SND:send_flash_ps_defrag");
		super.send_flash_ps_defrag();
	}
	public void send_flash_ps_dump(){
		Log.d("SND:send_flash_ps_dump");
		super.send_flash_ps_dump();
	}
	public void send_flash_ps_erase_all(){
		Log.d("SND:send_flash_ps_erase_all");
		super.send_flash_ps_erase_all();
	}
	/**
	 * Key and value are forwarded untouched; this wrapper checks neither range nor null.
	 */
	public void send_flash_ps_save(int key, byte[] value){
		Log.d("SND:send_flash_ps_save");
		super.send_flash_ps_save(key, value);
	}
	public void send_flash_ps_load(int key){
		Log.d("SND:send_flash_ps_load");
		super.send_flash_ps_load(key);
	}
	public void send_flash_ps_erase(int key){
		Log.d("SND:send_flash_ps_erase");
		super.send_flash_ps_erase(key);
	}
	public void send_flash_erase_page(int page){
		Log.d("SND:send_flash_erase_page");
		super.send_flash_erase_page(page);
	}
	public void send_flash_write_words(int address, byte[] words){
		Log.d("SND:send_flash_write_words");
		super.send_flash_write_words(address, words);
	}
	public void send_attributes_write(int handle, int offset, byte[] value){
		Log.d("SND:send_attributes_write");
		super.send_attributes_write(handle, offset, value);
	}
	public void send_attributes_read(int handle, int offset){
		Log.d("SND:send_attributes_read");
		super.send_attributes_read(handle, offset);
	}
	public void send_attributes_read_type(int handle){
		Log.d("SND:send_attributes_read_type");
		super.send_attributes_read_type(handle);
	}
	public void send_attributes_user_response(int connection, int att_error, byte[] value){
		Log.d("SND:send_attributes_user_response");
		super.send_attributes_user_response(connection, att_error, value);
	}
	/**
	 * BLEDInterface calls this for handles 0 through 7 during setup, so this tag appears eight
	 * times at startup.
	 */
	public void send_connection_disconnect(int connection){
		Log.d("SND:send_connection_disconnect");
		// Only the tag is logged, so the eight setup disconnects for handles 0 to 7 print eight
		// identical lines with no handle number in them.
		super.send_connection_disconnect(connection);
	}
	public void send_connection_get_rssi(int connection){
		Log.d("SND:send_connection_get_rssi");
		super.send_connection_get_rssi(connection);
	}
	public void send_connection_update(int connection, int interval_min, int interval_max, int latency, int timeout){
		Log.d("SND:send_connection_update");
		// The argument order here is interval_min, interval_max, latency, timeout.
		// send_gap_connect_direct and send_gap_connect_selective take timeout before latency, so a
		// call moved between them must swap those two ints, and the compiler will not catch it.
		super.send_connection_update(connection, interval_min, interval_max, latency, timeout);
	}
	public void send_connection_version_update(int connection){
		Log.d("SND:send_connection_version_update");
		super.send_connection_version_update(connection);
	}
	public void send_connection_channel_map_get(int connection){
		Log.d("SND:send_connection_channel_map_get");
		super.send_connection_channel_map_get(connection);
	}
	public void send_connection_channel_map_set(int connection, byte[] map){
		Log.d("SND:send_connection_channel_map_set");
		super.send_connection_channel_map_set(connection, map);
	}
	public void send_connection_features_get(int connection){
		Log.d("SND:send_connection_features_get");
		super.send_connection_features_get(connection);
	}
	public void send_connection_get_status(int connection){
		Log.d("SND:send_connection_get_status");
		super.send_connection_get_status(connection);
	}
	public void send_connection_raw_tx(int connection, byte[] data){
		Log.d("SND:send_connection_raw_tx");
		super.send_connection_raw_tx(connection, data);
	}
	public void send_attclient_find_by_type_value(int connection, int start, int end, int uuid, byte[] value){
		Log.d("SND:send_attclient_find_by_type_value");
		// Forwarded in order: connection, start, end, uuid as an int, then the value bytes.
		// send_attclient_read_by_group_type and send_attclient_read_by_type take their uuid as a
		// byte array instead.
		super.send_attclient_find_by_type_value(connection, start, end, uuid, value);
	}
	public void send_attclient_read_by_group_type(int connection, int start, int end, byte[] uuid){
		Log.d("SND:send_attclient_read_by_group_type");
		super.send_attclient_read_by_group_type(connection, start, end, uuid);
	}
	public void send_attclient_read_by_type(int connection, int start, int end, byte[] uuid){
		Log.d("SND:send_attclient_read_by_type");
		super.send_attclient_read_by_type(connection, start, end, uuid);
	}
	public void send_attclient_find_information(int connection, int start, int end){
		Log.d("SND:send_attclient_find_information");
		super.send_attclient_find_information(connection, start, end);
	}
	public void send_attclient_read_by_handle(int connection, int chrhandle){
		Log.d("SND:send_attclient_read_by_handle");
		super.send_attclient_read_by_handle(connection, chrhandle);
	}
	public void send_attclient_attribute_write(int connection, int atthandle, byte[] data){
		Log.d("SND:send_attclient_attribute_write");
		super.send_attclient_attribute_write(connection, atthandle, data);
	}
	public void send_attclient_write_command(int connection, int atthandle, byte[] data){
		Log.d("SND:send_attclient_write_command");
		// Takes the same three arguments as send_attclient_attribute_write; only the method called
		// distinguishes the two commands.
		super.send_attclient_write_command(connection, atthandle, data);
	}
	public void send_attclient_reserved(){
		Log.d("SND:send_attclient_reserved");
		super.send_attclient_reserved();
	}
	public void send_attclient_read_long(int connection, int chrhandle){
		Log.d("SND:send_attclient_read_long");
		super.send_attclient_read_long(connection, chrhandle);
	}
	public void send_attclient_prepare_write(int connection, int atthandle, int offset, byte[] data){
		Log.d("SND:send_attclient_prepare_write");
		// The offset sits between atthandle and data, unlike attribute_write, which has no offset
		// at all.
		super.send_attclient_prepare_write(connection, atthandle, offset, data);
	}
	public void send_attclient_execute_write(int connection, int commit){
		Log.d("SND:send_attclient_execute_write");
		// commit is forwarded as a plain int; this wrapper does not restrict it to any set of
		// values.
		super.send_attclient_execute_write(connection, commit);
	}
	public void send_attclient_read_multiple(int connection, byte[] handles){
		Log.d("SND:send_attclient_execute_write");
		super.send_attclient_read_multiple(connection, handles);
	}
	public void send_sm_encrypt_start(int handle, int bonding){
		Log.d("SND:send_sm_encrypt_start");
		// The first parameter is named handle here but connection in the connection_ wrappers;
		// both are forwarded the same way, as a plain int.
		super.send_sm_encrypt_start(handle, bonding);
	}
	/**
	 * Setup sends this with 1 before any command object is created.
	 */
	public void send_sm_set_bondable_mode(int bondable){
		Log.d("SND:send_sm_set_bondable_mode");
		// Worked count for setup: 8 disconnects, then set_mode, end_procedure and this call make
		// 11 commands and 11 debug lines from this class before setup returns. If every 100 ms
		// wait in BLEDInterface.packetSent runs to its end, that is about 1.1 s.
		super.send_sm_set_bondable_mode(bondable);
	}
	public void send_sm_delete_bonding(int handle){
		Log.d("SND:send_sm_delete_bonding");
		super.send_sm_delete_bonding(handle);
	}
	public void send_sm_set_parameters(int mitm, int min_key_size, int io_capabilities){
		Log.d("SND:send_sm_set_parameters");
		// Three ints are forwarded in the order mitm, min_key_size, io_capabilities, with no range
		// check here.
		super.send_sm_set_parameters(mitm, min_key_size, io_capabilities);
	}
	public void send_sm_passkey_entry(int handle, int passkey){
		Log.d("SND:send_sm_passkey_entry");
		// The passkey is passed as an int, and its range is not checked in this wrapper.
		super.send_sm_passkey_entry(handle, passkey);
	}
	public void send_sm_get_bonds(){
		Log.d("SND:send_sm_get_bonds");
		super.send_sm_get_bonds();
	}
	public void send_sm_set_oob_data(byte[] oob){
		Log.d("SND:send_sm_set_oob_data");
		// The OOB array is forwarded as the same reference the caller passed.
		super.send_sm_set_oob_data(oob);
	}
	public void send_gap_set_privacy_flags(int peripheral_privacy, int central_privacy){
		Log.d("SND:send_gap_set_privacy_flags");
		super.send_gap_set_privacy_flags(peripheral_privacy, central_privacy);
	}
	/**
	 * Called with (0, 0) during setup; the tag appears once there.
	 */
	public void send_gap_set_mode(int discover, int connect){
		Log.d("SND:send_gap_set_mode");
		super.send_gap_set_mode(discover, connect);
	}
	public void send_gap_discover(int mode){
		Log.d("SND:send_gap_discover");
		super.send_gap_discover(mode);
	}
	public void send_gap_connect_direct(BDAddr address, int addr_type, int conn_interval_min, int conn_interval_max, int timeout, int latency){
		Log.d("SND:send_gap_connect_direct");
		// Six arguments are forwarded in order, with timeout before latency, which matches
		// send_gap_connect_selective and not send_connection_update.
		super.send_gap_connect_direct(address, addr_type, conn_interval_min, conn_interval_max, timeout, latency);
	}
	/**
	 * Also sent once during setup, right after the set_mode call.
	 */
	public void send_gap_end_procedure(){
		Log.d("SND:send_gap_end_procedure");
		super.send_gap_end_procedure();
	}
	public void send_gap_connect_selective(int conn_interval_min, int conn_interval_max, int timeout, int latency){
		Log.d("SND:send_gap_connect_selective");
		super.send_gap_connect_selective(conn_interval_min, conn_interval_max, timeout, latency);
	}
	public void send_gap_set_filtering(int scan_policy, int adv_policy, int scan_duplicate_filtering){
		Log.d("SND:send_gap_set_filtering");
		super.send_gap_set_filtering(scan_policy, adv_policy, scan_duplicate_filtering);
	}
	public void send_gap_set_scan_parameters(int scan_interval, int scan_window, int active){
		Log.d("SND:send_gap_set_scan_parameters");
		// scan_interval, scan_window and active are forwarded unchanged; nothing here checks that
		// the window fits inside the interval.
		super.send_gap_set_scan_parameters(scan_interval, scan_window, active);
	}
	public void send_gap_set_adv_parameters(int adv_interval_min, int adv_interval_max, int adv_channels){
		Log.d("SND:send_gap_set_adv_parameters");
		super.send_gap_set_adv_parameters(adv_interval_min, adv_interval_max, adv_channels);
	}
	public void send_gap_set_adv_data(int set_scanrsp, byte[] adv_data){
		Log.d("SND:send_gap_set_adv_data");
		// set_scanrsp comes first and the adv_data array follows as the same reference; its length
		// is left to the library.
		super.send_gap_set_adv_data(set_scanrsp, adv_data);
	}
	public void send_gap_set_directed_connectable_mode(BDAddr address, int addr_type){
		Log.d("SND:send_gap_set_directed_connectable_mode");
		super.send_gap_set_directed_connectable_mode(address, addr_type);
	}
	public void send_hardware_io_port_config_irq(int port, int enable_bits, int falling_edge){
		Log.d("SND:send_hardware_io_port_config_irq");
		super.send_hardware_io_port_config_irq(port, enable_bits, falling_edge);
	}
	public void send_hardware_set_soft_timer(int time, int handle, int single_shot){
		Log.d("SND:send_hardware_set_soft_timer");
		// The order is time, handle, single_shot; all three are ints, so a misordered call site
		// still compiles.
		super.send_hardware_set_soft_timer(time, handle, single_shot);
	}
	public void send_hardware_adc_read(int input, int decimation, int reference_selection){
		Log.d("SND:send_hardware_adc_read");
		super.send_hardware_adc_read(input, decimation, reference_selection);
	}
	public void send_hardware_io_port_config_direction(int port, int direction){
		Log.d("SND:send_hardware_io_port_config_direction");
		super.send_hardware_io_port_config_direction(port, direction);
	}
	public void send_hardware_io_port_config_function(int port, int function){
		Log.d("SND:send_hardware_io_port_config_function");
		super.send_hardware_io_port_config_function(port, function);
	}
	public void send_hardware_io_port_config_pull(int port, int tristate_mask, int pull_up){
		Log.d("SND:send_hardware_io_port_config_pull");
		super.send_hardware_io_port_config_pull(port, tristate_mask, pull_up);
	}
	public void send_hardware_io_port_write(int port, int mask, int data){
		Log.d("SND:send_hardware_io_port_write");
		// mask precedes data. Because both are ints, swapping them at a call site compiles
		// silently and writes different pins.
		super.send_hardware_io_port_write(port, mask, data);
	}
	public void send_hardware_io_port_read(int port, int mask){
		Log.d("SND:send_hardware_io_port_read");
		super.send_hardware_io_port_read(port, mask);
	}
	public void send_hardware_spi_config(int channel, int polarity, int phase, int bit_order, int baud_e, int baud_m){
		Log.d("SND:send_hardware_spi_config");
		// Six ints are forwarded in the order channel, polarity, phase, bit_order, baud_e, baud_m;
		// since all share one type, a misordered call compiles without warning.
		super.send_hardware_spi_config(channel, polarity, phase, bit_order, baud_e, baud_m);
	}
	public void send_hardware_spi_transfer(int channel, byte[] data){
		Log.d("SND:send_hardware_spi_transfer");
		super.send_hardware_spi_transfer(channel, data);
	}
	public void send_hardware_i2c_read(int address, int length){
		Log.d("SND:send_hardware_i2c_read");
		super.send_hardware_i2c_read(address, length);
	}
	public void send_hardware_i2c_write(int address, byte[] data){
		Log.d("SND:send_hardware_i2c_write");
		// An int address is followed by the data bytes, while send_hardware_i2c_read takes a
		// length in place of the bytes.
		super.send_hardware_i2c_write(address, data);
	}
	public void send_hardware_set_txpower(int power){
		Log.d("SND:send_hardware_set_txpower");
		// power is forwarded unchecked; any limit is applied past this wrapper.
		super.send_hardware_set_txpower(power);
	}
	public void send_test_phy_tx(int channel, int length, int type){
		Log.d("SND:send_test_phy_tx");
		super.send_test_phy_tx(channel, length, type);
	}
	public void send_test_phy_rx(int channel){
		Log.d("SND:send_test_phy_rx");
		super.send_test_phy_rx(channel);
	}
	public void send_test_phy_end(){
		Log.d("SND:send_test_phy_end");
		// As with the other no-argument wrappers, the tag line is the whole log record of the
		// call.
		super.send_test_phy_end();
	}
	public void send_test_phy_reset(){
		Log.d("SND:send_test_phy_reset");
		super.send_test_phy_reset();
	}
	public void send_test_get_channel_map(){
		Log.d("SND:send_test_get_channel_map");
		// This is the last wrapper. Every method in this class is a send_ override, so listener
		// registration and the other BGAPI members are inherited unchanged.
		super.send_test_get_channel_map();
	}
}
