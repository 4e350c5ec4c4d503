/*
 * Stand-in for a Wear node (the watch is a device that can't run here): a connected watch, by id.
 */
package com.google.android.gms.wearable;

public class Node {

    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
