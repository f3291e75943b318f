// Stand-in for Google Analytics' Tracker: keeps sent hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	public static Tracker last;
	public final int configResId;
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String mScreenName;

	Tracker(int configResId) {
		this.configResId = configResId;
		last = this;
	}
	/**
	 * Ignored here; the real Tracker acts on these settings.
	 */
	public void enableAdvertisingIdCollection(boolean enabled) {}
	public void enableExceptionReporting(boolean enabled) {}
	public void setScreenName(String screenName) { mScreenName = screenName; }
	public void send(Map<String, String> params) {
		params.put("&cd", mScreenName);
		hits.add(params);
	}
}
