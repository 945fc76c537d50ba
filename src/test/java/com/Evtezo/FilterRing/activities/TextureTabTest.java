/*
 * Checks the texture tab. A texture is picked through two lists. The blend mode list and the
 * strength bar then build the renderer's command through BlendModes.buildCommand. Done adds an
 * undo entry and cancel clears the command.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import com.Evtezo.FilterRing.TestPhotos;
import com.Evtezo.FilterRing.data.FilterRepository;
import com.Evtezo.FilterRing.filters.BlendModes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureTabTest {

    private FilterActivity editor;
    private String texture;

    @Before
    public void pickATexture() throws Exception {
        editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, Color.RED, Color.BLUE));
        editor.textureTabButton.performClick();
        // Row 1 of the category list opens the texture panel, and row 1 of the texture groups is
        // expected to select item 1 of FilterRepository's second texture group.
        TestPhotos.tap(editor.categoriesRecycler, 1);
        assertEquals(View.VISIBLE, editor.texturesOptionLayout.getVisibility());
        TestPhotos.tap(editor.textureCategoriesRecycler, 1);
        texture = FilterRepository.getSecondTextureGroup().get(1).getConfig();
    }

    @Test
    public void blendModeAndStrengthMakeTheCommand() throws Exception {
        // There is one row per blend mode; the first mode and a strength of 50 are in force before
        // any tap.
        assertEquals(BlendModes.BLEND_MODES.length, editor.texturesRecycler.getAdapter().getItemCount());
        assertEquals(50, editor.textureSeekBar.getProgress());
        assertEquals(BlendModes.buildCommand(BlendModes.BLEND_MODES[0], texture, "50.0"), TestPhotos.command(editor.filterImageView));
        // Opening and closing the asset proves the command's texture path names a real asset.
        editor.getAssets().open(texture).close();

        TestPhotos.tap(editor.texturesRecycler, 2);
        editor.textureSeekBar.setProgress(80);
        // The strength goes in as the bar's value written as a float, so 80 becomes "80.0".
        assertEquals(BlendModes.buildCommand(BlendModes.BLEND_MODES[2], texture, "80.0"), TestPhotos.command(editor.filterImageView));

        editor.onTextureDone(null);
        assertEquals("1", editor.undoButton.getText().toString());
    }

    @Test
    public void cancelClearsTheCommandAndBringsTheGroupsBack() {
        // Cancel brings back the texture groups list and the toolbar and commits nothing.
        editor.onTextureCancel(null);
        assertEquals("none", TestPhotos.command(editor.filterImageView));
        assertEquals(View.VISIBLE, editor.textureCategoriesRecycler.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomToolbar.getVisibility());
        assertEquals("0", editor.undoButton.getText().toString());
    }
}
