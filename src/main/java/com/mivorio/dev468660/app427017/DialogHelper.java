/*
 * createDialog builds the About dialog once, and prepareDialog fills in its message with the
 * package's versionName each time it is shown. Both must act on the same AlertDialog, in that
 * order.
 */
package com.mivorio.dev468660.app427017;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Builds the activity's dialogs: dialog 0 is the About dialog.
 */
public class DialogHelper {

	public static Dialog createDialog(Activity activity) {
		// prepareDialog sets the message; an empty one here keeps the message view shown.
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage("")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/** Sets the about text, with the app's version, each time the dialog is shown. */
	public static void prepareDialog(Dialog dlg) {
		// The cast to AlertDialog further down needs the dialog made by createDialog; any other
		// Dialog type throws ClassCastException.
		Context context = dlg.getContext();
		String version = "";
		try {
			// If the package lookup fails, the version stays empty and the message is still
			// formatted.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((AlertDialog) dlg).setMessage(context.getString(R.string.about_text, version));
	}
}
