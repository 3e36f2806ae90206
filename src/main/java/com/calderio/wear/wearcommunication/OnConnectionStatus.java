/*
 * Callbacks CommunicationManager uses to report the connected node count, zero nodes, or a failed
 * client connection.
 */
package com.calderio.wear.wearcommunication;

import com.google.android.gms.common.ConnectionResult;

public interface OnConnectionStatus {
	public void onConnected( int numberOfConnectedNodes );
	public void onDisconnected();
	public void onConnectionFailed( ConnectionResult connectionResult );
}
