/*
 * Lets a user without a shop choose between creating one and importing one. The location, address
 * and city come from the intent, with the app-wide values used when an extra is missing. Both
 * choices start a child screen with request code 1000. When either child returns RESULT_OK, this
 * screen passes RESULT_OK on to its own caller and closes.
 */
package com.jaldaren.feibao.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;

/**
 * 新店页面/认领我的店
 * 
 */
public class NewShopActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in initViews and cleared on destroy only while it still refers to this screen. A newer
	 * instance therefore stays reachable when an older one is destroyed later.
	 */
	public static NewShopActivity instance;
	private Button createButton = null;
	private Button importButton = null;
	private ImageView backButton;
	private TextView titleView;
	private View functionLayout;
	private Intent intent = null;
	private double myLat;
	private double myLng;
	private String address;
	private String cityName;

	@Override
	public int getLayoutId() {
		return R.layout.shopping_new_layout;
	}

	@Override
	protected void initViews() {
		instance = this;
		// A value of 0 from getDoubleExtra is treated as missing and replaced by the app-wide
		// coordinate. A null or empty address or city is replaced the same way.
		myLat = getIntent().getDoubleExtra("myLat", 0);
		myLng = getIntent().getDoubleExtra("myLng", 0);
		address = getIntent().getStringExtra("address");
		cityName = getIntent().getStringExtra("cityName");
		if (myLat == 0)
			myLat = SystemApplication.latitude;
		if (myLng == 0)
			myLng = SystemApplication.longitude;
		if (address == null || "".equals(address)) 
			address = SystemApplication.addrStr;
		if (cityName == null || "".equals(cityName))
			cityName=SystemApplication.city;
		
		createButton = (Button) findViewById(R.id.shopping_new_create_shop);
		importButton = (Button) findViewById(R.id.shopping_new_import_shop);
		backButton = (ImageView) findViewById(R.id.back_imageview);
		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText("我的店");
		functionLayout = findViewById(R.id.function_layout);
		functionLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initListeners() {
		createButton.setOnClickListener(this);
		importButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_new_create_shop:
			intent = new Intent(this, FastCreateShopActivity.class);
			intent.putExtra("myLat", myLat);
			intent.putExtra("myLng", myLng);
			intent.putExtra("address", address);
			intent.putExtra("cityName", cityName);
			// Only the create path forwards the location extras. Both paths share request code
			// 1000, so onActivityResult handles them alike.
			startActivityForResult(intent, 1000);
			break;
		case R.id.shopping_new_import_shop:
			// 友盟统计导入店铺点击量
			com.umeng.analytics.MobclickAgent.onEvent(NewShopActivity.this, "dianpudaoru");
			intent = new Intent(this, ImportShopActivity.class);
			intent.putExtra("animition", false);
			startActivityForResult(intent, 1000);
			break;
		case R.id.back_imageview:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result leaves this screen open, for example when the user
		// backs out of the child screen.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer screen's reference from being cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
