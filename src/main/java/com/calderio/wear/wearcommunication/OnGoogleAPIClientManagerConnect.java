/*
 * Callbacks CommunicationManager passes to GoogleAPIClientManager.connect, receiving either a
 * GoogleApiClient to store and query or a failed ConnectionResult.
 */
package com.calderio.wear.wearcommunication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface OnGoogleAPIClientManagerConnect {
	public void onGoogleAPIClientManagerConnect(GoogleApiClient googleAPIClient );
	public void onGoogleAPIClientManagerConnectionFailed( ConnectionResult connectionResult );
}
