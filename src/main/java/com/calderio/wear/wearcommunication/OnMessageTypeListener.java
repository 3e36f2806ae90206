/*
 * Receives the type and content of typed incoming messages dispatched by CommunicationManager.
 */
package com.calderio.wear.wearcommunication;

public interface OnMessageTypeListener {
	public void onMessageType( String type, String content );
}
