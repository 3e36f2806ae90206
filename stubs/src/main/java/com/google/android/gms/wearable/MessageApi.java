package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.function.Supplier;

/**
 * Stand-in for Play services' MessageApi: hands the path to the paired node with that id, which
 * keeps it; the send fails when no such node is paired.
 */
public class MessageApi {

	public static class SendMessageResult {
		private final Status status;

		SendMessageResult( Status status ) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	public PendingResult<SendMessageResult> sendMessage( GoogleApiClient googleApiClient,
			final String nodeId, final String path, byte[] data ) {
		return new PendingResult<>( new Supplier<SendMessageResult>() {
			@Override
			public SendMessageResult get() {
				for( Node node : Node.paired ) {
					if( node.getId().equals( nodeId ) ) {
						// Drops the data, which the real API delivers along with the path.
						node.getReceived().add( path );
						return new SendMessageResult( new Status( true ) );
					}
				}
				return new SendMessageResult( new Status( false ) );
			}
		} );
	}
}
