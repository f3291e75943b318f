/*
 * Queues achievement unlock ids in the activity's private preferences as one comma-separated
 * string and sends them to Google Play Games once the player is signed in. It can also open the
 * achievements screen, or remember a request to show it. unlockAchievement stores the id first and
 * then tries to flush the queue. An id added while signed out stays stored until progressCache
 * runs again, which Demo does on each connection.
 */
package com.cyvalor.cpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.Games;

public class Achievements
{
	private static String key = "Achievements#SharedPreferences";
	/**
	 * Set when showUI is called while signed out; Demo reads it after connecting to show the
	 * screen then.
	 */
	private boolean mIsWaitShowUI = false;
	private Demo mActivity = null;
	
	public Achievements(Demo activity) 
	{
		mActivity = activity;
	}

	public boolean isWaitShowUI() {
		return mIsWaitShowUI;
	}
	public void setIsWaitShowUI(boolean waitShow) {
		mIsWaitShowUI = waitShow;
	}
	
	public void showUI()
	{
		if (mActivity.isSignedIn())
		{
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mActivity.getAPIClient()),9002);
			mIsWaitShowUI = false;
		}
		else{
			mIsWaitShowUI = true;
		}
	}
	public void unlockAchievement(String id) {
		saveCache(id);
		progressCache();      
	}

	// Appends the id to the comma separated list of pending unlocks
	void saveCache(String id)
	{
		SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
		String str = sp.getString(key, "");
		// A comma goes only between entries: a stored "a" plus id "b" gives "a,b", and with
		// nothing stored the result is just "b".
		if (!str.equals(""))
		{
			str += ",";
		}
		str += id;
		SharedPreferences.Editor spe = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
		spe.putString(key, str);
		spe.commit();
	}

	// Unlocks all pending achievements once signed in and clears the list
	void progressCache()
	{
		if (mActivity.isSignedIn())
		{
			SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
			String str = sp.getString(key, "");
			if (!str.equals("")) 
			{
				// Each comma-separated piece is sent as its own id.
				String[] ids = str.split(",");
				for (String id : ids)
				{
					Games.Achievements.unlock(mActivity.getAPIClient(), id);                    
				}
			
				// The list is emptied right after the unlock calls are issued, without waiting for
				// their results.
				SharedPreferences.Editor spe = mActivity.getPreferences(Context.MODE_PRIVATE).edit();
				spe.putString(key, "");
				spe.commit();
			}
		}
	}
	
}
