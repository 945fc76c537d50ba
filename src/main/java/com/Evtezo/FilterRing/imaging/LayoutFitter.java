/*
 * Resizes a RelativeLayout container so its shape matches a picture's aspect ratio within a given
 * usable area. When the "overlay" extra is true, the picture is a Bitmap extra. Otherwise it is
 * decoded from the intent's data Uri path through decodeOrientedBitmap with a 2000x2000 request,
 * so EXIF rotation is applied before the ratio is measured.
 */
package com.Evtezo.FilterRing.imaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

public class LayoutFitter {

    /**
     * Only one dimension of the layout params is changed, and the other keeps its current value.
     * Any failure, including a null image or params that are not RelativeLayout.LayoutParams, is
     * logged and leaves the layout unchanged.
     */
    public static void fitLayoutToImage(Context context, Intent pictureTakenIntent,RelativeLayout frameLayout,
                                        int useableWidth, int useableHeight){
        try {
            float maxRatio = (float)useableWidth/useableHeight;
            Bitmap image;
            boolean fromCamera = pictureTakenIntent.getBooleanExtra("overlay",false);
            if(fromCamera){
                image = pictureTakenIntent.getParcelableExtra("BitmapImage");
            }
            else{
                String imagePath = pictureTakenIntent.getData().getPath();
                image = BitmapUtils.decodeOrientedBitmap(imagePath, 2000, 2000);
            }

            int imageHeight = image.getHeight();
            int imageWidth = image.getWidth();
            float resultantRatio = (float)imageWidth / imageHeight;
            int containerHeight = 0;
            int containerWidth = 0;
            // Only an exact float match skips the resize.
            if(maxRatio!=resultantRatio){
                // If filling the usable width would overflow the usable height, the width is
                // narrowed instead. With a 1000x1500 usable area, a 4000x3000 image gives
                // 1000/1.333=750, which fits, so the height becomes 750. A 1000x3000 image gives
                // 3000, which exceeds 1500, so the width becomes round(1500*0.333)=500.
                if(Math.round(useableWidth/resultantRatio)>useableHeight){
                    containerWidth = Math.round(useableHeight*resultantRatio);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams();
                    params.width = containerWidth;
                    frameLayout.setLayoutParams(params);
                }
                else{
                    containerHeight = Math.round(useableWidth/resultantRatio);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams();
                    params.height = containerHeight;
                    frameLayout.setLayoutParams(params);
                }
                frameLayout.requestLayout();
            }
        }
        catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
