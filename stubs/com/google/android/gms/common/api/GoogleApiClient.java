// Stand-in for Google Play services' API client: connect signs in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks { void onConnected(Bundle connectionHint); void onConnectionSuspended(int cause); }
	public interface OnConnectionFailedListener { void onConnectionFailed(ConnectionResult result); }
	public static class Builder {
		private final GoogleApiClient mClient = new GoogleApiClient();
		/**
		 * The failure listener is dropped, so, unlike the real client, failure is never reported.
		 */
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) { mClient.mCallbacks = callbacks; }
		public GoogleApiClient build() { return mClient; }
	}
	private ConnectionCallbacks mCallbacks;
	private boolean mConnected;

	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			mConnected = true;
			mCallbacks.onConnected(null);
		});
	}
	public boolean isConnected() { return mConnected; }
}
