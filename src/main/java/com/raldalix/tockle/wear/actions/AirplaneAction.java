/*
 * Turns Wi-Fi and Bluetooth off whenever it runs, after handing the options to the base class. It
 * overrides none of the option methods and ignores the option values itself. It never switches
 * either radio back on, and it is filed under the hidden category.
 */
package com.raldalix.tockle.wear.actions;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.actions.core.Action;
import com.raldalix.tockle.wear.actions.core.ActionCategory;

import java.util.HashMap;

public class AirplaneAction extends Action {

	public AirplaneAction(Context context) {		
		super(R.drawable.ic_launcher, R.string.action_airplane_mode, ActionCategory.ACTION_HIDDEN, context);
	}

	@Override
	public void performAction(HashMap<String, String> options) {
		super.performAction(options);
		WifiManager wifiManager = (WifiManager) this.getContext().getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(false);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothAdapter.disable();
	}
}
