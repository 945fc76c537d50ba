package com.Evtezo.FilterRing.adapters;

import android.content.Context;

import com.Evtezo.FilterRing.data.LayerItem;

import java.util.List;

/**
 * Lists a texture's blend modes by name.
 */
public class TextureAdapter extends LayerAdapter {

    public TextureAdapter(Context context, List<LayerItem> items) {
        super(items);
    }
}
