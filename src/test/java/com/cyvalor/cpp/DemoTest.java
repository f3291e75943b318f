/*
 * Robolectric tests that drive the Demo activity mostly through its static methods and check what
 * stub classes and Robolectric shadows recorded. Before each test the billing bind intent is
 * routed to a PlayStore stub, the static list of unlocked achievements is emptied, and Demo is
 * built through its lifecycle. Billing is also tested directly on IabHelper with a freshly
 * generated key pair.
 */
package com.cyvalor.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.util.Base64;

import com.ad_stir.interstitial.AdstirInterstitial;
import com.android.vending.billing.IInAppBillingService.PlayStore;
import com.cyvalor.util.IabHelper;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.lanrinor.bikkuribusters.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.security.*;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets an empty store.
	 */
	PlayStore store = new PlayStore(RuntimeEnvironment.getApplication());
	ActivityController<Demo> controller;
	Demo demo;

	@Before
	public void start() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// Registered before the activity is built, so a bind that Demo makes while starting
		// reaches the stub.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
		Games.Achievements.unlocked.clear();
		controller = Robolectric.buildActivity(Demo.class).setup();
		demo = controller.get();
	}
	/**
	 * Up to 100 rounds of a 10 ms sleep plus due main-looper tasks; on timeout it returns quietly
	 * and the next assert decides.
	 */
	void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void startMakesTrackerAndSetsUpBilling() {
		assertEquals(R.xml.global_tracker, Tracker.last.configResId);
		assertFalse(Billing.mIsInProgress);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	@Test
	public void openUrlStartsView() {
		Demo.openUrl("https://example.com/a");
		Intent started = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/a", started.getDataString());
	}
	@Test
	public void trackerScreenSendsHit() {
		Demo.trackerScreen("Title");
		assertEquals("Title", Tracker.last.hits.get(0).get("&cd"));
	}
	@Test
	public void buyUnpaidFailsThenOwnedUnverifiedAlerts() throws Exception {
		Demo.buyProduct("coin");
		await(() -> shadowOf(demo).getLastIntentSenderRequest() != null);
		assertEquals(10001, shadowOf(demo).getLastIntentSenderRequest().requestCode);
		Demo.buyProduct("gem");
		// Expected to time out: the store never receives gem while coin's purchase is still
		// pending.
		await(() -> store.buyRequests.size() > 1);
		shadowOf(demo).callOnActivityResult(9002, Activity.RESULT_OK, null);
		assertTrue(Billing.mIsInProgress);
		shadowOf(demo).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("coin"), store.buyRequests);
		// This signature does not verify, so the inventory query fails and Demo alerts instead of
		// buying.
		store.addPurchase("{\"productId\":\"coin\"}", "c2lnbmF0dXJl");
		Demo.buyProduct("coin");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Failed to query inventory"));
		assertFalse(Billing.mIsInProgress);
		controller.destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
	@Test
	public void purchaseCountsOnlyWithMatchingSignature() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		IabHelper helper = new IabHelper(demo, Base64.encodeToString(keys.getPublic().getEncoded(), 0));
		helper.startSetup(r -> {});
		// Runs the posted service connection so mService is set before buying.
		ShadowLooper.idleMainLooper();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update("{\"productId\":\"coin\"}".getBytes());
		Intent paid = new Intent().putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), 0));
		List<Object> results = new ArrayList<>();
		// One signature, made over the coin JSON, serves both rounds: coin verifies and returns
		// its purchase, while gem fails and reports -1003.
		for (String data : new String[] { "{\"productId\":\"coin\"}", "{\"productId\":\"gem\"}" }) {
			helper.launchPurchaseFlow(demo, "coin", 10001, (r, p) -> results.add(p == null ? r.getResponse() : p.getSku()), "");
			// paid has no RESPONSE_CODE extra, so it reads 0 and goes to verification; putExtra
			// replaces the previous round's data.
			helper.handleActivityResult(10001, Activity.RESULT_OK, paid.putExtra("INAPP_PURCHASE_DATA", data));
		}
		assertEquals(List.of("coin", -1003), results);
	}
	@Test
	public void unlockSignedOutKeepsIds() {
		Demo.unlockAchievement("a1");
		Demo.unlockAchievement("a2");
		assertEquals("a1,a2", demo.getPreferences(Context.MODE_PRIVATE).getString("Achievements#SharedPreferences", ""));
		assertTrue(Games.Achievements.unlocked.isEmpty());
	}
	@Test
	public void achievementUISignsInUnlocksAndOpens() {
		Demo.unlockAchievement("a1");
		Demo.showAchievementUI();
		// Runs the stub's posted connect; the pending view then opens with code 9002, and a1
		// reaches Games.
		ShadowLooper.idleMainLooper();
		assertEquals(9002, shadowOf(demo).getNextStartedActivityForResult().requestCode);
		Demo.unlockAchievement("a2");
		assertEquals(List.of("a1", "a2"), Games.Achievements.unlocked);
		Demo.showAchievementUI();
		assertEquals(9002, shadowOf(demo).getNextStartedActivityForResult().requestCode);
	}
	@Test
	public void connectionFailedDropsWait() {
		Demo.showAchievementUI();
		// Called directly because the stub client never reports failure; even after the posted
		// connect runs, no view starts.
		demo.onConnectionFailed(null);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(demo).getNextStartedActivityForResult());
	}
	@Test
	public void showAdShowsLoadedAdOnce() {
		Demo.showAdUIC();
		// The stub throws when showing an unloaded ad, so one show and no exception mean the
		// second call skipped it.
		Demo.showAdUIC();
		assertEquals(1, AdstirInterstitial.last.shown);
	}
}
