/*
 * Mutes the device's audio streams and ringer on demand and puts them back later, and offers a
 * radio-button dialog for choosing toggle, on or off. The option map's "type" key carries the
 * choice as "0", "1" or "2". showOptions writes that key, performAction reads it through
 * stringToActionType, and optionsToString turns it into a label. Silencing first saves seven
 * stream volumes and the ringer mode into the default shared preferences, and restoring reads them
 * back, so those preference keys are the state that links one run of the action to the next.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;
import com.raldalix.tockle.wear.actions.core.ActionType;

import java.util.HashMap;

public class SilentAction extends Action {
    public SilentAction(Context context) {
        super(R.drawable.ic_launcher,
                R.string.action_silent,
                ActionCategory.ACTION_AUDIO,
                context);
    }

    @Override
    public void performAction(HashMap<String, String> options) {
        super.performAction(options);
        // Any "type" other than "0", "1" or "2" maps to ACTION_TOGGLE, since stringToActionType
        // only ever returns the three cases handled below.
        switch (stringToActionType(options.get("type"))){
            case ACTION_TOGGLE:

                // Toggling looks only at the ringer mode, not at the volumes. If the ringer is
                // silent for any reason, the saved levels are restored; otherwise new levels are
                // saved before muting.
                if(isSilent()){
                    restoreVolumes();
                } else {
                    // Saving must come before silencing. setSilentMode zeroes the volumes, so a
                    // save made after it would store those zeros as the levels to restore.
                    saveVolumes();
                    setSilentMode();
                }
                break;
            case ACTION_ON:
                // Unlike toggle, ON saves even when the device is already silent. Running it twice
                // overwrites the saved levels with the muted levels left by the first run, and a
                // later OFF then brings back those muted levels.
                saveVolumes();
                setSilentMode();
                break;
            case ACTION_OFF:
                // OFF restores whatever was last saved. If nothing was ever saved, the getInt
                // defaults give volume 0 on every stream and RINGER_MODE_NORMAL.
                restoreVolumes();
                break;
            default:
                // Do Nothing
                break;
        }
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String, String> options, final boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_radio);

        // Setting dialogview
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        final TextView actionHint = (TextView)dialog.findViewById(R.id.hintText);
        actionHint.setText(context.getString(R.string.action_silent_hint));

        // Integer.parseInt needs a numeric "type". A number outside 0–2 leaves every radio
        // unchecked, and non-numeric text throws NumberFormatException.
        switch(Integer.parseInt(options.get("type"))) {
            case 0:
                ((RadioButton) dialog.findViewById(R.id.toggleRadio)).setChecked(true);
                break;
            case 1:
                ((RadioButton) dialog.findViewById(R.id.onRadio)).setChecked(true);
                break;
            case 2:
                ((RadioButton) dialog.findViewById(R.id.offRadio)).setChecked(true);
                break;
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three checks are independent. If no radio is checked, "type" keeps its
                // previous value.
                if (((RadioButton) dialog.findViewById(R.id.toggleRadio)).isChecked()) {
                    options.put("type", "0");
                }
                if (((RadioButton) dialog.findViewById(R.id.onRadio)).isChecked()) {
                    options.put("type", "1");
                }
                if (((RadioButton) dialog.findViewById(R.id.offRadio)).isChecked()) {
                    options.put("type", "2");
                }
                dialog.dismiss();
                activity.updateCards();
                if(init) {
                    Toast.makeText(activity,
                            getTitleString() + " " + context.getString(R.string.added_to) +
                                    " " + activity.getActionSet().getName(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,
                            getTitleString() + " " + context.getString(R.string.updated),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.dialogCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> defaultOptions = new HashMap<>();
        defaultOptions.put("type", "0");
        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        return typeCodeToString(options.get("type"));
    }

    /**
     * Maps "0", "1" and "2" to toggle, on and off; any other string falls back to toggle. A null
     * type throws NullPointerException from equalsIgnoreCase.
     */
    private ActionType stringToActionType(String type) {
        return type.equalsIgnoreCase("0") ? ActionType.ACTION_TOGGLE :
                type.equalsIgnoreCase("1") ? ActionType.ACTION_ON  :
                        type.equalsIgnoreCase("2") ? ActionType.ACTION_OFF : ActionType.ACTION_TOGGLE;
    }

    /**
     * Uses the same codes as stringToActionType, but an unknown code yields an empty label instead
     * of the toggle label.
     */
    private String typeCodeToString(String type) {
        return type.equalsIgnoreCase("0") ? context.getString(R.string.toggle) :
                type.equalsIgnoreCase("1") ? context.getString(R.string.on) :
                        type.equalsIgnoreCase("2") ? context.getString(R.string.off) : "";
    }

    private boolean isSilent() {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
    }

    // Save current volume levels
    private void saveVolumes() {
        // Each key below is read back by restoreVolumes under the same name, so renaming a key on
        // only one side breaks the round trip.
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("ringer_vol", audioManager.getStreamVolume(AudioManager.STREAM_RING));
        editor.putInt("notif_vol", audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        editor.putInt("music_vol", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        editor.putInt("alarm_vol", audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        editor.putInt("voice_call_vol", audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        editor.putInt("system_vol", audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
        editor.putInt("dtmf_vol", audioManager.getStreamVolume(AudioManager.STREAM_DTMF));

        // The ringer mode is saved as well, because setSilentMode changes it separately from the
        // stream volumes.
        editor.putInt("ring_mode", audioManager.getRingerMode());

        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a restoreVolumes call right after this one, in the same process, sees these values.
        editor.apply();
    }

    // Set all volume levels to 0 and set phone to silent
    private void setSilentMode() {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // FLAG_VIBRATE is passed on every volume call here and in restoreVolumes. All volumes are
        // set first, and the ringer is switched to silent last.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, 0, AudioManager.FLAG_VIBRATE);

        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    // Restore volume states from SharedPrefs
    private void restoreVolumes() {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, sharedPref.getInt("ringer_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, sharedPref.getInt("notif_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sharedPref.getInt("music_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, sharedPref.getInt("alarm_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, sharedPref.getInt("voice_call_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, sharedPref.getInt("system_vol", 0), AudioManager.FLAG_VIBRATE);
        audioManager.setStreamVolume(AudioManager.STREAM_DTMF, sharedPref.getInt("dtmf_vol", 0), AudioManager.FLAG_VIBRATE);
        // If no ring mode was saved, the ringer falls back to RINGER_MODE_NORMAL.
        audioManager.setRingerMode(sharedPref.getInt("ring_mode", AudioManager.RINGER_MODE_NORMAL));
    }
}
