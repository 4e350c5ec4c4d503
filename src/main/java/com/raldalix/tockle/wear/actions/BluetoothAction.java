/*
 * Sets the Bluetooth adapter to on, to off, or to the opposite of its current state. The choice is
 * held in a single "type" option stored as the string "0", "1" or "2". showOptions builds a
 * radio-button dialog that writes the choice back into the shared options map. performAction reads
 * that same key and maps it through stringToActionType, and optionsToString turns it into a label
 * for the action's card. getDefaultOptions seeds "type" with "0", so a newly added action toggles.
 */
package com.raldalix.tockle.wear.actions;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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

public class BluetoothAction extends Action {

	public BluetoothAction(Context context) {		
		super(R.drawable.ic_launcher, R.string.action_bluetooth, ActionCategory.ACTION_NETWORK, context);
	}

	@Override
	public void performAction(HashMap<String, String> options) {
		super.performAction(options);
		BluetoothAdapter bluetoothAdapter =
				BluetoothAdapter.getDefaultAdapter();

		// An unknown code falls back to toggle inside stringToActionType, so this switch always
		// matches a case; a missing "type" key fails on null before the adapter is touched.
		switch(stringToActionType(options.get("type"))) {
		case ACTION_TOGGLE:
			// Toggle reads the live adapter state, so running the action twice leaves Bluetooth
			// where it started.
			if (bluetoothAdapter.isEnabled()) {
				bluetoothAdapter.disable();
			} else {
				bluetoothAdapter.enable();
			}
			break;
		case ACTION_ON:
			bluetoothAdapter.enable();	
			break;
		case ACTION_OFF:
			bluetoothAdapter.disable();
			break;
		}
	}

	@Override
	public HashMap<String, String> getDefaultOptions() {
		HashMap<String, String> options;
		options = new HashMap<String, String>();
		options.put("type", "0");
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
		dialog.setContentView(R.layout.dialog_option_radio);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		final TextView actionHint = (TextView) dialog.findViewById(R.id.hintText);
		actionHint.setText("Modify Bluetooth status.");	    	
		// Preselects the radio for the stored code; a code outside 0 to 2 leaves no radio checked,
		// and a non-numeric code makes parseInt throw.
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
				// The three checks run in order and each overwrites "type", so the last checked
				// radio wins; if none is checked, the old value stays.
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

				// Runs only after the map has been written, so the refreshed cards see the new
				// choice.
				activity.updateCards();
				if (init) {
					Toast.makeText(activity, getTitleString() +
							" added to " +
							activity.getActionSet().getName(), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, getTitleString() +
							" updated",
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
	 * Maps "0", "1" and "2" to toggle, on and off; any other string, for example "5", falls back
	 * to toggle instead of failing.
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
	 * Unlike stringToActionType, an unknown code here yields an empty label rather than "Toggle",
	 * so a card can show no text while the action still toggles.
	 */
	private String typeCodeToString(String typeString) {
		if (typeString.equalsIgnoreCase("0")) {
			return "Toggle";
		} else if (typeString.equalsIgnoreCase("1")) {
			return "On";
		} else if (typeString.equalsIgnoreCase("2")) {
			return "Off";
		} else {
			return "";
		}
	}
}
