/*
 * Runs as a wearable listener service and turns each incoming message path and each peer connect
 * or disconnect into a local broadcast. CommunicationManager's receivers pick these up by action
 * name. Messages go out under "received-message" with the path as a string extra. Peer events go
 * out under "custom-event-name" with an int extra holding 1 for connected or 0 for disconnected.
 */
package com.calderio.wear.wearcommunication;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Forwards wearable messages and peer connection events as local broadcasts.
 */
public class CommunicationEventService extends WearableListenerService {

	public static final String MESSAGE_CONTENT_KEY = "messageContent";
	public static final String RECEIVED_MESSAGE_KEY = "receivedMessage";

	public static final int MESSAGE_EVENT_DISCONNECTED = 0;
	public static final int MESSAGE_EVENT_CONNECTED = 1;

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		// Only the message path is forwarded; the payload bytes are not read.
		sendReceivedMessage( messageEvent.getPath() );
	}

	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);
		if( CommunicationManager.developerMode )
			Log.i("CommunicationEventService", "onPeerConnected");
		sendData( MESSAGE_CONTENT_KEY, MESSAGE_EVENT_CONNECTED );
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
		if( CommunicationManager.developerMode )
			Log.i("CommunicationEventService", "onPeerDisconnected");
		sendData( MESSAGE_CONTENT_KEY, MESSAGE_EVENT_DISCONNECTED );
	}

	private final void sendReceivedMessage( String message ){
		Intent intent = new Intent("received-message");
		intent.putExtra( RECEIVED_MESSAGE_KEY , message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private final void sendData( String key, int value ){
		// Peer events carry no node information, so receivers must query the connected nodes
		// themselves.
		Intent intent = new Intent("custom-event-name");
		intent.putExtra( key , value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
