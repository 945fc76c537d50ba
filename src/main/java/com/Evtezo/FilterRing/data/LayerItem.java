package com.Evtezo.FilterRing.data;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One row of the editor's lists: a filter preview, a category, a texture or a blend mode. A
 * texture's config names its image for the renderer's blend command, and its textures are the
 * rows shown for it next, one per blend mode.
 */
public class LayerItem {

    public List<LayerItem> textures;
    private Bitmap bitmap;
    private String name;
    private String config;

    public LayerItem() {
    }

    public LayerItem(String name, String config) {
        this.name = name;
        this.config = config;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }
}
