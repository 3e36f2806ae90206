package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' WearableListenerService: while it runs, the paired nodes' messages
 * and peer events reach it.
 */
public class WearableListenerService extends Service {
	static final List<WearableListenerService> running = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		running.add( this );
	}

	@Override
	public void onDestroy() {
		running.remove( this );
		super.onDestroy();
	}

	@Override
	public IBinder onBind( Intent intent ) {
		// Returns null here; the real service returns its binder.
		return null;
	}

	public void onMessageReceived( MessageEvent messageEvent ) {
	}

	public void onPeerConnected( Node peer ) {
	}

	public void onPeerDisconnected( Node peer ) {
	}
}
