/*
 * Every call only writes one info line under the Analytics tag. The only state is the last session
 * name, which startSession stores and endSession prints.
 */
package com.mivorio.dev468660.app427017;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an analytics service: none is linked, so each call writes one line to the log.
 */
public class Analytics {

	private static final String TAG = "Analytics";
	/**
	 * This is shared by all callers. Calling endSession before any startSession logs null, and a
	 * second startSession replaces the first name.
	 */
	private static String session;

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void startSession(Context context, String name) {
		session = name;
		Log.i(TAG, "start session " + name);
	}

	public static void endSession(Context context) {
		Log.i(TAG, "end session " + session);
	}

	public static void logEvent(String category, String action) {
		Log.i(TAG, "event " + category + ": " + action);
	}

	public static void logEvent(String category, String action, String label) {
		Log.i(TAG, "event " + category + ": " + action + " (" + label + ")");
	}
}
