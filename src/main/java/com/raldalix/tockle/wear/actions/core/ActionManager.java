package com.raldalix.tockle.wear.actions.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.raldalix.tockle.plus.PlusUtils;
import com.raldalix.tockle.wear.actions.AirplaneAction;
import com.raldalix.tockle.wear.actions.BluetoothAction;
import com.raldalix.tockle.wear.actions.EmailAction;
import com.raldalix.tockle.wear.actions.IntentAction;
import com.raldalix.tockle.wear.actions.MediaAction;
import com.raldalix.tockle.wear.actions.NotificationAction;
import com.raldalix.tockle.wear.actions.RingtoneAction;
import com.raldalix.tockle.wear.actions.SMSAction;
import com.raldalix.tockle.wear.actions.ScreenAction;
import com.raldalix.tockle.wear.actions.SilentAction;
import com.raldalix.tockle.wear.actions.TaskerAction;
import com.raldalix.tockle.wear.actions.TockleOptionAction;
import com.raldalix.tockle.wear.actions.WiFiAction;
import com.raldalix.tockle.wear.actions.WiFiHotspotAction;

import java.util.ArrayList;

/**
 * Holds one instance of each action, built once in the constructor.
 */
public class ActionManager {

    /**
     * The context
     */
    private Context context;

    /**
     * Array list of all actions
     */
    private ArrayList<Action> actions;

    /**
     * Instantiates a new Action Manager
     *
     * @param context the context
     */
    public ActionManager(Context context) {
        this.context = context;
        this.actions = new ArrayList<Action>();

        registerActions();
    }

    /**
     * Gets a action from ID
     *
     * @param name the ID
     * @return the action
     */
    public Action getAction(int name) {
        // Matches on the title resource id and returns the first match, or null when none is
        // found.
        for (Action a : actions) {
            if (a.getTitle() == name)
                return a;
        }
        return null;
    }

    /**
     * Gets a action from its title string
     *
     * @param name the title string
     * @return the action
     */
    public Action getAction(String name) {
        // Compares case-insensitively with the localized title. A name saved under another locale
        // finds nothing and gives null.
        for (Action a : actions) {
            if (a.getTitleString().equalsIgnoreCase(name))
                return a;
        }
        return null;
    }

    /**
     * Gets actions from a category
     *
     * @param actionCategory the action category
     * @return an array list of actions
     */
    public ArrayList<Action> getActionsByCategory(ActionCategory actionCategory) {
        // Keeps registration order. Gives an empty list when nothing matches.
        ArrayList<Action> results = new ArrayList<Action>();
        for (Action a : actions) {
            if (a.getActionCategory() == actionCategory)
                results.add(a);
        }
        return results;
    }

    /**
     * Gets all the actions
     *
     * @return the actions
     */
    public ArrayList<Action> getActions() {
        // Returns the live list, not a copy, so changes to it affect later lookups.
        return actions;
    }

    private void registerActions() {
        // This order is the order getActions and getActionsByCategory return.
        actions.add(new WiFiAction(context));
        actions.add(new BluetoothAction(context));
        actions.add(new AirplaneAction(context));
        actions.add(new WiFiHotspotAction(context));
        actions.add(new RingtoneAction(context));
        actions.add(new MediaAction(context));
        actions.add(new NotificationAction(context));
        actions.add(new SilentAction(context));
        actions.add(new ScreenAction(context));
        // SMS is offered only on devices with telephony.
        if (context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
            actions.add(new SMSAction(context));
        actions.add(new EmailAction(context));
        actions.add(new TaskerAction(context));
        actions.add(new TockleOptionAction(context));
        // Plus is checked once, here. A manager built before Plus became active lacks IntentAction
        // until a new one is built.
        if (PlusUtils.isPlusActive(context))
            actions.add(new IntentAction(context));
    }

}
