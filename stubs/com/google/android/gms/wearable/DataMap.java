/*
 * Stand-in for a Wearable DataMap (the watch is a device that can't run here): named strings and
 * assets.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        // A non-string value throws here; the real DataMap returns null.
        return (String) values.get(key);
    }

    public void putAsset(String key, Asset asset) {
        values.put(key, asset);
    }

    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }
}
