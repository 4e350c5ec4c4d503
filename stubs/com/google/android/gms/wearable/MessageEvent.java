/*
 * Stand-in for a Wearable message (the watch is a device that can't run here): a path and its
 * bytes, from or to a node.
 */
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final byte[] data;

    /**
     * The source node id is dropped here.
     */
    public MessageEvent(String sourceNodeId, String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
