/*
 * The preference defaults to false, so nothing starts after boot unless the user turned it on;
 * when it is on, this does exactly what AlarmReceiver does on each alarm.
 */
package com.raldalix.tockle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.raldalix.tockle.wear.WearManager;

/**
 * Starts the notification refresh after boot when "startOnBoot" is set.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("startOnBoot", false)) {
            new WearManager(context).sendTockleNotification();
        }
    }
}
