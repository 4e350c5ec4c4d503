/*
 * Holds a named, ordered list of actions with a parallel list of option maps and stores them as
 * JSON in the app's "actionsets" files folder. Both constructors read that file, if it exists,
 * into the lists. save replaces the lists, rewrites the file and requests a backup. setName moves
 * the set to a file named after the new name. performActions logs analytics and historian events,
 * then runs each action with the option map at the same index, so both lists must stay equal in
 * length and aligned.
 */
package com.raldalix.tockle.wear.actions.core;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldalix.tockle.TockleApplication;
import com.raldalix.tockle.historian.Historian;
import com.raldalix.tockle.historian.HistorianUtils;
import com.raldalix.tockle.wear.WearManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSet {

    /**
     * One lock shared by every ActionSet instance, held while any instance loads or saves its
     * file; ActionSetManager has a separate lock of its own.
     */
    public static final Object dataLock = new Object();

    private Context context;
    private String fileName;
    private int actionNum;
    private String name;
    private ArrayList<Action> actions;
    /**
     * One map per action, at the same index as its action in the list above.
     */
    private ArrayList<HashMap<String, String>> options;
    private int version;
    private WearManager wearManager;

    /**
     * The name passed here is replaced by the one stored in the file when the file loads;
     * actionNum is never read from the file.
     */
    public ActionSet(Context context, String fileName, WearManager wearManager, int actionNum, String name) {
        this.context = context;
        this.fileName = fileName;
        this.actionNum = actionNum;
        this.name = name;
        this.wearManager = wearManager;
        actions = new ArrayList<>();
        options = new ArrayList<>();
        synchronized (dataLock) {
            loadFromFile(fileName);
        }
    }

    /**
     * The set keeps number 0 and the default name unless the file supplies a name.
     */
    public ActionSet(Context context, String fileName, WearManager wearManager) {
        this.context = context;
        this.fileName = fileName;
        this.actionNum = 0;
        this.wearManager = wearManager;
        this.name = "Untitled Action";
        actions = new ArrayList<>();
        options = new ArrayList<>();
        synchronized (dataLock) {
            loadFromFile(fileName);
        }
    }

    public void performActions() {
        Tracker t = ((TockleApplication) context.getApplicationContext()).getTracker(
                TockleApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ActionSet")
                .setAction("performActions")
                .setLabel(getName())
                .setValue(actions.size())
                .build());

        // Add a historian event
        Historian h = new Historian(context);
        // The historian event is added before any action runs, so it is recorded even if every
        // action then fails.
        h.addEvent(HistorianUtils.getEvent(0, this));

        // count walks options in step with actions; a failing action shows a toast and the loop
        // goes on to the next one.
        int count = 0;
        for (Action a : actions) {
            try {
                a.performAction(options.get(count));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Unable to run " + a.getTitleString() + ".", Toast.LENGTH_SHORT).show();
            }
            count++;
        }
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public int getActionNum() {
        return actionNum;
    }

    public String getName() {
        return name;
    }

    //Changes the name of the action set
    public void setName(String newName) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + "actionsets";
        File file = new File(path + "/" + fileName);
        // The file name is derived from the name, so the old file is removed before the set is
        // written under the new one.
        file.delete();
        name = newName;
        // Only lower-casing and space removal are applied, so "My Set" gives
        // "actionset_myset.json", and "my set" maps to that same file.
        fileName = "actionset_" + name.toLowerCase().replace(" ", "")+ ".json";
        // Copies, since save clears the held lists before copying from the given ones.
        save(new ArrayList<>(actions), new ArrayList<>(options));
    }

    /**
     * Expects at least one action; with an empty list, get(0) throws.
     */
    public int getIcon() {
        return actions.get(0).getIcon();
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Written layout is
     * {"actionData":{"name","version"},"actionSet":[{"title","category","pro","options":[{"key","value"}]}]}.
     * optionList needs at least as many entries as actionList, because each action reads the
     * option map at its own index.
     */
    public void save(final ArrayList<Action> actionList, final ArrayList<HashMap<String, String>> optionList) {
        synchronized (dataLock) {
            actions.clear();
            for (Action a : actionList) {
                actions.add(a);
            }
            options.clear();
            for (HashMap<String, String> o : optionList) {
                options.add(o);
            }
            String path = context.getFilesDir().getAbsolutePath() + "/" + "actionsets";
            File file = new File(path + "/" + fileName);
            JSONObject actionRoot = new JSONObject();
            JSONObject actionData = new JSONObject();
            JSONArray actionSet = new JSONArray();
            try {
                actionData.put("name", name);
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                actionData.put("version", pInfo.versionCode);

                int count = 0;
                for (Action a : actions) {
                    JSONObject action = new JSONObject();
                    JSONArray data = new JSONArray();
                    action.put("title", a.getTitleString());
                    action.put("category", ActionUtils.actionCategoryToString(a.getActionCategory()));
                    // loadFromFile skips entries without "pro", so the key is always written, here
                    // as false.
                    action.put("pro", false);
                    // Save the options
                    int optionCount = 0;
                    // Each map entry becomes its own {"key","value"} object, so the order of
                    // options follows the HashMap's iteration order.
                    for (Map.Entry<String, String> entry : options.get(count).entrySet()) {
                        JSONObject temp = new JSONObject();
                        temp.put("key", entry.getKey());
                        temp.put("value", entry.getValue());
                        data.put(optionCount, temp);
                        optionCount++;
                    }
                    action.put("options", data);
                    actionSet.put(actionSet.length(), action);
                    count++;
                }

                actionRoot.put("actionData", actionData);
                actionRoot.put("actionSet", actionSet);

                try {
                    // createNewFile does nothing if the file exists; FileWriter then truncates it,
                    // so the old content is fully replaced.
                    file.createNewFile();
                    FileWriter fileWriter = new FileWriter(file);
                    try {
                        fileWriter.write(actionRoot.toString());
                        fileWriter.flush();
                    } finally {
                        fileWriter.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The backup request is made at the end of every save, inside the lock.
            dataChanged();
        }
    }

    public ArrayList<HashMap<String, String>> getOptions() {
        return options;
    }

    /**
     * If the file is missing, the lists stay empty and the name is unchanged. If the text fails to
     * parse, actionRoot stays an empty object, the getJSONObject call below throws, and nothing is
     * loaded.
     */
    private void loadFromFile(final String fileName) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + "actionsets";
        File file = new File(path + "/" + fileName);
        FileInputStream stream = null;
        JSONObject actionRoot = new JSONObject();

        if (file.exists()) {
            try {
                stream = new FileInputStream(file);
                FileChannel fc = stream.getChannel();
                // The whole file is mapped and decoded at once with the platform's default
                // charset.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                final String data = Charset.defaultCharset().decode(bb).toString();
                actionRoot = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject actionData = actionRoot.getJSONObject("actionData");
                name = actionData.getString("name");
                // The stored version is kept in the field.
                version = actionData.getInt("version");

                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (version < pInfo.versionCode) {
                }

                JSONArray actionSet = actionRoot.getJSONArray("actionSet");
                String actionName;
                JSONArray actionOptions;
                for (int x = 0; x < actionSet.length(); x++) {
                    try {
                        JSONObject action = actionSet.getJSONObject(x);
                        actionName = action.getString("title");
                        // Entries missing these fields are skipped
                        action.getString("category");
                        action.getBoolean("pro");
                        actionOptions = action.getJSONArray("options");
                        HashMap<String, String> optionMap = new HashMap<String, String>();
                        // A malformed option entry is dropped on its own, and the rest of that
                        // action's options still load.
                        for (int y = 0; y < actionOptions.length(); y++) {
                            try {
                                JSONObject opts = actionOptions.getJSONObject(y);
                                optionMap.put(opts.getString("key"), opts.getString("value"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Action instances come from the action manager by title. Titles it does
                        // not know are not added, nor are their options, so the lists stay
                        // parallel.
                        if (wearManager.getActionManager().getAction(actionName) != null) {
                            actions.add(wearManager.getActionManager().getAction(actionName));
                            options.add(optionMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells Android's backup service that app data changed, so a backup pass is scheduled.
     */
    private void dataChanged() {
        BackupManager bm = new BackupManager(this.context);
        bm.dataChanged();
    }
}
