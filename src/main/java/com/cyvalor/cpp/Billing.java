package com.cyvalor.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyvalor.util.IabHelper;
import com.cyvalor.util.IabResult;
import com.cyvalor.util.Inventory;
import com.cyvalor.util.Purchase;

public class Billing {
	// Debug tag, for logging
	static final String TAG = "Billing";
	static boolean mIsInProgress = false;
	
	public Billing(Activity activity)
	{
		this.activity = activity;
		
		// Check Google Play Service is available.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
        {
	        // Public key to verify signatures with
	        String base64EncodedPublicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER";
	
	        // Create the helper, passing it our context and the public key to verify signatures with
	        Log.d(TAG, "Creating IAB helper.");
	        mHelper = new IabHelper(activity, base64EncodedPublicKey);

	        // enable debug logging (for a production application, you should set this to false).
	        mHelper.enableDebugLogging(false);

	        // Start setup. This is asynchronous and the specified listener
	        // will be called once setup completes.
	        Log.d(TAG, "Starting setup.");
	        mIsInProgress = true;
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	            public void onIabSetupFinished(IabResult result) {
	                Log.d(TAG, "Setup finished.");

	                if (!result.isSuccess()) {
	                    // Oh noes, there was a problem.
	                    complain("Problem setting up in-app billing: " + result);
	                }
	                
	                mIsInProgress = false;
	            }
	        });
        }
	}
	public void buyProduct(String id) {
		Log.d(TAG, "Launching purchase flow for gas.");
		
		// Check Google Play Service is available.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
        {
	        if (mIsInProgress)
	        	return;
	        mIsInProgress = true;
	        mProductId = id;
        	mHelper.queryInventoryAsync(mGotInventoryListener);
        }
	}
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.getResponse() == 7){//マネージャにアイテムが存在しているとき
            	onPaymentSuccess(purchase.getSku());
            	mIsInProgress = false;
            }
            else if (result.isFailure()) {
                // cancel or other error
                mIsInProgress = false;
            }
            else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                mIsInProgress = false;
            }
            else {
                Log.d(TAG, "Purchase successful.");

                if (purchase != null && purchase.getSku() != null) 
                {
                	onPaymentSuccess(purchase.getSku());
                }
                
                mIsInProgress = false;
            }
        }
    };
    // Accepts every purchase; the developer payload is not checked.
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }
    
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
            	complain("Failed to query inventory: " + result);
            	mIsInProgress = false;
            }
            else{
            
	            Log.d(TAG, "Query inventory was successful.");
	        	Purchase gasPurchase = inventory.getPurchase(mProductId);
	            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
	                onPaymentSuccess(mProductId);
	                mIsInProgress = false;
	            }
	            else{
		
		            // アイテム購入
		        	String payload = "";
		        	mHelper.launchPurchaseFlow(Billing.this.activity, mProductId, 10001,   mPurchaseFinishedListener, payload);
	            }
            }
          
        }
    };
    public void dispose()
    {
    	Log.d(TAG, "Destroying helper.");
        mHelper.dispose();
        mHelper = null;
    }
    public boolean handleActivityResult (int requestCode, int resultCode, Intent data) {
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) { 
            	return false;
        } 
        return true;
    }
    
    
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        alert("Error: " + message);
    }
    
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
    	Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    static public native void onPaymentSuccess(String id);
    Activity activity;
    // The helper object
    IabHelper mHelper;
    String  mProductId;
}
