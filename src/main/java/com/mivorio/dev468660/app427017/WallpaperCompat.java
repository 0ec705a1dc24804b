/*
 * Both queries answer false, so callers take their direct path. runFallback only starts an
 * ACTION_SET_WALLPAPER activity, and it throws ActivityNotFoundException if no app handles that
 * intent.
 */
package com.mivorio.dev468660.app427017;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper support where the "Set as" chooser is missing.
 */
public class WallpaperCompat {

	/** Asked below API 9 only; those devices set the wallpaper directly. */
	public static boolean supportsSetAs() {
		return false;
	}

	/** There is no fallback, so the wallpaper is set straight from the asset. */
	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void runFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
