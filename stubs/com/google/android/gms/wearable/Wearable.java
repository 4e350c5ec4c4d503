/*
 * Stand-in for Google Play services' Wearable entry point (the watch is a device and the Play
 * services app can't run here): its node, message and data APIs keep their state in this process.
 */
package com.google.android.gms.wearable;

public class Wearable {

    /**
     * Plain Object here; the real field is Api.
     */
    public static final Object API = new Object();

    public static final NodeApi NodeApi = new NodeApi();

    public static final MessageApi MessageApi = new MessageApi();

    public static final DataApi DataApi = new DataApi();
}
