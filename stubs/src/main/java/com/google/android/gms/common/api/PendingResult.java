package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Stand-in for Play services' PendingResult: the work runs later on the main looper, and its
 * result goes to the callback set by then.
 */
public class PendingResult<R> {
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private ResultCallback<R> resultCallback;

	public PendingResult( final Supplier<R> work ) {
		handler.post( new Runnable() {
			@Override
			public void run() {
				R result = work.get();
				// A callback set after the work ran gets nothing, unlike in Play services.
				if( resultCallback != null ) {
					resultCallback.onResult( result );
				}
			}
		} );
	}

	public void setResultCallback( ResultCallback<R> resultCallback ) {
		this.resultCallback = resultCallback;
	}
}
