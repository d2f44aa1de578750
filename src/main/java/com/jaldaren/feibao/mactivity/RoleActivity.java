/*
 * Shows a titled block of text read from an asset file. The int extra type picks the file: 0 or a
 * missing extra gives the exchange rules, 1 the user agreement, and any other value the
 * report-process text.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 协议展示界面
 * 
 */
public class RoleActivity extends BaseActivity {

	private ImageView backImage;

	private TextView contentText;
	private TextView titleText;

	@Override
	public int getLayoutId() {
		return R.layout.activity_role;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.back_imageview);
		findViewById(R.id.function_layout).setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.title_textview);
		contentText = (TextView) findViewById(R.id.view_role_content);
	}

	@Override
	protected void initListeners() {
		// The back image only closes this screen through FinishClickListener.
		backImage.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void initOthers() {
		int type = getIntent().getIntExtra("type", 0);
		String title;
		String content;
		if (type == 0) {
			title = "积分兑换规则";
			content = readAssetText("integer_role");
		} else if (type == 1) {
			title = "用户协议";
			content = readAssetText("user_role");
		} else {
			title = "举报流程说明";
			content = readAssetText("report_declare");
		}
		titleText.setText(title);
		contentText.setText(content);
	}

	/**
	 * Copies the asset into memory in 1024-byte chunks and decodes it with the platform default
	 * charset. On IOException the exception is ignored, and whatever was read so far, possibly
	 * nothing, is returned as text.
	 */
	private String readAssetText(String fileName) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = null;
		byte[] buffer = new byte[1024];
		int numBytesRead;
		try {
			in = getAssets().open(fileName);
			while (true) {
				numBytesRead = in.read(buffer);
				if (numBytesRead != -1) {
					baos.write(buffer, 0, numBytesRead);
				} else {
					break;
				}
			}
			baos.close();
			in.close();
		} catch (IOException e) {

		}
		return baos.toString();
	}

}
