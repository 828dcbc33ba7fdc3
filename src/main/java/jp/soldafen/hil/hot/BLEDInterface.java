/*
 * Opens a serial port to a BGAPI adapter, builds the BGAPI stack on it and keeps it in one static
 * instance reached through setup and get_BGAPI. setup must run before get_BGAPI returns anything
 * but null. The static initializer copies the platform's RXTX native library when the class loads,
 * before any port is opened. As a transport listener, packetSent blocks up to 100 ms on a shared
 * condition that packetReceived signals when a packet of message type 0 arrives.
 */
package jp.soldafen.hil.hot;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.thingml.bglib.BGAPI;
import org.thingml.bglib.BGAPIPacket;
import org.thingml.bglib.BGAPITransport;
import org.thingml.bglib.BGAPITransportListener;

import com.example.fnirs.log.Util;

import trikita.log.Log;

public class BLEDInterface  implements BGAPITransportListener{
	/**
	 * Each setup call replaces this, and it stays null until the first one.
	 */
	static BLEDInterface instance=null;
	String port;
	SerialPort serial;
	BGAPITransport bgapi_t=null;
	BGAPI bgapi=null;
	public
	static BGAPI setup(String port) throws Exception{
		instance = new BLEDInterface(port);
		return instance.bgapi;
	}
	public
	static BGAPI get_BGAPI(){
		if(instance!=null)
			return instance.bgapi;
		return null;
	}
	private
	BLEDInterface(String port) throws Exception{
		InputStream inStream;
		CommPortIdentifier portIdentifier;
		portIdentifier = CommPortIdentifier.getPortIdentifier(port);
		// A port that another owner holds is refused, not shared.
		if (portIdentifier.isCurrentlyOwned()) {
			throw new IOException("Error: serial port ["+port+"] in use");
		}else{
			// The open waits up to 2000 ms for the port.
			CommPort commPort = portIdentifier.open("BLED", 2000);
			serial = (SerialPort) commPort;
			serial.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			// Hardware RTS/CTS flow control is used in both directions.
			serial.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
			serial.setRTS(true);
			inStream = serial.getInputStream();
			// The synchronized transport keeps threads that send at once from interleaving packet
			// bytes on the port.
			bgapi_t = new BGAPITransport_sync(inStream, serial.getOutputStream());
			bgapi = new BGAPI_d(bgapi_t);
			bgapi.addListener(new BGAPI_r());
			bgapi_t.addListener(this);
			// Disconnects handles 0 through 7 so connections left open on the adapter are cleared
			// before use.
			for(int i=0;i<0x8;i++){
				bgapi.send_connection_disconnect(i);
			}
			// Resets the adapter to GAP mode 0/0, ends any running GAP procedure and turns
			// bondable mode on.
			bgapi.send_gap_set_mode(0, 0);
			bgapi.send_gap_end_procedure();
			bgapi.send_sm_set_bondable_mode(1);
		}
	}
	protected final Lock lock_response = new  ReentrantLock();
	protected final Condition cond_response = lock_response.newCondition();
	
	static{
		try{
			String osName = System.getProperty("os.name");
			String osProc = System.getProperty("os.arch");
			if(osName.equals("Mac OS X")){
				NativeLoader.copy("nativelib/Mac_OS_X", "librxtxSerial.jnilib");
			}else if(osName.contains("Win") && System.getProperty("sun.arch.data.model").contains("32")){
				NativeLoader.copy("nativelib/Windows/win32", "rxtxSerial.dll");
			}else if(osName.contains("Win") && System.getProperty("sun.arch.data.model").contains("64")){
				NativeLoader.copy("nativelib/Windows/win64", "rxtxSerial.dll");
			}else if(osName.equals("Linux") && osProc.equals("ia64")){
				NativeLoader.copy("nativelib/Linux/ia64-unknown-linux-gnu", "librxtxSerial.so");
			}else if(osName.equals("Linux") && System.getProperty("sun.arch.data.model").contains("64")){
				NativeLoader.copy("nativelib/Linux/x86_64-unknown-linux-gnu", "librxtxSerial.so");
			}else if(osName.equals("Linux") && System.getProperty("sun.arch.data.model").contains("32")){
				// 32-bit Linux also gets the parallel-port library.
				NativeLoader.copy("nativelib/Linux/i686-unknown-linux-gnu", "librxtxParallel.so");
				NativeLoader.copy("nativelib/Linux/i686-unknown-linux-gnu", "librxtxSerial.so");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    public void packetSent(BGAPIPacket packet){
        try {
            lock_response.lock();
            // A timeout makes await return false without throwing, so the sending thread simply
            // goes on after 100 ms.
            cond_response.await(100, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("timeout: no response from BGAPI");
            e.printStackTrace();
        } finally {
            lock_response.unlock();
        }
    }
	public void packetReceived(BGAPIPacket packet){
    	// Only type 0 packets wake a waiter, and signal wakes just one. A signal with no thread
    	// waiting has no effect.
    	if(packet.getMsgType()==0){
		    try{
		        lock_response.lock();
		        cond_response.signal();
		    }finally {
		        lock_response.unlock();
		    }
		}
	}
	protected
	String packetToStr(BGAPIPacket packet){
		return Util.bytesToHex(packet.getPacketBytes());
	}
}
