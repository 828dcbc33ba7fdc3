/*
 * Base for text log writers that share one static directory. An instance opens a file named by the
 * caller plus the subclass suffix and writes the subclass header. After that, each flushLine call
 * writes one line ending in CRLF and flushes it at once. close flushes and closes the file, then
 * notifies the optional static callback with that file. setup should run before a logger is
 * created, since each instance copies the directory when it is constructed.
 */
package com.example.fnirs.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class Logger {

	private static final String TAG = Logger.class.getSimpleName();

	public static File baseDir = null;

    protected static LoggerCallback callback = null;

	public static void setup(final File baseDir, String PareDir) {
		// Colons are removed from the folder name; for example, "A1:B2" becomes "A1B2". A null
		// name leaves baseDir itself.
		PareDir = (PareDir != null) ? PareDir.replaceAll(":", "") : "";

		Logger.baseDir = new File(baseDir, PareDir);
		Logger.baseDir.mkdirs();
	}

	public static void setup(final File baseDir) {
		Logger.baseDir = baseDir;
		Logger.baseDir.mkdirs();
	}

	public static void setCallback(LoggerCallback cb) {
		callback = cb;
	}


	/**
	 * Captured when the instance is created, so a later setup call does not move loggers that
	 * already exist.
	 */
	protected File baseDir_ = new File(baseDir,"");

	protected String suffix;

	protected File file;

	protected BufferedWriter bufferedWriter;

	@Override
	protected void finalize() {
		close();
	}

	/**
	 * Returns false for a null name or an open failure. An already open file is closed first, and
	 * the header is written only after a successful open.
	 */
	public boolean open(String filename, boolean append) {
		if (filename == null) return false;
		if (file != null) close();

		setSuffix();
		file = new File(baseDir_, filename + suffix);

		try {
			bufferedWriter = new BufferedWriter(new FileWriter(file, append));
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
			return false;
		}

		writeHeader();

		return true;
	}

	public void close() {
		if (file == null) return;

		try {
			bufferedWriter.flush();
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Called after the writer is closed, so the callback sees a complete file.
		if (callback != null) callback.logger_closing(file);

		file = null;
	}

	/**
	 * Only valid after a successful open; I/O errors are printed rather than thrown.
	 */
	public void flushLine(String s) {
		try {
			bufferedWriter.write(s);
			bufferedWriter.write("\r\n");
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 means no file is open.
	 */
	public long getFileSize()
	{
		if(file != null)
			return file.length();
		return -1;
	}

	public abstract void writeHeader();
	public abstract void setSuffix();
	public abstract void write();


    public interface LoggerCallback {
		public void logger_closing(File file);
	}
}
