/*
 * Stand-in for the Cauly ad SDK's log switch.
 */
package com.fsn.cauly;

public class Logger {

	public enum LogLevel { Debug, Info, Warn, Error, None }

	private static LogLevel level = LogLevel.Info;

	public static void setLogLevel(LogLevel logLevel) {
		level = logLevel;
	}
}
