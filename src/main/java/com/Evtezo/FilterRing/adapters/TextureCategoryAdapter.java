/*
 * Loads each texture's image lazily from assets the first time its row binds and caches it on the
 * LayerItem itself, so later binds and other lists holding the item reuse it.
 */
package com.Evtezo.FilterRing.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Evtezo.FilterRing.data.LayerItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Lists a texture group's textures with their images, read once from the assets that their
 * configs name.
 */
public class TextureCategoryAdapter extends LayerAdapter {

    public TextureCategoryAdapter(Context context, List<LayerItem> items) {
        super(items);
    }

    @Override
    Bitmap imageOf(Context context, LayerItem item) {
        // Items whose decode failed or gave null keep a null bitmap and are tried again on the
        // next bind.
        if (item.getBitmap() == null && item.getConfig() != null) {
            try (InputStream in = context.getAssets().open(item.getConfig())) {
                item.setBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return item.getBitmap();
    }
}
