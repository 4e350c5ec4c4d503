/*
 * Stand-in for the Wearable data API (the watch is a device that can't run here): keeps the latest
 * data item put under each path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

    private final Map<String, PutDataRequest> items = new HashMap<String, PutDataRequest>();

    public synchronized PendingResult<PutDataRequest> putDataItem(GoogleApiClient client, PutDataRequest request) {
        // Kept in memory by path only; the real API syncs items to nodes.
        items.put(request.getPath(), request);
        return new PendingResult<PutDataRequest>(request);
    }

    public synchronized PutDataRequest getDataItem(String path) {
        return items.get(path);
    }

    public synchronized void clear() {
        items.clear();
    }
}
