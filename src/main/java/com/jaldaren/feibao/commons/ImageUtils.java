/*
 * Decodes image files into downsampled bitmaps, recompresses them as JPEG to at most 1024 KB, and
 * writes bitmaps to files or in-memory streams. decodeScaled and decodeSampled both read the
 * bounds first and pick an integer sample size from the longer side. They then decode, pass the
 * result through the db package's fixOrientation and finish with compressToSize. OssUploader uses
 * decodeScaled together with toStream to prepare uploads.
 */
package com.jaldaren.feibao.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torrevan.framework.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ImageUtils {
	/**
	 * 获得压缩后的缩略图
	 * 
	 * @param bmp
	 *            原始图
	 * @return 指定大小的压缩图
	 */
	public static Bitmap compressToSize(Bitmap bmp) {
		// 1、压缩图片
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// The first pass is at quality 100; inside the loop the compress runs before quality
		// drops, so the attempts go 100, 100, 90, 80 and so on.
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer KB division means the loop stops once the data is at most 1024 KB; example:
		// 1,100,000 bytes is 1074 KB and triggers another pass.
		while (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality = quality - 10;
		}
		// 2、创建缩略图
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The returned bitmap is decoded from the JPEG bytes, so it keeps the pixel size but
		// carries the compression loss.
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		return newBitmap;
	}
	/**
	 * 获得按500像素缩放后的缩略图
	 */
	public static Bitmap decodeScaled(String pathname){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight; for an unreadable file these stay -1, no branch below matches, and the full
		// decode returns null.
		BitmapFactory.decodeFile(pathname, options); // 读取图片长款
		options.inJustDecodeBounds = false; // 读取大图到内存
		
		int width = options.outWidth;
		int height = options.outHeight;
		
		LogUtils.i("TAG", "width="+width+"=====height="+height);
		int inSampleSize = 1;
		if (width >= height && width > 500) {// 如果宽度大的话根据宽度固定大小缩放
			// Example: 4000x3000 gives 8 and a 500x375 result; 1200x900 gives 2.4 truncated to 2,
			// so the image is 600x450. The decoder rounds other values down to a power of two, so
			// 3 acts like 2.
			inSampleSize = (int) (options.outWidth / (float) 500);
		} else if (width <= height && height > 500) {// 如果高度高的话根据高度固定大小缩放
			inSampleSize = (int) (options.outHeight / (float) 500);
		}
		// 设置缩放比例
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;
		// 使用缩放后的图片
		Bitmap mBitmap = BitmapFactory.decodeFile(pathname, options);
		if(mBitmap==null){
			return null;
		}
		LogUtils.i("TAG", "mWidth="+mBitmap.getWidth()+"=====mHeight="+mBitmap.getHeight());
		mBitmap = com.jaldaren.feibao.db.ImageUtils.fixOrientation(pathname, mBitmap);
		// compressToSize can shrink the byte size further but does not change the pixel
		// dimensions.
		return compressToSize(mBitmap);

	}
	/**
	 * 获得指定大小的缩略图
	 * 
	 * @param pathname
	 *            图片路径
	 * @param target_size
	 *            目标边长
	 */
	public static Bitmap decodeSampled(String pathname,int target_size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
		BitmapFactory.decodeFile(pathname, options); // 读取图片长款
		options.inJustDecodeBounds = false; // 读取大图到内存
		
		int width = options.outWidth;
		int height = options.outHeight;
		
		LogUtils.i("TAG", "width="+width+"=====height="+height);
		int inSampleSize = 1;
		// Inclusive comparisons, so a square image is downsampled here too, as in decodeScaled.
		if (width >= height && width > target_size) {// 如果宽度大的话根据宽度固定大小缩放
			// Same arithmetic as decodeScaled with target_size in place of 500; example: target
			// 200 and a 1000x600 image give 5.
			inSampleSize = (int) (options.outWidth / (float) target_size);
		} else if (width <= height && height > target_size) {// 如果高度高的话根据高度固定大小缩放
			inSampleSize = (int) (options.outHeight / (float) target_size);
		}
		// 设置缩放比例
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;

		// 使用缩放后的图片
		Bitmap mBitmap = BitmapFactory.decodeFile(pathname, options);
		if(mBitmap==null){
			return null;
		}
		mBitmap = com.jaldaren.feibao.db.ImageUtils.fixOrientation(pathname, mBitmap);
		return compressToSize(mBitmap);
	}
	/**
	 * 将bitmap转换为InputStream
	 */
	public static InputStream toStream(Bitmap bmp){
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The whole JPEG is held in memory; a null bitmap throws here, and putObject's callers see
		// that as an exception.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
		return new ByteArrayInputStream(os.toByteArray());
	}
	/**
	 * 保存bitmap至应用的临时目录，保存后回收bitmap
	 * @param context
	 *            上下文
	 * @param bmp
	 *            要保存的图片
	 * @return 文件的绝对路径，失败时为null
	 */
	public static String saveTemp(Context context,Bitmap bmp){
		String result = null;
		if(bmp!=null){
			String ppName="/data/data/" + context.getPackageName()+"/files/temp/";
			// The name is the current time in milliseconds, so two saves in the same millisecond
			// share one file and the later one replaces the earlier.
			File file = new File(ppName,
					new StringBuilder(String.valueOf((new Date()).getTime()))
							.append(".jpg").toString());
			// 创建对应路径的文件夹
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream os;
			try {
				os = new FileOutputStream(file);
				// PNG is lossless, so the encoder ignores the quality argument.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
				os.flush();
				os.close();
				return file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				// Runs on success and on failure alike, so the caller must not use bmp after this
				// call returns.
				if(bmp!=null&&!bmp.isRecycled()){
					bmp.recycle();
				}
			}
		}
		return result;
	}
	/**
	 * 保存bitmap至指定路径
	 * @param bmp
	 *            要保存的图片
	 * @param path
	 *            目标文件路径
	 * @return 文件的绝对路径，失败时为null
	 */
	public static String saveTo(Context context,Bitmap bmp,String path){
		// Unlike saveTemp, this leaves bmp unrecycled, and it deletes any existing file at path
		// before writing.
		File file = new File(path);
		// 创建对应路径的文件夹
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream os;
		try {
			os = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return null;
		
	}
}
