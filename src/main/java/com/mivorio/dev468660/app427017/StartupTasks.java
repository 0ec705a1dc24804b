/*
 * Reads a flag from the private "startup" preferences. Only when the flag is unset does it set the
 * flag and show dialog 0.
 */
package com.mivorio.dev468660.app427017;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Work done when the app starts.
 */
public class StartupTasks {

	private static final String FIRST_START_DONE = "firstStartDone";

	/** Shows the About dialog (dialog 0) on the app's first start only. */
	public static void run(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("startup", Context.MODE_PRIVATE);
		if (prefs.getBoolean(FIRST_START_DONE, false))
			return;

		// The flag is committed before the dialog shows, so leaving while the dialog is open still
		// counts as the first start done.
		prefs.edit().putBoolean(FIRST_START_DONE, true).commit();
		activity.showDialog(0);
	}
}
