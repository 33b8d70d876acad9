/*
 * Stand-in for the GCM client library's GCMRegistrar (push registration), which cannot be had
 * here. It keeps the registration id in the app's preferences and, on register, makes an id and
 * hands it to the app's GCMIntentService as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * This stub returns the stored id as is, while the library gives an empty id once the app's
	 * version has changed since registration.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void checkDevice(Context context) {
		// This stub checks only the API level, while the library also throws when the Google
		// Services Framework package is missing.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	/** Throws IllegalStateException unless the manifest declares what push delivery needs. */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
			boolean found = false;
			if (info.receivers != null) {
				for (ActivityInfo receiver : info.receivers) {
					found |= PERMISSION_SEND.equals(receiver.permission);
				}
			}
			if (!found) {
				throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { INTENT_REGISTRATION, INTENT_RECEIVE }) {
			Intent intent = new Intent(action).setPackage(packageName);
			List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
			if (receivers.isEmpty()) {
				throw new IllegalStateException("No receiver for action " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(INTENT_REGISTRATION);
		// This stub makes the id locally from the first sender id alone and delivers it at once.
		// The library sends all sender ids to the push service and receives the id later.
		intent.putExtra(EXTRA_REGISTRATION_ID, senderIds[0] + ":" + UUID.randomUUID());
		GCMBroadcastReceiver.startIntentService(context, intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
