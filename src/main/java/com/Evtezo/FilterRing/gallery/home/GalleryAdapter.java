/*
 * Binds a MediaStore Cursor to a RecyclerView, showing image cells when swapCursor passes
 * MEDIA_TYPE_IMAGE and bucket cells otherwise. The media type is also the view type of every row,
 * so onCreateViewHolder and the bind methods pick layouts and columns from that one field.
 * Selection lives in selectedUris as file URIs built from each row's DATA path. toggleSelection,
 * selectAll, setSelectedUris and clearSelection change it, report counts or the limit through
 * SelectionListener, and rebind rows with a "selection" payload so only the check state and scale
 * update. maxSelection starts at 0, so every add is refused until setMaxSelection raises it.
 */
package com.Evtezo.FilterRing.gallery.home;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.gallery.util.ViewScaler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows cursor rows as image cells when mediaType is MEDIA_TYPE_IMAGE and as bucket cells
 * otherwise. The selection is kept as file URIs, so swapping cursors does not clear it.
 */
class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.BaseViewHolder> {

    /**
     * Keeps insertion order and is compared with equals against getUri results, so an entry
     * matches any row with the same DATA path.
     */
    private final List<Uri> selectedUris;
    private Cursor cursor;

    private LinearLayoutManager layoutManager;

    /**
     * Starts as MEDIA_TYPE_NONE, so rows bind as buckets until swapCursor supplies
     * MEDIA_TYPE_IMAGE.
     */
    private int mediaType;
    private int maxSelection;

    private SelectionListener listener;

    /**
     * Overwritten on every bind with the URI of the row just bound, so it holds the last bound
     * row, not the visible or selected one.
     */
    Uri previewUri;

    GalleryAdapter() {
        selectedUris = new LinkedList<>();
        mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        // Stable ids come from getItemId, which uses the image _ID column in image mode and
        // bucket_id otherwise.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type; it changes only when swapCursor changes mediaType.
        return mediaType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * A new mediaType on its own is stored without calling notifyDataSetChanged(). Only a different
     * cursor instance triggers that call.
     */
    void swapCursor(int mediaType, Cursor cursor) {
        if (mediaType != this.mediaType) {
            this.mediaType = mediaType;
        }

        if (cursor != this.cursor) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so no row is read from it.
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        if (cursor == null || cursor.isClosed()) {
            return super.getItemId(position);
        }
        // The cursor is shared by all accessors; each one moves it to its own position before
        // reading, so none relies on where the last call left it.
        cursor.moveToPosition(position);
        if(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType) {
            return cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        } else {
            return cursor.getLong(cursor.getColumnIndex("bucket_id"));
        }
    }

    private Uri getUri(int position) {
        assert cursor != null;
        cursor.moveToPosition(position);
        return Uri.fromFile(new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))));
    }

    private long getBucketId(int position) {
        assert cursor != null;
        cursor.moveToPosition(position);
        return cursor.getLong(cursor.getColumnIndex("bucket_id"));
    }

    private String getDisplayName(int position) {
        assert cursor != null;
        cursor.moveToPosition(position);
        return cursor.getString(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                : cursor.getColumnIndex("bucket_display_name")
        );
    }

    /**
     * A viewType of MEDIA_TYPE_IMAGE inflates a checkable media cell; any other value inflates a
     * bucket cell.
     */
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery_media, parent, false);
            return new MediaViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_gallery_bucket, parent, false);
            return new BucketViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        previewUri = getUri(position);
        final String imageTransitionName = holder.itemView.getContext().getString(R.string.activity_gallery_image_transition, previewUri.toString());
        final String checkboxTransitionName = holder.itemView.getContext().getString(R.string.activity_gallery_checkbox_transition, previewUri.toString());
        // The name is built from the row's URI with the same string resource PreviewAdapter uses,
        // so the grid cell and the preview page share one transition name.
        ViewCompat.setTransitionName(holder.image, imageTransitionName);
        Glide.with(holder.image.getContext())
                .load(previewUri)
                .apply(RequestOptions.skipMemoryCacheOf(true).centerCrop().placeholder(R.color.gallery_item_background))
                .into(holder.image);

        final boolean selected = isSelected(position);
        // Selected cells are drawn at 80% size, unselected at full size.
        float scale = selected ? 0.8f : 1;

        holder.image.setScaleX(scale);
        holder.image.setScaleY(scale);

        // The cast matches the holder because newViewHolder built it from the same view type.
        if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == getItemViewType(position)) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            ViewCompat.setTransitionName(mediaHolder.checkBox, checkboxTransitionName);
            mediaHolder.checkBox.setChecked(selected);
            holder.image.setContentDescription(getDisplayName(position));
        } else {
            BucketViewHolder albumHolder = (BucketViewHolder) holder;
            albumHolder.title.setText(getDisplayName(position));
        }
    }

    /**
     * A "selection" payload only updates the check box and animates the scale through ViewScaler,
     * leaving the image load alone; with no payloads the full bind runs.
     */
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        for (Object payload : payloads) {
            final boolean selected = isSelected(position);
            if ("selection".equals(payload) && MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == getItemViewType(position)) {
                MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                mediaHolder.checkBox.setChecked(selected);
                float scale = selected ? 0.8f : 1;
                ViewScaler.scale(holder.image, scale);
            }
        }
    }

    void setSelectedUris(List<Uri> selectedUris) {
        // A list with the same URIs in the same order causes no change and no notification.
        if (!this.selectedUris.equals(selectedUris)) {
            this.selectedUris.clear();
            this.selectedUris.addAll(selectedUris);
            notifySelectionChanged();
        }
    }

    void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    private void notifySelectionChanged() {

        if (listener != null) {
            // The listener hears the new count before the rows are rebound.
            listener.onCountChanged(selectedUris.size());
        }

        int start = 0;
        int count = getItemCount();

        // With a layout manager, only the visible range is rebound.
        if (layoutManager != null) {
            start = layoutManager.findFirstVisibleItemPosition();
            // The range is inclusive: with the first visible at 4 and the last at 9, six rows are
            // rebound starting at position 4.
            count = 1 + layoutManager.findLastVisibleItemPosition() - start;
        }
        notifyItemRangeChanged(start, count, "selection");
    }

    private boolean isSelected(int position) {
        Uri uri = getUri(position);
        return selectedUris.contains(uri);
    }

    void selectAll() {
        if (cursor == null) {
            return;
        }

        List<Uri> preparedSelection = new LinkedList<>();
        // Walks the whole cursor and collects only rows not already selected, so no URI is added
        // twice.
        for (int i = 0, count = cursor.getCount(); i < count; ++i) {
            if (!isSelected(i)) {
                preparedSelection.add(getUri(i));
            }
        }

        // All or nothing: with 3 selected, 5 new and maxSelection 6, 8 is over 6, so nothing is
        // added and onLimitReached fires.
        if (selectedUris.size() + preparedSelection.size() > maxSelection) {
            if (listener != null) {
                listener.onLimitReached();
            }
        } else {
            selectedUris.addAll(preparedSelection);
            notifySelectionChanged();
        }
    }

    void clearSelection() {
        if (!selectedUris.isEmpty()) {
            selectedUris.clear();
            notifySelectionChanged();
        }
    }

    private boolean toggleSelection(int position) {
        Uri uri = getUri(position);
        if (!isSelected(position)) {
            // The add is refused only when the count equals maxSelection; with maxSelection 10 and
            // 10 selected this returns false and nothing changes.
            if (selectedUris.size() == maxSelection) {
                return false;
            }
            selectedUris.add(uri);
        } else {
            // Removes the first entry equal to this row's URI.
            selectedUris.remove(uri);
        }
        return true;
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both cell layouts provide an R.id.image view, used for the image load, scaling and the
         * transition name.
         */
        final ImageView image;

        private BaseViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }

    class MediaViewHolder extends BaseViewHolder implements View.OnClickListener {

        final CheckedTextView checkBox;

        private MediaViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check);
            // The check box and the whole cell share this listener; onClick tells them apart by
            // the clicked view.
            checkBox.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicks without an adapter position are dropped.
            if (position == RecyclerView.NO_POSITION) return;

            if (view == checkBox) {
                boolean performed = toggleSelection(position);
                if (performed) {
                    // The payload sends this rebind through the partial onBindViewHolder.
                    GalleryAdapter.this.notifyItemChanged(position, "selection");
                }

                if (listener != null) {
                    if (performed) {
                        listener.onCountChanged(selectedUris.size());
                    } else {
                        // A refused toggle, when the selection is full, is reported as the limit
                        // reached rather than as a count.
                        listener.onLimitReached();
                    }
                }
            } else {
                if (listener != null) {
                    Log.e("uri", getUri(position).toString());
                    // Hands the image and check box over as shared-element views, along with the
                    // row's bucket id, position and URI.
                    listener.onMediaClick(image, checkBox, getBucketId(position), position, getUri(position));
                }
            }
        }
    }

    private class BucketViewHolder extends BaseViewHolder implements View.OnClickListener {

        private final TextView title;

        private BucketViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            if (listener != null) {
                // The holder's getItemId() is the stable id, which in bucket mode is the row's
                // bucket_id.
                listener.onBucketClick(getItemId(), getDisplayName(position));
            }
        }
    }

    interface SelectionListener {

        void onMediaClick(View transitionView, View checkboxView, long bucketId, int currentPosition,
                          Uri imageUri);

        void onBucketClick(long bucketId, String label);

        void onCountChanged(int count);

        void onLimitReached();

        void onSelectionRemoved();
    }
}
