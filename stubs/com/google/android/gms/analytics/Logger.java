// Stand-in for the analytics service's logger: it keeps the level that it is given.
package com.google.android.gms.analytics;

public class Logger {
	private int logLevel;

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}
}
