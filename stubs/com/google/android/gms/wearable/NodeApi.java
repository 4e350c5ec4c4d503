/*
 * Stand-in for the Wearable node API (the watch is a device that can't run here): the watches
 * connected now, none unless a test or a try connects one.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    private final List<Node> connected = new ArrayList<Node>();

    public synchronized void connect(Node node) {
        connected.add(node);
    }

    public synchronized void disconnectAll() {
        connected.clear();
    }

    /**
     * Gives a copy of nodes tests connected; the real API reports devices actually connected.
     */
    public synchronized PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(
                new GetConnectedNodesResult(new ArrayList<Node>(connected)));
    }
}
