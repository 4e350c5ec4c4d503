/*
 * Handles each message from the watch according to its path: run a named action set, open the main
 * screen or the settings, or reply with this app's version code. Every request builds a new
 * WearManager rather than keeping one. Messages with other paths are ignored.
 */
package com.raldalix.tockle.wear;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.raldalix.tockle.MainActivity;
import com.raldalix.tockle.PreferencesActivity;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.data.MessagePath;

import java.nio.charset.Charset;

/**
 * Receives the watch's requests, by MessagePath.
 */
public class WatchListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        // Text and voice requests go through the same lookup.
        if (path.equals(MessagePath.RUN_ACTIONSET) || path.equals(MessagePath.RUN_ACTIONSET_VOICE)) {
            // The message holds the set's name; a voice request may differ in case.
            String name = new String(messageEvent.getData(), Charset.forName("UTF-8")).trim();
            // The first set whose name matches runs, and no match does nothing. For example, a
            // voice payload of "evening " is trimmed to "evening" and runs the set "Evening".
            for (ActionSet actionSet : new WearManager(this).getActionSetManager().getActionSets()) {
                if (actionSet.getName().equalsIgnoreCase(name)) {
                    actionSet.performActions();
                    break;
                }
            }
        } else if (path.equals(MessagePath.OPEN_APP)) {
            // A Service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (path.equals(MessagePath.OPEN_PREFERENCES)) {
            startActivity(new Intent(this, PreferencesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (path.equals(MessagePath.VERSION_CODE_QUERY)) {
            try {
                // The code is sent back as decimal text in UTF-8, e.g. 42 becomes the bytes of
                // "42".
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                new WearManager(this).getDataManager().sendMessage(MessagePath.VERSION_CODE_SEND,
                        Integer.toString(versionCode).getBytes(Charset.forName("UTF-8")));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
