package com.Evtezo.FilterRing.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.Evtezo.FilterRing.imaging.BitmapUtils;

/**
 * Decodes the photo behind a file or media-store uri, upright, at no less than 2000 px a side
 * where the photo has them.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, Uri uri) {
        String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? BitmapUtils.getRealPathFromUri(context, uri)
                : uri.getPath();
        return BitmapUtils.decodeOrientedBitmap(path, 2000, 2000);
    }
}
