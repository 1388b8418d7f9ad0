/*
 * Rotates a decoded bitmap upright according to the EXIF orientation tag read from the image file
 * at the given path.
 */
package com.garlarel.mustacheeditor.gallery.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.IOException;

public class ExifRotator {


   public static Bitmap rotateBitmapByExif(String imagePath,Bitmap bitmap) throws IOException {
       int degree=0;

       ExifInterface exifInterface=new ExifInterface(imagePath);
       // A missing tag reads as undefined; that value and any orientation other than the three
       // pure rotations, including mirrored ones, return the bitmap unchanged.
       int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
       switch (orientation) {
           case ExifInterface.ORIENTATION_ROTATE_90:
               degree=90;
               break;
           case ExifInterface.ORIENTATION_ROTATE_180:
               degree=180;
               break;
           case ExifInterface.ORIENTATION_ROTATE_270:
               degree=270;
               break;
           default:
               return bitmap;
       }

       return TransformationUtils.rotateImage(bitmap,degree);
    }
}
