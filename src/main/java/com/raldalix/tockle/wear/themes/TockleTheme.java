/*
 * Picks a background bitmap for the watch theme from the current hour of day. Hours are grouped
 * into a night image and six daytime images, and the chosen drawable is decoded fresh on each
 * call. The theme reports a fixed id and a string resource for its display name.
 */
package com.raldalix.tockle.wear.themes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raldalix.tockle.R;
import com.raldalix.tockle.wear.themes.core.Theme;

import java.util.Calendar;

public class TockleTheme extends Theme {

    @Override
    public int getId() {
        // Fixed id for this theme; any other Theme subclass would need a distinct value to tell
        // them apart.
        return 0;
    }

    @Override
    public int getName() {
        // Returns a string resource id, not the text itself, so callers resolve it through a
        // Context.
        return R.string.theme_tockle;
    }

    @Override
    public Bitmap getBackground(Context ctx) {
        // Uses the device's default time zone, so the image follows local wall-clock time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int resource;
        // Hours 0 to 6 and 20 to 23 map to notif_night, 7 to 8 to notif_1, 9 to 10 to notif_2, 11
        // to 13 to notif_3, 14 to 15 to notif_4, 16 to 17 to notif_5, and 18 to 19 to notif_6. For
        // example, at 15:30 the hour is 15, which selects notif_4.
        switch (hour) {
            case 0:
                resource = R.drawable.notif_night;
                break;
            case 1:
                resource = R.drawable.notif_night;
                break;
            case 2:
                resource = R.drawable.notif_night;
                break;
            case 3:
                resource = R.drawable.notif_night;
                break;
            case 4:
                resource = R.drawable.notif_night;
                break;
            case 5:
                resource = R.drawable.notif_night;
                break;
            case 6:
                resource = R.drawable.notif_night;
                break;
            case 7:
                resource = R.drawable.notif_1;
                break;
            case 8:
                resource = R.drawable.notif_1;
                break;
            case 9:
                resource = R.drawable.notif_2;
                break;
            case 10:
                resource = R.drawable.notif_2;
                break;
            case 11:
                resource = R.drawable.notif_3;
                break;
            case 12:
                resource = R.drawable.notif_3;
                break;
            case 13:
                resource = R.drawable.notif_3;
                break;
            case 14:
                resource = R.drawable.notif_4;
                break;
            case 15:
                resource = R.drawable.notif_4;
                break;
            case 16:
                resource = R.drawable.notif_5;
                break;
            case 17:
                resource = R.drawable.notif_5;
                break;
            case 18:
                resource = R.drawable.notif_6;
                break;
            case 19:
                resource = R.drawable.notif_6;
                break;
            case 20:
                resource = R.drawable.notif_night;
                break;
            case 21:
                resource = R.drawable.notif_night;
                break;
            case 22:
                resource = R.drawable.notif_night;
                break;
            case 23:
                resource = R.drawable.notif_night;
                break;
            case 24:
                resource = R.drawable.notif_night;
                break;
            default:
                resource = R.drawable.notif_6;
                break;
        }

        // Each call decodes a new Bitmap from resources, with no caching. BitmapFactory returns
        // null if the resource cannot be decoded.
        return BitmapFactory.decodeResource(ctx.getResources(), resource);
    }
}
