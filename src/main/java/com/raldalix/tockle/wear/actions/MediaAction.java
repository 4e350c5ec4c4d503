/*
 * Sets the music stream to zero, sets it to a saved level, or toggles between the two. The options
 * hold a "type" code (0 toggle, 1 on, 2 off) and a "volume" string. getDefaultOptions captures the
 * current music volume as the saved level. In the dialog, the slider edits that level and the
 * radio buttons pick the code. performAction reads both and passes the level through formatVolume
 * to fit the stream's range first. optionsToString gives a localized label for the code only.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalix.tockle.ActionEditorActivity;
import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;
import com.raldalix.tockle.wear.actions.core.ActionType;

import java.util.HashMap;

public class MediaAction extends Action {

    public MediaAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_media, ActionCategory.ACTION_AUDIO, context);
    }

    @Override
    public void performAction(HashMap<String, String> options) {
        super.performAction(options);


        AudioManager am = (AudioManager)
                this.getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume;

        // An unknown code falls back to toggle in stringToActionType; a missing "type" key fails
        // on null before any volume change.
        switch(stringToActionType(options.get("type"))) {
            case ACTION_TOGGLE:
                // Toggle treats only a volume of exactly 0 as off. For example, current 0 with
                // saved "7" sets 7, and current 3 sets 0. A saved level of 0 therefore leaves the
                // stream silent either way.
                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    volume = formatVolume(options.get("volume"));
                    // FLAG_SHOW_UI shows the system volume panel on each change.
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                            AudioManager.FLAG_SHOW_UI);
                } else {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            AudioManager.FLAG_SHOW_UI);
                }
                break;
            case ACTION_ON:
                volume = formatVolume(options.get("volume"));
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case ACTION_OFF:
                am.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        AudioManager.FLAG_SHOW_UI);
                break;
        }

    }

    @Override
    public HashMap<String, String> getDefaultOptions() {
        HashMap<String, String> options;
        options = new HashMap<String, String>();
        options.put("type", "0");
        AudioManager am = (AudioManager)
                this.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The saved level is whatever the music stream is at when the defaults are built, so "on"
        // restores that level until the slider changes it.
        options.put("volume", Integer.toString(am.
                getStreamVolume(AudioManager.STREAM_MUSIC)));
        return options;
    }

    @Override
    public String optionsToString(HashMap<String, String> options) {
        return typeCodeToString(options.get("type"));
    }

    @Override
    public void showOptions(final ActionEditorActivity activity,
                            final HashMap<String, String> options, final boolean init) {


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_radio_slider);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        final TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
        actionHint.setText(getContext().getString(R.string.action_media_hint));

        AudioManager am = (AudioManager)
                this.getContext().getSystemService(Context.AUDIO_SERVICE);
        final SeekBar input = (SeekBar) dialog.findViewById(R.id.slider);
        // The slider spans 0 to this device's maximum; SeekBar pins a stored level above that at
        // the end, and a non-numeric stored level makes parseInt throw.
        input.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        input.setProgress(Integer.parseInt(options.get("volume")));
        input.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // Each move writes straight into the shared map, so the level changes even if the
                // dialog is then cancelled; only the type waits for OK.
                options.put("volume", Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {}

            @Override
            public void onStopTrackingTouch(SeekBar sb) {}
        });

        // A code outside 0 to 2 leaves no radio checked.
        switch(Integer.parseInt(options.get("type"))) {
            case 0:
                ((RadioButton)dialog.findViewById(R.id.toggleRadio)).setChecked(true);
                break;
            case 1:
                ((RadioButton)dialog.findViewById(R.id.onRadio)).setChecked(true);
                break;
            case 2:
                ((RadioButton)dialog.findViewById(R.id.offRadio)).setChecked(true);
                break;
        }
        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the last checked radio wins; if none is checked, the
                // old type is kept.
                if (((RadioButton)dialog.findViewById(R.id.toggleRadio)).isChecked()) {
                    options.put("type", "0");
                }
                if (((RadioButton)dialog.findViewById(R.id.onRadio)).isChecked()) {
                    options.put("type", "1");
                }
                if (((RadioButton)dialog.findViewById(R.id.offRadio)).isChecked()) {
                    options.put("type", "2");
                }
                dialog.dismiss();

                activity.updateCards();
                if (init) {
                    Toast.makeText(activity, getTitleString() +
                                    " " + context.getString(R.string.added_to) +
                                    " " + activity.getActionSet().getName(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, getTitleString() +
                                    " " + context.getString(R.string.updated),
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

    /**
     * Maps "0", "1" and "2" to toggle, on and off; any other string, for example "x", also maps to
     * toggle.
     */
    private ActionType stringToActionType(String typeString) {
        if (typeString.equalsIgnoreCase("0")) {
            return ActionType.ACTION_TOGGLE;
        } else if (typeString.equalsIgnoreCase("1")) {
            return ActionType.ACTION_ON;
        } else if (typeString.equalsIgnoreCase("2")) {
            return ActionType.ACTION_OFF;
        } else {
            return ActionType.ACTION_TOGGLE;
        }
    }

    /**
     * Labels come from string resources; an unknown code gives an empty label even though the
     * action runs as toggle.
     */
    private String typeCodeToString(String typeString) {
        if (typeString.equalsIgnoreCase("0")) {
            return context.getString(R.string.toggle);
        } else if (typeString.equalsIgnoreCase("1")) {
            return context.getString(R.string.on);
        } else if (typeString.equalsIgnoreCase("2")) {
            return context.getString(R.string.off);
        } else {
            return "";
        }
    }

    // Parses the stored volume and clamps it to the music stream's range
    private int formatVolume(String volumeStr) {
        // Starts at 0, so a null or unparsable string, whose parse error is swallowed below, ends
        // up as volume 0.
        int volume = 0;

        try {
            volume = Integer.parseInt(volumeStr);
        } catch (Exception e) {
        }

        // Examples: "-3" becomes 0, "25" with a maximum of 15 becomes 15, and "abc" stays 0.
        if (volume < 0) {
            volume = 0;
        }
        AudioManager am = (AudioManager)
                this.getContext().getSystemService(Context.AUDIO_SERVICE);
        // The maximum is read from the AudioManager on each call, so a saved level is fitted to
        // the current device's range.
        if (volume > am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return volume;
    }
}
