/*
 * Upgrades profile JSON written by older app versions, here by setting the priority to -1 in
 * place.
 */
package com.raldalix.tockle.wear.profiles.core;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCompat {

    public static JSONObject addPriority(JSONObject profileRoot) {
        try {
            JSONObject data = profileRoot.getJSONObject("profileData");
            data.put("priority", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileRoot;
    }

}
