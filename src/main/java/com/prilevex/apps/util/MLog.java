/*
 * Leveled logging to logcat, with an optional append to a daily file on external storage. Each d
 * or e method sets the shared MODE and hands off to writeLog. writeLog does nothing unless
 * LOG_WRITE is true, so FILE_WRITE alone writes nothing.
 */
package com.prilevex.apps.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MODE is a shared static set by each call just before writing; the calls hold the class lock, so
 * calls from different threads keep their own level.
 */
public class MLog {
	private static final int DEBUG = 1;
	private static final int INFO = 2;
	private static final int ERROR = 3;
	public static boolean LOG_WRITE = false;
	public static boolean FILE_WRITE = false;
	private static String TAG = "MLog";

	private static int MODE = DEBUG;

	public static synchronized void d(int message) {
		MODE = DEBUG;
		writeLog(TAG, String.valueOf(message));
	}

	public static synchronized void d(float message) {
		MODE = DEBUG;
		writeLog(TAG, String.valueOf(message));
	}

	public static synchronized void d(String message) {
		MODE = DEBUG;
		writeLog(TAG, message);
	}

	public static synchronized void d(String tag, String message) {
		MODE = DEBUG;
		writeLog(tag, message);
	}

	/**
	 * Logs the full stack trace of e at error level.
	 */
	public static synchronized void e(Throwable e) {
		MODE = ERROR;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		writeLog(TAG, sw.toString());
	}

	public static synchronized void e(String tag, Throwable e) {
		MODE = ERROR;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		writeLog(tag, sw.toString());
	}

	public static synchronized void e(String tag, String message, Throwable e) {
		MODE = ERROR;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		writeLog(tag, message + "\n" + sw.toString());
	}

	public static void writeLog(String tag, String message) {
		if (!LOG_WRITE)
			return;

		// Frame 0 is writeLog, 1 is the d or e method and 2 is its caller, which gives a prefix
		// like [FileUtils: N]; a direct writeLog call reports its caller's caller instead.
		Exception e = new Exception();
		StackTraceElement stackTraceElement = e.getStackTrace()[2];
		String className = stackTraceElement.getFileName().replace(".java", ":");
		message = "[" + className + " " + stackTraceElement.getLineNumber() + "] " + message;

		if (LOG_WRITE) {
			// A direct writeLog call uses whatever level was set last.
			switch (MODE) {
				case DEBUG:
					Log.d(tag, message);
					break;
				case ERROR:
					Log.e(tag, message);
					break;
				case INFO:
					Log.i(tag, message);
					break;
			}
		}

		if (FILE_WRITE) {
			try {
				// Writes one file per tag and day, in a folder named by the tag; the file name is
				// the tag plus yyyy-MM-dd plus .log, and each line starts with a timestamp and a
				// tab.
				File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), tag);
				if (root.canWrite() == false) {
					root.mkdirs();
				}
				if (root.canWrite()) {
					File file = new File(root, tag + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".log");
					FileOutputStream fos = new FileOutputStream(file, true);
					String out = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "\t" + message + "\n";
					try {
						fos.write(out.getBytes());
					} finally {
						fos.close();
					}
				}
			} catch (Exception ex) {
				// File errors are only reported to logcat and never reach the caller.
				Log.e(tag, "Could not write file " + ex.toString());
			}
		}
	}
}
