package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Stand-in for Play services' PendingResult: the work runs later on the main looper, and its
 * result goes to the callback set by then, or at once to one set afterwards.
 */
public class PendingResult<R> {
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private ResultCallback<R> resultCallback;
	private R result;
	private boolean ready;

	public PendingResult( final Supplier<R> work ) {
		handler.post( new Runnable() {
			@Override
			public void run() {
				result = work.get();
				ready = true;
				if( resultCallback != null ) {
					resultCallback.onResult( result );
				}
			}
		} );
	}

	public void setResultCallback( ResultCallback<R> resultCallback ) {
		this.resultCallback = resultCallback;
		if( ready ) {
			resultCallback.onResult( result );
		}
	}
}
