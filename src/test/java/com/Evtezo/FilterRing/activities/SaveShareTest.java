/*
 * Checks saving and sharing after a double exposure. Save writes the shown image into a named
 * folder of the public Pictures directory, scans it into the media store and opens the share
 * screen on the saved file. The share button sends that same file through a chooser. A second save
 * adds a second file, and a plain file in the folder's place stops the save.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    private FilterActivity editor;
    private File folder;

    @Before
    public void editAPhoto() throws Exception {
        // Registered first, so the media store row written by the save can be queried.
        TestPhotos.registerMediaStore();
        editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, Color.RED, Color.BLUE));
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "b.png", 300, 300, Color.GRAY, Color.GRAY));
        // Drops the gallery launch left by the pick, so the next started activity is the one from
        // save.
        shadowOf(editor).clearNextStartedActivities();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FontStudio");
    }


    @Test
    public void saveWritesTheEditAndOpensTheShareScreen() {
        Bitmap shown = TestPhotos.shown(editor.filterImageView);
        editor.onSaveClick(null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        assertEquals(folder, saved.getParentFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // One point in each half of the shown image must come back unchanged from the saved file.
        assertEquals(shown.getPixel(100, 1000), written.getPixel(100, 1000));
        assertEquals(shown.getPixel(1900, 1000), written.getPixel(1900, 1000));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        // The saved path must be in the media store, with the folder's name as its bucket.
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_display_name"}, "_data = ?", new String[]{saved.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("FontStudio", row.getString(0));
        }

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
        screen.onShareClick(null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND whose stream is the same Uri the share screen was
        // opened with.
        assertEquals(share.getData(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        editor.onSaveClick(null);
        // A second save leaves two files, so each save writes under a new name.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void nothingIsSavedWhenTheFolderCannotBeMade() throws Exception {
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path keeps the folder from being made; save then starts no
        // activity and leaves that file in place.
        assertTrue(folder.createNewFile());
        editor.onSaveClick(null);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(folder.isFile());
    }
}
