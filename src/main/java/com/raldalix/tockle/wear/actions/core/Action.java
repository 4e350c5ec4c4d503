package com.raldalix.tockle.wear.actions.core;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.TockleApplication;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;

import java.util.HashMap;

/**
 * Base for every action. Subclasses supply the options, the dialog and the work, and call
 * super.performAction first so every run is recorded.
 */
public class Action {

    private int icon;

    private int title;

    private ActionCategory actionCategory;

    protected Context context;

    /**
     * Instantiates a new action
     *
     * @param icon           the icon
     * @param title          the title
     * @param actionCategory the action category
     * @param context        the context
     */
    public Action(int icon, int title, ActionCategory actionCategory, Context context) {
        this.icon = icon;
        this.title = title;
        this.actionCategory = actionCategory;
        this.context = context;
    }

    /**
     * Performs the action
     *
     * @param options the options for the action
     */
    public void performAction(HashMap<String, String> options) {
        // The application context must be a TockleApplication, or this throws ClassCastException.
        // Each run sends an analytics event labelled with the localized title and adds a history
        // entry.
        Tracker t = ((TockleApplication) context.getApplicationContext()).getTracker(TockleApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("performAction")
                .setLabel(this.getTitleString())
                .build());
        new Historian(context).addEvent(HistorianUtils.getEvent(3, this));
    }

    /**
     * The string to show on a card
     *
     * @return the string
     */
    public String optionsToString(HashMap<String, String> options) {
        // Actions without options show an empty card label.
        return "";
    }

    /**
     * Gets the default options for an action
     *
     * @return the options
     */
    public HashMap<String, String> getDefaultOptions() {
        // A new map is built on each call, so callers may modify it.
        return new HashMap<String, String>();
    }

    /**
     * Show the dialog with options for an action
     *
     * @param activity the activity
     * @param init     initial action setup
     */
    public void showOptions(ActionEditorActivity activity, HashMap<String, String> options, boolean init) {
        // The default opens no dialog. It refreshes the cards and shows the "added" toast whatever
        // init is.
        activity.updateCards();
        Toast.makeText(activity, getTitleString() + " added to " + activity.getActionSet().getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Gets the icon
     *
     * @return the icon
     */
    public int getIcon() {
        return icon;
    }

    /**
     * Gets the title
     *
     * @return the title
     */
    public int getTitle() {
        return title;
    }

    /**
     * Gets the title string
     *
     * @return the title string
     */
    public String getTitleString() {
        // The title is looked up on each call, so it follows the current locale.
        return getContext().getString(title);
    }

    /**
     * Gets the action category
     *
     * @return the action category
     */
    public ActionCategory getActionCategory() {
        return actionCategory;
    }

    /**
     * Gets the context
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }
}
