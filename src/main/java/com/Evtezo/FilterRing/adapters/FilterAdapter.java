package com.Evtezo.FilterRing.adapters;

import android.content.Context;
import android.graphics.Bitmap;

import com.Evtezo.FilterRing.data.LayerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a category's filter previews with their names. A preview not rendered yet shows the
 * thumbnail it is rendered from.
 */
public class FilterAdapter extends LayerAdapter {

    private final Bitmap thumbnail;

    public FilterAdapter(Context context, Bitmap thumbnail) {
        super(new ArrayList<LayerItem>());
        this.thumbnail = thumbnail;
    }

    @Override
    Bitmap imageOf(Context context, LayerItem item) {
        Bitmap preview = item.getBitmap();
        return preview != null && !preview.isRecycled() ? preview : thumbnail;
    }
}
