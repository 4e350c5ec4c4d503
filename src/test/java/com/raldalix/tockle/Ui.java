/*
 * Drives Robolectric views the way a user's taps would. dialog(), menu() and choose() act on the
 * latest dialog Robolectric saw, while card() and cards() read a list's adapter. Each tap helper
 * idles the main looper afterwards, so posted work runs before the test checks results. Call these
 * only after the dialog or activity is shown: every lookup goes through findViewById and casts the
 * result with no null check.
 */
package com.raldalix.tockle;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the taps a user makes.
 */
public class Ui {

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the handlers the click posted, so the click's effects are in place when this
        // returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text directly; no key events are sent and the looper is not idled.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Picks the item at position of the latest dialog's menu list.
     */
    public static void menu(int listId, int position) {
        ListView list = (ListView) dialog().findViewById(listId);
        // Null is passed as the view, so only the position and the adapter's id reach the item
        // click listener.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    public static void choose(int listId, int group, int child) {
        ExpandableListView list = (ExpandableListView) dialog().findViewById(listId);
        // The group must be expanded first, or its children have no flat position.
        list.expandGroup(group);
        // For example, with group 0 collapsed, group 1 sits at flat position 1, so its child 0 is
        // at 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The card at position, as its list shows it.
     */
    public static View card(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // Passing no recycled view makes the adapter build the row from its current data.
        return adapter.getView(position, null, list);
    }

    public static int cards(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The snackbar's action, which is its undo.
     */
    public static void undo(Activity activity) {
        // The search starts at the window's decor view, so the snackbar action is found anywhere
        // in the window.
        activity.getWindow().getDecorView().findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Only direct children are checked, not deeper descendants; the first match wins, and null
     * means none matched.
     */
    public static View find(ViewGroup root, Class<?> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return child;
            }
        }
        return null;
    }
}
