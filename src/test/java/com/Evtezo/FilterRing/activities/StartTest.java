/*
 * Checks the app's start and the editor's first state. The launcher asks the gallery for a photo,
 * passes the pick to the editor and finishes. The editor shows the photo on a 2000 by 2000 bitmap
 * with one history entry. The banner ad is hidden with no network and shown once wifi connects.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.Evtezo.FilterRing.TestPhotos;
import com.Evtezo.FilterRing.gallery.home.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The README's start: the launcher has a photo picked and opens it in the editor. */
    @Test
    public void launcherOpensThePickedPhotoInTheEditor() throws Exception {
        TestPhotos.registerMediaStore();
        File photo = TestPhotos.write("DCIM/Camera", "a.png", 400, 300, Color.RED, Color.BLUE);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher is expected to open the gallery for a result as soon as it is set up.
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The gallery's answer is the photo's Uri, which the editor intent must carry unchanged as
        // its data.
        shadowOf(launcher).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editorIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editorIntent.getData());
        // The launcher finishes after handing over, so back from the editor does not return to it.
        assertTrue(launcher.isFinishing());
        System.out.println("Started " + launcher.getClass().getSimpleName() + ", picked " + photo
                + ", opened " + editorIntent.getComponent().getShortClassName());
    }

    @Test
    public void editorShowsThePhotoCroppedTo2000() throws Exception {
        FilterActivity editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, Color.RED, Color.BLUE));
        Bitmap shown = TestPhotos.shown(editor.filterImageView);
        // The 400 by 300 photo is expected on a 2000 by 2000 bitmap, with the red left half and
        // the blue right half still on their sides.
        assertEquals(2000, shown.getWidth());
        assertEquals(2000, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(100, 1000));
        assertEquals(Color.BLUE, shown.getPixel(1900, 1000));
        // The thumbnail is a separate bitmap, 200 wide.
        assertEquals(200, TestPhotos.shown(editor.thumbImageView).getWidth());
        // One history entry, the opened photo itself, and an undo count of 0.
        assertEquals(1, editor.historyBitmaps.size());
        assertEquals("0", editor.undoButton.getText().toString());
    }

    @Test
    public void bannerShowsOnlyOnMobileOrWifi() throws Exception {
        // A tiny photo is enough, as this test reads no pixels.
        FilterActivity editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 40, 30, Color.RED, Color.BLUE));
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // With both networks removed the ad must be hidden; a connected wifi network must then
        // show it.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        editor.updateAdVisibility();
        assertEquals(View.GONE, editor.adView.getVisibility());

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        editor.updateAdVisibility();
        assertEquals(View.VISIBLE, editor.adView.getVisibility());
    }
}
