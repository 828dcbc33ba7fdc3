/*
 * Base for command handlers that register as BGAPI listeners when built and let a caller block
 * until a callback calls wake_target. wait_target returns false after a one-second timeout, an
 * exception, or status already false.
 */
package jp.soldafen.hil.hot;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.thingml.bglib.BGAPI;
import org.thingml.bglib.BGAPIDefaultListener;

abstract
class BLE_cmd_base extends BGAPIDefaultListener{
	BGAPI bgapi;
	BLEtarget target;
	final Lock lock_target = new  ReentrantLock();
	final Condition cond_target = lock_target.newCondition();
	boolean status;
	// Set by wake_target, so a wake that comes before wait_target awaits is not lost.
	boolean woken;
	public
	BLE_cmd_base(){
		bgapi = BLEDInterface.get_BGAPI();
		bgapi.addListener(this);
		status=true;
	}
	protected
	void stop(){
		bgapi.removeListener(this);
	}
	public
	boolean wait_target(){
	    try {
	        lock_target.lock();
	        // A wake that came first skips the await. Once status is false it stays false.
	        status=(woken || cond_target.await(1, TimeUnit.SECONDS)) && status;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	status=false;
	    } finally {
	        // Cleared so the next wait needs a new wake.
	        woken=false;
	        lock_target.unlock();
	    }
	    return status;
	}
	public
	void wake_target(){
	    try{
	        lock_target.lock();
	        woken=true;
	        cond_target.signal();
	    }finally {
	        lock_target.unlock();
	    }
	}
}
