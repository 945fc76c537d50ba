/*
 * Pages through a Cursor of images in a ViewPager for full-size preview, working on the
 * selectedUris list handed in by the caller. Each page is a PageHolder whose root view goes into
 * the container. Glide loads its image, and ImageLoadListener reports back so the activity's
 * postponed enter transition starts once the page at pendingPosition has loaded or failed.
 * setPrimaryItem records the page on screen, binds the shared outer check box to it through
 * ThumbnailLoader and tells PreviewCallback whether it is selected. toggleCurrentSelection then
 * acts on that page.
 */
package com.Evtezo.FilterRing.gallery.preview;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.gallery.util.loader.ThumbnailLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class PreviewAdapter extends PagerAdapter {

    /**
     * The caller's list itself, so toggles here change it in place; getSelectedUris hands out a
     * copy.
     */
    private final List<Uri> selectedUris;
    /**
     * A single check box outside the pager, rebound to whichever page becomes primary.
     */
    private final CheckedTextView checkBox;
    private final LayoutInflater inflater;
    private final FragmentActivity activity;
    private final ThumbnailLoader imageLoader;

    private Cursor cursor;
    private PreviewCallback listener;
    private int maxSelection;
    /**
     * Stays -1 until a page has been reported through setPrimaryItem().
     */
    private int currentPosition = -1;
    /**
     * Only the load of this page starts the postponed enter transition.
     */
    private int pendingPosition;
    private boolean animate;

    PreviewAdapter(FragmentActivity activity, CheckedTextView checkBox, ThumbnailLoader imageLoader, List<Uri> selectedUris) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.checkBox = checkBox;
        this.imageLoader = imageLoader;
        this.selectedUris = selectedUris;
        animate = true;
    }

    /**
     * Only a different cursor instance calls notifyDataSetChanged().
     */
    void swapCursor(Cursor cursor) {
        if (cursor != this.cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    void setListener(PreviewCallback listener) {
        this.listener = listener;
    }

    void setAnimate(boolean animate) {
        this.animate = animate;
    }

    void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /**
     * The returned PageHolder is the page key. isViewFromObject matches it by its root view, and
     * the removal override detaches that same root.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageRoot = inflater.inflate(R.layout.page_item_preview, container, false);
        PageHolder holder = new PageHolder(pageRoot);
        // The image comes from the row's DATA path, the same URI form the gallery grid stores in
        // its selection.
        loadImage(holder, position, getUri(position));
        container.addView(holder.root);
        return holder;
    }

    private void loadImage(PageHolder holder, int position, Uri imageUri) {
        // Uses the same transition string resource as the grid cells, so a page and its grid cell
        // get equal names.
        final String imageTransitionName = holder.image.getContext().getString(R.string.activity_gallery_image_transition, imageUri.toString());
        ViewCompat.setTransitionName(holder.image, imageTransitionName);

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .fitCenter();

        if (animate) {
            options.dontAnimate();
        }

        Glide.with(activity)
                .load(imageUri)
                .apply(options)
                .listener(new ImageLoadListener(position))
                .into(holder.image);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        // Detaches the same root that instantiateItem added.
        container.removeView(holder.root);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PageHolder && view.equals(((PageHolder) object).root);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object instanceof PageHolder) {
            // Records the page shown so toggleCurrentSelection() toggles the right page, and binds
            // the outer check box to this page's image.
            currentPosition = position;
            PageHolder holder = (PageHolder) object;
            imageLoader.bind(holder.image, checkBox);
            if (listener != null) {
                listener.onSelectionChanged(isSelected(position));
            }
        }
    }

    @Override
    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }

    Uri getUri(int position) {
        // A missing or closed cursor yields null instead of a read.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        cursor.moveToPosition(position);
        return Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))));
    }

    private boolean isSelected(int position) {
        Uri uri = getUri(position);
        return selectedUris.contains(uri);
    }


    // Notifies the activity once the page at the pending position has finished loading or failed.
    private void onPageReady(int position) {
        // pendingPosition starts at 0, so without setPendingPosition the first page to finish
        // loading calls activity.supportStartPostponedEnterTransition().
        if (position == pendingPosition) {
            activity.supportStartPostponedEnterTransition();
        }
    }

    List<Uri> getSelectedUris() {
        // Returns a copy, so later toggles here do not change what the caller received.
        return new LinkedList<>(selectedUris);
    }

    /**
     * Toggles the current page. An add refused because the selection is full reports
     * onLimitReached instead of the new state.
     */
    void toggleCurrentSelection() {
        boolean performed = toggleSelection(currentPosition);
        if (performed) {
            notifyDataSetChanged();
        }
        if (listener != null) {
            if (performed) {
                listener.onSelectionChanged(isSelected(currentPosition));
            } else {
                listener.onLimitReached();
            }
        }
    }

    private boolean toggleSelection(int position) {
        Uri uri = getUri(position);
        if (!isSelected(position)) {
            // The add is refused only when the count equals maxSelection; maxSelection starts at
            // 0, so every add is refused until setMaxSelection is called.
            if (selectedUris.size() == maxSelection) {
                return false;
            }
            selectedUris.add(uri);
        } else {
            selectedUris.remove(uri);
        }
        return true;
    }

    private static class PageHolder {

        final View root;

        final ImageView image;

        PageHolder(View root) {
            this.root = root;
            image = root.findViewById(R.id.image);
        }
    }

    interface PreviewCallback {

        void onSelectionChanged(boolean selected);

        void onLimitReached();
    }

    private class ImageLoadListener implements RequestListener<Drawable> {

        final int position;

        ImageLoadListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean
                isFirstResource) {
            onPageReady(position);
            // Returning false lets Glide still put the drawable on the target.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Failures count as ready too, so a broken image does not leave the enter transition
            // postponed.
            onPageReady(position);
            return false;
        }
    }
}
