package com.google.android.gms.wearable;

/**
 * Stand-in for Play services' MessageEvent: a message that a paired node sent to this app.
 */
public class MessageEvent {
	private final String path;

	MessageEvent( String path ) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
