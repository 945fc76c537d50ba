/*
 * Unit tests for the imaging helpers. They cover crop ratio presets on a uCrop
 * GestureCropImageView and LayoutFitter sizing a frame to a photo's aspect within a 1000 by 1500
 * box. BitmapUtils is tested for sample size choice, EXIF-aware decoding, release of file handles,
 * failure on missing files and path lookup through MediaStore. Photos come from TestPhotos, or are
 * written here as blank JPEGs with a chosen EXIF orientation in the cache dir.
 */
package com.Evtezo.FilterRing.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Evtezo.FilterRing.TestPhotos;
import com.yalantis.ucrop.view.GestureCropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cropPresetsSetWidthOverHeight() {
        GestureCropImageView crop = new GestureCropImageView(context);
        CropRatios.apply16By9(crop, null);
        // The presets give width over height, so 16:9 is about 1.778 and 3:4 is 0.75.
        assertEquals(16f / 9, crop.getTargetAspectRatio(), 1e-6);
        CropRatios.apply3By4(crop, null);
        assertEquals(0.75f, crop.getTargetAspectRatio(), 1e-6);
    }

    /**
     * The frame sits in a parent with 1000 by 1500 params, and the same bounds go to the fitter.
     * The returned frame's params show the fitted size.
     */
    private RelativeLayout fit(File photo) {
        RelativeLayout parent = new RelativeLayout(context);
        RelativeLayout frame = new RelativeLayout(context);
        parent.addView(frame, new RelativeLayout.LayoutParams(1000, 1500));
        LayoutFitter.fitLayoutToImage(context, new Intent().setData(Uri.fromFile(photo)), frame, 1000, 1500);
        return frame;
    }

    @Test
    public void frameShrinksToThePhotosRatio() throws Exception {
        // Example: 400x300 has ratio 4/3, so a width of 1000 gives height 750. The 300x600 photo
        // has ratio 1/2, so a height of 1500 gives width 750. The 200x300 photo already matches
        // the box's 2/3, so the width stays 1000.
        assertEquals(750, fit(TestPhotos.write("DCIM", "wide.png", 400, 300, Color.RED, Color.RED)).getLayoutParams().height);
        RelativeLayout tall = fit(TestPhotos.write("DCIM", "tall.png", 300, 600, Color.RED, Color.RED));
        assertEquals(750, tall.getLayoutParams().width);
        assertEquals(1500, tall.getLayoutParams().height);
        assertEquals(1000, fit(TestPhotos.write("DCIM", "same.png", 200, 300, Color.RED, Color.RED)).getLayoutParams().width);
    }

    @Test
    public void sampleSizeKeepsBothSidesAtOrAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 1000;
        // At 4000x1000, halving would bring the height to 500, below the 1000 asked, so 1 is kept.
        // At 4000x3000, 2 gives 2000x1500 with both sides at least 1000, while 4 gives 1000x750,
        // so 2 is chosen.
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        options.outHeight = 3000;
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
    }

    /**
     * Writes a blank 400x200 JPEG, then sets its EXIF orientation tag. The file name includes the
     * orientation so each call makes its own file.
     */
    private String jpegWithOrientation(int orientation) throws Exception {
        File file = new File(context.getCacheDir(), "exif" + orientation + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void decodingFollowsTheExifOrientation() throws Exception {
        // A 90 degree rotation swaps the sides to 200x400. A horizontal flip is expected to decode
        // to null. With normal orientation the aspect is 400/200 = 2.
        Bitmap upright = BitmapUtils.decodeOrientedBitmap(jpegWithOrientation(ExifInterface.ORIENTATION_ROTATE_90), 1000, 1000);
        assertEquals(200, upright.getWidth());
        assertEquals(400, upright.getHeight());
        assertNull(BitmapUtils.decodeOrientedBitmap(jpegWithOrientation(ExifInterface.ORIENTATION_FLIP_HORIZONTAL), 1000, 1000));
        assertEquals(2f, BitmapUtils.getImageAspectRatio(context, jpegWithOrientation(ExifInterface.ORIENTATION_NORMAL)), 1e-6);
    }

    @Test
    public void decodingClosesThePhotoFile() throws Exception {
        String photo = jpegWithOrientation(ExifInterface.ORIENTATION_NORMAL);
        // /proc/self/fd lists this process's open descriptors. If each of the 20 decodes,
        // alternating rotation 0 and 90, left its file open, the count would grow by at least 20.
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        for (int i = 0; i < 20; i++) {
            BitmapUtils.decodeSampledBitmap(photo, 1000, 1000, i % 2 * 90);
        }
        assertTrue(openFiles.list().length < before + 20);
    }

    @Test
    public void unreadablePhotosGiveNothing() {
        // A missing file gives aspect 0 and a null bitmap, and the view keeps its previous
        // drawable.
        assertEquals(0f, BitmapUtils.getImageAspectRatio(context, "/missing.png"), 0);
        ImageView view = new ImageView(context);
        ColorDrawable before = new ColorDrawable(Color.RED);
        view.setImageDrawable(before);
        assertNull(BitmapUtils.loadBitmapIntoView(context, "/missing.png", 100, 100, view));
        assertSame(before, view.getDrawable());
    }

    @Test
    public void realPathComesFromTheMediaStore() throws Exception {
        TestPhotos.registerMediaStore();
        TestPhotos.write("DCIM", "a.png", 40, 30, Color.RED, Color.RED);
        File photo = TestPhotos.write("DCIM", "b.png", 40, 30, Color.RED, Color.RED);
        // Row id 2 is expected to resolve to b.png, the second of the two files written to DCIM.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);
        assertEquals(photo.getPath(), BitmapUtils.getRealPathFromUri(context, uri));
    }
}
