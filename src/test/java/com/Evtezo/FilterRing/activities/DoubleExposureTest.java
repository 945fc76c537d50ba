/*
 * Checks the double exposure tab. A second photo picked from the gallery is blended over the
 * opened one, and a pixel of the shown image is compared with blend, a per-channel model of the
 * overlay, multiply and screen rules. Flip and rotate are checked on the picked photo's four
 * coloured quarters. Done, cancel, back and a cancelled pick are checked for what they leave on
 * show and in the undo count.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Evtezo.FilterRing.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DoubleExposureTest {

    /**
     * The channel values differ, so each channel of a blend can be told apart; the picked colour
     * is always the top layer.
     */
    static final int ORIGINAL = Color.rgb(128, 64, 32);
    static final int PICKED = Color.rgb(64, 128, 192);

    private FilterActivity editor;

    @Before
    public void startEditor() throws Exception {
        editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, ORIGINAL, ORIGINAL));
    }

    private int shownPixel() {
        // StartTest expects the shown image to be 2000 square, which puts this point at its
        // centre.
        return TestPhotos.shown(editor.filterImageView).getPixel(1000, 1000);
    }

    /** The blend rules per channel, in 0..1, for an opaque photo under a top layer at opacity a. */
    static int blend(String mode, int bottom, int top, float a) {
        int[] shifts = {16, 8, 0};
        int result = 0xFF000000;
        for (int shift : shifts) {
            float d = (bottom >> shift & 0xFF) / 255f;
            float s = (top >> shift & 0xFF) / 255f;
            // Any mode name other than multiply or screen falls to overlay, which picks its rule
            // by the bottom value: for ORIGINAL's green, d = 64/255 is at most 0.5, so mixed =
            // 2·s·d ≈ 0.252.
            float mixed = mode.equals("multiply") ? s * d
                    : mode.equals("screen") ? s + d - s * d
                    : d <= 0.5f ? 2 * s * d : 1 - 2 * (1 - d) * (1 - s);
            // The mix is faded towards the bottom by a; overlay on ORIGINAL's red at a = 50/255
            // gives 0.502 + (0.254 − 0.502)·0.196 ≈ 0.453, which rounds to 116.
            result |= Math.round((d + (mixed - d) * a) * 255) << shift;
        }
        return result;
    }

    static void assertColor(int expected, int actual) {
        // Only the three colour channels are compared, alpha is ignored, and each channel may
        // differ by up to 2.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 2);
        }
    }

    @Test
    public void pickedPhotoIsBlendedOverTheOriginalPerMode() throws Exception {
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "b.png", 300, 300, PICKED, PICKED));
        assertEquals(View.VISIBLE, editor.dblRecycler.getVisibility());
        assertEquals(50, editor.dblSeekBar.getProgress());
        // A fresh pick starts at overlay with the bar at 50, read here as an opacity of 50/255.
        assertColor(blend("overlay", ORIGINAL, PICKED, 50 / 255f), shownPixel());

        // Rows 3 and 4 of the mode list are expected to give multiply and screen at full opacity.
        TestPhotos.tap(editor.dblRecycler, 3);
        assertColor(blend("multiply", ORIGINAL, PICKED, 1), shownPixel());
        TestPhotos.tap(editor.dblRecycler, 4);
        assertColor(blend("screen", ORIGINAL, PICKED, 1), shownPixel());

        editor.onDblDone(null);
        assertEquals("1", editor.undoButton.getText().toString());
        // Done writes the blend into originalBitmap and adds one undo entry.
        assertColor(blend("screen", ORIGINAL, PICKED, 1), editor.originalBitmap.getPixel(1000, 1000));

        // Leaving the app and coming back keeps the committed blend on show.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        assertColor(blend("screen", ORIGINAL, PICKED, 1), shownPixel());
    }

    @Test
    public void flipsSwapTheirOwnSides() throws Exception {
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "b.png", 300, 300,
                Color.RED, Color.GREEN, Color.BLUE, Color.WHITE));
        // (100, 100) lies in the picked photo's top-left quarter; a horizontal flip brings the
        // top-right green there, and a following vertical flip brings the bottom-right white, so
        // each flip acts on its own axis only.
        assertEquals(Color.RED, editor.workingBitmap.getPixel(100, 100));
        editor.flipHorizontalButton.performClick();
        assertEquals(Color.GREEN, editor.workingBitmap.getPixel(100, 100));
        editor.flipVerticalButton.performClick();
        assertEquals(Color.WHITE, editor.workingBitmap.getPixel(100, 100));
    }

    @Test
    public void eachRotateTurnsAQuarterMore() throws Exception {
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "b.png", 300, 300,
                Color.RED, Color.GREEN, Color.BLUE, Color.WHITE));
        editor.rotateButton.performClick();
        // One quarter turn brings the bottom-left blue to the top-left, a clockwise turn, and a
        // second turn brings white, so turns add up.
        assertEquals(Color.BLUE, editor.workingBitmap.getPixel(100, 100));
        editor.rotateButton.performClick();
        assertEquals(Color.WHITE, editor.workingBitmap.getPixel(100, 100));
    }

    @Test
    public void aCancelledPickChangesNothing() {
        editor.dblTabButton.performClick();
        editor.openGalleryButton.performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestPhotos.idle();
        // After a cancelled pick the mode list stays INVISIBLE and the gallery button stays shown.
        assertEquals(View.INVISIBLE, editor.dblRecycler.getVisibility());
        assertEquals(View.VISIBLE, editor.openGalleryButton.getVisibility());
        assertEquals(ORIGINAL, shownPixel());
    }

    @Test
    public void cancelAndBackShowTheOriginalAgain() throws Exception {
        File picked = TestPhotos.write("Pictures", "b.png", 300, 300, PICKED, PICKED);
        TestPhotos.pickSecondPhoto(editor, picked);
        TestPhotos.tap(editor.dblRecycler, 3);
        editor.onDblCancel(null);
        assertEquals(ORIGINAL, shownPixel());
        assertEquals(View.GONE, editor.dblOptionLayout.getVisibility());
        assertEquals("0", editor.undoButton.getText().toString());

        // A new pick starts over at overlay, and back drops its blend as cancel does.
        TestPhotos.pickSecondPhoto(editor, picked);
        editor.dblSeekBar.setProgress(60);
        assertColor(blend("overlay", ORIGINAL, PICKED, 60 / 255f), shownPixel());
        editor.onBackPressed();
        assertEquals(ORIGINAL, shownPixel());
        assertEquals(View.GONE, editor.dblOptionLayout.getVisibility());
    }
}
