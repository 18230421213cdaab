package com.renbetix.util;

import android.util.Log;

/**
 * Logs an exception that the caller has caught and carries on after.
 */
public class ExceptionLogger {
	private static final String TAG = "ExceptionLogger";

	public static void log(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
