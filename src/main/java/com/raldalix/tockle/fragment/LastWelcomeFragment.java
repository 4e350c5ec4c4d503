/*
 * Shows the final welcome page, and reveals its import section only while the "taskerImport"
 * preference is true (true when the key is unset) and the package named in the check is installed.
 */
package com.raldalix.tockle.fragment;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldalix.tockle.R;

public class LastWelcomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_last_welcome, container, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // MainActivityHomeFragment.dismissTaskerImportCard writes false to this key, so once the
        // user dismisses the home card this section stays hidden here too.
        if (prefs.getBoolean("taskerImport", true)) {
            if (isPackageInstalled("net.dinglisch.android.taskerm")) {
                rootView.findViewById(R.id.lastWelcomeTaskerImport).setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Returns true when getPackageInfo succeeds and false when it throws NameNotFoundException;
     * the returned info is discarded, because only the lookup's success matters.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
