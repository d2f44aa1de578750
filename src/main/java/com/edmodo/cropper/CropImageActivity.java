/*
 * Activity that shows an image from a path passed in the launching Intent in a crop view, lets the
 * user rotate it, then writes the selected region as a JPEG and returns its path. onCreate stores
 * the screen size in static fields, reads crop and output settings from the Intent extras, shows a
 * progress dialog and starts a loader thread, with the button listeners attached afterwards.
 * decodeRotatedBitmap builds a display bitmap that is downsampled to roughly screen size and
 * turned upright from its EXIF orientation. saveCroppedImage takes the crop, optionally scales it,
 * writes the file and ends the activity with RESULT_OK or RESULT_CANCELED.
 */
package com.edmodo.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CropImageActivity extends Activity{
	
	/**
	 * Static screen size in pixels, set in onCreate; decodeRotatedBitmap compares image bounds
	 * against it, so it holds zero until onCreate has run.
	 */
	public static int screenHeight;
	
	public static int screenWidth;
	
	// Views ///////////////////////////////////////////////////////////////////////////////////
	private TextView saveView;
	private TextView discardView;
	private ImageView rotateLeftView;
	private ImageView rotateRightView;
	/**
	 * Package-private (no modifier), so other classes in this package, such as the listeners and
	 * handler built with this activity, can reach these fields.
	 */
	CropImageView cropImageView;
	ProgressDialog progressDialog;
	// Other Member Variables //////////////////////////////////////////////////////////////////
	private String outputImagePath;
	private int aspectX;
	private int aspectY;
	/**
	 * Target pixel size of the saved image, applied only when shouldScale is true; the crop is
	 * then stretched to exactly these dimensions whatever its own aspect.
	 */
	private int outputX;
	private int outputY;
	boolean shouldScale;   //是否缩放截取的图片
	String inputImagePath;
	Bitmap croppedBitmap;
	int defWidth;
	int defHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout and view ids are looked up by name at runtime, so resources with these names must
		// exist in the app's own package.
		int layoutCropImage = getResources().getIdentifier("ac_crop_image", "layout", getPackageName());
		setContentView(layoutCropImage);
		//获得屏幕高度和宽度
		DisplayMetrics dm = new DisplayMetrics();  
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();
		defaultDisplay.getMetrics(dm); //获得屏幕宽高
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		
		// Initialize member variables
		initViews();
		// Defaults when extras are missing: scaling on, a 10:10 aspect ratio and a 100x100 output.
		shouldScale = getIntent().getBooleanExtra("scale", true);
		aspectX = getIntent().getIntExtra("aspectX", 10);
		aspectY = getIntent().getIntExtra("aspectY", 10);
		// Output image size
		outputX = getIntent().getIntExtra("outputX", 100);
		outputY = getIntent().getIntExtra("outputY", 100);
		inputImagePath = getIntent().getStringExtra("input_image_path");
		outputImagePath = getIntent().getStringExtra("out_image_path");
		if (outputImagePath == null || outputImagePath.equals("")) {
			// With no output path, the file goes in the external storage root, named by the
			// current time in milliseconds.
			outputImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + new Date().getTime() + ".jpg";
		}
		
		//初始化截取框大小
		float cropRatio = (float) aspectX / aspectY;
		defWidth =  10;
		// Example: aspect 16:9 gives a ratio of about 1.78, so 10 / 1.78 = 5.6, truncated to a
		// default height of 5.
		defHeight = (int) (defWidth / cropRatio);
		cropImageView.setAspectRatio(aspectX, aspectY);
		
		System.out.println("mDefWidth>>" + defWidth +  ", mDefHeight>>" + defHeight);
		cropImageView.setGuidelines(0);
		
		progressDialog.setMessage("正在加载，请稍候");
		// The dialog is shown before the loader thread starts, so loading runs off the UI thread
		// while the dialog is visible.
		progressDialog.show();
		new LoadImageThread(this).start();
		
		setListeners();
	}

	/**
	 * 初始化 View
	 */
	private void initViews() {
		Resources res = getResources();
		discardView = (TextView) findViewById(res.getIdentifier("txtDiscard", "id", getPackageName()));;
		saveView = (TextView) findViewById(res.getIdentifier("txtSave", "id", getPackageName()));;
		rotateLeftView = (ImageView) findViewById(res.getIdentifier("rotateLeft", "id", getPackageName()));
		rotateRightView = (ImageView) findViewById(res.getIdentifier("rotateRight", "id", getPackageName()));;
		cropImageView = (CropImageView) findViewById(res.getIdentifier("cropImageView", "id", getPackageName()));;	
		progressDialog = new ProgressDialog(this);
	}
	
	/**
	 * 设置 Listener
	 */
	private void setListeners(){
		discardView.setOnClickListener(new DiscardClickListener(this));
		saveView.setOnClickListener(new SaveClickListener(this));
		rotateLeftView.setOnClickListener(new RotateLeftClickListener(this));
		rotateRightView.setOnClickListener(new RotateRightClickListener(this));
	}
	
	/**
	 * 保存截取的图片
	 */
	final void saveCroppedImage() {
		// Scaling, when enabled, happens on the crop before it is written, so the file holds the
		// scaled pixels.
		croppedBitmap = cropImageView.getCroppedImage();
		if (shouldScale) {
			croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, outputX, outputY, true);
		}
		
		File file = new File(outputImagePath);
		if(file.exists()){		// 如果文件存在，删除它
			file.delete();
		}
		// Creates any missing parent directories so the stream can open a new file.
		file.getParentFile().mkdirs();

		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// JPEG at quality 80; a false result is only acted on after the stream is closed, by
			// turning it into an IOException so it takes the cancel path below.
			boolean compressed = croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			croppedBitmap.recycle();
			croppedBitmap = null;
			fOut.flush();
			fOut.close();
			if (!compressed) {
				throw new IOException("JPEG compression failed");
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		Intent result = new Intent();
		result.putExtra("out_image_path", outputImagePath);
		setResult(RESULT_OK, result);
		finish();
	}
	
	/**
	 * 按照 EXIF 方向旋转Bitmap，用于显示在ImageView上。
	 * 注：此方法仅用于显示，没有对文件进行操作！
	 * @param filePath 用于读取尺寸和 EXIF 方向的图片路径
	 */
	public Bitmap decodeRotatedBitmap(String filePath){
		Bitmap resultBitmap = null;
		int degree = 0;
		BitmapFactory.Options opt = new BitmapFactory.Options();
	      // First pass reads only the dimensions into outWidth and outHeight without allocating
	      // pixels.
	      opt.inJustDecodeBounds = true;
	      Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
	      
	      try {
	    	//如果图片的宽或者高大于屏幕，则压缩图片
	    	if (opt.outWidth > screenWidth || opt.outHeight > screenHeight){
	    		 if(opt.outWidth > opt.outHeight){
		        	 // Sample size is the longer side over the matching screen side, rounded: a
		        	 // 4000-wide landscape image on a 1080-wide screen gives 3.70 + 0.5 = 4.2, so
		        	 // 4.
		        	 opt.inSampleSize = (int) (opt.outWidth / (float) screenWidth + 0.5);
		         }
		         else{
		        	 opt.inSampleSize = (int) (opt.outHeight/ (float) screenHeight + 0.5);
		         }
		         opt.inJustDecodeBounds = false;
		         opt.inPurgeable = true;
		         opt.inInputShareable = true;
		    	  bitmap = BitmapFactory.decodeFile(inputImagePath, opt);
	    	}
	    	else{
	    		// Only images that already fit the screen use RGB_565, at two bytes per pixel.
	    		opt.inPreferredConfig = Bitmap.Config.RGB_565;
	    		opt.inPurgeable = true;
	    		opt.inInputShareable = true;
	    		opt.inJustDecodeBounds = false;
	    		bitmap = BitmapFactory.decodeFile(inputImagePath,opt);
	    	}
	       //3. 读取图片的 EXIF 方向
	       ExifInterface exif = new ExifInterface(filePath);
	        // A missing orientation tag reads as -1; only the 90, 180 and 270 tags set a rotation,
	        // and any other value leaves the bitmap unrotated.
	        int orantation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        // 选择角度
	        if(orantation == ExifInterface.ORIENTATION_ROTATE_90){
	        	degree = 90;
	        }else if(orantation==ExifInterface.ORIENTATION_ROTATE_270){
	        	degree = 270;
	        }else if(orantation==ExifInterface.ORIENTATION_ROTATE_180){
	        	degree = 180;
	        }
	        if(degree == 0 || bitmap == null){
	        	return bitmap;
	        }
	        //4. 旋转图片
	        Matrix matrix = new Matrix();
	        matrix.postRotate(degree);
	        //5. 手动创建一个BitMap
	        resultBitmap = Bitmap.createBitmap(bitmap,
	                0,0,
	                bitmap.getWidth(), bitmap.getHeight(),
	                matrix, true
	        );
	        //6. 销毁掉不再被使用的图片,释放内存
	        if(bitmap != null){
	        	// The unrotated source is recycled once the rotated copy exists, so only one full
	        	// bitmap stays in memory.
	        	bitmap.recycle();
	        }
		} catch (Exception e) {
			 e.printStackTrace();
			 return null;
		}finally{
			// Runs after both the normal return and the null return on any exception.
			System.gc();
		}
		return resultBitmap;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new CropHandler(this);
	 
}
