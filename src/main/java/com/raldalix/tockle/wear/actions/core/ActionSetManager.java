/*
 * Keeps the in-memory list of action sets, one per JSON file in the "actionsets" folder; a set's
 * position in the list is the number getActionSet expects. Construction loads every file, ordered
 * by modification time. The register methods write a new file and append its set;
 * unregisterActionSet deletes the file and drops the matching entries. Each change requests a
 * backup, and all of it runs under this class's lock.
 */
package com.raldalix.tockle.wear.actions.core;

import android.app.backup.BackupManager;
import android.content.Context;

import com.raldalix.tockle.wear.WearManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class ActionSetManager {

    public static final Object dataLock = new Object();

    private Context context;
    private WearManager wearManager;
    private ArrayList<ActionSet> actionSets;

    public ActionSetManager(Context context, WearManager wearManager) {
        this.context = context;
        this.wearManager = wearManager;
        actionSets = new ArrayList<>();
        registerActionSets();
    }

    public ArrayList<ActionSet> getActionSets() {
        return actionSets;
    }

    public ActionSet getActionSet(int actionNum) {
        return actionSets.get(actionNum);
    }

    /**
     * Matches by identity, not by name. If the set is absent, the loop runs out and the list size
     * is returned, so with 3 sets the result is 3.
     */
    public int getActionSetIndex(ActionSet actionSet) {
        int count = 0;
        for (ActionSet a : actionSets) {
            if (a == actionSet) {
                break;
            }
            count++;
        }
        return count;
    }

    public void registerActionSet(String name) {
        synchronized (dataLock) {
            // If "actionset_<name>.json" already exists, the constructor loads it and the save
            // with empty lists then overwrites it as an empty set.
            ActionSet actionSet = new ActionSet(context, "actionset_" + name.toLowerCase().replace(" ", "") + ".json", wearManager, 0, name);
            ArrayList<Action> actions = new ArrayList<>();
            ArrayList<HashMap<String, String>> options = new ArrayList<>();
            actionSet.save(actions, options);
            actionSets.add(actionSet);
            dataChanged();
        }
    }

    public void registerActionSet(ActionSet actionSet) {
        synchronized (dataLock) {
            // The source set's lists belong to another instance, so save's clearing of the new
            // set's lists leaves them intact.
            ActionSet newActionSet = new ActionSet(context, "actionset_" + actionSet.getName().toLowerCase().replace(" ", "") + ".json", wearManager, actionSet.getActionNum(), actionSet.getName());
            ArrayList<Action> actions = actionSet.getActions();
            ArrayList<HashMap<String, String>> options = actionSet.getOptions();
            newActionSet.save(actions, options);
            actionSets.add(newActionSet);
            dataChanged();
        }
    }

    public void unregisterActionSet(String name) {
        synchronized (dataLock) {
            String path = context.getFilesDir().getAbsolutePath() + "/" + "actionsets";
            // The file is found by the derived name, while list entries are matched by name
            // ignoring case.
            File file = new File(path + "/" + "actionset_" + name.toLowerCase().replace(" ", "") + ".json");
            file.delete();
            // Iterating backwards keeps indices not yet visited from shifting when an entry is
            // removed.
            for (int i = actionSets.size() - 1; i >= 0; i--) {
                if (actionSets.get(i).getName().equalsIgnoreCase(name)) {
                    actionSets.remove(i);
                }
            }
            dataChanged();
        }
    }

    private void registerActionSets() {
        synchronized (dataLock) {
            String path = context.getFilesDir().getAbsolutePath() + "/" + "actionsets";
            File file = new File(path);
            // Creates the folder on first run so that listFiles has a directory to read.
            file.mkdirs();
            File[] files = file.listFiles();
            // Oldest file first, so a set just written comes last, as the indices handed on expect.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Files with equal times are ordered by name, which keeps the order
                    // repeatable.
                    return a.lastModified() != b.lastModified() ? (a.lastModified() < b.lastModified() ? -1 : 1) : a.getName().compareTo(b.getName());
                }
            });
            for (File fileEntry : files) {
                actionSets.add(new ActionSet(context, fileEntry.getName(), wearManager));
            }
            dataChanged();
        }
    }

    private void dataChanged() {
        BackupManager bm = new BackupManager(this.context);
        bm.dataChanged();
    }
}
