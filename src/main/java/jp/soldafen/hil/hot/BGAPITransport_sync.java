/*
 * Serializes packet writes from concurrent threads by making sendPacket synchronized on the
 * transport, then handing each packet to the parent transport.
 */
package jp.soldafen.hil.hot;

import java.io.InputStream;
import java.io.OutputStream;

import org.thingml.bglib.BGAPIPacket;
import org.thingml.bglib.BGAPITransport;

public class BGAPITransport_sync extends BGAPITransport{
	public
	BGAPITransport_sync(InputStream in_stream, OutputStream out_stream){
		super(in_stream,out_stream);
	}
	public synchronized void sendPacket(BGAPIPacket packet){
		super.sendPacket(packet);
	}
}
