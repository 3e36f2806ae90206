package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device paired over Play services' wearable layer. A test or a start command
 * pairs one; it keeps the paths this app sent it and can send paths to this app's running
 * WearableListenerServices, which get them later on the main looper.
 */
public class Node {
	static final List<Node> paired = new ArrayList<>();

	private final String id;
	private final List<String> received = new ArrayList<>();

	private Node( String id ) {
		this.id = id;
	}

	public static Node pair( String id ) {
		final Node node = new Node( id );
		paired.add( node );
		forEachListener( new Listener() {
			@Override
			public void on( WearableListenerService service ) {
				service.onPeerConnected( node );
			}
		} );
		return node;
	}

	public void unpair() {
		paired.remove( this );
		forEachListener( new Listener() {
			@Override
			public void on( WearableListenerService service ) {
				service.onPeerDisconnected( Node.this );
			}
		} );
	}

	public String getId() {
		return id;
	}

	/**
	 * The paths this app sent to this node, oldest first.
	 */
	public List<String> getReceived() {
		return received;
	}

	public void sendMessage( final String path ) {
		forEachListener( new Listener() {
			@Override
			public void on( WearableListenerService service ) {
				service.onMessageReceived( new MessageEvent( path ) );
			}
		} );
	}

	private interface Listener {
		void on( WearableListenerService service );
	}

	private static void forEachListener( final Listener listener ) {
		for( final WearableListenerService service : new ArrayList<>( WearableListenerService.running ) ) {
			new Handler( Looper.getMainLooper() ).post( new Runnable() {
				@Override
				public void run() {
					listener.on( service );
				}
			} );
		}
	}
}
