package com.Evtezo.FilterRing.gallery.util.loader;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.Evtezo.FilterRing.R;

/**
 * Binds the preview's outer check box to the page shown: it takes the transition name of that
 * photo's check mark in the gallery, so the two move as one shared element.
 */
public class ThumbnailLoader {

    private final Context context;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }

    /**
     * The page's image carries the image transition name of its photo's uri, which ends the name.
     */
    public void bind(ImageView image, CheckedTextView checkBox) {
        String imageUri = ViewCompat.getTransitionName(image)
                .substring(context.getString(R.string.activity_gallery_image_transition, "").length());
        ViewCompat.setTransitionName(checkBox, context.getString(R.string.activity_gallery_checkbox_transition, imageUri));
    }
}
