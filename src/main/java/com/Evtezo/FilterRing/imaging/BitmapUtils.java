/*
 * Decodes image files into bitmaps sized near a requested bound, with their EXIF rotation applied,
 * and offers static transforms on bitmaps: mirror, rotate, crop-to-fill, blend and letterbox.
 * Decoding runs from loadBitmapIntoView to decodeOrientedBitmap, which turns the EXIF tag into
 * degrees. It then goes to decodeSampledBitmap, which reads the bounds first, asks
 * calculateInSampleSize for a power-of-two factor and decodes again. The class holds no state.
 * Several methods catch errors, log them and return null, 0 or a fallback bitmap instead of
 * throwing, so callers must check what comes back.
 */
package com.Evtezo.FilterRing.imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes the whole file with default options and divides width by height, so a 4000x3000
     * photo gives 1.333. Any failure, including a null bitmap from an unreadable path, is caught
     * and yields 0. EXIF rotation is not applied, so this is the ratio of the stored pixels.
     */
    public static float getImageAspectRatio(Context context, String imagePath){
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath,options);
            float imageHeight = bitmap.getHeight();
            float imageWidth = bitmap.getWidth();

            float aspectRatio = imageWidth / imageHeight;
            return aspectRatio;
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            return 0.0f;
        }
        catch (Exception e){
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions at or above the request, so
     * a larger source is never sampled below the requested size. For 4000x3000 with a 1000x1000
     * request, the halves are 2000 and 1500: at 1 both pass and the factor becomes 2, at 2 the
     * height gives 1500/2=750 and fails, so 2 is returned and the decode is 2000x1500. The factor
     * stays 1 when the image already fits or either half is below its request.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight){
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes with sampling and EXIF rotation, shows the result in the given view and returns it.
     * When decoding yields nothing, null is returned and the view is not set. Errors are logged
     * and also give null.
     */
    public static Bitmap loadBitmapIntoView(Context context,String pathName, int reqWidth, int reqHeight, ImageView result){
        Bitmap returnedBitmap;
        try {
            returnedBitmap = decodeOrientedBitmap(pathName,reqWidth,reqHeight);
            if (returnedBitmap == null) {
                return null;
            }
            result.setImageDrawable(new BitmapDrawable(context.getResources(), returnedBitmap));
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return returnedBitmap;
    }

    public static Bitmap flipHorizontal(Bitmap sourceBitmap){
        Matrix matrix = new Matrix();
        // Scaling x by -1 about the centre mirrors the image left to right within the same bounds.
        // createBitmap applies the matrix with filtering into a bitmap of the same size.
        matrix.postScale(-1, 1, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        Bitmap flippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return flippedBitmap;
    }

    public static Bitmap flipVertical(Bitmap sourceBitmap){
        Matrix matrix = new Matrix();
        // As in flipHorizontal, but y is negated, so the image is mirrored top to bottom.
        matrix.postScale(1, -1, sourceBitmap.getWidth() / 2f, sourceBitmap.getHeight() / 2f);
        Bitmap flippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return flippedBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap sourceBitmap, float angle){
        Matrix matrix = new Matrix();
        // createBitmap sizes the output to the rotated bounds, so 90 or 270 degrees swaps width
        // and height, and other angles enlarge the output to hold the corners.
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Takes height before width. It uses the larger scale factor so the source covers the whole
     * target, centres it, and lets the canvas clip the overflow. For 400x200 into 100x100, the
     * scale is max(0.25, 0.5)=0.5, the draw rectangle is 200x100 at dx=-50, dy=0, and 50 pixels
     * are cut from each side.
     */
    public static Bitmap cropToFill(Bitmap bmp, int newHeight,int newWidth) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float newTempWidth, newTempHeight;
        float nw = newWidth, nh = newHeight;
        float scaleRatio = Math.max(nw / w, nh / h);
        newTempWidth = w * scaleRatio;
        newTempHeight = h * scaleRatio;
        float dx = (nw - newTempWidth) / 2, dy = (nh - newTempHeight) / 2;
        final RectF rectF = new RectF(dx, dy, dx + newTempWidth, dy + newTempHeight);
        Bitmap newBmp = Bitmap.createBitmap(newWidth, newHeight, bmp.getConfig());
        Canvas canvas = new Canvas(newBmp);
        canvas.drawBitmap(bmp, null, rectF, null);
        return newBmp;
    }

    public static Bitmap blendBitmaps(Bitmap imgBackground,Bitmap imgTopLayer, PorterDuff.Mode blendMode, int opacity){
        Bitmap blendedBitmap;
        // The top layer is stretched to the background size, so the REPEAT shader fills the
        // rectangle with a single copy aligned at the origin.
        Bitmap scaledTopLayer = Bitmap.createScaledBitmap(imgTopLayer,imgBackground.getWidth(),imgBackground.getHeight(),true);
        // Drawing needs a mutable ARGB_8888 bitmap, and the copy keeps the caller's background
        // unchanged.
        blendedBitmap = imgBackground.copy(Bitmap.Config.ARGB_8888,true);
        Paint paint = new Paint();
        // A value of 100 leaves the paint at its default full alpha. Any other value goes straight
        // to setAlpha, which reads 0 to 255.
        if(opacity!=100){
            paint.setAlpha(opacity);
        }
        paint.setXfermode(new PorterDuffXfermode(blendMode));
        paint.setShader(new BitmapShader(scaledTopLayer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Canvas c = new Canvas();
        c.setBitmap(blendedBitmap);
        // The background is painted onto the copy first, and the shaded rectangle is then combined
        // with it through the chosen Porter-Duff mode.
        c.drawBitmap(imgBackground,0,0,null);
        c.drawRect(0, 0, imgBackground.getWidth(), imgBackground.getHeight(), paint);
        return blendedBitmap;
    }

    /**
     * Places imageToCompare on a new canvas. Without keepSize, the canvas takes the width of a
     * landscape imageToCompare, or the height of a portrait one, and derives the other side from
     * the source's ratio. With keepSize the canvas is the source's size. For a 1000x500 source
     * (ratio 2) and an 800x600 imageToCompare, the canvas is 800 by round(800/2)=400.
     */
    public static Bitmap letterboxBitmap(Bitmap sourceBitmap,Bitmap imageToCompare, boolean keepSize){
        Bitmap newBitmap = null;
        int newWidth;
        int newHeight;
        try {
            newWidth = imageToCompare.getWidth();
            newHeight = imageToCompare.getHeight();
            float firstImageRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            float secondImageRatio = (float) imageToCompare.getWidth() / imageToCompare.getHeight();
            if (firstImageRatio != secondImageRatio) {
                boolean isPortrait = imageToCompare.getWidth() < imageToCompare.getHeight();
                boolean isSquareish = imageToCompare.getWidth() == imageToCompare.getHeight();
                boolean isLandscape = imageToCompare.getWidth() > imageToCompare.getHeight();
                if (isLandscape) {
                    newWidth = imageToCompare.getWidth();
                    newHeight = 0;
                } else if (isPortrait) {
                    newHeight = imageToCompare.getHeight();
                    newWidth = 0;
                } else if (isSquareish) {
                    newHeight = imageToCompare.getHeight();
                    newWidth = Math.round(newHeight * firstImageRatio);
                    if (newWidth < imageToCompare.getWidth()) {
                        newHeight = Math.round(imageToCompare.getWidth() / firstImageRatio);
                        newWidth = imageToCompare.getWidth();
                    }
                } else {
                    newWidth = imageToCompare.getWidth();
                    newHeight = imageToCompare.getHeight();
                }

                // Fills in whichever side was left at zero, using the source ratio.
                if (newWidth != 0 && newHeight == 0) {
                    newHeight = Math.round(newWidth / firstImageRatio);
                } else if (newWidth == 0 && newHeight != 0) {
                    newWidth = Math.round(newHeight * firstImageRatio);
                } else if (newWidth == 0 && newHeight == 0) {
                    newHeight = imageToCompare.getHeight();
                    newWidth = imageToCompare.getWidth();
                }

            }
            // The offsets here may be negative, so an imageToCompare larger than the source is
            // centred and clipped on every side.
            if(keepSize){
                newWidth = sourceBitmap.getWidth();
                newHeight = sourceBitmap.getHeight();
                newBitmap= Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.TRANSPARENT);
                canvas.drawRect(0, 0, newWidth, newHeight, paint);
                int x = (canvas.getWidth() - imageToCompare.getWidth())/2;
                int y = (canvas.getHeight() - imageToCompare.getHeight())/2;
                canvas.drawBitmap(imageToCompare, x, y, null);
            }
            else{
                newBitmap= Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.TRANSPARENT);
                canvas.drawRect(0, 0, newWidth, newHeight, paint);
                Paint noPaint = new Paint();
                // Along an axis where imageToCompare is larger than the canvas, it is pinned at 0
                // instead of centred, so the overflow is cut from the right or bottom. In the
                // 800x400 example, the 800x600 image sits at (0,0) and loses its bottom 200 rows.
                int x = (canvas.getWidth() >= imageToCompare.getWidth()) ? (canvas.getWidth() - imageToCompare.getWidth()) / 2 : 0;
                int y = (canvas.getHeight() >= imageToCompare.getHeight()) ? (canvas.getHeight() - imageToCompare.getHeight()) / 2 : 0;
                canvas.drawBitmap(imageToCompare, x, y, noPaint);
            }

            return newBitmap;
        }
        // once the new bitmap exists it is returned even if drawing failed
        catch (OutOfMemoryError e){
            e.printStackTrace();
            return newBitmap != null ? newBitmap : imageToCompare;
        }
        catch (Exception e){
            e.printStackTrace();
            return newBitmap != null ? newBitmap : imageToCompare;
        }
    }

    public static Bitmap decodeOrientedBitmap(String pathName, int reqWidth, int reqHeight){
        try
        {
            ExifInterface exif = new ExifInterface(pathName);
            // Only the plain rotations map to degrees, and undefined or normal means no rotation.
            // Mirrored and transposed orientations become -1, for which null is returned without
            // decoding.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180 ;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270 ;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                default:
                    orientation = -1;
                    break;
            }
            if(orientation!=-1){

                return decodeSampledBitmap(pathName,reqWidth,reqHeight,orientation);
            }
        }
        catch (IOException e)
        {
            // An unreadable EXIF header also ends in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes two passes, a bounds-only read and then a sampled decode. Each pass opens a fresh
     * stream because the first read consumes it, and closes it. Returns null when the file is
     * missing.
     */
    public static Bitmap decodeSampledBitmap(
            String pathName, int reqWidth, int reqHeight,int orientation)
    {
        try {
            File file = new File(pathName);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A bounds-only pass fills outWidth and outHeight without allocating pixels, and
            // calculateInSampleSize then reads those values.
            options.inJustDecodeBounds = true;
            try (FileInputStream boundsStream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(boundsStream, null,
                        options);
            }
            int maxSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = maxSampleSize;
            options2.inPurgeable = true;
            options2.inJustDecodeBounds = false;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A mutable result lets callers draw on the decoded bitmap directly.
            options2.inMutable = true;

            if(orientation!=0){
                Bitmap tempBitmap;
                try (FileInputStream stream = new FileInputStream(file)) {
                    tempBitmap = BitmapFactory.decodeStream(stream, null,options2);
                }
                Matrix mat = new Matrix();
                // Rotation comes after sampling, so reqWidth and reqHeight were compared against
                // the stored, unrotated dimensions.
                mat.preRotate(orientation);
                Bitmap result = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(),
                        mat, true);
                // createBitmap can return the same instance when nothing changes, so the temporary
                // bitmap is recycled only when a separate rotated copy exists.
                if (result != tempBitmap) {
                    tempBitmap.recycle();
                }

                return result;
            }
            else
                try (FileInputStream stream = new FileInputStream(file)) {
                    return BitmapFactory.decodeStream(stream, null,options2);
                }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Queries only the MediaStore DATA column and reads it from the first row. The cursor is
     * closed in finally, even when reading throws.
     */
    public static String getRealPathFromUri(Context context,Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            String res = cursor.getString(columnIndex);
            return res;
        } finally {
            cursor.close();
        }
    }


}
