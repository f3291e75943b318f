// Stand-in for Google Play Games' achievements: keeps unlocked ids.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class Games {
	public static class Achievements {
		public static final List<String> unlocked = new ArrayList<>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
		/**
		 * Ignores the client and stores the id locally, unlike Play Games.
		 */
		public static void unlock(GoogleApiClient client, String id) { unlocked.add(id); }
	}
}
