/*
 * Runs the picker in two stages on one RecyclerView grid: swapCursor first fills it with one row
 * per album as MEDIA_TYPE_NONE, and a bucket click swaps in that album's photos as
 * MEDIA_TYPE_IMAGE, with showingPhotos recording which stage is shown. GalleryAdapter owns the
 * check state and reports counts and the limit through the listener methods here. Tapping a photo
 * opens PreviewActivity with the album's current checks, and its result replaces the adapter's
 * selection.
 */
package com.Evtezo.FilterRing.gallery.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.gallery.GalleryBuilder;
import com.Evtezo.FilterRing.gallery.preview.PreviewActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The picker's home screen: the albums of the device's photos, then an album's photos to check,
 * up to the max count. Done hands back the first checked photo's uri as the result's data.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryAdapter.SelectionListener {

    private static final int REQUEST_PREVIEW = 1;

    private GalleryAdapter adapter;
    private RecyclerView recycler;
    private TextView countView;
    private int maxCount;
    private boolean showingPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Defaults to 1 when the caller set no max count; the same value goes on to the adapter,
        // the count label and PreviewActivity.
        maxCount = getIntent().getIntExtra(GalleryBuilder.EXTRA_MAX_COUNT, 1);
        countView = findViewById(R.id.tv_count);
        recycler = findViewById(R.id.rv_gallery);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recycler.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter();
        adapter.setLayoutManager(layoutManager);
        adapter.setListener(this);
        adapter.setMaxSelection(maxCount);
        onCountChanged(0);
        ArrayList<Uri> selected = getIntent().getParcelableArrayListExtra(GalleryBuilder.EXTRA_SELECTED);
        // Preselected uris are given to the adapter before it is attached and filled.
        if (selected != null) {
            adapter.setSelectedUris(selected);
        }
        recycler.setAdapter(adapter);
        adapter.swapCursor(MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, queryBuckets());
    }

    /** The photos of one album, oldest first, with the columns the gallery's adapters read. */
    public static Cursor queryImages(Context context, long bucketId) {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME, "bucket_id"},
                "bucket_id = ?", new String[]{String.valueOf(bucketId)}, MediaStore.Images.Media._ID);
    }

    /** One row per album, with its first photo as the album's image. */
    private Cursor queryBuckets() {
        // These three columns serve both as the projection read from the media store and as the
        // MatrixCursor's layout, so each row is copied across in column order.
        String[] columns = {"bucket_id", MediaStore.Images.Media.DATA, "bucket_display_name"};
        MatrixCursor buckets = new MatrixCursor(columns);
        Set<Long> seen = new HashSet<>();
        try (Cursor images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, "bucket_display_name, " + MediaStore.Images.Media._ID)) {
            while (images != null && images.moveToNext()) {
                // HashSet.add is false for an album already seen, so only its first row is kept:
                // photos with _ID 5, 9 and 12 give one album row with photo 5's path.
                if (seen.add(images.getLong(0))) {
                    buckets.addRow(new Object[]{images.getLong(0), images.getString(1), images.getString(2)});
                }
            }
        }
        return buckets;
    }

    /**
     * The adapter keeps its selection to itself and shows it on the cells it binds, so each photo
     * of the album is bound once to a spare cell to read its check mark.
     */
    private ArrayList<Uri> checkedPhotos() {
        ArrayList<Uri> checked = new ArrayList<>();
        // On the album list this returns an empty list without touching the adapter.
        if (showingPhotos) {
            GalleryAdapter.MediaViewHolder cell = (GalleryAdapter.MediaViewHolder) adapter.createViewHolder(recycler,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The check box and adapter.previewUri are read straight after each bind, before
                // the next position's bind replaces them.
                adapter.bindViewHolder(cell, i);
                if (cell.checkBox.isChecked()) {
                    checked.add(adapter.previewUri);
                }
            }
        }
        return checked;
    }

    @Override
    public void onMediaClick(View transitionView, View checkboxView, long bucketId, int currentPosition, Uri imageUri) {
        // The preview gets the album, the tapped position, the limit and this album's current
        // checks, so it opens on the same photo with the same checks.
        Intent intent = new Intent(this, PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_BUCKET_ID, bucketId)
                .putExtra(PreviewActivity.EXTRA_POSITION, currentPosition)
                .putExtra(GalleryBuilder.EXTRA_MAX_COUNT, maxCount)
                .putParcelableArrayListExtra(GalleryBuilder.EXTRA_SELECTED, checkedPhotos());
        // The photo and its check box travel as shared elements under their own transition names,
        // which the preview's pages take on through ThumbnailLoader.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair.create(transitionView, ViewCompat.getTransitionName(transitionView)),
                Pair.create(checkboxView, ViewCompat.getTransitionName(checkboxView)));
        startActivityForResult(intent, REQUEST_PREVIEW, options.toBundle());
    }

    @Override
    public void onBucketClick(long bucketId, String label) {
        // Set before the swap so checkedPhotos and onSelectAll treat the grid as photos from now
        // on; nothing here sets it back to false.
        showingPhotos = true;
        adapter.swapCursor(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, queryImages(this, bucketId));
    }

    @Override
    public void onCountChanged(int count) {
        countView.setText(getString(R.string.gallery_count, count, maxCount));
    }

    @Override
    public void onLimitReached() {
        Toast.makeText(this, getString(R.string.gallery_limit_reached, maxCount), Toast.LENGTH_SHORT).show();
    }

    /** A removal is already shown through onCountChanged. */
    @Override
    public void onSelectionRemoved() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PreviewActivity answers RESULT_OK from its back press with its full selection, which
        // overwrites the adapter's; any other result goes to the default handling.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            adapter.setSelectedUris(data.<Uri>getParcelableArrayListExtra(GalleryBuilder.EXTRA_SELECTED));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Only an album's photos can be selected all; the album list's images stand for albums. */
    public void onSelectAll(View view) {
        if (showingPhotos) {
            adapter.selectAll();
        }
    }

    public void onClearSelection(View view) {
        adapter.clearSelection();
    }

    public void onDone(View view) {
        ArrayList<Uri> checked = checkedPhotos();
        // With nothing checked no result is set, so the caller sees RESULT_CANCELED and
        // MainActivity just closes.
        if (!checked.isEmpty()) {
            // Only the first checked photo in grid order, the lowest _ID of the album, is
            // returned, even when maxCount allows more.
            setResult(RESULT_OK, new Intent().setData(checked.get(0)));
        }
        finish();
    }
}
