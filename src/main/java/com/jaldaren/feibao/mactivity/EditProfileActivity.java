/*
 * Lets the user change their nickname and avatar and sends the new profile to the server. It finds
 * the current user in memory, or in the database by device id, shows a round default avatar and
 * then loads the stored image over it. Tapping the photo opens a camera or gallery popup. The
 * chosen image goes to CropImageActivity for a square crop, and the cropped file is shown as a
 * circle. On submit, a cropped image is first uploaded through OssUploader with
 * ProfileUploadListener; otherwise updateProfile posts the name with an empty image value straight
 * away.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.User;
import com.jaldaren.feibao.bean.UserBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.popup.PhotoPopup;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener{
	

	private ImageView photoView;
	private EditText nickNameEdit;
	
	private ImageView cancelButton;
	private Button submitButton;
	
	/**
	 * Uses the round default avatar both while the stored avatar loads and when it fails.
	 */
	private BitmapDisplayConfig displayConfig;
	/**
	 * The camera's output file; a new timestamped path is made on each photo tap.
	 */
	private String photoPath;
	Bitmap defaultBitmap;
	ProgressDialog progressDialog;
	/**
	 * Non-empty once a crop has succeeded, and this decides whether submit uploads an image first.
	 */
	private String croppedPath;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.edit_profile_popwindow;
	}

	@Override
	protected void initViews() {
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photo_default_image);
		displayConfig = new BitmapDisplayConfig();
		// The circle is sized by the default bitmap's height.
		BitmapDrawable temp = new BitmapDrawable(toCircleBitmap(defaultBitmap,defaultBitmap.getHeight()));
		displayConfig.setLoadingDrawable(temp);
		displayConfig.setLoadFailedDrawable(temp);
		
		photoView = (ImageView)findViewById(R.id.view_photo);
		nickNameEdit = (EditText)findViewById(R.id.edit_nick_name);
		
		cancelButton = (ImageView)findViewById(R.id.btn_cancle);
		submitButton = (Button)findViewById(R.id.btn_submit);
	}

	@Override
	protected void initListeners() {
		photoView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {
		try {
			// currentUser is a shared static; if it is not in memory, it is looked up by the imei
			// column matching the device id.
			if(SystemApplication.currentUser == null){
				SystemApplication.currentUser = SystemApplication.getInstance().dbUtils
					.findFirst(Selector.from(User.class).where("imei", "=", SystemApplication.deviceId));
			}
			if(SystemApplication.currentUser == null){
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				finish();
			}else{
				String userName = UserPrefs.getUserName();
				if(userName != null)
					nickNameEdit.setText(userName);
				String path = SystemApplication.currentUser.getImage();
				// The default circle is shown first, and the loader replaces it only when the user
				// has an image path.
				photoView.setImageBitmap(toCircleBitmap(defaultBitmap, defaultBitmap.getHeight()));
				if(path != null){
					SystemApplication.getInstance().bitmapUtils.display(photoView, path, displayConfig, new AvatarLoadCallback(this));
				}
			}
		} catch (Exception e) {
			if(LogUtils.isDEBUG()){
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		
		case R.id.view_photo:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
			
			// Timestamped so each capture gets its own file name, of the form …+item_<millis>.jpg.
			photoPath = Environment.getExternalStorageDirectory()+ "/feibao/+item_"
        		+ System.currentTimeMillis() + ".jpg";
			PhotoPopup photoPopup = new PhotoPopup(this, "修改头像");
			photoPopup.setPhotoFile(new File(photoPath));
			photoPopup.show2();
			break;
			
		case R.id.btn_cancle:
			finish();
			break;
			
		case R.id.btn_submit:
			// A name made only of spaces is refused.
			if(TextUtils.isEmpty(nickNameEdit.getText().toString().trim())){
				Toast.makeText(this, "给自己起个拉轰的名字吧", Toast.LENGTH_SHORT).show();
			}else if(!TextUtils.isEmpty(croppedPath)){
				uploadAvatar();
			}else{
				// This dialog can be cancelled by the user, unlike the one in the publish screen.
				if(progressDialog == null){
					progressDialog = ProgressDialog.show(EditProfileActivity.this,
							getResources().getString(R.string.dialog_prompt), "图片上传中，请稍后...",true, true);
				}else{
					progressDialog.show();
				}
				// An empty image value is sent when no new avatar was cropped.
				updateProfile("");
			}
			break;
		}
		
	}
	
	
	
	private void uploadAvatar(){
		// A new dialog is created on each upload instead of reusing progressDialog.
		progressDialog = ProgressDialog.show(EditProfileActivity.this,
				getResources().getString(R.string.dialog_prompt), "图片上传中，请稍后...",true, true);
		OssUploader.startSession(this, croppedPath, croppedPath,
				new ProfileUploadListener(this));
	}
	/** 提交用户新资料 **/
	final void updateProfile(String imageUrl){
		// Posts to the personal-info endpoint, with a token signed from the stored user id and
		// user code; both "id" and "userId" carry that id.
		HttpRequestParams params = new HttpRequestParams(HttpRequest.HttpMethod.POST, ApiUrls.modifyPersonalInfoUrl,
						new ProfileSaveCallback(this, new JsonParser(), UserBean.class));
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", UserPrefs.getUserId() + "");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("image", imageUrl);
		params.addBodyParameter("name", nickNameEdit.getText().toString().trim());
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		// The camera wrote its picture to photoPath, which was chosen before the popup opened.
		case 6666:// 相机拍摄
			if(resultCode==RESULT_OK){
				cropImage(photoPath);
			}
			break;
		case 8888:// 图片选择
			if(resultCode==RESULT_OK){
				try {
					// The picker returns a single path in the "data" extra.
					cropImage(data.getStringExtra("data"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
		// The crop result is handled whenever data is present, without checking resultCode.
		case 7777:
			if(data != null){
				handleCropResult(data);
			}
			break;
		}
	}
	private void handleCropResult(Intent result) {
		
        Bundle extras = result.getExtras();
        if (extras != null) {
        	 // If the key is absent, croppedPath becomes null and submit takes the no-image path.
        	 croppedPath = (String) extras.get("out_image_path");
        	 Bitmap photo = decodeFile(croppedPath);
        	 if(photo != null){
        		 photoView.setImageBitmap(toCircleBitmap(photo, photo.getHeight()));
        	 }
        }
    }
	
	/**
	 * Decodes with RGB_565, which uses 2 bytes per pixel instead of 4. If opening the file fails,
	 * is stays null, close() throws, and the method returns null; a failed decode also gives null.
	 */
	public Bitmap decodeFile(String f) {
		Bitmap b = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		InputStream is = null;

		try {
			is = new BufferedInputStream(new FileInputStream(f));
			b = BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
				is = null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return b;
	}

	/**
	 * Requests a 1:1 crop, screenWidth by screenWidth pixels, written to temp_image.jpg in the
	 * cache directory, which is overwritten on each crop; the result comes back under 7777.
	 */
	public void cropImage(String path){
		if(!TextUtils.isEmpty(path)){
			Intent intent = new Intent(this, CropImageActivity.class);
	        intent.putExtra("input_image_path", path);
	        
	        File file = new File(SystemApplication.CACHE_DIR,"temp_image.jpg");
	        intent.putExtra("out_image_path",file.getAbsolutePath());
	        
	        //宽高的比例
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        //宽高的大小
	        intent.putExtra("outputX",SystemApplication.screenWidth);
	        intent.putExtra("outputY", SystemApplication.screenWidth);
	        
	        intent.putExtra("scale", true);
	        
	        startActivityForResult(intent, 7777);
		}else{
			Toast.makeText(SystemApplication.getInstance().context, "读取图片失败了哦", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Draws a filled circle on a transparent square of side pixels, then draws the bitmap with
	 * SRC_IN so only the part inside the circle is kept. For pixels = 200, the circle is centred
	 * at (100,100) with radius 100. The bitmap is drawn unscaled at the origin, so a wider image
	 * keeps only its left 200 columns.
	 */
	Bitmap toCircleBitmap(Bitmap bitmap,int pixels){
		Paint paint = new Paint();  
		paint.setAntiAlias(true);
		Bitmap bm = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);  
		canvas.drawCircle(pixels / 2, pixels / 2, pixels / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return bm;
	}

	/**
	 * The handler is built with this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new EditProfileHandler(this);

	@Override
	protected void onDestroy() {
		// The uploader's cache is cleared when the screen goes away.
		OssUploader.clearCache();
		super.onDestroy();
	}

}
