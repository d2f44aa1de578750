/*
 * Shows one local image from the path in the "image" extra. The delete button and the tappable
 * background layout are wired to separate listeners that each receive this activity.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;

public class PhotoPublishActivity extends BaseActivity {

	private ImageView imageView;
	private ImageView deleteButton;
	private RelativeLayout layout;
	private String imagePath;
	int position;

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.publish_photo_pop_window;
	}

	@Override
	protected void initListeners() {
		deleteButton.setOnClickListener(new PhotoPublishConfirmListener(this));
		layout.setOnClickListener(new PhotoPublishCancelListener(this));
	}

	@Override
	protected void initViews() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		deleteButton = (ImageView) findViewById(R.id.pop_delete);
		imageView = (ImageView) findViewById(R.id.view_image);
	}

	@Override
	protected void initOthers() {
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image");
		position = intent.getIntExtra("position", -1);
		SystemApplication.getInstance().bitmapUtils.display(imageView, "file:///"+imagePath);
	}

}
