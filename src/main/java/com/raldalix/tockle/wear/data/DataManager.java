/*
 * Owns a GoogleApiClient with the Wearable API and pushes phone data to connected Wear nodes. The
 * constructor builds the client and starts an asynchronous connect, and the connection callbacks
 * keep a flag that callers can read. The other methods use the client in whatever state it is in.
 * Messages go to each node found at send time, with one background thread per node. Action-set
 * names and a background image go out as data items at the paths in DataPath.
 */
package com.raldalix.tockle.wear.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.raldalix.tockle.wear.WearManager;
import com.raldalix.tockle.wear.actions.core.ActionSet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    private Context context;
    private GoogleApiClient googleApiClient;
    private WearManager wearManager;
    /**
     * False until onConnected fires after the asynchronous connect, and set back to false on
     * suspension or failure; it is written only from these callbacks.
     */
    private boolean isGoogleApiClientConnected;

    public DataManager(Context context, WearManager manager){
        this.wearManager = manager;
        this.context = context;

        googleApiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    isGoogleApiClientConnected = true;
                }

                @Override
                public void onConnectionSuspended(int i) {
                    isGoogleApiClientConnected = false;
                }
            })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    isGoogleApiClientConnected = false;
                }
            })
            .addApi(Wearable.API)
            .build();
        // connect() returns at once; the client is usable only after onConnected has run.
        googleApiClient.connect();

    }

    /**
     * Node lookup is asynchronous, so the message reaches only nodes connected when the callback
     * runs; with none connected nothing is sent.
     */
    public void sendMessage(final String path, final byte[] data){
        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                List<Node> nodes = getConnectedNodesResult.getNodes();
                for(final Node node : nodes) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path, data).await();
                        }
                    })).start();
                }
            }
        });
    }

    /**
     * Serializes only the set names, in list order, as one JSON string: sets named Home and Work
     * give {"actionSets":["Home","Work"]}, and an empty list gives {"actionSets":[]}.
     */
    public void syncActionSets(ArrayList<ActionSet> set){
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        int count = 0;
        try {
            for(ActionSet actionSet : set){
                array.put(count, actionSet.getName());
                count++;
            }
            object.put("actionSets", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same string serves as both the item path and the map key; each call replaces the
        // item stored at that path.
        PutDataMapRequest dataMap = PutDataMapRequest.create(DataPath.ACTIONSETS);
        DataMap map = dataMap.getDataMap();
        map.putString(DataPath.ACTIONSETS, object.toString());
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(googleApiClient, request);
    }

    /**
     * Sends the bitmap as an Asset under key "background", so the image travels as an attachment
     * of the data item.
     */
    public void syncBackground(Bitmap background){
        Asset backgroundAsset = createAssetFromBitmap(background);
        PutDataMapRequest dataMap = PutDataMapRequest.create(DataPath.IMAGE);

        DataMap map = dataMap.getDataMap();
        map.putAsset("background", backgroundAsset);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(googleApiClient, request);
    }

    public boolean isGoogleApiClientConnected(){
        return  isGoogleApiClientConnected;
    }

    public GoogleApiClient getGoogleApiClient(){
        return googleApiClient;
    }

    public WearManager getWearManager(){
        return wearManager;
    }

    public Context getContext(){
        return context;
    }

    /**
     * Blocks in await until the connected nodes are known, so it must not run on the main thread;
     * the set drops duplicate ids.
     */
    private Collection<String> getNodes() {
        HashSet<String> results = new HashSet<String>();

        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }

        return results;
    }

    private Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole image is encoded in
        // memory before it becomes an asset.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }
}
