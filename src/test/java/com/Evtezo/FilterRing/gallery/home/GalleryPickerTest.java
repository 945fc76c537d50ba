/*
 * Drives the photo picker end to end under Robolectric. It seeds image files and a media store
 * through TestPhotos, then launches MainActivity to capture the intent it starts for a result, and
 * builds GalleryActivity from that intent. It checks that folders become albums and that a
 * one-photo pick limit holds, with its toast, under select all and clear. It then picks a photo on
 * PreviewActivity and returns it through the activity result. Finishing makes the chosen file's
 * uri the gallery's result.
 */
package com.Evtezo.FilterRing.gallery.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.TestPhotos;
import com.Evtezo.FilterRing.activities.MainActivity;
import com.Evtezo.FilterRing.gallery.preview.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

    private GalleryActivity gallery;
    private RecyclerView list;

    /**
     * TestPhotos.idle() runs first so pending loads and binds finish.
     * findViewHolderForAdapterPosition gives null for a position that is not bound, and this line
     * would then throw.
     */
    private CheckedTextView check(int position) {
        TestPhotos.idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check);
    }

    /**
     * Returns the "picked / limit" counter as shown, for example "1 / 1".
     */
    private String count() {
        return ((TextView) gallery.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void picksAPhotoWithinTheLimitThroughThePreview() throws Exception {
        TestPhotos.registerMediaStore();
        TestPhotos.write("DCIM/Camera", "a.png", 40, 30, Color.RED, Color.RED);
        TestPhotos.write("DCIM/Camera", "b.png", 40, 30, Color.BLUE, Color.BLUE);
        TestPhotos.write("Pictures/Trips", "c.png", 40, 30, Color.GREEN, Color.GREEN);
        File second = TestPhotos.write("Pictures/Trips", "d.png", 40, 30, Color.GRAY, Color.GRAY);
        // A non-image file in the Trips folder, which must not show up as a photo.
        TestPhotos.write("Pictures/Trips", "notes.txt", 4, 3, 0, 0);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity starts is the one used to open the gallery, so the gallery gets
        // the same extras the app sends.
        Intent opened = shadowOf(launcher).getNextStartedActivityForResult().intent;
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, opened).setup();
        gallery = controller.get();
        list = gallery.findViewById(R.id.rv_gallery);
        TestPhotos.idle();
        // Two folders, Camera and Trips, give two album rows, and Trips sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView album = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text);
        assertEquals("Trips", album.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestPhotos.idle();
        // Trips holds c.png and d.png; notes.txt is left out, so the count is 2.
        assertEquals(2, list.getAdapter().getItemCount());
        check(0).performClick();
        assertEquals("1 / 1", count());
        assertTrue(check(0).isChecked());
        // Idling 300 ms lets the selection animation end, leaving a checked photo scaled to 0.8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0.8f, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).getScaleX(), 1e-3);
        // The limit of 1 is already reached, so this click is refused: the box stays unchecked and
        // a toast explains why.
        check(1).performClick();
        assertFalse(check(1).isChecked());
        assertEquals("You can pick up to 1 photos", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record ensures the next assertion sees the toast from onSelectAll,
        // not the one from the refused click.
        ShadowToast.reset();
        gallery.onSelectAll(null);
        assertEquals("You can pick up to 1 photos", ShadowToast.getTextOfLatestToast());
        gallery.onClearSelection(null);
        assertEquals("0 / 1", count());

        // Clicking the item rather than its check box opens the preview for a result on the second
        // photo, d.png.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(gallery).getNextStartedActivityForResult();
        PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        // The preview covers the gallery, which stops until it comes back with the result.
        controller.pause().stop();
        TestPhotos.idle();
        CheckedTextView outerCheck = previewScreen.findViewById(R.id.check);
        assertFalse(outerCheck.isChecked());
        // The preview's check box carries a transition name built from the photo uri, which ties
        // it to the matching gallery check box.
        assertEquals(previewScreen.getString(R.string.activity_gallery_checkbox_transition, Uri.fromFile(second)),
                ViewCompat.getTransitionName(outerCheck));
        outerCheck.performClick();
        assertTrue(outerCheck.isChecked());
        previewScreen.onBackPressed();
        // The order restart, receiveResult, resume matches Android, which delivers a result before
        // onResume.
        controller.restart();
        shadowOf(gallery).receiveResult(preview.intent, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        controller.resume();
        assertEquals("1 / 1", count());
        assertTrue(check(1).isChecked());

        // The picked uri is expected as the data of a RESULT_OK intent.
        gallery.onDone(null);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(Uri.fromFile(second), shadowOf(gallery).getResultIntent().getData());
    }
}
