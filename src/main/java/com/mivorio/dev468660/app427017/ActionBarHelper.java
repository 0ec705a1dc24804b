/*
 * Static helpers shared by the activities. A resource integer picks an index into two colour
 * arrays, and those colours theme the action bar and the window background. Menu inflation and
 * item handling are routed here too, so each activity maps About to dialog 0 and home to finish in
 * the same way.
 */
package com.mivorio.dev468660.app427017;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Themes the action bar and handles its menu.
 */
public class ActionBarHelper {

	/**
	 * The index comes from resources, so it can vary only by build or configuration. It must be a
	 * valid index into both colour arrays, or applyTheme throws ArrayIndexOutOfBoundsException.
	 */
	public static int getThemeIndex(Context context) {
		return context.getResources().getInteger(R.integer.theme_index);
	}

	/** The bar's background becomes the theme's bar colour. */
	public static void applyTheme(ActionBar ab, int themeIndex) {
		// The colours are read through the bar's themed context, so they resolve against the
		// action bar's theme.
		int[] colors = ab.getThemedContext().getResources().getIntArray(R.array.theme_bar_colors);
		ab.setBackgroundDrawable(new ColorDrawable(colors[themeIndex]));
	}

	/** As above, and the activity window's background becomes the theme's background colour. */
	public static void applyTheme(Activity activity, ActionBar ab, int themeIndex) {
		applyTheme(ab, themeIndex);
		int[] colors = activity.getResources().getIntArray(R.array.theme_background_colors);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(colors[themeIndex]));
	}

	public static void setHomeButton(ActionBar ab, boolean up, int iconId) {
		ab.setIcon(iconId);
		ab.setDisplayHomeAsUpEnabled(up);
	}

	public static void inflateMenu(MenuInflater mi, Menu menu) {
		mi.inflate(R.menu.gallery52689_menu, menu);
	}

	/** About shows dialog 0 and home finishes the activity; returns whether the item was handled. */
	public static boolean onMenuItemSelected(Activity activity, MenuItem item) {
		// Dialog 0 is the id that DialogHelper builds as the About dialog.
		switch (item.getItemId()) {
		case R.id.menu_about:
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			activity.finish();
			return true;
		}
		// Returning false lets the caller fall back to its superclass handling, as
		// Photo52689Activity does.
		return false;
	}
}
