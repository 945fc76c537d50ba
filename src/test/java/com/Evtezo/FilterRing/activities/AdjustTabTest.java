/*
 * Checks the editor's adjust tab: choosing an adjustment, moving its bar, each adjustment keeping
 * its own bar value, the vignette's first value, and how done and cancel change the undo count.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import com.Evtezo.FilterRing.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustTabTest {

    private FilterActivity editor;

    @Before
    public void openAdjustTab() throws Exception {
        editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, Color.RED, Color.BLUE));
        editor.adjustTabButton.performClick();
        assertEquals(View.VISIBLE, editor.adjustOptionLayout.getVisibility());
        assertEquals(50, editor.adjustSeekBar.getProgress());
    }

    @Test
    public void barMovesTheSelectedStepAndIsKeptPerAdjustment() {
        editor.brightnessButton.performClick();
        // The selected adjustment's button is tinted with a colour filter, and the other buttons
        // have none.
        assertNotNull(editor.brightnessButton.getColorFilter());
        assertNull(editor.contrastButton.getColorFilter());
        editor.adjustSeekBar.setProgress(75);
        // Moving the bar to 75 gives the brightness step 0.5, which is written into brightness's
        // slot of the shared adjust string array.
        assertEquals(0.5f, editor.adjustConfigs[0].current, 1e-6);
        assertEquals("@adjust brightness 0.5", FilterActivity.adjustStrings[0]);
        // The renderer's command is the adjust strings joined in order, so brightness comes before
        // contrast.
        assertTrue(TestPhotos.command(editor.filterImageView).startsWith("@adjust brightness 0.5 @adjust contrast"));

        editor.contrastButton.performClick();
        // Each adjustment keeps its own bar position: contrast, never moved, shows 50, and going
        // back to brightness shows 75 again.
        assertEquals(50, editor.adjustSeekBar.getProgress());
        editor.brightnessButton.performClick();
        assertEquals(75, editor.adjustSeekBar.getProgress());
        assertNull(editor.contrastButton.getColorFilter());
    }

    @Test
    public void firstVignetteStartsAt03() {
        editor.vignetteButton.performClick();
        assertEquals("@vignette 0.3 %1$", FilterActivity.adjustStrings[4]);
        // The shown command is exactly what joinConfigs builds from the whole array.
        assertEquals(editor.joinConfigs(FilterActivity.adjustStrings), TestPhotos.command(editor.filterImageView));
    }

    @Test
    public void doneKeepsTheImageAndCancelDoesNot() {
        editor.saturationButton.performClick();
        editor.onAdjustCancel(null);
        assertNull(editor.saturationButton.getColorFilter());
        assertEquals(View.GONE, editor.adjustOptionLayout.getVisibility());
        // Cancel commits nothing, so the undo button's count stays 0; done adds one entry and
        // shows the bottom toolbar again.
        assertEquals("0", editor.undoButton.getText().toString());

        editor.adjustTabButton.performClick();
        editor.onAdjustDone(null);
        assertEquals("1", editor.undoButton.getText().toString());
        assertEquals(View.VISIBLE, editor.bottomToolbar.getVisibility());
    }
}
