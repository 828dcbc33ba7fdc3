/*
 * Points the native library search path at the working directory when the class loads, then wires
 * a serial port setup, a HOT finder running on its own thread, and the shared web interface
 * singleton. main reads the -d and -c options, sets the log level, builds the app and starts it.
 * start launches the web server before the finder thread. stop hands the finder thread to the
 * finder's stop method and leaves the web server running.
 */
package jp.soldafen.hil.hot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import trikita.log.Log;

public class NIRStreamer { 

	static{
	    // Clearing ClassLoader's cached sys_paths makes the JVM rebuild it from java.library.path
	    // on the next native load. If the field does not exist, the exception is only printed and
	    // class loading continues.
	    try {
	        System.out.println("Adding path: " + new File(".").getAbsolutePath());
	        //*ネイティブライブラリのパス設定
	        System.setProperty("java.library.path", ".");

	        //*ライブラリパスの再読み込み
	        Field fieldSysPath = ClassLoader.class.getDeclaredField(
	                "sys_paths");
	        fieldSysPath.setAccessible(true);
	        fieldSysPath.set(null, null);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

	HOTFinder hotFinder;
	Thread thread_hotFinder;
	WebInterface web = WebInterface.instance;

    static Properties prop = new Properties();
    static String propFilename = "NIRStreamer.conf.xml";

    /**
     * The serial port is set up before the finder exists, so a setup exception aborts
     * construction. The finder thread is created here but not started.
     */
    public NIRStreamer(String port) throws Exception{
    	BLEDInterface.setup(port);
    	
    	hotFinder = new HOTFinder();
    	thread_hotFinder = new Thread(hotFinder);
    }
    
    public void start() {
    	web.start();
    	thread_hotFinder.start();
    }
    
    public void stop() {
    	hotFinder.stop(thread_hotFinder);
    }

    // ================================================================
    // config file management
    // ================================================================

    protected boolean writeProp() {
        // try-with-resources closes the file even when storeToXML fails, and any IOException
        // becomes a false return.
        try (OutputStream os = new FileOutputStream(propFilename)) {
            prop.storeToXML(os, "config parameters for NIRStreamer") ;
            return true;
        } catch(IOException e) {
            Log.e("Failed to write config file %s", propFilename);
            return false;
        }
    }

    // ================================================================
    // Program entry points
    // ================================================================

    private static void usage() {
        System.err.println("usage: <program> [-d] [-c <serial port>]");
        // Exits with status 1, so control never returns to the argument switch.
        System.exit(1);
    }

    public static void main(String[] args) throws Exception { 
        // Used when no -c option is given.
        String port = "COM3";

        boolean f_DEBUG = false;

        for(int i=0; i<args.length; i++) {
            switch(args[i]) {
            case "-d":
            	f_DEBUG = true;
            	break;
            case "-c":
                // A -c with no following value falls through to default and ends the program
                // through usage.
                if (args.length > i + 1) {
                    port = args[++i];
                    break;
                }
                // missing port value: treated as an invalid argument
            default:
                System.err.println("invalid argument");
                usage();
            }            
        }

        Log.useFormat(true);
        // Without -d the level is set to 2, and with -d the library's default level is kept.
        if (!f_DEBUG) Log.level(2);

        NIRStreamer app = new NIRStreamer(port);
        app.start();
    } 
    
}
