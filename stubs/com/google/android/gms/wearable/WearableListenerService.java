/*
 * Stand-in for Google Play services' WearableListenerService (the Play services app, which binds
 * it, can't run here): a test or try hands it a watch message through onMessageReceived.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, unlike the real service's binder.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
