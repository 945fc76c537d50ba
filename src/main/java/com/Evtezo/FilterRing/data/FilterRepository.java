/*
 * Holds the editor's catalogues as static lists built once at class load: filter categories with
 * their renderer commands, five texture groups, the group names and a list of blend mode names.
 * Texture items point at a PNG in assets through their config, and all of them share one list of
 * blend mode rows drawn from BlendModes. Except getFilterCategoryItems, which builds fresh rows
 * per call, the getters hand out the same list instances each time, so state set on their items,
 * such as a cached bitmap, stays while the class is loaded.
 */
package com.Evtezo.FilterRing.data;

import com.Evtezo.FilterRing.filters.BlendModes;
import com.Evtezo.FilterRing.filters.FilterEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's fixed data: nine filter categories, five texture groups whose images ship in the
 * app's assets under textures/, and the double exposure's blend modes in
 * FilterActivity.applyBlend's order.
 */
public class FilterRepository {

    /**
     * Arrays.asList gives a fixed-size list, so callers can replace elements but not add or remove
     * categories; each command string reaches the renderer unchanged through
     * FilterEffect.buildShaderCommand.
     */
    private static final List<FilterCategory> FILTER_CATEGORIES = Arrays.asList(
            new FilterCategory("Bright",
                    new FilterEffect("Glow", "@adjust brightness 0.2"),
                    new FilterEffect("Sun", "@adjust brightness 0.35 @adjust contrast 1.1"),
                    new FilterEffect("Haze", "@adjust brightness 0.25 @adjust contrast 0.8")),
            new FilterCategory("Contrast",
                    new FilterEffect("Punch", "@adjust contrast 1.5"),
                    new FilterEffect("Soft", "@adjust contrast 0.7"),
                    new FilterEffect("Hard", "@adjust contrast 2")),
            new FilterCategory("Color",
                    new FilterEffect("Vivid", "@adjust saturation 1.6"),
                    new FilterEffect("Muted", "@adjust saturation 0.5"),
                    new FilterEffect("Pop", "@adjust saturation 2 @adjust contrast 1.2")),
            new FilterCategory("Mono",
                    new FilterEffect("Gray", "@adjust saturation 0"),
                    new FilterEffect("Noir", "@adjust saturation 0 @adjust contrast 1.6"),
                    new FilterEffect("Silver", "@adjust saturation 0 @adjust brightness 0.15")),
            new FilterCategory("Warm",
                    new FilterEffect("Amber", "@adjust colorbalance 0.2 0 -0.2"),
                    new FilterEffect("Sunset", "@adjust colorbalance 0.3 0.05 -0.3"),
                    new FilterEffect("Honey", "@adjust colorbalance 0.15 0.1 -0.1")),
            new FilterCategory("Cool",
                    new FilterEffect("Ice", "@adjust colorbalance -0.2 0 0.2"),
                    new FilterEffect("Ocean", "@adjust colorbalance -0.3 0.05 0.3"),
                    new FilterEffect("Mint", "@adjust colorbalance -0.1 0.15 0.1")),
            new FilterCategory("Vintage",
                    new FilterEffect("Faded", "@adjust saturation 0.6 @adjust contrast 0.8"),
                    new FilterEffect("Retro", "@adjust saturation 0.7 @adjust colorbalance 0.15 0 -0.15"),
                    new FilterEffect("Dusty", "@adjust saturation 0.5 @vignette 0.2 0.8")),
            new FilterCategory("Dramatic",
                    new FilterEffect("Shadow", "@adjust exposure -0.5 @adjust contrast 1.4"),
                    new FilterEffect("Storm", "@adjust exposure -0.3 @adjust saturation 0.6"),
                    new FilterEffect("Frame", "@vignette 0.1 0.7 @adjust contrast 1.3")),
            new FilterCategory("Sharp",
                    new FilterEffect("Crisp", "@adjust sharpen 2"),
                    new FilterEffect("Detail", "@adjust sharpen 5"),
                    new FilterEffect("Clear", "@adjust sharpen 3 @adjust contrast 1.1")));

    /** One row per blend mode, shown for any texture once it is picked. */
    private static final List<LayerItem> BLEND_MODE_ROWS = new ArrayList<>();

    static {
        // Each blend mode becomes a row whose name and config are both the mode string, e.g.
        // "overlay" for both.
        for (String mode : BlendModes.BLEND_MODES) {
            BLEND_MODE_ROWS.add(new LayerItem(mode, mode));
        }
    }

    /**
     * These groups must stay below the static block above: static initialisers run in textual
     * order, and a group built earlier would store a null BLEND_MODE_ROWS into every texture.
     */
    private static final List<LayerItem> FIRST_TEXTURE_GROUP = textureGroup("Flare", "Glow");
    private static final List<LayerItem> SECOND_TEXTURE_GROUP = textureGroup("Paper", "Canvas");
    private static final List<LayerItem> THIRD_TEXTURE_GROUP = textureGroup("Dust", "Scratch");
    private static final List<LayerItem> FOURTH_TEXTURE_GROUP = textureGroup("Bokeh", "Lights");
    private static final List<LayerItem> FIFTH_TEXTURE_GROUP = textureGroup("Film", "Grain");

    /**
     * Listed in the same order as the first to fifth group getters; their null configs mean these
     * rows have no image to load.
     */
    private static final List<LayerItem> TEXTURE_CATEGORY_ITEMS = Arrays.asList(
            new LayerItem("Light", null), new LayerItem("Paper", null), new LayerItem("Grunge", null),
            new LayerItem("Bokeh", null), new LayerItem("Film", null));

    /**
     * Seven rows with display names only: configs are null and no image or textures list is set.
     */
    private static final List<LayerItem> BLEND_MODE_ITEMS = Arrays.asList(
            new LayerItem("Overlay", null), new LayerItem("Darken", null), new LayerItem("Lighten", null),
            new LayerItem("Multiply", null), new LayerItem("Screen", null), new LayerItem("Add", null),
            new LayerItem("Clear", null));

    private static List<LayerItem> textureGroup(String... textures) {
        List<LayerItem> items = new ArrayList<>();
        for (String texture : textures) {
            // The asset path is derived from the lowercased name, e.g. "Flare" gives
            // "textures/flare.png", so renaming a texture also renames the file it needs.
            LayerItem item = new LayerItem(texture, "textures/" + texture.toLowerCase() + ".png");
            // Every texture gets the same list object, not a copy, so a change to one texture's
            // blend rows shows for all of them.
            item.textures = BLEND_MODE_ROWS;
            items.add(item);
        }
        return items;
    }

    public static List<FilterCategory> getFilterCategories() {
        return FILTER_CATEGORIES;
    }

    public static List<LayerItem> getFilterCategoryItems() {
        // Built fresh on each call, one name-only row per category in FILTER_CATEGORIES order, so
        // a row's index matches its category's index in getFilterCategories.
        List<LayerItem> items = new ArrayList<>();
        for (FilterCategory category : FILTER_CATEGORIES) {
            items.add(new LayerItem(category.getName(), null));
        }
        return items;
    }

    public static List<LayerItem> getTextureCategoryItems() {
        return TEXTURE_CATEGORY_ITEMS;
    }

    public static List<LayerItem> getFirstTextureGroup() {
        return FIRST_TEXTURE_GROUP;
    }

    public static List<LayerItem> getSecondTextureGroup() {
        return SECOND_TEXTURE_GROUP;
    }

    public static List<LayerItem> getThirdTextureGroup() {
        return THIRD_TEXTURE_GROUP;
    }

    public static List<LayerItem> getFourthTextureGroup() {
        return FOURTH_TEXTURE_GROUP;
    }

    public static List<LayerItem> getFifthTextureGroup() {
        return FIFTH_TEXTURE_GROUP;
    }

    public static List<LayerItem> getBlendModeItems() {
        return BLEND_MODE_ITEMS;
    }
}
