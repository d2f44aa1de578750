/*
 * Shows the service centre contact page. One button dials a fixed hotline, a second dials a branch
 * number that arrives later from the server, a third opens RoleActivity with type 1, and the back
 * icon closes the page. initOthers shows a spinner and posts a request; its ContactUsCallback
 * fills branchPhone and the branch button, then hides the spinner. Dialing uses ACTION_DIAL, so
 * the dialer opens with the number but no call is placed.
 */
package com.jaldaren.feibao.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.mactivity.RoleActivity;
import com.jaldaren.feibao.mine.bean.ContactUsBean;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

/**
 * 联系我们页面
 * 
 */
public class ContactUsActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView backImageView;
	private TextView titleView;
	private View functionLayout;
	
	private Button headButton = null;
	Button branchButton = null;
	private Button licenseButton;
	ProgressBar loadingProgress;
	
	/**
	 * Number dialed by the head button; the empty-string check in onClick skips dialing if it is
	 * blank.
	 */
	private String hotline = "400-555-0123";
	/**
	 * Starts empty, so the branch button does nothing until the callback writes a number into it.
	 */
	String branchPhone = "";
	Intent dialIntent;

	@Override
	public int getLayoutId() {
		return R.layout.center_contact_us;
	}


	@Override
	protected void initViews() {
		headButton = (Button) findViewById(R.id.center_contactus_head);
		branchButton = (Button) findViewById(R.id.center_contactus_branch);
		backImageView = (ImageView) findViewById(R.id.back_imageview);
		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText("星达服务中心");
		functionLayout = findViewById(R.id.function_layout);
		// The title bar's function area is hidden but keeps its space, because INVISIBLE is used
		// rather than GONE.
		functionLayout.setVisibility(View.INVISIBLE);
		licenseButton = (Button) findViewById(R.id.center_contactus_license);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initListeners() {
		headButton.setOnClickListener(this);
		branchButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		licenseButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {
		loadingProgress.setVisibility(View.VISIBLE);
		loadContactInfo();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_contactus_head:
			if (!hotline.equals("")) {
				// The number is wrapped as a tel: URI, so a number such as 123 becomes tel:123.
				dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline));
				dialIntent.putExtra("animition", false);
				startActivity(dialIntent);
			}
			break;
		case R.id.center_contactus_branch:
			if (!branchPhone.equals("")) {
				dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + branchPhone));
				dialIntent.putExtra("animition", false);
				startActivity(dialIntent);
			}
			break;
		case R.id.center_contactus_license:
			Intent iRole = new Intent(ContactUsActivity.this, RoleActivity.class);
			iRole.putExtra("type", 1);
			iRole.putExtra("animition", false);
			startActivity(iRole);
			break;
		case R.id.back_imageview:
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
	 * 加载客服联系方式
	 */
	private void loadContactInfo() {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.customerServiceUrl;
		// The callback keeps this activity so it can write branchPhone and update the views when
		// the reply arrives.
		ContactUsCallback callBack = new ContactUsCallback(this, new JsonParser(), ContactUsBean.class);
		HttpRequestParams param = new HttpRequestParams(method, url, callBack);
		// The signature from Signer is sent as the token, with the version fixed at 1.0.
		param.addBodyParameter("token", Signer.buildAppSignature());
		param.addBodyParameter("version", "1.0");
		// cityId is sent only when a current city is set; otherwise the request goes without it.
		if (null != SystemApplication.currentCity)
			param.addBodyParameter("cityId", SystemApplication.currentCity.getCityId()+"");
		com.torrevan.framework.http.request.HttpRequest.send(param);
	}
	
}
