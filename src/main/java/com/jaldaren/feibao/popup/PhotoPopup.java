/*
 * Picker offering a gallery button and a camera button. A click reaches handleClick through
 * BasePopup's delayed click path, which starts SelectPhotoActivity or the system camera for a
 * result. The request code depends on type, so the calling activity must expect 8888/6666 by
 * default, or 10001/10002 when type is 1. A camera capture is written to photoFile, which the
 * caller can preset with setPhotoFile.
 */
package com.jaldaren.feibao.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.shopping.activity.SelectPhotoActivity;

import java.io.File;
import java.util.Date;

/**
 * 功　能：选择图片的popup
 */
public class PhotoPopup extends BasePopup {
	private TextView photoButton, cameraButton, titleText;
	private ImageView closeButton;
	/**
	 * Once set, by setPhotoFile or by the first camera click, the same file is reused for later
	 * captures from this popup.
	 */
	private File photoFile;
	private LinearLayout layout;
	private Animation animIn, animOut;
	private String title = "选择图片";
	private int type = 0;// 为1时使用10001/10002请求码
	private boolean multiSelect;
	private int number;

	public PhotoPopup(BaseActivity activity) {
		super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public PhotoPopup(BaseActivity activity, String title) {
		super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.title = title;
	}

	/**
	 * multiSelect and number are passed on unchanged as the "dan" and "number" extras. The other
	 * constructors leave them false and 0.
	 */
	public PhotoPopup(BaseActivity activity, boolean multiSelect, int number) {
		super(activity, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.multiSelect = multiSelect;
		this.number = number;
	}

	public void setPhotoFile(File photoFile) {
		this.photoFile = photoFile;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void show2() {
		super.show2();
		// Played after the window is shown, so the two buttons animate in as it appears.
		startAnimations(R.anim.tran_start_pop_in);
	}

	private void startAnimations(int animation) {
		AnimationUtils animationUtils = new AnimationUtils();
		animIn = animationUtils
				.loadAnimation(activity, animation);
		AnimationUtils animationUtils2 = new AnimationUtils();
		animOut = animationUtils2
				.loadAnimation(activity, animation);
		// Both animations come from the same resource, so the two buttons enter together, each
		// over 500 ms.
		animIn.setDuration(500);
		animOut.setDuration(500);
		photoButton.startAnimation(animIn);
		cameraButton.startAnimation(animOut);
	}

	@Override
	protected void bindListeners() {
		photoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		photoButton = findView(R.id.photo_share);
		titleText = findView(R.id.view_photo_title);
		cameraButton = findView(R.id.camera_share);
		closeButton = findView(R.id.cancle_pop);
		layout = findView(R.id.discover_pop_layout);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.discover_window;
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected void onPreShow() {
		// Applied at show time rather than in onInit, because onInit runs inside the superclass
		// constructor before this.title is assigned. An empty title keeps the layout's own text.
		if (!"".equals(title)) {
			titleText.setText(title);
		}
		super.onPreShow();
	}

	@Override
	protected void handleClick(View view, PopupWindow popupWindow) {
		switch (view.getId()) {
		// Tapping the background layout or the close icon only closes the popup.
		case R.id.discover_pop_layout:
			dismiss();
			break;
		case R.id.cancle_pop:
			dismiss();
			break;
		case R.id.photo_share:
			Intent photoIntent = new Intent(activity, SelectPhotoActivity.class);
			photoIntent.putExtra("dan", multiSelect);
			photoIntent.putExtra("number", number);
			photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			if (type == 1) {
				activity.startActivityForResult(photoIntent, 10001);
			} else {
				activity.startActivityForResult(photoIntent, 8888);
			}
			dismiss();
			break;
		case R.id.camera_share:
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Without mounted external storage no capture is started, and only a toast is shown.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (photoFile == null) {
					// The default path is <external storage>/yunfan/item_<current time in ms>.jpg,
					// so a popup with no preset file gets a time-based name.
					photoFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/yunfan/"
							+ "item_"
							+ (new Date()).getTime() + ".jpg");
				}
				// Creates the folder on first use so the camera app can write the file there.
				if (!photoFile.getParentFile().exists()) {
					photoFile.getParentFile().mkdirs();
				}
				// EXTRA_OUTPUT makes the camera save the full image to this file instead of
				// returning only a thumbnail.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				if (type == 1) {
					activity.startActivityForResult(cameraIntent, 10002);
				} else {
					activity.startActivityForResult(cameraIntent, 6666);
				}
				dismiss();
			} else {
				Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
