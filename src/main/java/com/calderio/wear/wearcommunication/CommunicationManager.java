/*
 * Connects an app to the wearable network and reports messages and connection changes to client
 * listeners. connect registers a receiver for peer-event broadcasts and starts a Google API
 * client. Once that client is connected, and again on every peer event, it asks for the connected
 * nodes and reports the count to OnConnectionStatus. A second receiver, registered once a context
 * is known, turns message broadcasts into calls to either the plain or the typed message listener.
 * disconect unregisters both receivers and drops the context, so it must follow a call that set
 * one.
 */
package com.calderio.wear.wearcommunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class CommunicationManager {

	public static final  String 							MESSAGE_CONTENT_KEY = "messageContentComunication";
	public static final  String 							CONNECTION_YES = "nodesConnected";
	public static final  String 							CONNECTION_NO = "noConnection";

	private OnMessageReceivedListener 						onMessageReceivedListener;
	/**
	 * Package-private, unlike the other listeners; while it is null, typed messages are dropped.
	 */
	OnMessageTypeListener 									onMessageTypeListener;
	private OnConnectionStatus 								onConnectionStatus;

	/**
	 * Static, so setting it on one instance affects all instances and the logging in
	 * CommunicationEventService.
	 */
	protected static boolean 								developerMode = false;
	private Context 										context;
	/**
	 * Guards the message receiver against double registration; disconect resets it so a later
	 * registration works again.
	 */
	private boolean 										receiverAlreadyRegistered = false;
	GoogleAPIClientManager									googleAPIClientManager;
	private GoogleApiClient 								googleApiClient;

	
	private BroadcastReceiver connectionEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //NOTE: custom-event-name is the value of the "action" param of intent from the CommunicationEventService class.
            int message = intent.getIntExtra( CommunicationEventService.MESSAGE_CONTENT_KEY, -1);
            // Both event kinds only trigger a fresh node query rather than being reported
            // directly; a broadcast without the int extra yields -1 and triggers nothing.
            if (message == CommunicationEventService.MESSAGE_EVENT_DISCONNECTED){
            	// googleApiClient is null until connect's callback has fired, and
            	// checkConnectionStatus skips the query until then.
            	checkConnectionStatus( googleApiClient ); 
            } else if (message == CommunicationEventService.MESSAGE_EVENT_CONNECTED){
            	checkConnectionStatus( googleApiClient ); 
            }
            if( developerMode ){
            	Log.d("CommunicationManager", "Got message: " + Integer.toString(message));
            }
        }
    };
	

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra( CommunicationEventService.RECEIVED_MESSAGE_KEY );
			// Runs for every "received-message" broadcast from CommunicationEventService, passing
			// the message path on for parsing.
			dispatchMessage( message );
		}
	};

	
	public void registerOnMessageTypeListener(OnMessageTypeListener onMessageTypeListener ){
		this.onMessageTypeListener = onMessageTypeListener;
		tryToRegisterReceiver();
	}

	/**
	 * Clears the current type listener whatever argument is passed; the message receiver stays
	 * registered.
	 */
	public void unregisterOnMessageTypeListener( OnMessageTypeListener onMessageTypeListener ) {
		this.onMessageTypeListener = null;
	}

	private void dispatchMessage( String message ) {
		Message deserializedMessage = Message.deserialize( message );
		// A message with no type goes to the plain listener with only its content; one with a type
		// goes to the type listener.
		if( deserializedMessage.type == null ) {
			fireOnMessageEvent( deserializedMessage.content );
		} else {
			fireOnMessageTypeEvent( deserializedMessage.type, deserializedMessage.content );
		}
	}

	private void fireOnMessageEvent( String message ) {
		if( onMessageReceivedListener != null ){
			onMessageReceivedListener.onMessageReceived( message );
		}
	}
	private void fireOnMessageTypeEvent( String type, String content ) {
		if( onMessageTypeListener != null ){
			onMessageTypeListener.onMessageType( type, content );
		}
	}

	public void developerMode( boolean developerModeOn ){
		developerMode = developerModeOn;
	}

	/**
	 * The context must be set before tryToRegisterReceiver, which needs it for
	 * LocalBroadcastManager; without it the receiver waits for connect.
	 */
	public void registerMessageListener(OnMessageReceivedListener onMesageReceivedListener,
			Context context) {
		this.context = context;
		this.onMessageReceivedListener = onMesageReceivedListener;
		tryToRegisterReceiver();
	}

	private void tryToRegisterReceiver() {
		if( !receiverAlreadyRegistered && context != null ){
			// Only the message receiver is guarded here; the connection receiver is handled in
			// connect.
			LocalBroadcastManager.getInstance( context ).registerReceiver( messageReceiver, new IntentFilter("received-message"));
			receiverAlreadyRegistered = true;
		}
	}

	public void connect( final OnConnectionStatus onConnectionStatus, Context context) {
        // Unregistered first, so a second connect does not register it twice.
        LocalBroadcastManager.getInstance( context ).unregisterReceiver( connectionEventReceiver );
        LocalBroadcastManager.getInstance( context ).registerReceiver( connectionEventReceiver, new IntentFilter( "custom-event-name" ) );

		this.onConnectionStatus = onConnectionStatus;
		this.context 			= context;
		// A type listener registered before connect had no context for the receiver yet.
		if( onMessageTypeListener != null ){
			tryToRegisterReceiver();
		}
		// A new client manager is built on every connect, replacing any earlier one.
		googleAPIClientManager	= new GoogleAPIClientManager( context );
		
		googleAPIClientManager.connect( new OnGoogleAPIClientManagerConnect() {			
			@Override
			public void onGoogleAPIClientManagerConnect( GoogleApiClient googleApiClient ) {
				CommunicationManager.this.googleApiClient = googleApiClient;
                checkConnectionStatus( googleApiClient );
			}

			@Override
			public void onGoogleAPIClientManagerConnectionFailed(
					ConnectionResult connectionResult) {
				// Failure goes to the listener passed to this call, even if disconect has since
				// cleared the field.
				onConnectionStatus.onConnectionFailed( connectionResult );
			}
			
		});
	}

	public GoogleApiClient getGoogleApiClient() {
		// Null until the client manager's connect callback has fired.
		return googleApiClient ;
	}

	private void checkConnectionStatus( GoogleApiClient googleApiClient ) {
		Log.d("CommunicationManager", "checkConnectionStatus" );
		// Without a status listener or a connected client the node query is skipped entirely.
		if( onConnectionStatus != null && googleApiClient != null ){
			Log.d("CommunicationManager", "this.onConnectionStatus not null" );

			PendingResult<NodeApi.GetConnectedNodesResult>
			pendingResult = Wearable.NodeApi.getConnectedNodes(googleApiClient);
	
			pendingResult.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
	            @Override
	            public void onResult(NodeApi.GetConnectedNodesResult result) {
                    // For example, two reachable nodes give onConnected(2), and none gives
                    // onDisconnected().
                    if( result.getNodes().size() == 0 ){
                        // Checked again because the result arrives later, after disconect may have
                        // cleared the listener.
                        if( onConnectionStatus != null ){
                            onConnectionStatus.onDisconnected();
                        }
                        if( developerMode )
                            Log.d("CommunicationManager", "NoNodesConnected!");                        
                    } else {
                        if( onConnectionStatus != null ){
                            onConnectionStatus.onConnected(result.getNodes().size());
                        }
                        if( developerMode )
                            Log.d("CommunicationManager", "Number of nodes connected: " + Integer.toString(result.getNodes().size()));
                    }
	            }
	        });    
		}
	}

	public void disconect() {
		LocalBroadcastManager.getInstance( context ).unregisterReceiver( messageReceiver );
        LocalBroadcastManager.getInstance(context).unregisterReceiver(connectionEventReceiver);
		receiverAlreadyRegistered = false;
		onConnectionStatus 		= null;
		context 				= null;
		// The GoogleApiClient field is left as it was, so getGoogleApiClient still returns the
		// last client.
		googleAPIClientManager 	= null;
	}
	
	
	
}
