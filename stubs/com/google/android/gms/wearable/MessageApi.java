/*
 * Stand-in for the Wearable message API (the watch is a device that can't run here): records each
 * message sent to a node, in order.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

    /**
     * Each message sent, in order.
     */
    private final List<MessageEvent> sent = new ArrayList<MessageEvent>();

    public synchronized PendingResult<MessageEvent> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        // Only recorded, never delivered; the real API delivers it to that node.
        MessageEvent message = new MessageEvent(nodeId, path, data);
        sent.add(message);
        return new PendingResult<MessageEvent>(message);
    }

    public synchronized List<MessageEvent> getSentMessages() {
        return new ArrayList<MessageEvent>(sent);
    }

    public synchronized void clear() {
        sent.clear();
    }
}
