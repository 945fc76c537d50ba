package com.Evtezo.FilterRing.gallery.util;

import android.view.View;

/**
 * Animates a view to a scale on both axes.
 */
public class ViewScaler {

    public static void scale(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
