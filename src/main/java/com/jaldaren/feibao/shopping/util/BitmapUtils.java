/*
 * Reads the EXIF orientation of the file at key and returns a rotated copy of the bitmap. The
 * input comes back unchanged when either argument is null, the EXIF read fails, or no rotation is
 * needed.
 */
package com.jaldaren.feibao.shopping.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Turns a decoded photo upright, as the EXIF orientation of its file (the key) asks.
 */
public class BitmapUtils {

	public static Bitmap transform(Bitmap bitmap, String key) {
		if (bitmap == null || key == null) {
			return bitmap;
		}
		int degrees;
		try {
			int orientation = new ExifInterface(key).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled. Normal, mirrored and missing orientations
			// all return the input.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			} else {
				return bitmap;
			}
		} catch (Exception e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The copy is filtered. For 90 and 270 degrees its width and height are swapped, so
		// 4000x3000 becomes 3000x4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
