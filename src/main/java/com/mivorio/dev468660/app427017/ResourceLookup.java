/*
 * Resolves a drawable name to its id with Resources.getIdentifier in the app's own package;
 * callers must check for 0 before using the result.
 */
package com.mivorio.dev468660.app427017;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class ResourceLookup {

	/** Returns the drawable of that name in the app's package, or 0 where there is none. */
	public int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
