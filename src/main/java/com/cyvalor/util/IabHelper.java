/*
 * Wraps the Play Store's in-app billing service: startSetup binds to it, and later calls pass API
 * version 3, this package's name and the inapp type. queryInventoryAsync lists owned purchases on
 * a worker thread and reports on the main thread. launchPurchaseFlow opens the buy screen and
 * keeps its request code and listener until handleActivityResult gets the matching result. Each
 * purchase handed out has passed a signature check against the constructor's public key.
 */
package com.cyvalor.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

	Context mContext;
	String mSignatureBase64;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	int mRequestCode;
	/**
	 * Non-null only between a launched buy screen and its handled result, so a second result with
	 * the same code is ignored.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}
	public void enableDebugLogging(boolean enable) {}
	/**
	 * The listener hears nothing until the service connects; if binding never completes, mService
	 * stays null and refresh and launchPurchaseFlow fail through their catch blocks.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {}
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				listener.onIabSetupFinished(new IabResult(mService == null ? 3 : 0, "Billing setup"));
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		mContext.bindService(intent.setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
	}
	public void dispose() {
		mContext.unbindService(mServiceConn);
	}
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		new Thread(() -> {
			Inventory inv = new Inventory();
			IabResult result = refresh(inv);
			new Handler(Looper.getMainLooper()).post(() -> listener.onQueryInventoryFinished(result, inv));
		}).start();
	}
	IabResult refresh(Inventory inv) {
		try {
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
			int response = owned.getInt("RESPONSE_CODE");
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The loop runs only on response 0, so any other code comes back unchanged with an
			// empty inventory. Example: two owned items whose second fails verification give
			// -1003, with the first already in inv.
			for (int i = 0; response == 0 && i < data.size(); i++) {
				Purchase purchase = verified(data.get(i), signatures.get(i));
				if (purchase == null)
					return new IabResult(-1003, "Signature verification failed");
				inv.addPurchase(purchase);
			}
			return new IabResult(response, "Inventory refresh");
		} catch (Exception e) {
			return new IabResult(-1001, "Inventory refresh: " + e);
		}
	}
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// The bundle's own response code is not read; a bundle without BUY_INTENT gives null,
			// which throws on the next line and becomes -1004.
			PendingIntent buyIntent = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData).getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(-1004, "Unable to buy item: " + e), null);
		}
	}
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback so a repeated result is ignored and the listener can start
		// another purchase without its new listener being wiped.
		mPurchaseListener = null;
		// Example: RESULT_CANCELED or null data gives -1005; RESULT_OK with no RESPONSE_CODE extra
		// reads 0 and goes on to verification.
		int response = resultCode != Activity.RESULT_OK || data == null ? -1005 : data.getIntExtra("RESPONSE_CODE", 0);
		Purchase purchase = response != 0 ? null : verified(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
		// A 0 response whose purchase fails verification becomes -1003 with a null purchase.
		listener.onIabPurchaseFinished(new IabResult(response != 0 ? response : purchase == null ? -1003 : 0, "Purchase"), purchase);
		return true;
	}
	// The purchase if its SHA1withRSA signature matches the X.509 key
	Purchase verified(String json, String signature) {
		// Any exception, such as bad Base64, a key that won't parse, null input or JSON that
		// Purchase rejects, gives null, which callers report as -1003.
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(json.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
