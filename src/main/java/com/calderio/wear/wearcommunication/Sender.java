package com.calderio.wear.wearcommunication;

import com.calderio.wear.applauncher.Communication;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sends typed messages to the paired devices.
 */
public class Sender {

	/**
	 * Sends the Message as the path to every node connected when the node list arrives.
	 */
	public static void sendTypeMessage( GoogleApiClient googleApiClient, String content, String type ) {
		// Takes content before type, the reverse of the Message constructor, so swapped arguments
		// compile silently.
		Communication.fireMessage( googleApiClient, new Message( type, content ).serialize() );
	}
}
