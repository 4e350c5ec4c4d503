/*
 * Stand-in for a Wearable PutDataRequest (the watch is a device that can't run here): the data
 * item put under a path.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    /**
     * Real requests keep bytes, not a DataMap.
     */
    public DataMap getDataMap() {
        return dataMap;
    }
}
