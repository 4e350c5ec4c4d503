/*
 * Static helpers that turn action categories and action lists into display text.
 */
package com.raldalix.tockle.wear.actions.core;

import java.util.ArrayList;

public class ActionUtils {

    /**
     * The five listed categories get fixed labels; any other value falls back to its enum
     * toString.
     */
    public static String actionCategoryToString(ActionCategory actionCategory) {
        switch (actionCategory) {
            case ACTION_NETWORK:
                return "Network";
            case ACTION_AUDIO:
                return "Audio";
            case ACTION_DEVICE:
                return "Device";
            case ACTION_MISC:
                return "Misc";
            case ACTION_HIDDEN:
                return "Hidden";
            default:
                return actionCategory.toString();
        }
    }

    /**
     * Joins titles with ", ", so Wifi and Sound give "Wifi, Sound"; an empty list gives "".
     */
    public static String actionArrayListToReadableList(ArrayList<Action> actions) {
        String result = "";
        int count = 0;
        for (Action a : actions) {
            try {
                if (count == actions.size() - 1) {
                    result += a.getTitleString();
                } else {
                    result += a.getTitleString() + ", ";
                }
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
