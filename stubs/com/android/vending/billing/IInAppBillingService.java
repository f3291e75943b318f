// Stand-in for the Play Store's billing service: PlayStore owns only what is added to it; nobody pays.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public interface IInAppBillingService {
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	abstract class Stub extends Binder implements IInAppBillingService {
		/**
		 * Casts directly, so a binder that is not a PlayStore throws ClassCastException, whereas
		 * generated AIDL stubs wrap remote binders in a proxy.
		 */
		public static IInAppBillingService asInterface(IBinder binder) { return (IInAppBillingService) binder; }
	}
	class PlayStore extends Stub {
		public final ArrayList<String> buyRequests = new ArrayList<>();
		private final ArrayList<String> mData = new ArrayList<>(), mSignatures = new ArrayList<>();
		private final Context mContext;

		public PlayStore(Context context) { mContext = context; }
		public void addPurchase(String json, String signature) {
			mData.add(json);
			mSignatures.add(signature);
		}
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle owned = new Bundle();
			// No RESPONSE_CODE is put, so it reads 0; the Play Store sends one.
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", mData);
			owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", mSignatures);
			return owned;
		}
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			buyRequests.add(sku);
			Bundle buy = new Bundle();
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
			return buy;
		}
	}
}
