/*
 * Stand-in for a Wearable PutDataMapRequest (the watch is a device that can't run here): a path
 * and the DataMap to put under it.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        // Shares this DataMap; the real call serializes it into bytes.
        return new PutDataRequest(path, dataMap);
    }
}
