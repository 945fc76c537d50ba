/*
 * Runs a single-image photo editor on GL image views, with filters, texture blends, eight slider
 * adjustments and a double exposure that blends in a second picked image. The committed image
 * lives in originalBitmap. Each panel previews on filterImageView, and a Done handler reads the
 * rendered result back, makes it the new originalBitmap, pushes it onto historyBitmaps for undo
 * and rebuilds the filter previews. Previews come from LayerLoadTask, which drives loadLayers
 * through the categories one after another on thumbImageView and fills categoryLayers0 to
 * categoryLayers8 for the filter list. Panels open and close by visibility changes, and the cancel
 * and reset helpers clear the live shader and bring the bottom toolbar back.
 */
package com.Evtezo.FilterRing.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.Evtezo.FilterRing.R;
import com.Evtezo.FilterRing.adapters.CategoryAdapter;
import com.Evtezo.FilterRing.adapters.DblExposureAdapter;
import com.Evtezo.FilterRing.adapters.FilterAdapter;
import com.Evtezo.FilterRing.adapters.TextureAdapter;
import com.Evtezo.FilterRing.adapters.TextureCategoryAdapter;
import com.Evtezo.FilterRing.data.FilterRepository;
import com.Evtezo.FilterRing.data.LayerItem;
import com.Evtezo.FilterRing.filters.BlendModes;
import com.Evtezo.FilterRing.filters.FilterAdjustment;
import com.Evtezo.FilterRing.filters.FilterEffect;
import com.Evtezo.FilterRing.gallery.BitmapLoader;
import com.Evtezo.FilterRing.gallery.GalleryBuilder;
import com.Evtezo.FilterRing.gallery.GalleryConfig;
import com.Evtezo.FilterRing.imaging.BitmapUtils;
import com.Evtezo.FilterRing.imaging.FileUtils;
import com.Evtezo.FilterRing.listeners.ItemTouchListener;
import com.Evtezo.FilterRing.views.WrapContentLinearLayoutManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The activity is its own controller. List taps, seek bars and buttons write the shared index and
 * bitmap fields below, and the apply helpers (applyStrength, applyBlend, applyEdits) read them.
 */
public class FilterActivity extends AppCompatActivity {
    /**
     * One shader fragment per adjustment, at the same index as the first argument of the matching
     * adjustConfigs entry: 0 brightness, 1 contrast, 2 saturation, 3 sharpen, 4 vignette, 5
     * exposure, 6 bilateral beautify, 7 color balance. The array is static, so the slider
     * listener's rewrites of its entries outlast this activity instance and are seen by the next
     * one. The final modifier only fixes the reference, not the entries.
     */
    public static final String[] adjustStrings = {
            "@adjust brightness 0",
            "@adjust contrast 1",
            "@adjust saturation 1",
            "@adjust sharpen 0",
            "@vignette %2$f 1f ",
            "@adjust exposure 0f ",
            "@beautify bilateral %f 3.5 2 ",
            "@adjust colorbalance 0 0 %f"
    };
    /**
     * selectAdjustment assigns adjustStrings to this field. That makes both names refer to the
     * same array rather than a copy, so every later slider write to adjustStrings also shows
     * through here.
     */
    public static String[] appliedStrings = {};
    AppCompatSeekBar adjustSeekBar;
    AppCompatSeekBar textureSeekBar;
    AppCompatSeekBar dblSeekBar;
    /**
     * The committed image. It is the base that applyBlend blends onto and the image put back on
     * cancel and back. Each Done handler replaces it with the rendered result, and undo replaces
     * it with the previous history entry.
     */
    Bitmap originalBitmap;
    /**
     * The second image fitted to the original's frame for double exposure. The transform buttons
     * replace it with a letterboxed, cropped, rotated or flipped version and then re-blend.
     */
    Bitmap workingBitmap;
    /**
     * Small copy of the committed image, 200 by 200 after the crops in onCreate and after each
     * commit. thumbImageView renders every filter preview from it.
     */
    Bitmap thumbBitmap;
    /**
     * The picked second image, cropped to 2000 by 2000. Center and center crop rebuild
     * workingBitmap from it, which discards any rotation or flip made to the previous working
     * copy.
     */
    Bitmap galleryBitmap;
    RelativeLayout toolbarLayout;
    RelativeLayout adjustOptionLayout;
    RelativeLayout texturesOptionLayout;
    RelativeLayout dblOptionLayout;
    RelativeLayout filterOptionLayout;
    ConstraintLayout dblToolbarLayout;
    RecyclerView filtersRecycler;
    RecyclerView categoriesRecycler;
    RecyclerView adjustRecycler;
    RecyclerView texturesRecycler;
    RecyclerView dblRecycler;
    RecyclerView textureCategoriesRecycler;
    CategoryAdapter categoryAdapter;
    FilterEffect[] filterItems;
    LinearLayout bottomToolbar;
    Button filterTabButton;
    Button textureTabButton;
    Button adjustTabButton;
    Button dblTabButton;
    Button openGalleryButton;
    ImageButton contrastButton;
    ImageButton beautifyButton;
    ImageButton brightnessButton;
    ImageButton vignetteButton;
    ImageButton saturationButton;
    ImageButton temperatureButton;
    ImageButton exposureButton;
    ImageButton sharpenButton;
    ImageButton centerButton;
    ImageButton centerCropButton;
    ImageButton rotateButton;
    ImageButton flipHorizontalButton;
    ImageButton flipVerticalButton;
    Button undoButton;
    DblExposureAdapter dblAdapter;
    ImageGLSurfaceView filterImageView;
    ImageGLSurfaceView thumbImageView;
    TextureAdapter textureAdapter;
    TextureCategoryAdapter textureCategoryAdapter;
    FilterAdapter filterAdapter;
    ProgressBar progressBar;
    /**
     * Rendered previews for filter categories 0 to 8, one list per category, filled by loadLayers
     * and handed to filterAdapter when that category is tapped. No list exists for a category
     * above 8, so previews for such a category are never stored.
     */
    ArrayList<LayerItem> categoryLayers0 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers1 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers2 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers3 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers4 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers5 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers6 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers7 = new ArrayList<>();
    ArrayList<LayerItem> categoryLayers8 = new ArrayList<>();
    /**
     * Undo stack of committed images. Entry 0 is the image loaded in onCreate, and the undo button
     * never removes it.
     */
    ArrayList<LayerItem> historyBitmaps = new ArrayList<>();
    /**
     * The selected double exposure mode is the list position passed to applyBlend. dblProgress is
     * the blend opacity last taken from dblSeekBar, kept so that the transform buttons can redraw
     * at the same opacity.
     */
    int exposureModeIndex = 0;
    int dblProgress = 0;
    float rotationAngle = 0;
    /**
     * Number of undoable commits, shown on the undo button, raised by recordEdit up to 10 and
     * lowered by undo. It does not count entry 0, so while both are kept in step
     * historyBitmaps.size() equals historyCount plus one.
     */
    int historyCount = 0;
    int spareCount = 0;
    int loadedLayers = 0;
    /**
     * Decides what a tap on categoriesRecycler opens. True opens a texture group list and false
     * opens a filter list. onTexturesClick sets it and resetFilter clears it.
     */
    boolean texturesMode = false;
    /**
     * Texture selection read together by applyStrength. categoryIndex picks one of five texture
     * groups, itemIndex picks the group item whose config is the base, and textureIndex picks the
     * entry of BlendModes.BLEND_MODES.
     */
    int textureIndex;
    int itemIndex;
    int categoryIndex;
    /**
     * The adjustment the slider currently drives. It is null until a tool button is pressed, and
     * while it is null a slider move changes nothing.
     */
    FilterAdjustment adjustConfig = null;
    /**
     * One adjustment per tool. Each entry's first argument equals its position in this array and
     * in adjustStrings. The setThe methods pick entries by these positions, and the temperature
     * tool uses the color balance entry at 7.
     */
    FilterAdjustment[] adjustConfigs = new FilterAdjustment[]{
            new FilterAdjustment(0, -1f, 0f, 1f),
            new FilterAdjustment(1, 0.1f, 1f, 3f),
            new FilterAdjustment(2, 0f, 1f, 3f),
            new FilterAdjustment(3, -1f, 0f, 10f),
            new FilterAdjustment(4, 1.5f, 1f, 0.3f),
            new FilterAdjustment(5, -2f, 0f, 2f),
            new FilterAdjustment(6, -100f, -100f, 100f),
            new FilterAdjustment(7, -0.3f, 0f, 0.3f)
    };
    FilterEffect textureConfig = null;
    /**
     * Per-instance flag for seeding the vignette entry once. adjustStrings itself is static, so
     * the seeded text may already be present from an earlier instance.
     */
    boolean firstVignette = true;
    /**
     * Loaded in onCreate and shown after a save, but only if loading has finished by then.
     */
    InterstitialAd interstitialAd;
    AdView adView;

    /**
     * Builds the category strip with the filter categories. It is skipped when the thumbnail is
     * missing or recycled, and then categoryAdapter keeps its default null.
     */
    private void setupCategoryRecycler() {
        if (this.thumbBitmap != null && !this.thumbBitmap.isRecycled()) {
            this.categoryAdapter = new CategoryAdapter(this, FilterRepository.getFilterCategoryItems());
            this.categoriesRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.categoriesRecycler.setAdapter(this.categoryAdapter);
        }
    }

    /**
     * Each tab colors its own label as selected, sets the other three to normal and then opens its
     * panel. The filter tab only calls resetFilter, which switches the category strip back to
     * filter categories and clears the live shader.
     */
    private void setupTabListeners() {
        this.filterTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.filterTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color));
                FilterActivity.this.textureTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.adjustTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.dblTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.resetFilter();
            }
        });
        this.adjustTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.adjustTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color));
                FilterActivity.this.filterTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.dblTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.textureTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.onAdjustClick(v);
            }
        });
        this.textureTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.textureTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color));
                FilterActivity.this.filterTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.dblTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.adjustTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.onTexturesClick(v);
            }
        });
        this.dblTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.dblTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color));
                FilterActivity.this.filterTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.adjustTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.textureTabButton.setTextColor(FilterActivity.this.getResources().getColor(R.color.normal_icon_or_text_color));
                FilterActivity.this.onDBLClick(v);
            }
        });
    }

    /**
     * Each of the eight tool buttons tints itself with the selection color, clears the tint on the
     * other seven and then selects its adjustment so that the slider drives it. The tints are
     * purely visual, and resetFilterUi clears all of them when the adjust panel closes.
     */
    private void setupToolButtonListeners() {
        this.contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.contrastButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheContrast(v);
            }
        });
        this.saturationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.saturationButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheSaturation(v);
            }
        });
        this.vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.vignetteButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheVignette(v);
            }
        });
        this.brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.brightnessButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheBrightness(v);
            }
        });
        this.sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.sharpenButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheSharpness(v);
            }
        });
        this.temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.temperatureButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheTemperature(v);
            }
        });
        this.exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.exposureButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.beautifyButton.setColorFilter(null);
                FilterActivity.this.setTheExposure(v);
            }
        });
        this.beautifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.beautifyButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.button_selection_color), PorterDuff.Mode.SRC_IN);
                FilterActivity.this.brightnessButton.setColorFilter(null);
                FilterActivity.this.vignetteButton.setColorFilter(null);
                FilterActivity.this.saturationButton.setColorFilter(null);
                FilterActivity.this.contrastButton.setColorFilter(null);
                FilterActivity.this.temperatureButton.setColorFilter(null);
                FilterActivity.this.sharpenButton.setColorFilter(null);
                FilterActivity.this.exposureButton.setColorFilter(null);
                FilterActivity.this.setTheBeautify(v);
            }
        });
    }

    /**
     * Closes the adjust panel. It hides the slider and options, drops the live shader, returns the
     * category strip to filter mode through resetFilter, clears every tool tint and shows the
     * bottom toolbar. adjustConfig is not cleared, so the slider listener can still reach the last
     * tool when onAdjustClick moves the slider.
     */
    private void resetFilterUi() {
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.filterImageView.setFilterWithConfig("none");
        this.adjustSeekBar.setVisibility(View.GONE);
        this.adjustOptionLayout.setVisibility(View.GONE);
        this.filterTabButton.setTextColor(this.getResources().getColor(R.color.selected_icon_or_text_color));
        this.adjustTabButton.setTextColor(this.getResources().getColor(R.color.normal_icon_or_text_color));
        this.resetFilter();
        this.beautifyButton.setColorFilter(null);
        this.brightnessButton.setColorFilter(null);
        this.vignetteButton.setColorFilter(null);
        this.saturationButton.setColorFilter(null);
        this.contrastButton.setColorFilter(null);
        this.temperatureButton.setColorFilter(null);
        this.sharpenButton.setColorFilter(null);
        this.exposureButton.setColorFilter(null);
        this.showBottomToolbar();
    }

    /**
     * Transform buttons for the double exposure image. Each one tints itself, clears the other
     * four and replaces workingBitmap, then re-blends with the current mode and opacity. Center
     * and center crop start over from galleryBitmap, sized against originalBitmap, while rotate
     * and the flips work on the current workingBitmap, so repeated presses build on each other.
     */
    private void setupTransformListeners() {
        this.centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.centerButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color), PorterDuff.Mode.SRC_ATOP);
                FilterActivity.this.centerCropButton.setColorFilter(null);
                FilterActivity.this.rotateButton.setColorFilter(null);
                FilterActivity.this.flipVerticalButton.setColorFilter(null);
                FilterActivity.this.flipHorizontalButton.setColorFilter(null);
                FilterActivity.this.workingBitmap = BitmapUtils.letterboxBitmap(FilterActivity.this.originalBitmap, FilterActivity.this.galleryBitmap, false);
                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }
        });
        this.centerCropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.centerCropButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color), PorterDuff.Mode.SRC_ATOP);
                FilterActivity.this.centerButton.setColorFilter(null);
                FilterActivity.this.rotateButton.setColorFilter(null);
                FilterActivity.this.flipVerticalButton.setColorFilter(null);
                FilterActivity.this.flipHorizontalButton.setColorFilter(null);
                // Center crop fills the original's dimensions from the gallery image. It passes
                // the original's height first and its width second, and it does not use the
                // current working copy.
                FilterActivity.this.workingBitmap = BitmapUtils.cropToFill(FilterActivity.this.galleryBitmap, FilterActivity.this.originalBitmap.getHeight(), FilterActivity.this.originalBitmap.getWidth());
                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }
        });
        this.rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.rotateButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color), PorterDuff.Mode.SRC_ATOP);
                FilterActivity.this.centerCropButton.setColorFilter(null);
                FilterActivity.this.centerButton.setColorFilter(null);
                FilterActivity.this.flipHorizontalButton.setColorFilter(null);
                FilterActivity.this.flipVerticalButton.setColorFilter(null);
                // Each press turns the already rotated working bitmap by a further 90 degrees;
                // rotationAngle keeps the total.
                FilterActivity.this.workingBitmap = BitmapUtils.rotateBitmap(FilterActivity.this.workingBitmap, 90.0F);
                FilterActivity.this.rotationAngle += 90.0F;
                // Four presses bring the total back to zero: 90, 180, 270, then 360 wraps to 0, so
                // the stored angle stays below a full turn.
                if (FilterActivity.this.rotationAngle == 360.0F) {
                    FilterActivity.this.rotationAngle = 0.0F;
                }

                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }
        });
        this.flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.flipHorizontalButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color), PorterDuff.Mode.SRC_ATOP);
                FilterActivity.this.centerCropButton.setColorFilter(null);
                FilterActivity.this.centerButton.setColorFilter(null);
                FilterActivity.this.rotateButton.setColorFilter(null);
                FilterActivity.this.flipVerticalButton.setColorFilter(null);
                FilterActivity.this.workingBitmap = BitmapUtils.flipHorizontal(FilterActivity.this.workingBitmap);
                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }
        });
        this.flipVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.flipVerticalButton.setColorFilter(FilterActivity.this.getResources().getColor(R.color.selected_icon_or_text_color), PorterDuff.Mode.SRC_ATOP);
                FilterActivity.this.centerCropButton.setColorFilter(null);
                FilterActivity.this.centerButton.setColorFilter(null);
                FilterActivity.this.rotateButton.setColorFilter(null);
                FilterActivity.this.flipHorizontalButton.setColorFilter(null);
                FilterActivity.this.workingBitmap = BitmapUtils.flipVertical(FilterActivity.this.workingBitmap);
                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }
        });
    }

    private void showBottomToolbar() {
        this.bottomToolbar.setVisibility(View.VISIBLE);
    }

    private void hideBottomToolbar() {
        this.bottomToolbar.setVisibility(View.GONE);
    }

    /**
     * Undo pops the newest commit, recycles its bitmap and makes the entry below it the committed
     * image. It then refreshes the thumbnail and reruns the preview load so the filter list
     * matches. Example: with entries original, e1 and e2 and a count of 2, a press removes e2,
     * shows 1 on the button and makes e1 the original. With only the loaded image left, a press
     * does nothing.
     */
    private void setupUndoButton() {
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = FilterActivity.this.historyBitmaps.size() - 1;
                // The first entry is the original image and is never undone.
                if (index != 0) {
                    // The popped bitmap is normally the same object as originalBitmap, because the
                    // Done handlers store one bitmap in both places. After this recycle,
                    // originalBitmap has to be replaced by the lookup below before it is shown
                    // again.
                    FilterActivity.this.historyBitmaps.get(index).getBitmap().recycle();
                    FilterActivity.this.historyBitmaps.remove(index);
                    if (FilterActivity.this.historyCount != 0) {
                        FilterActivity.this.historyCount--;
                    }

                    FilterActivity.this.undoButton.setText(FilterActivity.this.historyCount + "");
                    // The new top entry is used only while its bitmap is still alive. Otherwise
                    // originalBitmap keeps its previous value, and the check below decides whether
                    // anything is shown.
                    if (FilterActivity.this.historyBitmaps.size() - 1 != -1) {
                        LayerItem item = FilterActivity.this.historyBitmaps.get(FilterActivity.this.historyBitmaps.size() - 1);
                        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
                            FilterActivity.this.originalBitmap = item.getBitmap();
                        }
                    }

                    if (FilterActivity.this.originalBitmap != null && !FilterActivity.this.originalBitmap.isRecycled()) {
                        FilterActivity.this.filterImageView.setImageBitmap(FilterActivity.this.originalBitmap);
                        // A fresh 200 by 200 thumbnail of the restored image, followed by a full
                        // preview reload, keeps the filter previews in step with the undone state.
                        FilterActivity.this.thumbBitmap = BitmapUtils.cropToFill(FilterActivity.this.originalBitmap, 200, 200);
                        FilterActivity.this.thumbImageView.setImageBitmap(FilterActivity.this.thumbBitmap);
                        (new FilterActivity.LayerLoadTask()).execute(new String[]{""});
                    }

                }
            }
        });
    }

    /**
     * Builds the texture shader from three choices: the blend mode at textureIndex, the config of
     * item itemIndex in the group picked by categoryIndex, and the strength as text. The strength
     * is turned into text by concatenation, so the slider's int 37 arrives as 37.0f and is written
     * as 37.0, and a tap's 50.0F is written as 50.0. A categoryIndex outside 0 to 4 builds no
     * config, and the empty text is still passed to the view.
     */
    private void applyStrength(float value) {
        String shaderConfig = "";
        String blendMode;
        String baseConfig;
        switch (this.categoryIndex) {
            case 0:
                blendMode = BlendModes.BLEND_MODES[this.textureIndex];
                baseConfig = FilterRepository.getFirstTextureGroup().get(this.itemIndex).getConfig();
                shaderConfig = BlendModes.buildCommand(blendMode, baseConfig, "" + value);
                break;
            case 1:
                blendMode = BlendModes.BLEND_MODES[this.textureIndex];
                baseConfig = FilterRepository.getSecondTextureGroup().get(this.itemIndex).getConfig();
                shaderConfig = BlendModes.buildCommand(blendMode, baseConfig, "" + value);
                break;
            case 2:
                blendMode = BlendModes.BLEND_MODES[this.textureIndex];
                baseConfig = FilterRepository.getThirdTextureGroup().get(this.itemIndex).getConfig();
                shaderConfig = BlendModes.buildCommand(blendMode, baseConfig, "" + value);
                break;
            case 3:
                blendMode = BlendModes.BLEND_MODES[this.textureIndex];
                baseConfig = FilterRepository.getFourthTextureGroup().get(this.itemIndex).getConfig();
                shaderConfig = BlendModes.buildCommand(blendMode, baseConfig, "" + value);
                break;
            case 4:
                blendMode = BlendModes.BLEND_MODES[this.textureIndex];
                baseConfig = FilterRepository.getFifthTextureGroup().get(this.itemIndex).getConfig();
                shaderConfig = BlendModes.buildCommand(blendMode, baseConfig, "" + value);
        }

        this.filterImageView.setFilterWithConfig(shaderConfig);
    }

    /**
     * onCreate calls this directly with the loaded image while historyCount is 0, which is how
     * entry 0 gets in without being counted. Every later entry comes through recordEdit.
     */
    private void addToHistory(Bitmap bitmap) {
        // Only a limited number of edits is kept for undo.
        if (this.historyCount <= 10) {
            LayerItem layerItem = new LayerItem();
            layerItem.setBitmap(bitmap);
            this.historyBitmaps.add(layerItem);
        }

    }

    // Renders a preview of every filter of a category, then continues with the next category.
    private void loadLayers(final int category) {
        try {
            // Every filter of the category gets its config set and a read-back requested in turn.
            // The results come back through the callback below, which stores each one and starts
            // the next category once this one is full.
            for (int index = 0; index < FilterRepository.getFilterCategories().get(category).getFilters().length; ++index) {
                this.thumbImageView.setFilterWithConfig(FilterRepository.getFilterCategories().get(category).getFilters()[index].buildShaderCommand());
                final int filterIndex = index;
                this.thumbImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(Bitmap bitmap) {
                        FilterActivity.this.loadedLayers++;
                        LayerItem item = new LayerItem();
                        item.setBitmap(bitmap);
                        item.setName(FilterRepository.getFilterCategories().get(category).getFilters()[filterIndex].getName());
                        // Each category writes to its own list. A list that is already full holds
                        // the previous run's previews, so the first result of a new run recycles
                        // and empties it before adding. That is how a reload after a commit or
                        // undo replaces the previews instead of appending to them. Results for
                        // categories above 8 fall through and are dropped.
                        switch (category) {
                            case 0:
                                if (FilterActivity.this.categoryLayers0.size() == FilterRepository.getFilterCategories().get(0).getFilters().length) {
                                    FilterActivity.this.clearLayers(0);
                                }

                                FilterActivity.this.categoryLayers0.add(item);
                                break;
                            case 1:
                                if (FilterActivity.this.categoryLayers1.size() == FilterRepository.getFilterCategories().get(1).getFilters().length) {
                                    FilterActivity.this.clearLayers(1);
                                }

                                FilterActivity.this.categoryLayers1.add(item);
                                break;
                            case 2:
                                if (FilterActivity.this.categoryLayers2.size() == FilterRepository.getFilterCategories().get(2).getFilters().length) {
                                    FilterActivity.this.clearLayers(2);
                                }

                                FilterActivity.this.categoryLayers2.add(item);
                                break;
                            case 3:
                                if (FilterActivity.this.categoryLayers3.size() == FilterRepository.getFilterCategories().get(3).getFilters().length) {
                                    FilterActivity.this.clearLayers(3);
                                }

                                FilterActivity.this.categoryLayers3.add(item);
                                break;
                            case 4:
                                if (FilterActivity.this.categoryLayers4.size() == FilterRepository.getFilterCategories().get(4).getFilters().length) {
                                    FilterActivity.this.clearLayers(4);
                                }

                                FilterActivity.this.categoryLayers4.add(item);
                                break;
                            case 5:
                                if (FilterActivity.this.categoryLayers5.size() == FilterRepository.getFilterCategories().get(5).getFilters().length) {
                                    FilterActivity.this.clearLayers(5);
                                }

                                FilterActivity.this.categoryLayers5.add(item);
                                break;
                            case 6:
                                if (FilterActivity.this.categoryLayers6.size() == FilterRepository.getFilterCategories().get(6).getFilters().length) {
                                    FilterActivity.this.clearLayers(6);
                                }

                                FilterActivity.this.categoryLayers6.add(item);
                                break;
                            case 7:
                                if (FilterActivity.this.categoryLayers7.size() == FilterRepository.getFilterCategories().get(7).getFilters().length) {
                                    FilterActivity.this.clearLayers(7);
                                }

                                FilterActivity.this.categoryLayers7.add(item);
                                break;
                            case 8:
                                if (FilterActivity.this.categoryLayers8.size() == FilterRepository.getFilterCategories().get(8).getFilters().length) {
                                    FilterActivity.this.clearLayers(8);
                                }

                                FilterActivity.this.categoryLayers8.add(item);
                        }

                        // The chain moves on only when this category's list reaches its filter
                        // count. A category whose read-backs do not all arrive stops the chain
                        // there, and because isLayerComplete is false above 8, a category past 8
                        // ends it as well.
                        int nextCategory = category + 1;
                        if (FilterActivity.this.isLayerComplete(category)) {
                            FilterActivity.this.loadLayers(nextCategory);
                        }

                        // Selects the following filter on the preview view again. The last filter
                        // of the category has none after it, so nothing is set for it.
                        if (filterIndex + 1 < FilterRepository.getFilterCategories().get(category).getFilters().length) {
                            FilterActivity.this.thumbImageView.setFilterWithConfig(FilterRepository.getFilterCategories().get(category).getFilters()[filterIndex + 1].buildShaderCommand());
                        }

                    }
                });
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory abandons the rest of this category's loop after asking for a
            // collection, and other exceptions are dropped silently. Either way the list stays
            // short of its filter count, so the chain stops at this category.
            System.gc();
        } catch (Exception e) {
        }

    }

    /**
     * Recycles every preview bitmap of one category and then empties its list. An empty list
     * returns at once, and an index outside 0 to 8 does nothing.
     */
    private void clearLayers(int index) {
        int i;
        switch (index) {
            case 0:
                if (this.categoryLayers0 == null || this.categoryLayers0.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers0.size(); ++i) {
                    this.categoryLayers0.get(i).getBitmap().recycle();
                }

                this.categoryLayers0.clear();
                break;
            case 1:
                if (this.categoryLayers1 == null || this.categoryLayers1.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers1.size(); ++i) {
                    this.categoryLayers1.get(i).getBitmap().recycle();
                }

                this.categoryLayers1.clear();
                break;
            case 2:
                if (this.categoryLayers2 == null || this.categoryLayers2.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers2.size(); ++i) {
                    this.categoryLayers2.get(i).getBitmap().recycle();
                }

                this.categoryLayers2.clear();
                break;
            case 3:
                if (this.categoryLayers3 == null || this.categoryLayers3.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers3.size(); ++i) {
                    this.categoryLayers3.get(i).getBitmap().recycle();
                }

                this.categoryLayers3.clear();
                break;
            case 4:
                if (this.categoryLayers4 == null || this.categoryLayers4.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers4.size(); ++i) {
                    this.categoryLayers4.get(i).getBitmap().recycle();
                }

                this.categoryLayers4.clear();
                break;
            case 5:
                if (this.categoryLayers5 == null || this.categoryLayers5.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers5.size(); ++i) {
                    this.categoryLayers5.get(i).getBitmap().recycle();
                }

                this.categoryLayers5.clear();
                break;
            case 6:
                if (this.categoryLayers6 == null || this.categoryLayers6.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers6.size(); ++i) {
                    this.categoryLayers6.get(i).getBitmap().recycle();
                }

                this.categoryLayers6.clear();
                break;
            case 7:
                if (this.categoryLayers7 == null || this.categoryLayers7.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers7.size(); ++i) {
                    this.categoryLayers7.get(i).getBitmap().recycle();
                }

                this.categoryLayers7.clear();
                break;
            case 8:
                if (this.categoryLayers8 == null || this.categoryLayers8.size() == 0) {
                    return;
                }

                for (i = 0; i < this.categoryLayers8.size(); ++i) {
                    this.categoryLayers8.get(i).getBitmap().recycle();
                }

                this.categoryLayers8.clear();
        }

    }

    /**
     * Starts the preview chain at category 0 from doInBackground. There, loadLayers only sets
     * configs and queues read-backs on thumbImageView, and the callbacks carry the rest of the
     * work on. A new task is started on each commit, each undo and each creation of the thumbnail
     * surface, and it keeps no state, so every run begins again at category 0.
     */
    private class LayerLoadTask extends AsyncTask {

        /**
         * Returns a fixed marker that onPostExecute passes to the empty onLayersBuilt. Errors are
         * printed, and the marker is returned either way.
         */
        protected String buildLayers(String... params) {
            try {
                FilterActivity.this.loadLayers(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onProgressStep(Void... params) {
        }

        protected void onLayersBuilt(String result) {
        }

        /**
         * execute receives a String[] as its whole varargs array, so params here is that String[]
         * itself and the cast holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return this.buildLayers((String[]) params);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.onProgressStep((Void[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onLayersBuilt((String) result);
        }
    }

    /**
     * Must run after setContentView and before any setup method, because every listener and
     * adapter uses these fields, and onCreate keeps that order. A view whose id is missing from
     * the layout leaves its field null.
     */
    private void bindViews() {
        this.filterImageView = findViewById(R.id.filter_image_view);
        this.thumbImageView = findViewById(R.id.thumbImageView);
        this.filtersRecycler = findViewById(R.id.rv_filters);
        this.categoriesRecycler = findViewById(R.id.rv_categories);
        this.adjustRecycler = findViewById(R.id.rv_adjust);
        this.texturesRecycler = findViewById(R.id.rv_textures);
        this.dblRecycler = findViewById(R.id.rv_dbl_exposure);
        this.textureCategoriesRecycler = findViewById(R.id.rv_textures_category);
        this.filterOptionLayout = findViewById(R.id.add_filter_options);
        this.bottomToolbar = findViewById(R.id.ll_bottom_toolbar);
        this.texturesOptionLayout = findViewById(R.id.add_textures_option);
        this.adjustOptionLayout = findViewById(R.id.add_adjust_option);
        this.adjustSeekBar = findViewById(R.id.sb_adjust);
        this.contrastButton = findViewById(R.id.btn_contrast);
        this.sharpenButton = findViewById(R.id.btn_sharpen);
        this.brightnessButton = findViewById(R.id.btn_brightness);
        this.vignetteButton = findViewById(R.id.btn_vignette);
        this.saturationButton = findViewById(R.id.btn_saturation);
        this.temperatureButton = findViewById(R.id.btn_temperature);
        this.exposureButton = findViewById(R.id.btn_exposure);
        this.beautifyButton = findViewById(R.id.btn_beautify);
        this.progressBar = findViewById(R.id.pb);
        this.dblOptionLayout = findViewById(R.id.add_dbl_option);
        this.textureSeekBar = findViewById(R.id.sb_texture);
        this.filterTabButton = findViewById(R.id.btn_filter);
        this.textureTabButton = findViewById(R.id.btn_texture);
        this.adjustTabButton = findViewById(R.id.btn_adjust);
        this.dblTabButton = findViewById(R.id.btn_dbl);
        this.toolbarLayout = findViewById(R.id.rl_toolbar);
        this.openGalleryButton = findViewById(R.id.btn_open_gallery);
        this.dblSeekBar = findViewById(R.id.sb_dbl);
        this.undoButton = findViewById(R.id.btn_undo);
        this.dblToolbarLayout = findViewById(R.id.cl_dbl_toolbar);
        this.flipHorizontalButton = findViewById(R.id.ib_flip_horizontally);
        this.flipVerticalButton = findViewById(R.id.ib_flip_vertically);
        this.rotateButton = findViewById(R.id.ib_rotate);
        this.centerCropButton = findViewById(R.id.ib_center_crop);
        this.centerButton = findViewById(R.id.ib_in_center);
    }

    /**
     * The adapter starts out with the thumbnail, and a category tap swaps in that category's
     * preview list. Like the category strip, it is skipped when the thumbnail is missing or
     * recycled.
     */
    private void setupFilterRecycler() {
        if (this.thumbBitmap != null && !this.thumbBitmap.isRecycled()) {
            this.filterAdapter = new FilterAdapter(this, this.thumbBitmap);
            this.filtersRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.filtersRecycler.setAdapter(this.filterAdapter);
        }
    }

    /**
     * The texture list starts with the texture category items and is refilled with a group's
     * textures when a group is tapped.
     */
    private void setupTextureRecycler() {
        this.textureAdapter = new TextureAdapter(this, FilterRepository.getTextureCategoryItems());
        this.texturesRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.texturesRecycler.setAdapter(this.textureAdapter);
    }

    /**
     * The position tapped in this list becomes the mode index that applyBlend maps to a PorterDuff
     * mode.
     */
    private void setupDblRecycler() {
        this.dblAdapter = new DblExposureAdapter(this, FilterRepository.getBlendModeItems());
        this.dblRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.dblRecycler.setAdapter(this.dblAdapter);
    }

    /**
     * Starts with the texture category items, and a tap in texture mode replaces them with one of
     * the five texture groups.
     */
    private void setupTextureCategoryRecycler() {
        this.textureCategoryAdapter = new TextureCategoryAdapter(this, FilterRepository.getTextureCategoryItems());
        this.textureCategoriesRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.textureCategoriesRecycler.setAdapter(this.textureCategoryAdapter);
    }

    /**
     * Every entry is followed by one space, the last one included, so {"a", "b"} gives "a b " with
     * the trailing space kept.
     */
    public String joinConfigs(String[] configs) {
        StringBuilder sb = new StringBuilder();
        for (String config : configs) {
            sb.append(config + " ");
        }

        return sb.toString();
    }

    /**
     * Runs the drawing on the UI thread; runOnUiThread runs the block at once when already on that
     * thread and posts it otherwise. Positions 1 to 6 choose darken, lighten, multiply, screen,
     * add and clear, and 0 or any other value falls back to overlay. The blended bitmap replaces
     * the GL view's image and the shader is set to none, so the preview is the plain blend.
     * originalBitmap itself does not change until a Done handler reads the view back.
     */
    public void applyBlend(final int layerIndex, final int opacity) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PorterDuff.Mode blendMode;
                switch (layerIndex) {
                    case 1:
                        blendMode = PorterDuff.Mode.DARKEN;
                        break;
                    case 2:
                        blendMode = PorterDuff.Mode.LIGHTEN;
                        break;
                    case 3:
                        blendMode = PorterDuff.Mode.MULTIPLY;
                        break;
                    case 4:
                        blendMode = PorterDuff.Mode.SCREEN;
                        break;
                    case 5:
                        blendMode = PorterDuff.Mode.ADD;
                        break;
                    case 6:
                        blendMode = PorterDuff.Mode.CLEAR;
                        break;
                    default:
                        blendMode = PorterDuff.Mode.OVERLAY;
                }

                // opacity is the seek bar's progress. The first blend after a pick uses 50, and a
                // mode tap uses 100.
                FilterActivity.this.filterImageView.setImageBitmap(BitmapUtils.blendBitmaps(FilterActivity.this.originalBitmap, FilterActivity.this.workingBitmap, blendMode, opacity));
                FilterActivity.this.filterImageView.setFilterWithConfig("none");
            }
        });
    }

    /**
     * The count is raised before addToHistory checks the same limit of 10, so addToHistory sees
     * the new count and stores every counted edit. historyCount stays between 0 and 10. The button
     * shows the count, not the list size.
     */
    public void recordEdit(Bitmap image) {
        // When the count is already 10, the commit is neither counted nor stored, so undo cannot
        // reach back to it even though originalBitmap shows it.
        if (this.historyCount < 10) {
            ++this.historyCount;
            this.undoButton.setText(this.historyCount + "");
            this.addToHistory(image);
        }

    }

    /**
     * Moves the slider to the adjustment's stored position times max, cast down to an int. With a
     * max of 100, a position of 0.5 gives 50 and 0.333 gives 33. The move goes through the slider
     * listener, which applies the adjustment when the value actually changes.
     */
    public void selectAdjustment(FilterAdjustment adjustConfig) {
        this.adjustConfig = adjustConfig;
        this.adjustSeekBar.setProgress((int) (adjustConfig.position * this.adjustSeekBar.getMax()));
        appliedStrings = adjustStrings;
    }

    /**
     * The mode is taken modulo 3, giving 0 scale to fill, 1 aspect fill and 2 aspect fit, so
     * onCreate's 2 picks aspect fit and a 4 would pick aspect fill. A negative mode leaves a
     * negative remainder, and the array access then throws.
     */
    public void setDisplayMode(int mode) {
        ImageGLSurfaceView.DisplayMode[] modes = new ImageGLSurfaceView.DisplayMode[]{ImageGLSurfaceView.DisplayMode.DISPLAY_SCALE_TO_FILL, ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FILL, ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT};
        this.filterImageView.setDisplayMode(modes[mode % modes.length]);
    }

    /**
     * True when the category's list holds exactly as many previews as the category has filters. A
     * short list, a list that was just cleared or a category above 8 gives false.
     */
    public boolean isLayerComplete(int category) {
        switch (category) {
            case 0:
                if (this.categoryLayers0.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 1:
                if (this.categoryLayers1.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 2:
                if (this.categoryLayers2.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 3:
                if (this.categoryLayers3.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 4:
                if (this.categoryLayers4.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 5:
                if (this.categoryLayers5.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 6:
                if (this.categoryLayers6.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 7:
                if (this.categoryLayers7.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            case 8:
                if (this.categoryLayers8.size() == FilterRepository.getFilterCategories().get(category).getFilters().length) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Loads the full adjustment chain on the view as one config, passed as written with no
     * formatting applied. It then opens the adjust panel in place of the bottom toolbar.
     */
    public void imageAdjust(View view) {
        this.filterImageView.setFilterWithConfig("@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0 @vignette %1f 1f @adjust exposure %f @beautify bilateral %f 3.5 2 @adjust colorbalance 0 0 %f");
        this.adjustOptionLayout.setVisibility(View.VISIBLE);
        this.hideBottomToolbar();
    }

    /**
     * Only called once in onCreate, so the banner keeps this state even if the network changes
     * later.
     */
    public void updateAdVisibility() {
        if (isNetworkConnected()) {
            this.adView.setVisibility(View.VISIBLE);
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GalleryConfig.getInstance().setSelectionFinished(true);
        // Request code 0 is the one openGalleryOnClick passes to GalleryBuilder. The selection
        // flag above is set back to true for every result, including a cancel.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Swaps the tab toolbar for the double exposure toolbar and marks center as the active
            // transform, matching the letterbox fit made below.
            this.toolbarLayout.setVisibility(View.INVISIBLE);
            this.dblToolbarLayout.setVisibility(View.VISIBLE);
            this.centerButton.setColorFilter(this.getResources().getColor(R.color.selected_icon_or_text_color));
            // The previous pick is recycled before the new one is loaded. workingBitmap is
            // recycled too, because it is rebuilt from the new pick.
            if (this.galleryBitmap != null) {
                this.galleryBitmap.recycle();
            }

            this.galleryBitmap = BitmapUtils.cropToFill(BitmapLoader.loadBitmap(this, data.getData()), 2000, 2000);
            if (this.workingBitmap != null) {
                this.workingBitmap.recycle();
            }

            // The panel opens only when both images are alive. Then the letterboxed working copy
            // is built, the GL view is resumed, the mode list and slider are shown with the slider
            // at 50, and the pick button is hidden. The first blend is posted 200 ms later on the
            // main thread. It resets the mode to 0, which applyBlend draws as overlay, at opacity
            // 50, and it selects the first mode in the list.
            if (this.originalBitmap != null && !this.originalBitmap.isRecycled() && this.galleryBitmap != null && !this.galleryBitmap.isRecycled()) {
                this.workingBitmap = BitmapUtils.letterboxBitmap(this.originalBitmap, this.galleryBitmap, false);
                this.filterImageView.onResume();
                this.dblRecycler.setVisibility(View.VISIBLE);
                this.dblSeekBar.setVisibility(View.VISIBLE);
                this.dblSeekBar.setProgress(50);
                this.openGalleryButton.setVisibility(View.GONE);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FilterActivity.this.exposureModeIndex = 0;
                        FilterActivity.this.dblAdapter.setSelectedPosition(0);
                        FilterActivity.this.applyBlend(0, 50);
                    }
                }, 200L);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Drops the live adjustment without reading the view back, so originalBitmap stays as it was.
     */
    public void onAdjustCancel(View view) {
        this.showBottomToolbar();
        this.resetFilterUi();
    }

    public void onAdjustClick(View view) {
        this.adjustSeekBar.setProgress(50);
        this.imageAdjust(view);
    }

    /**
     * applyEdits hands the result over through a callback, and the commit happens there. The reset
     * below does not wait for that callback.
     */
    public void onAdjustDone(View view) {
        this.applyEdits();
        this.showBottomToolbar();
        this.resetFilterUi();
    }

    /**
     * The toolbar's back button routes through onBackPressed, so it closes an open panel before it
     * leaves the activity.
     */
    public void onBackClicked(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With the bottom toolbar showing, back leaves the activity. Otherwise it closes whichever
        // panel is open, puts the committed image back on the view (a double exposure's preview is
        // a bitmap) and brings the toolbar back instead.
        if (this.bottomToolbar.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            this.cancelFilter();
            this.cancelTexture();
            this.cancelDbl();
            this.resetFilterUi();
            this.resetFilter();
            this.filterImageView.setImageBitmap(this.originalBitmap);
            this.filterImageView.setFilterWithConfig("none");
            this.bottomToolbar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_filter2);
        // The interstitial loads with the plain request and is shown after a save. The banner gets
        // a second request that also names test devices. Both requests carry the extras bundle
        // that sets max_ad_content_rating to G.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.add_idntra));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView = findViewById(R.id.adView);
        final AdRequest testAdRequest = (new AdRequest.Builder()).addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE").addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(testAdRequest);
        updateAdVisibility();
        this.interstitialAd.loadAd(adRequest);
        this.bindViews();
        // The intent's image is decoded twice: once for the thumbnail, cropped to 500 and then to
        // 200, and once for the 2000 by 2000 committed original.
        this.thumbBitmap = BitmapUtils.cropToFill(BitmapLoader.loadBitmap(this, this.getIntent().getData()), 500, 500);
        this.thumbBitmap = BitmapUtils.cropToFill(this.thumbBitmap, 200, 200);
        this.originalBitmap = BitmapUtils.cropToFill(BitmapLoader.loadBitmap(this, this.getIntent().getData()), 2000, 2000);
        // Seeds history entry 0 directly and leaves historyCount at 0, so undo stops at this
        // image.
        this.addToHistory(this.originalBitmap);
        this.filterImageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                // The GL view gets its image only once its surface exists, and again each time the
                // surface comes back after a pause. It shows originalBitmap, so committed edits stay.
                FilterActivity.this.filterImageView.setImageBitmap(FilterActivity.this.originalBitmap);
                FilterActivity.this.filterImageView.setFilterWithConfig("@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0 @vignette %1f 1f @adjust exposure %f @beautify bilateral %f 3.5 2 @adjust colorbalance 0 0 %f");
            }
        });
        this.setDisplayMode(2);
        this.setupCategoryRecycler();
        this.setupFilterRecycler();
        this.setupTextureRecycler();
        this.setupTextureCategoryRecycler();
        this.setupDblRecycler();
        // A tap on the category strip hides the bottom toolbar and opens one of two panels,
        // depending on texturesMode. In texture mode it stores the category and fills the group
        // list from one of five groups, and positions above 4 leave that list as it was. In filter
        // mode it keeps the category's filters in filterItems and gives the adapter the preview
        // list built for that category.
        this.categoriesRecycler.addOnItemTouchListener(new ItemTouchListener(this.getApplicationContext(), this.categoriesRecycler, new ItemTouchListener.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                FilterActivity.this.bottomToolbar.setVisibility(View.GONE);
                if (FilterActivity.this.texturesMode) {
                    FilterActivity.this.categoryIndex = position;
                    FilterActivity.this.texturesOptionLayout.setVisibility(View.VISIBLE);
                    FilterActivity.this.textureCategoriesRecycler.setVisibility(View.VISIBLE);
                    FilterActivity.this.textureCategoriesRecycler.getLayoutManager().scrollToPosition(0);
                    switch (position) {
                        case 0:
                            FilterActivity.this.textureCategoryAdapter.updateItems(FilterActivity.this, FilterRepository.getFirstTextureGroup());
                            return;
                        case 1:
                            FilterActivity.this.textureCategoryAdapter.updateItems(FilterActivity.this, FilterRepository.getSecondTextureGroup());
                            return;
                        case 2:
                            FilterActivity.this.textureCategoryAdapter.updateItems(FilterActivity.this, FilterRepository.getThirdTextureGroup());
                            return;
                        case 3:
                            FilterActivity.this.textureCategoryAdapter.updateItems(FilterActivity.this, FilterRepository.getFourthTextureGroup());
                            return;
                        case 4:
                            FilterActivity.this.textureCategoryAdapter.updateItems(FilterActivity.this, FilterRepository.getFifthTextureGroup());
                            return;
                        default:
                            return;
                    }
                } else {
                    FilterActivity.this.filterOptionLayout.setVisibility(View.VISIBLE);
                    // filterItems is what a filter list tap indexes into, so a category has to be
                    // opened before any filter can be picked.
                    FilterActivity.this.filterItems = FilterRepository.getFilterCategories().get(position).getFilters();
                    switch (position) {
                        case 0:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers0);
                            break;
                        case 1:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers1);
                            break;
                        case 2:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers2);
                            break;
                        case 3:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers3);
                            break;
                        case 4:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers4);
                            break;
                        case 5:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers5);
                            break;
                        case 6:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers6);
                            break;
                        case 7:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers7);
                            break;
                        case 8:
                            FilterActivity.this.filterAdapter.updateItems(FilterActivity.this, FilterActivity.this.categoryLayers8);
                    }

                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // setProgress(50) runs first, and if it changes the value, its listener applies the old
        // textureIndex. The explicit call after textureIndex is set is the one that shows the
        // tapped blend.
        this.texturesRecycler.addOnItemTouchListener(new ItemTouchListener(this.getApplicationContext(), this.texturesRecycler, new ItemTouchListener.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                FilterActivity.this.textureSeekBar.setProgress(50);
                FilterActivity.this.textureIndex = position;
                FilterActivity.this.applyStrength(50.0F);
                FilterActivity.this.textureAdapter.setSelectedPosition(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // A group tap fixes itemIndex, swaps the group list for the slider and texture list, fills
        // that list with the group's textures and starts on texture 0 at strength 50. textureIndex
        // is reset so that it points into the newly shown list.
        this.textureCategoriesRecycler.addOnItemTouchListener(new ItemTouchListener(this.getApplicationContext(), this.textureCategoriesRecycler, new ItemTouchListener.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                FilterActivity.this.itemIndex = position;
                FilterActivity.this.textureSeekBar.setProgress(50);
                FilterActivity.this.textureSeekBar.setVisibility(View.VISIBLE);
                FilterActivity.this.texturesRecycler.setVisibility(View.VISIBLE);
                FilterActivity.this.texturesRecycler.getLayoutManager().scrollToPosition(0);
                FilterActivity.this.textureCategoriesRecycler.setVisibility(View.GONE);
                switch (FilterActivity.this.categoryIndex) {
                    case 0:
                        FilterActivity.this.textureAdapter.updateItems(FilterActivity.this, FilterRepository.getFirstTextureGroup().get(position).textures);
                        break;
                    case 1:
                        FilterActivity.this.textureAdapter.updateItems(FilterActivity.this, FilterRepository.getSecondTextureGroup().get(position).textures);
                        break;
                    case 2:
                        FilterActivity.this.textureAdapter.updateItems(FilterActivity.this, FilterRepository.getThirdTextureGroup().get(position).textures);
                        break;
                    case 3:
                        FilterActivity.this.textureAdapter.updateItems(FilterActivity.this, FilterRepository.getFourthTextureGroup().get(position).textures);
                        break;
                    case 4:
                        FilterActivity.this.textureAdapter.updateItems(FilterActivity.this, FilterRepository.getFifthTextureGroup().get(position).textures);
                }

                FilterActivity.this.textureIndex = 0;
                FilterActivity.this.applyStrength(50.0F);
                FilterActivity.this.textureAdapter.setSelectedPosition(0);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Each time the thumbnail surface is created, the preview chain restarts from category 0,
        // but only while the thumbnail is still alive.
        this.thumbImageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                if (FilterActivity.this.thumbBitmap != null && !FilterActivity.this.thumbBitmap.isRecycled()) {
                    FilterActivity.this.thumbImageView.setImageBitmap(FilterActivity.this.thumbBitmap);
                    (new FilterActivity.LayerLoadTask()).execute(new String[]{""});
                }
            }
        });
        // Applies the chosen filter live on the main view. Nothing is committed until onFilterDone
        // reads the view back.
        this.filtersRecycler.addOnItemTouchListener(new ItemTouchListener(this.getApplicationContext(), this.filtersRecycler, new ItemTouchListener.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                FilterActivity.this.filterImageView.setFilterWithConfig(FilterActivity.this.filterItems[position].buildShaderCommand());
                FilterActivity.this.filterAdapter.setSelectedPosition(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Set before the listener below is attached, so this initial value draws no blend.
        this.dblSeekBar.setProgress(100);
        // A mode tap stores the mode first, then resets opacity to full and redraws. If the
        // slider's value changes, its listener also redraws with the new mode at 100.
        this.dblRecycler.addOnItemTouchListener(new ItemTouchListener(this.getApplicationContext(), this.dblRecycler, new ItemTouchListener.ItemCallback() {
            @Override
            public void onItemClick(View view, int position) {
                FilterActivity.this.exposureModeIndex = position;
                FilterActivity.this.dblSeekBar.setProgress(100);
                FilterActivity.this.applyBlend(position, 100);
                FilterActivity.this.dblAdapter.setSelectedPosition(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Turns progress into a fraction of max, so 50 of 100 gives 0.5, and passes it to
        // adjustConfig.apply along with the view. It then rebuilds this adjustment's entry in the
        // shared adjustStrings from its template with the current value. Only vignette, type 4,
        // pushes the joined strings to the view here.
        this.adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (FilterActivity.this.adjustConfig != null) {
                    float fraction = (float) progress / seekBar.getMax();
                    FilterActivity.this.adjustConfig.apply(fraction, true, FilterActivity.this.filterImageView);
                    FilterActivity.adjustStrings[FilterActivity.this.adjustConfig.type] = FilterAdjustment.SHADER_TEMPLATES[FilterActivity.this.adjustConfig.type]
                            .replace("%1$", "" + FilterActivity.this.adjustConfig.current);
                    if (FilterActivity.this.adjustConfig.type == 4) {
                        FilterActivity.this.filterImageView.setFilterWithConfig(FilterActivity.this.joinConfigs(FilterActivity.adjustStrings));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each move rebuilds the texture shader with the raw progress as the strength, so the
        // slider's 0 to max range goes straight into the config value.
        this.textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FilterActivity.this.applyStrength(progress);
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Keeps the opacity in dblProgress so that the transform buttons reuse it, then redraws
        // with the current mode.
        this.dblSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                FilterActivity.this.dblProgress = progress;
                FilterActivity.this.applyBlend(FilterActivity.this.exposureModeIndex, FilterActivity.this.dblProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.setupToolButtonListeners();
        this.setupTabListeners();
        this.openGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.openGalleryOnClick(v);
            }
        });
        this.setupUndoButton();
        this.setupTransformListeners();
    }

    /**
     * Only opens the panel. The pick button inside it starts the gallery, and the blend controls
     * appear after a pick returns.
     */
    public void onDBLClick(View view) {
        this.dblOptionLayout.setVisibility(View.VISIBLE);
        this.bottomToolbar.setVisibility(View.GONE);
    }

    /**
     * The preview was a blended bitmap set on the view, so the committed original has to be put
     * back before the panel closes.
     */
    public void onDblCancel(View view) {
        this.filterImageView.setImageBitmap(this.originalBitmap);
        this.filterImageView.setFilterWithConfig("none");
        this.cancelDbl();
    }

    /**
     * The read-back captures the blended bitmap on the view and makes it the new original.
     */
    public void onDblDone(View view) {
        this.applyEdits();
        this.cancelDbl();
    }

    public void onFilterCancel(View view) {
        this.cancelFilter();
    }

    /**
     * Reads the filtered view back. In the callback, the result becomes the committed original
     * with a 200 by 200 thumbnail, and the history push, view updates and preview reload run on
     * the UI thread. cancelFilter is called right after the request is made. Exceptions thrown
     * while requesting are logged with their message and cause.
     */
    public void onFilterDone(View view) {
        try {
            this.filterImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(final Bitmap bitmap) {
                    FilterActivity.this.originalBitmap = bitmap;
                    FilterActivity.this.thumbBitmap = BitmapUtils.cropToFill(bitmap, 200, 200);
                    FilterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FilterActivity.this.recordEdit(bitmap);
                            FilterActivity.this.filterImageView.setImageBitmap(FilterActivity.this.originalBitmap);
                            FilterActivity.this.thumbImageView.setImageBitmap(FilterActivity.this.thumbBitmap);
                            (FilterActivity.this.new LayerLoadTask()).execute(new String[]{""});
                        }
                    });
                }
            });
            this.cancelFilter();
        } catch (Exception e) {
            Log.e("failiure", e.getMessage() + " " + e.getCause());
        }

    }

    @Override
    protected void onPause() {
        // The GL view is released and paused together with the activity. onResume resumes it, and
        // the surface callback then sets originalBitmap and the adjustment chain again.
        super.onPause();
        this.filterImageView.release();
        this.filterImageView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.filterImageView.onResume();
    }

    /**
     * Saves what the view currently shows, live filter included, rather than originalBitmap. When
     * no file can be created, nothing happens. Otherwise, on the UI thread, it starts the share
     * screen with the file's URI, writes the bitmap, passes the file to FileUtils.scanMediaFile
     * and shows the interstitial if it has loaded.
     */
    public void onSaveClick(View view) {
        this.filterImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(final Bitmap bitmap) {
                final File outFile = FileUtils.createImageFile(FilterActivity.this, "FontStudio");
                if (outFile != null) {
                    FilterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareActivity.start(FilterActivity.this, Uri.fromFile(outFile));
                            FileUtils.saveBitmap(outFile, bitmap);
                            FileUtils.scanMediaFile(FilterActivity.this, outFile);
                            if (FilterActivity.this.interstitialAd.isLoaded()) {
                                FilterActivity.this.interstitialAd.show();
                            }

                        }
                    });
                }

            }
        });
    }

    public void onTextureCancel(View view) {
        this.cancelTexture();
    }

    /**
     * Commits through applyEdits, then closes the texture panel.
     */
    public void onTextureDone(View view) {
        this.applyEdits();
        this.cancelTexture();
    }

    /**
     * Switches the category strip to texture categories, so that a category tap opens the texture
     * group list instead of a filter list.
     */
    public void onTexturesClick(View view) {
        this.texturesMode = true;
        this.categoriesRecycler.setVisibility(View.VISIBLE);
        this.categoryAdapter.updateItems(this, FilterRepository.getTextureCategoryItems());
    }

    /**
     * Opens the picker for a single image with nothing preselected. The selection flag stays false
     * until onActivityResult runs.
     */
    public void openGalleryOnClick(View view) {
        GalleryConfig.getInstance().setSelectionFinished(false);
        System.gc();
        GalleryBuilder.with(this).setRequestCode(0).setMaxCount(1).setSelectedItems(null).start();
    }

    /**
     * Returns to filter mode. It clears the live shader and refills the category strip with the
     * filter categories, so the next tap opens a filter list.
     */
    public void resetFilter() {
        this.filterImageView.setFilterWithConfig("none");
        this.texturesMode = false;
        this.categoriesRecycler.setVisibility(View.VISIBLE);
        this.categoryAdapter.updateItems(this, FilterRepository.getFilterCategoryItems());
    }

    /**
     * Drops the live filter, clears the list selection with -1, closes the filter panel and shows
     * the bottom toolbar.
     */
    public void cancelFilter() {
        this.filterImageView.setFilterWithConfig("none");
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.filterAdapter.setSelectedPosition(-1);
        this.filterOptionLayout.setVisibility(View.GONE);
        this.showBottomToolbar();
    }

    /**
     * Hides every double exposure control and brings back the tab toolbar and the pick button,
     * then marks the filter tab and returns to filter mode. galleryBitmap and workingBitmap are
     * left in place, and the next pick recycles them.
     */
    public void cancelDbl() {
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.dblToolbarLayout.setVisibility(View.INVISIBLE);
        this.dblRecycler.setVisibility(View.INVISIBLE);
        this.openGalleryButton.setVisibility(View.VISIBLE);
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.dblOptionLayout.setVisibility(View.GONE);
        this.dblSeekBar.setVisibility(View.GONE);
        this.filterTabButton.setTextColor(this.getResources().getColor(R.color.selected_icon_or_text_color));
        this.dblTabButton.setTextColor(this.getResources().getColor(R.color.normal_icon_or_text_color));
        this.resetFilter();
        this.showBottomToolbar();
    }

    /**
     * Puts the texture panel back in its first state, with the group list shown and the texture
     * list and slider hidden, before closing it. The next category tap then starts from the group
     * list.
     */
    public void cancelTexture() {
        this.filterImageView.setFilterWithConfig("none");
        this.textureCategoriesRecycler.setVisibility(View.VISIBLE);
        this.texturesRecycler.setVisibility(View.GONE);
        this.textureSeekBar.setVisibility(View.GONE);
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.texturesOptionLayout.setVisibility(View.GONE);
        this.showBottomToolbar();
    }

    /**
     * Each setThe method shows the slider and selects its entry of adjustConfigs by position. For
     * beautify that is 6, matching the bilateral fragment in adjustStrings.
     */
    public void setTheBeautify(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[6]);
    }

    public void setTheBrightness(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[0]);
    }

    public void setTheContrast(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[1]);
    }

    public void setTheExposure(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[5]);
    }

    public void setTheSaturation(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[2]);
    }

    public void setTheSharpness(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[3]);
    }

    public void setTheTemperature(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        this.selectAdjustment(this.adjustConfigs[7]);
    }

    /**
     * On the first vignette pick of this instance, entry 4 of adjustStrings is rebuilt from its
     * template with its %2$ slot set to 0.3, and the whole joined chain is applied before the
     * slider takes over.
     */
    public void setTheVignette(View view) {
        this.adjustSeekBar.setVisibility(View.VISIBLE);
        if (this.firstVignette) {
            this.firstVignette = false;
            adjustStrings[4] = FilterAdjustment.SHADER_TEMPLATES[4].replace("%2$", "0.3");
            this.filterImageView.setFilterWithConfig(this.joinConfigs(adjustStrings));
        }

        this.selectAdjustment(this.adjustConfigs[4]);
    }

    /**
     * Commits what the view shows. The callback makes the result originalBitmap, posts recordEdit
     * to the UI thread, derives a 200 by 200 thumbnail, shows both images and restarts the preview
     * chain. Only recordEdit is posted; the other steps run on whichever thread delivers the
     * callback.
     */
    public void applyEdits() {
        this.filterImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
            @Override
            public void get(final Bitmap bitmap) {
                FilterActivity.this.originalBitmap = bitmap;
                FilterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FilterActivity.this.recordEdit(bitmap);
                    }
                });
                FilterActivity.this.thumbBitmap = BitmapUtils.cropToFill(bitmap, 200, 200);
                FilterActivity.this.thumbImageView.setImageBitmap(FilterActivity.this.thumbBitmap);
                FilterActivity.this.filterImageView.setImageBitmap(FilterActivity.this.originalBitmap);
                (FilterActivity.this.new LayerLoadTask()).execute(new String[]{""});
            }
        });
    }

    /**
     * Only the mobile and wifi network types count as connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo for a type counts as not connected for that type.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
