/*
 * Each alarm broadcast builds a fresh WearManager from the receiver's context and sends the
 * notification; the receiver itself keeps no state between alarms.
 */
package com.raldalix.tockle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldalix.tockle.wear.WearManager;

/**
 * The refresh alarm: a new WearManager schedules the next alarm, then the notification is sent
 * again.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new WearManager(context).sendTockleNotification();
    }
}
