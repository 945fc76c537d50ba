/*
 * Sets fixed crop aspect ratios, each width divided by height, on a GestureCropImageView. The
 * class also carries two public fields, an enabled flag and a selected-ratio number, which start
 * as false and -1.
 */
package com.Evtezo.FilterRing.imaging;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;

public class CropRatios {

    public boolean enabled;
    public int selectedRatio;

    private static final CropRatios instance = new CropRatios();


    public CropRatios(){
        enabled = false;
        selectedRatio = -1;
    }

    public static void apply3By4(GestureCropImageView cropImageView, OverlayView overlayView){
        // Casting the numerator before dividing forces float division, giving 0.75; integer 3/4
        // would be 0.
        cropImageView.setTargetAspectRatio((float)3/4);
    }

    public static void apply4By3(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)4/3);
    }

    /**
     * Ratios below 1, such as 9/16=0.5625, give portrait crops, and ratios above 1, such as
     * 16/9≈1.778, give landscape crops.
     */
    public static void apply9By16(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)9/16);
    }

    public static void apply16By9(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)16/9);
    }

    public static void apply5By4(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)5/4);
    }

    public static void apply7By5(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)7/5);
    }

    public static void apply3By2(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)3/2);
    }

    public static void apply5By7(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)5/7);
    }

    public static void apply4By5(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)4/5);
    }

    public static void apply2By3(GestureCropImageView cropImageView, OverlayView overlayView){
        cropImageView.setTargetAspectRatio((float)2/3);
    }

    public static void apply1By1(GestureCropImageView cropImageView, OverlayView overlayView){
        // 1/1 yields 1.0, a square crop.
        cropImageView.setTargetAspectRatio((float)1/1);
    }

}
