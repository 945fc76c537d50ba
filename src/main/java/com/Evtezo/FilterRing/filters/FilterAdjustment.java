package com.Evtezo.FilterRing.filters;

import android.text.TextUtils;

import com.Evtezo.FilterRing.activities.FilterActivity;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * One step of the adjust chain. It starts at its starting value with the bar in the middle; a
 * move of the bar maps its fraction linearly from minimum to maximum, so a maximum below the
 * minimum (the vignette) runs the other way.
 */
public class FilterAdjustment {

    /**
     * One template per type, in FilterActivity.adjustStrings' order. "%1$" is where the current
     * value goes; the vignette's "%2$" is its start, filled by FilterActivity.setTheVignette.
     */
    public static final String[] SHADER_TEMPLATES = {
            "@adjust brightness %1$",
            "@adjust contrast %1$",
            "@adjust saturation %1$",
            "@adjust sharpen %1$",
            "@vignette %2$ %1$",
            "@adjust exposure %1$",
            "@beautify bilateral %1$ 3.5 2",
            "@adjust colorbalance 0 0 %1$"
    };

    public final int type;
    public float position = 0.5f;
    public float current;
    private final float minimum;
    private final float maximum;

    public FilterAdjustment(int type, float minimum, float value, float maximum) {
        this.type = type;
        this.minimum = minimum;
        this.maximum = maximum;
        this.current = value;
    }

    /**
     * Moves this step to the bar's fraction and, when shouldProcess is set, shows the chain of
     * FilterActivity.adjustStrings with this step at its new value on the view.
     */
    public void apply(float fraction, boolean shouldProcess, ImageGLSurfaceView view) {
        position = fraction;
        current = minimum + fraction * (maximum - minimum);
        if (shouldProcess) {
            String[] chain = FilterActivity.adjustStrings.clone();
            chain[type] = SHADER_TEMPLATES[type].replace("%1$", "" + current);
            view.setFilterWithConfig(TextUtils.join(" ", chain));
        }
    }
}
