/*
 * Lets the user pick one of five report reasons for an item and send it to the server. The item id
 * comes from the "id" intent extra. Tapping a reason row shows only its checkmark and stores its
 * number, "1" to "5", in reason, and tapping the send text posts that reason. reason starts at
 * "0", which blocks sending and shows a prompt instead. The tip text opens RoleActivity with type
 * 2.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

public class DiscoverReportActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout reportNumOne;
	private RelativeLayout reportNumTwo;
	private RelativeLayout reportNumThree;
	private RelativeLayout reportNumFour;
	private RelativeLayout reportNumFive;
	
	private ImageView backImage;
    private ImageView functionImage;
    private TextView titleText;
    TextView submitText;
    
    private ImageView reportCheckOne;
    private ImageView reportCheckTwo;
    private ImageView reportCheckThree;
    private ImageView reportCheckFour;
    private ImageView reportCheckFive;
    private TextView tipText;
    
	Context context;
	
	private String dataId;
	/**
	 * "0" means no reason has been chosen yet; otherwise it holds "1" to "5" for the five rows.
	 */
	private String reason="0";
	private Intent intent;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
	 }
	 
	 @Override
	protected void initOthers() {
		 intent = getIntent();
		 // Null if the caller sent no "id" extra, in which case the request goes out without a
		 // real item id.
		 dataId = intent.getStringExtra("id");
	   	  
		 // Uses the check views assigned in initViews, so that method must have run first. All
		 // checkmarks start hidden until a reason is tapped.
		 reportCheckOne.setVisibility(View.GONE);
		 reportCheckTwo.setVisibility(View.GONE); 
		 reportCheckThree.setVisibility(View.GONE); 
		 reportCheckFour.setVisibility(View.GONE); 
		 reportCheckFive.setVisibility(View.GONE);
	 }
	 
	 @Override
	protected void initViews() {
		 	context = this;
			reportNumOne = (RelativeLayout) findViewById(R.id.report_num_one);
			reportNumTwo = (RelativeLayout) findViewById(R.id.report_num_two);
			reportNumThree = (RelativeLayout) findViewById(R.id.report_num_three);
			reportNumFour = (RelativeLayout) findViewById(R.id.report_num_four);
			reportNumFive = (RelativeLayout) findViewById(R.id.report_num_five);
		 
			backImage = (ImageView) findViewById(R.id.back_imageview);
			backImage.setImageResource(R.drawable.btn_closed);
			
			functionImage = (ImageView) findViewById(R.id.function_imageview);
			functionImage.setVisibility(View.INVISIBLE);
			
	        titleText = (TextView) findViewById(R.id.title_textview);
	        titleText.setText("举报");
	        
	        submitText = (TextView)findViewById(R.id.function_textview);
			submitText.setText("发送");

	        reportCheckOne = (ImageView) findViewById(R.id.report_check_one);
	        reportCheckTwo = (ImageView) findViewById(R.id.report_check_two);
	        reportCheckThree = (ImageView) findViewById(R.id.report_check_three);
	        reportCheckFour = (ImageView) findViewById(R.id.report_check_four);
	        reportCheckFive = (ImageView) findViewById(R.id.report_check_five);
	        tipText =  (TextView) findViewById(R.id.report_tishi);
	 }
	 
	 @Override
	protected void initListeners() {
		 reportNumOne.setOnClickListener(this);
		 reportNumTwo.setOnClickListener(this);
		 reportNumThree.setOnClickListener(this);
		 reportNumFour.setOnClickListener(this);
		 reportNumFive.setOnClickListener(this);
		 backImage.setOnClickListener(this);
		 submitText.setOnClickListener(this);
		 tipText.setOnClickListener(this);
	 }
	 
	 @Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_imageview:
				finish();
				break;
			case R.id.report_num_one:	
				// Each reason case shows its own checkmark and hides the other four, so at most
				// one is visible, matching the single reason value.
				reportCheckOne.setVisibility(View.VISIBLE);
				reportCheckTwo.setVisibility(View.GONE);
				reportCheckThree.setVisibility(View.GONE); 
				reportCheckFour.setVisibility(View.GONE); 
				reportCheckFive.setVisibility(View.GONE); 
				reason="1";
				break;
			case R.id.report_num_two:	
				reportCheckTwo.setVisibility(View.VISIBLE);
				reportCheckOne.setVisibility(View.GONE); 
				reportCheckThree.setVisibility(View.GONE); 
				reportCheckFour.setVisibility(View.GONE); 
				reportCheckFive.setVisibility(View.GONE); 
				reason="2";
				break;
			case R.id.report_num_three:	
				reportCheckThree.setVisibility(View.VISIBLE);
				reportCheckOne.setVisibility(View.GONE);
				reportCheckTwo.setVisibility(View.GONE); 
				reportCheckFour.setVisibility(View.GONE); 
				reportCheckFive.setVisibility(View.GONE); 
				reason="3";
				break;
			case R.id.report_num_four:	
				reportCheckFour.setVisibility(View.VISIBLE);
				reportCheckOne.setVisibility(View.GONE);
				reportCheckTwo.setVisibility(View.GONE); 
				reportCheckThree.setVisibility(View.GONE); 
				reportCheckFive.setVisibility(View.GONE); 
				reason="4";
				break;
			case R.id.report_num_five:	
				reportCheckFive.setVisibility(View.VISIBLE);
				reportCheckOne.setVisibility(View.GONE);
				reportCheckTwo.setVisibility(View.GONE); 
				reportCheckThree.setVisibility(View.GONE); 
				reportCheckFour.setVisibility(View.GONE); 
				reason="5";
				break;
			case R.id.function_textview:
	        	
	        	// Sending is refused until a reason row has been tapped.
	        	if(reason.equals("0")){
	        		Toast.makeText(context, "请选择举报的原因", Toast.LENGTH_LONG).show();
				}else{
					// Send is disabled before the request so repeated taps do not post the same
					// report again; nothing in this class enables it again.
					submitText.setClickable(false);
					submitReport();
				}
				break;
			
				
			case R.id.report_tishi:
				// Opens RoleActivity with type 2, then continues into default, which only breaks.
				Intent intent = new Intent(this, RoleActivity.class);
	        	intent.putExtra("type", 2);
	        	intent.putExtra("animition", false);
	        	startActivity(intent);
			default:
				break;
		}
	}
	 /*
	  * 举报提交
	  * */
	 private void submitReport(){
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.addAccusationUrl;
        ReportCallBack callBack = new ReportCallBack(this, new JsonParser(), BaseBean.class);
        HttpRequestParams requestParams = new HttpRequestParams(method, url,callBack);
        // Unlike the list screen's app-level signature, this token is signed with the user's id
        // and user code.
        requestParams.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
        requestParams.addBodyParameter("version", "1.0");
        requestParams.addBodyParameter("dataId",dataId);
        requestParams.addBodyParameter("userId", UserPrefs.getUserId() + "");
        // Category "4" is fixed for every report sent from this screen, while content carries the
        // chosen reason number.
        requestParams.addBodyParameter("category","4");
        requestParams.addBodyParameter("content", reason);
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	 }
	 
	 @Override
	public int getLayoutId() {
		return R.layout.discover_report;
	}

	
}
