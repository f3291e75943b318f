/*
 * An Activity that builds one Google API client in onCreate, with itself as the client's
 * connection and failure listener, and exposes it. loginGoogleCenter starts sign-in and isSignedIn
 * reports whether the client is connected; the three callbacks do nothing here.
 */
package com.cyvalor.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGoogleClient extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private GoogleApiClient mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = new GoogleApiClient.Builder(this, this, this).build();
	}
	/**
	 * mClient is null before onCreate runs, so these three methods throw if called earlier.
	 */
	public boolean isSignedIn() { return mClient.isConnected(); }
	public GoogleApiClient getAPIClient() { return mClient; }
	public void loginGoogleCenter() { mClient.connect(); }
	@Override
	public void onConnected(Bundle connectionHint) {}
	@Override
	public void onConnectionSuspended(int cause) {}
	@Override
	public void onConnectionFailed(ConnectionResult result) {}
}
