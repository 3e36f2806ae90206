/*
 * Receives the content of incoming messages that CommunicationManager found to have no type.
 */
package com.calderio.wear.wearcommunication;

public interface OnMessageReceivedListener {
	public void onMessageReceived(String message);
}
