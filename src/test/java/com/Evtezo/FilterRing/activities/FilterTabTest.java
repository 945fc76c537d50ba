/*
 * Checks the filter tab. Tapping a category opens its filter list with a name and a preview in
 * each row. Tapping a filter puts its shader command on the renderer and marks that row. Done,
 * cancel and back decide what is kept and which panel shows.
 */
package com.Evtezo.FilterRing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.TestPhotos;
import com.Evtezo.FilterRing.data.FilterRepository;
import com.Evtezo.FilterRing.filters.FilterEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTabTest {

    private FilterActivity editor;

    @Before
    public void startEditor() throws Exception {
        editor = TestPhotos.startEditor(TestPhotos.write("DCIM", "a.png", 400, 300, Color.RED, Color.BLUE));
    }

    @Test
    public void categoryShowsItsPreviewsAndAFilterIsAppliedAndKept() {
        FilterEffect[] filters = FilterRepository.getFilterCategories().get(2).getFilters();
        // Row 2 of the category list is expected to match category 2 of FilterRepository, so the
        // list keeps the repository's order.
        TestPhotos.tap(editor.categoriesRecycler, 2);
        assertEquals(View.VISIBLE, editor.filterOptionLayout.getVisibility());
        assertEquals(View.GONE, editor.bottomToolbar.getVisibility());
        // A second idle runs any work the panel queued on the main looper before the rows are
        // read.
        TestPhotos.idle();
        assertEquals(filters.length, editor.filtersRecycler.getAdapter().getItemCount());
        for (int i = 0; i < filters.length; i++) {
            View row = editor.filtersRecycler.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(filters[i].getName(), ((TextView) row.findViewById(R.id.text)).getText().toString());
            // Every row must already hold a preview bitmap, not just a name.
            assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap());
        }

        TestPhotos.tap(editor.filtersRecycler, 1);
        assertEquals(filters[1].buildShaderCommand(), TestPhotos.command(editor.filterImageView));
        TextView selected = editor.filtersRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text);
        // The tapped row's label takes the selected colour.
        assertEquals(editor.getResources().getColor(R.color.selected_icon_or_text_color), selected.getCurrentTextColor());

        editor.onFilterDone(null);
        assertEquals("1", editor.undoButton.getText().toString());
        assertEquals(2, editor.historyBitmaps.size());
        // After done, history holds the opened photo and the filtered result, and categoryLayers2
        // has one entry per filter in the category.
        assertEquals(filters.length, editor.categoryLayers2.size());
        assertEquals(View.VISIBLE, editor.bottomToolbar.getVisibility());
    }

    @Test
    public void cancelClearsTheFilterAndBringsTheToolbarBack() {
        TestPhotos.tap(editor.categoriesRecycler, 2);
        TestPhotos.tap(editor.filtersRecycler, 0);
        editor.onFilterCancel(null);
        // Cancel resets the renderer's command to none and commits nothing.
        assertEquals("none", TestPhotos.command(editor.filterImageView));
        assertEquals(View.GONE, editor.filterOptionLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomToolbar.getVisibility());
        assertEquals("0", editor.undoButton.getText().toString());
    }

    @Test
    public void backClosesAnOpenPanelThenLeaves() {
        TestPhotos.tap(editor.categoriesRecycler, 0);
        // The first back only closes the open filter panel; the second, with no panel open,
        // finishes the activity.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.filterOptionLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.bottomToolbar.getVisibility());
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
