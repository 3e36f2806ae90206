/*
 * Wraps the connection to the Wearable API. connect stores the listener, builds a client with this
 * object as both its connection and its failure callback, and starts connecting. The outcome
 * arrives later through onConnected or onConnectionFailed, which pass the client or the failure
 * result on to that stored listener. connect must run before either callback, since both use the
 * listener it sets.
 */
package com.calderio.wear.wearcommunication;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

/**
 * Builds a client for the Wearable API and reports the connected client, or the failure, to one
 * listener.
 */
public class GoogleAPIClientManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private Context 								context;
	private GoogleApiClient 						googleApiClient;
	private OnGoogleAPIClientManagerConnect 		onGoogleAPIClientManagerConnect;

	public GoogleAPIClientManager( Context context ) {
		this.context = context;
	}

	public void connect( OnGoogleAPIClientManagerConnect onGoogleAPIClientManagerConnect ) {
		this.onGoogleAPIClientManagerConnect = onGoogleAPIClientManagerConnect;
		// A new client is built on each call, so a second connect replaces both the client field
		// and the listener the callbacks report to.
		googleApiClient = new GoogleApiClient.Builder( context )
				.addApi( Wearable.API )
				.addConnectionCallbacks( this )
				.addOnConnectionFailedListener( this )
				.build();
		googleApiClient.connect();
	}

	@Override
	public void onConnected( Bundle connectionHint ) {
		onGoogleAPIClientManagerConnect.onGoogleAPIClientManagerConnect( googleApiClient );
	}

	@Override
	public void onConnectionFailed( ConnectionResult connectionResult ) {
		onGoogleAPIClientManagerConnect.onGoogleAPIClientManagerConnectionFailed( connectionResult );
	}
}
