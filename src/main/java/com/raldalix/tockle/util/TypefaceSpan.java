/*
 * A text span that swaps the paint's typeface for a font loaded from the app's assets. Fonts are
 * kept in a static cache keyed by file name and shared by all spans. Both the measuring hook and
 * the drawing hook set the same typeface, so the text is measured with the same glyphs that are
 * later drawn.
 */
package com.raldalix.tockle.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

/**
 * Draws text in the font assets/fonts/&lt;name&gt;. Fonts are loaded once and kept.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // Lookup and load happen together inside the map's lock, so two spans made at once cannot
        // both load the same font.
        synchronized (typefaces) {
            typeface = typefaces.get(typefaceName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        "fonts/" + typefaceName);
                typefaces.put(typefaceName, typeface);
            }
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
        // The subpixel flag is added on top of the paint's existing flags, not put in their place.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
