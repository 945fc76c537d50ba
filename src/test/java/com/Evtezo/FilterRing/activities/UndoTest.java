/*
 * Checks undo across two committed double exposures. Each press restores the previous image on the
 * main view, the thumbnail and the first preview layer, and lowers the count by one. A press at 0
 * keeps the opened photo and a single history entry.
 */
package com.Evtezo.FilterRing.activities;

import static com.Evtezo.FilterRing.activities.DoubleExposureTest.blend;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.Evtezo.FilterRing.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UndoTest {

    @Test
    public void undoStepsBackToTheOriginalAndNoFurther() throws Exception {
        int original = Color.rgb(128, 64, 32);
        FilterActivity editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, original, original));
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "b.png", 300, 300, Color.GRAY, Color.GRAY));
        TestPhotos.tap(editor.dblRecycler, 3);
        editor.onDblDone(null);
        int firstEdit = TestPhotos.shown(editor.filterImageView).getPixel(1000, 1000);
        // The first commit, a multiply of gray at full opacity, is kept to compare after the first
        // undo.
        DoubleExposureTest.assertColor(blend("multiply", original, Color.GRAY, 1), firstEdit);
        TestPhotos.pickSecondPhoto(editor, TestPhotos.write("Pictures", "c.png", 300, 300, Color.CYAN, Color.CYAN));
        TestPhotos.tap(editor.dblRecycler, 4);
        editor.onDblDone(null);
        assertEquals("2", editor.undoButton.getText().toString());

        editor.undoButton.performClick();
        assertEquals("1", editor.undoButton.getText().toString());
        assertEquals(firstEdit, TestPhotos.shown(editor.filterImageView).getPixel(1000, 1000));
        assertEquals(firstEdit, TestPhotos.shown(editor.thumbImageView).getPixel(100, 100));
        // Undo refreshes the thumbnail and the first entry of categoryLayers0 as well, not just
        // the main view.
        assertEquals(firstEdit, editor.categoryLayers0.get(0).getBitmap().getPixel(100, 100));

        editor.undoButton.performClick();
        assertEquals("0", editor.undoButton.getText().toString());
        assertEquals(original, TestPhotos.shown(editor.filterImageView).getPixel(1000, 1000));

        // A press with nothing to undo changes nothing: the count stays 0 and history keeps only
        // the opened photo.
        editor.undoButton.performClick();
        assertEquals("0", editor.undoButton.getText().toString());
        assertEquals(1, editor.historyBitmaps.size());
        assertEquals(original, TestPhotos.shown(editor.filterImageView).getPixel(1000, 1000));
    }
}
