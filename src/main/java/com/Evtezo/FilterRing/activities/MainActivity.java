/*
 * Opens the photo picker on first launch for a single photo, then hands a returned photo's uri to
 * FilterActivity; on any result the launcher closes.
 */
package com.Evtezo.FilterRing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Evtezo.FilterRing.gallery.GalleryBuilder;

/**
 * The launcher: has one photo picked with the app's gallery and opens it in the editor.
 */
public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so the picker isn't opened a second time.
        if (savedInstanceState == null) {
            GalleryBuilder.with(this).setRequestCode(REQUEST_PHOTO).setMaxCount(1).setSelectedItems(null).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            startActivity(new Intent(this, FilterActivity.class).setData(data.getData()));
        }
        // Also reached on cancel, so backing out of the picker closes the launcher too.
        finish();
    }
}
