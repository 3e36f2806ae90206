/*
 * The Builder keeps only the connection callbacks and drops the APIs and failure listeners that
 * Play services would keep. connect() posts one main-looper task that calls each callback with a
 * null hint.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleApiClient: connect() reports the connection later on the main
 * looper. There is no Play services process to fail, so the connection always succeeds.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected( Bundle connectionHint );
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed( ConnectionResult result );
	}

	private final List<ConnectionCallbacks> connectionCallbacks;

	private GoogleApiClient( List<ConnectionCallbacks> connectionCallbacks ) {
		this.connectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		new Handler( Looper.getMainLooper() ).post( new Runnable() {
			@Override
			public void run() {
				for( ConnectionCallbacks callbacks : connectionCallbacks ) {
					callbacks.onConnected( null );
				}
			}
		} );
	}

	public static class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

		public Builder( Context context ) {
		}

		public Builder addApi( Api api ) {
			return this;
		}

		public Builder addConnectionCallbacks( ConnectionCallbacks callbacks ) {
			connectionCallbacks.add( callbacks );
			return this;
		}

		public Builder addOnConnectionFailedListener( OnConnectionFailedListener listener ) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient( connectionCallbacks );
		}
	}
}
