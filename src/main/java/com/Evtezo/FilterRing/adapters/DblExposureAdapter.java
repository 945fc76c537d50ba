package com.Evtezo.FilterRing.adapters;

import android.content.Context;

import com.Evtezo.FilterRing.data.LayerItem;

import java.util.List;

/**
 * Lists the double exposure's blend modes by name.
 */
public class DblExposureAdapter extends LayerAdapter {

    public DblExposureAdapter(Context context, List<LayerItem> items) {
        super(items);
    }
}
