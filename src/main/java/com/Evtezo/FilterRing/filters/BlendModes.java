package com.Evtezo.FilterRing.filters;

/**
 * The renderer's texture blend command: a blend mode, the texture's image and a strength from 0
 * to 100.
 */
public class BlendModes {

    public static final String[] BLEND_MODES = {
            "mix", "overlay", "multiply", "screen", "softlight", "hardlight", "darken", "lighten"
    };

    public static String buildCommand(String blendMode, String textureConfig, String value) {
        return "@blend " + blendMode + " " + textureConfig + " " + value;
    }
}
