package com.Evtezo.FilterRing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.Evtezo.FilterRing.activities.FilterActivity;
import com.Evtezo.FilterRing.gallery.home.GalleryActivity;
import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.wysaid.view.ImageGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Photo files on the device's storage, the editor started on one, and taps, for the tests. */
public final class TestPhotos {

    private TestPhotos() {
    }

    /** A PNG photo in four quarters of the given colours. */
    public static File write(String folder, String name, int width, int height,
                             int topLeft, int topRight, int bottomLeft, int bottomRight) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean left = x < width / 2;
                bitmap.setPixel(x, y, y < height / 2 ? (left ? topLeft : topRight) : (left ? bottomLeft : bottomRight));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A PNG photo whose left half is one colour and right half another. */
    public static File write(String folder, String name, int width, int height, int left, int right) throws IOException {
        return write(folder, name, width, height, left, right, left, right);
    }

    /** Registers the media provider stand-in, as the device has its own. */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Starts the editor on a photo, with its background tasks run in place. */
    public static FilterActivity startEditor(File photo) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the double exposure tab and hands the gallery's pick of a photo back to it. */
    public static void pickSecondPhoto(Activity editor, File photo) {
        editor.findViewById(R.id.btn_dbl).performClick();
        editor.findViewById(R.id.btn_open_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(0, picker.requestCode);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The bitmap the renderer stand-in shows. */
    public static Bitmap shown(ImageGLSurfaceView view) {
        return ReflectionHelpers.getField(view, "image");
    }

    /** The filter command the renderer stand-in was last given. */
    public static String command(ImageGLSurfaceView view) {
        return ReflectionHelpers.getField(view, "filterConfig");
    }

    /** A finger's tap on the centre of a list's row. */
    public static void tap(RecyclerView list, int position) {
        // A person's taps are apart in time, and two at one instant would make a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
