/*
 * Shows the album's photos in a ViewPager backed by a PreviewAdapter over the same media-store
 * query as the gallery grid, starting on the tapped position. The adapter owns the selection and
 * reports it through onSelectionChanged and onLimitReached, which drive the single check box
 * outside the pager. The selection starts from the uris GalleryActivity passed and goes back to it
 * on back.
 */
package com.Evtezo.FilterRing.gallery.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.gallery.GalleryBuilder;
import com.Evtezo.FilterRing.gallery.home.GalleryActivity;
import com.Evtezo.FilterRing.gallery.util.loader.ThumbnailLoader;

import java.util.ArrayList;

/**
 * Pages through an album's photos from the one tapped; the check box toggles the page shown.
 * Back hands the selection back to the gallery's home screen.
 */
public class PreviewActivity extends FragmentActivity implements PreviewAdapter.PreviewCallback {

    public static final String EXTRA_BUCKET_ID = "bucket_id";
    public static final String EXTRA_POSITION = "position";

    private PreviewAdapter adapter;
    private CheckedTextView checkBox;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The shared elements wait for the tapped photo's page, which PreviewAdapter reports.
        supportPostponeEnterTransition();
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(GalleryBuilder.EXTRA_MAX_COUNT, 1);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        ArrayList<Uri> selected = intent.getParcelableArrayListExtra(GalleryBuilder.EXTRA_SELECTED);
        checkBox = findViewById(R.id.check);
        adapter = new PreviewAdapter(this, checkBox, new ThumbnailLoader(this), selected);
        adapter.setListener(this);
        adapter.setMaxSelection(maxCount);
        // The position is given twice: the adapter keeps it as pending so it can release the
        // postponed transition once that page is ready, and the pager jumps straight to it without
        // scrolling.
        adapter.setPendingPosition(position);
        adapter.swapCursor(GalleryActivity.queryImages(this, intent.getLongExtra(EXTRA_BUCKET_ID, 0)));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position, false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleCurrentSelection();
            }
        });
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        checkBox.setChecked(selected);
    }

    @Override
    public void onLimitReached() {
        // At the limit the toggle is undone on the box, so it doesn't show a check the adapter
        // refused.
        checkBox.setChecked(false);
        Toast.makeText(this, getString(R.string.gallery_limit_reached, maxCount), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity; the adapter's
        // selection is copied into a fresh ArrayList for the extra.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(GalleryBuilder.EXTRA_SELECTED,
                new ArrayList<>(adapter.getSelectedUris())));
        super.onBackPressed();
    }
}
