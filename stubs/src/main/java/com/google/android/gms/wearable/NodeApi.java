/*
 * Copies the paired nodes at call time; a PendingResult hands them over later on the main looper.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for Play services' NodeApi: answers with the nodes paired at the moment of the call.
 */
public class NodeApi {

	public static class GetConnectedNodesResult {
		private final List<Node> nodes;

		GetConnectedNodesResult( List<Node> nodes ) {
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}

		public Status getStatus() {
			return new Status( true );
		}
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes( GoogleApiClient googleApiClient ) {
		final List<Node> nodes = new ArrayList<>( Node.paired );
		return new PendingResult<>( new Supplier<GetConnectedNodesResult>() {
			@Override
			public GetConnectedNodesResult get() {
				return new GetConnectedNodesResult( nodes );
			}
		} );
	}
}
