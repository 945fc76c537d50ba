/*
 * Collects picker options into an Intent for GalleryActivity and launches it from the given
 * activity, so the result comes back to that activity's onActivityResult under the chosen request
 * code. Setters return the builder for chaining, and start must be called last.
 */
package com.Evtezo.FilterRing.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.Evtezo.FilterRing.gallery.home.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picker for a result. The result's data is the first picked photo's uri.
 */
public class GalleryBuilder {

    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_SELECTED = "selected";

    private final Intent intent;
    private final Activity activity;
    /**
     * Stays 0 unless setRequestCode is called.
     */
    private int requestCode;

    private GalleryBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, GalleryActivity.class);
    }

    public static GalleryBuilder with(Activity activity) {
        return new GalleryBuilder(activity);
    }

    public GalleryBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public GalleryBuilder setMaxCount(int maxCount) {
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** Photos that start checked; null for none. */
    public GalleryBuilder setSelectedItems(List<Uri> selectedItems) {
        // The list is copied into a new ArrayList and null becomes an empty list, so the extra is
        // never null once this is called.
        intent.putParcelableArrayListExtra(EXTRA_SELECTED,
                selectedItems == null ? new ArrayList<Uri>() : new ArrayList<>(selectedItems));
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }
}
