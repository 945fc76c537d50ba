package com.Evtezo.FilterRing.adapters;

import android.content.Context;

import com.Evtezo.FilterRing.data.LayerItem;

import java.util.List;

/**
 * Lists the filter categories or the texture groups by name.
 */
public class CategoryAdapter extends LayerAdapter {

    public CategoryAdapter(Context context, List<LayerItem> items) {
        super(items);
    }
}
