package com.Evtezo.FilterRing.gallery;

/**
 * The picker's shared state: whether its selection has been handed back (false while it is open).
 */
public class GalleryConfig {

    private static final GalleryConfig instance = new GalleryConfig();

    private boolean selectionFinished;

    public static GalleryConfig getInstance() {
        return instance;
    }

    public void setSelectionFinished(boolean selectionFinished) {
        this.selectionFinished = selectionFinished;
    }
}
