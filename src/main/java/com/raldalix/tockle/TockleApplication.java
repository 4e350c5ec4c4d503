/*
 * Application subclass that lazily creates analytics trackers and caches them in a map keyed by
 * TrackerName, so each name maps to a single Tracker.
 */
package com.raldalix.tockle;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the analytics trackers, one per TrackerName, made on first use.
 */
public class TockleApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public synchronized Tracker getTracker(TrackerName trackerName) {
        // The method is synchronized, so two threads asking at once cannot both create a tracker
        // for the same name. The tracker is created from the enum constant's name.
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(trackerName.name()));
        }
        return trackers.get(trackerName);
    }
}
