/*
 * Stand-in for Google Analytics for Android v1 (GoogleAnalyticsTracker): one instance that logs
 * each page view and event with its custom variables, and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class GoogleAnalyticsTracker {

	private static final String LOG_TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final TreeMap<Integer, String> customVars = new TreeMap<Integer, String>();
	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void setDebug(boolean debug) {
	}

	/**
	 * This stub ignores the period and sends nothing, whereas the library uses it to batch its
	 * hits.
	 */
	public void setDispatchPeriod(int seconds) {
	}

	public boolean setCustomVar(int index, String name, String value) {
		customVars.put(index, name + "=" + value);
		return true;
	}

	public void trackPageView(String page) {
		Log.i(LOG_TAG, accountId + " page view " + page + " " + customVars.values());
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(LOG_TAG, accountId + " event " + category + "/" + action + "/" + label + "/" + value + " " + customVars.values());
	}

	public void stopSession() {
		accountId = null;
	}
}
