/*
 * Bitmap helpers. toRoundCorner and the five methods that only call it all yield the same circular
 * cut; cropToSquare takes a centred square; scaleBitmap stretches to a given size; fixOrientation
 * reads the EXIF orientation of the file at path and rotates the bitmap to match.
 */
package com.jaldaren.feibao.db;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理：头像圆形裁剪、正方形裁剪、缩放、按拍摄方向旋转
 */
public class ImageUtils {

	/**
	 * 画成pixels×pixels的圆形图片，原图从左上角开始绘制
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(pixels / 2f, pixels / 2f, pixels / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Drawn unscaled from the top-left: a 200x300 bitmap with pixels 100 shows only its
		// top-left 100x100 area inside the circle; a bitmap smaller than pixels leaves the rest
		// transparent.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}

	public static Bitmap scaleToHeight(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}

	public static Bitmap resizeToHeight(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}

	public static Bitmap transformBitmap(Bitmap bitmap, int pixels) {
		return toRoundCorner(bitmap, pixels);
	}

	/**
	 * 从中间裁出边长不超过size的正方形
	 */
	public static Bitmap cropToSquare(Bitmap bitmap, int size) {
		// A 400x300 bitmap with size 500 gives side 300 at x 50, y 0; with size 200, side 200 at x
		// 100, y 50.
		int side = Math.min(Math.min(bitmap.getWidth(), bitmap.getHeight()), size);
		int x = (bitmap.getWidth() - side) / 2;
		int y = (bitmap.getHeight() - side) / 2;
		return Bitmap.createBitmap(bitmap, x, y, side, side);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/**
	 * 按照照片的EXIF方向信息旋转图片
	 */
	public static Bitmap fixOrientation(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			// A file with no orientation tag reads as normal and keeps degree 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			// An unreadable file returns the bitmap unrotated instead of failing.
			return bitmap;
		}
		// Mirrored and transposed orientations also leave degree 0, so the bitmap is returned as
		// is.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// For 90 and 270 the sides swap, so 400x300 becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
