/*
 * A static map from each activity to its LinearLayout is filled by attach and emptied by
 * onDestroy. The other hooks do nothing, so only those two calls change state.
 */
package com.mivorio.dev468660.app427017;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each activity's content layout from attach until onDestroy. The other lifecycle calls
 * have nothing of this app's to act on.
 */
public class LayoutLifecycle {

	/**
	 * The map is keyed by the Activity itself. The removal in onDestroy is what stops a destroyed
	 * activity and its layout from staying reachable through this static field.
	 */
	private static final Map<Activity, LinearLayout> layouts = new HashMap<Activity, LinearLayout>();

	public static void attach(Activity activity, LinearLayout layout) {
		layouts.put(activity, layout);
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		layouts.remove(activity);
	}
}
