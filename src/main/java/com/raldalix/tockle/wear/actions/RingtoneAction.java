/*
 * Controls the ringer stream volume for an action set: it can set the stream to a saved level,
 * mute it, or switch between muted and that level. The options map carries a "type" code ("0"
 * toggle, "1" on, "2" off) and a "volume" level, both as strings. getDefaultOptions fills the map,
 * showOptions lets the user change it in place, optionsToString turns the mode into a short label
 * and performAction applies it. Before any level reaches STREAM_RING, stringToActionType decodes
 * the mode and formatVolume bounds the level.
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

public class RingtoneAction extends Action {

    public RingtoneAction(Context context) {
        super(R.drawable.ic_launcher, R.string.action_ringtone, ActionCategory.ACTION_AUDIO, context);
    }

    @Override
    public void performAction(HashMap<String,String> options) {
        super.performAction(options);

        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // Codes that are not "0", "1" or "2" end up in the toggle case, because stringToActionType
        // returns toggle for them.
        switch (stringToActionType(options.get("type"))) {
            case ACTION_TOGGLE:
                // Toggle looks at the current ringer level. At 0 it restores the saved level, and
                // at any other level it silences the ringer. Example: current 0, saved "4"
                // restores 4; current 6 sets 0.
                if(audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0){
                    int volume = formatVolume(options.get("volume"));
                    // FLAG_SHOW_UI asks the system to display its volume panel while the level
                    // changes.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI);
                }else{
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_SHOW_UI);
                }
                break;
            case ACTION_ON:
                // On always writes the saved level, whatever the ringer is set to now.
                int volume = formatVolume(options.get("volume"));
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volume,AudioManager.FLAG_SHOW_UI);
                break;
            case ACTION_OFF:
                audioManager.setStreamVolume(AudioManager.STREAM_RING,0,AudioManager.FLAG_SHOW_UI);
                break;
        }
    }

    @Override
    public HashMap<String,String> getDefaultOptions() {
        HashMap<String,String> defaultOptions = new HashMap<String, String>();

        // New actions begin in toggle mode.
        defaultOptions.put("type", "0");
        // Captures the ringer level at creation time as a decimal string, which the slider and
        // formatVolume later parse.
        defaultOptions.put("volume", Integer.toString(((AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING)));

        return defaultOptions;
    }

    @Override
    public String optionsToString(HashMap<String,String> options) {
        // Only the mode is summarised; the stored level is left out.
        return typeCodeToString(options.get("type"));
    }

    @Override
    public void showOptions(final ActionEditorActivity activity, final HashMap<String,String> options, boolean init) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_radio_slider);

        // make the dialog as wide as the device.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
        actionHint.setText(context.getString(R.string.action_ringtone_hint));


        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        SeekBar input = (SeekBar) dialog.findViewById(R.id.slider);
        // The slider range is 0 to the ringer maximum, so values it writes back need no further
        // bounds check in the dialog.
        input.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        // setProgress runs before the listener is registered, so showing the saved level does not
        // rewrite the map.
        input.setProgress(Integer.parseInt(options.get("volume")));
        input.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The volume is written into the options map on every slider change, not on OK, so
                // Cancel does not undo a slider change.
                options.put("volume", Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Checks the radio button that matches the stored mode. Codes outside 0 to 2 leave all
        // three unchecked.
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
            default:
                break;
        }


        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three tests run independently and each overwrites "type". With nothing
                // checked the old mode is kept. If more than one were checked, the off test, which
                // runs last, decides.
                if (((RadioButton) dialog.findViewById(R.id.toggleRadio)).isChecked())
                    options.put("type", "0");
                if (((RadioButton) dialog.findViewById(R.id.onRadio)).isChecked())
                    options.put("type", "1");
                if (((RadioButton) dialog.findViewById(R.id.offRadio)).isChecked())
                    options.put("type", "2");

                dialog.dismiss();
                // The cards are redrawn only after the chosen mode has been stored.
                activity.updateCards();

                // display a short toast to let the user know that this action was added to the actionset
                if (init)
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.added_to) + " " + activity.getActionSet().getName(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, getTitleString() + " " + context.getString(R.string.updated), Toast.LENGTH_SHORT).show();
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

    private ActionType stringToActionType(String type) {
        // "0", "1" and "2" map to toggle, on and off, and every other string maps to toggle.
        return (type.equalsIgnoreCase("0")) ? ActionType.ACTION_TOGGLE : (type.equalsIgnoreCase("1")) ? ActionType.ACTION_ON : (type.equalsIgnoreCase("2")) ? ActionType.ACTION_OFF : ActionType.ACTION_TOGGLE;
    }

    private String typeCodeToString(String type){
        // Unknown codes give an empty label instead of falling back to a mode.
        return (type.equalsIgnoreCase("0")) ? context.getString(R.string.toggle) : (type.equalsIgnoreCase("1")) ? context.getString(R.string.on) : (type.equalsIgnoreCase("2")) ? context.getString(R.string.off) : "";
    }

    private int formatVolume(String volumeOption) {
        // Starts at 0, so an unparsable stored value means silence.
        int volume = 0;
        try {
            volume = Integer.parseInt(volumeOption);
        } catch(Exception e) { }

        // Example: "-2" is raised to 0.
        if (volume < 0)
            volume = 0;

        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // The ringer maximum is read from the AudioManager on each call, so an out-of-range saved
        // value is lowered. Example: "15" with a maximum of 7 becomes 7.
        if (volume > audioManager.getStreamMaxVolume(AudioManager.STREAM_RING))
            volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        return volume;
    }

}
