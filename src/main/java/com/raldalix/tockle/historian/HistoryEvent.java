/*
 * Realm model for one history row. Realm persists the three private fields through these
 * accessors. HistorianUtils also uses the class unmanaged, as a plain holder, until Historian
 * copies it into a managed row.
 */
package com.raldalix.tockle.historian;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One history entry. eventType: 0 action set run, 1 profile activated, 2 action added, 3 action
 * run. data names the set, profile or action.
 */
public class HistoryEvent extends RealmObject {

    private Date timestamp;
    private int eventType;
    private String data;

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
