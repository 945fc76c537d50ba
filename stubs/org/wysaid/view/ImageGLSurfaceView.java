package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GL filter renderer's image view, which is native code that no registry serves.
 * It shows the bitmap it is given, keeps the filter config it is given without rendering it,
 * reports its surface once it is attached to a window and again on resuming after a pause, and
 * hands back a copy of its current image as the result.
 */
public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_SCALE_TO_FILL,
        DISPLAY_ASPECT_FILL,
        DISPLAY_ASPECT_FIT
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    private Bitmap image;
    private String filterConfig = "";
    private OnSurfaceCreatedCallback surfaceCreatedCallback;
    private boolean surfaceLost;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode mode) {
        ScaleType[] types = {ScaleType.FIT_XY, ScaleType.CENTER_CROP, ScaleType.FIT_CENTER};
        setScaleType(types[mode.ordinal()]);
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true));
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    /** As with a GL view, the surface is lost at a pause and made again, and reported, at resume. */
    public void onResume() {
        if (surfaceLost && surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
        surfaceLost = false;
    }

    public void onPause() {
        surfaceLost = true;
    }

    /** Nothing to free without a GL surface. */
    public void release() {
    }
}
