/*
 * Main activity that builds the analytics tracker, billing, achievements and an interstitial ad in
 * onCreate. Its static methods use the one stored instance to post work onto the UI thread.
 * Activity results go to billing first and only reach the base class when billing does not consume
 * them. When a Games connection is made, queued achievement unlocks are flushed and a deferred
 * achievements screen is shown. When it fails, the deferred request is dropped.
 */
package com.cyvalor.cpp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ad_stir.interstitial.AdstirInterstitial;
import com.lanrinor.bikkuribusters.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;

public class Demo extends BaseGoogleClient
{
	/**
	 * Set in onCreate; every static method uses it to reach the UI thread, so calling one before
	 * onCreate throws a NullPointerException.
	 */
	private static Demo sInstance = null;
	private static Tracker sTracker = null;
	private static Billing mbilling = null;
	private static Achievements mAchievements = null;
	private static AdstirInterstitial maAdstir = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		
		// Get the shared global Tracker instance.
		sTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		sTracker.enableAdvertisingIdCollection(true);
		sTracker.enableExceptionReporting(true);
		
		mbilling = new Billing(this);
		mAchievements = new Achievements(this);
		maAdstir = new AdstirInterstitial("YOUR_ADSTIR_MEDIA_ID", 1);
		maAdstir.load();
	}
	public static void openUrl(String surl)
	{
		Intent intent = new Intent();
		intent.setData(Uri.parse(surl));
		intent.setAction(Intent.ACTION_VIEW);
		// Android throws ActivityNotFoundException here if no installed app handles the parsed
		// URI.
		sInstance.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		mbilling.dispose();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that billing does not claim, such as the achievements screen's request, fall
		// through to the base class.
		if (!mbilling.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		
		super.onConnected(connectionHint);
		// Unlocks queued while signed out are sent as soon as the connection exists, before any
		// deferred screen is shown.
		mAchievements.progressCache();
		if (mAchievements.isWaitShowUI())
		{
			mAchievements.showUI();
		}
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		super.onConnectionFailed(result);
		// Clearing the flag stops a later successful connection from opening the achievements
		// screen unasked.
		mAchievements.setIsWaitShowUI(false);
	}
	
	static public void trackerScreen(final String screenName){
		sInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		        // Set screen name.
				sTracker.setScreenName(screenName);
		        // Send a screen view.
				sTracker.send(new HitBuilders.ScreenViewBuilder().build());
		    }});
	}

	static public void buyProduct(final String id)
	{
		// Billing may show dialogs and start activities, so its call is posted to the UI thread.
		sInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	mbilling.buyProduct(id);
		    }});
		
	}
	static public void unlockAchievement(final String id)
	{
		sInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	mAchievements.unlockAchievement(id);
		    }});

	}
	static public void showAchievementUI()
	{
		sInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			    // When signed out, this records the request and starts sign-in; onConnected then
			    // opens the screen.
			    if (sInstance.isSignedIn())
			   	{
			   		mAchievements.showUI();
			   	}
			   	else
			   	{
			   		mAchievements.setIsWaitShowUI(true);
			   		sInstance.loginGoogleCenter();
			   	}
		    }});
	    
	}

	static public void showAdUIC()
	{
		sInstance.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	// Any exception while showing the ad is caught and only logged, so a failed ad
		    	// does not crash the activity.
		    	try
		    	{
		    		maAdstir.showTypeA(sInstance);
		    	}
		    	catch (Exception e)
		    	{
		    		Log.d(this.getClass().getName(), "maAdstir showTypeC exception ");
		    	}
		    }});
	}
}
