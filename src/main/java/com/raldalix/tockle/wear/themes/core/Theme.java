/*
 * Contract for a watch theme: a numeric id, a name string resource and a background bitmap.
 */
package com.raldalix.tockle.wear.themes.core;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Theme {
    public abstract int getId();
    public abstract int getName();
    public abstract Bitmap getBackground(Context ctx);
}
