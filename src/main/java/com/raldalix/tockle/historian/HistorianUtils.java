/*
 * Creates unmanaged HistoryEvent objects stamped with the current time. Their data is the set's or
 * profile's name, or the action's title string, which is the text Historian later matches in
 * changeData and clear.
 */
package com.raldalix.tockle.historian;

import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionSet;
import com.raldalix.tockle.wear.profiles.core.Profile;

import java.util.Date;

/**
 * Builds history entries, stamped now, and the data that names what they are about.
 */
public class HistorianUtils {

    public static HistoryEvent getEvent(int eventType, ActionSet actionSet) {
        return getEvent(eventType, getData(actionSet));
    }

    public static HistoryEvent getEvent(int eventType, Profile profile) {
        return getEvent(eventType, getData(profile));
    }

    public static HistoryEvent getEvent(int eventType, Action action) {
        return getEvent(eventType, action.getTitleString());
    }

    /**
     * Public so that code matching history rows builds the key the same way getEvent writes it:
     * the set's name as it is.
     */
    public static String getData(ActionSet actionSet) {
        return actionSet.getName();
    }

    public static String getData(Profile profile) {
        return profile.getName();
    }

    /**
     * The timestamp is taken when the event is built, not when Historian stores it.
     */
    private static HistoryEvent getEvent(int eventType, String data) {
        HistoryEvent event = new HistoryEvent();
        event.setTimestamp(new Date());
        event.setEventType(eventType);
        event.setData(data);
        return event;
    }
}
