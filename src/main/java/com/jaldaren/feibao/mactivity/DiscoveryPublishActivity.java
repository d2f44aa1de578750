/*
 * Lets the user compose a post from text, picked or photographed images and a chosen place, then
 * stores it locally and queues it for background upload. Saved state is read back in initData, and
 * initOthers applies it: it fills the text and address, loads the image list or seeds the
 * "default" entry, and requests a location when no city is known. Results from the camera, the
 * image picker, the map and the image viewer come back through onActivityResult, and image
 * compression runs on worker threads while processDialog is shown. Publishing checks the input,
 * uses the publishing flag to ignore repeated taps, and builds the upload list on a worker thread.
 * saveDiscovery then saves the post and its images and hands them to UploadService.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.madapter.DiscoveryPublishAdapter;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.jaldaren.feibao.service.UploadService;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DiscoveryPublishActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backImageView;
	
	private FrameLayout functionLayout;
	
	private HorizontalListView imageListView;
	
	/**
	 * Saved and restored with the instance state under the key "path".
	 */
	protected String imagePath;
	//用于等待图片处理操作
	protected ProgressDialog processDialog;
	
	private ProgressDialog publishDialog;
	
	private ImageView addressIcon;
	
	private String content;
	
	/**
	 * The place fields are filled from the map screen's result or from saved state; saveDiscovery
	 * reads their province and city ids, so publishing is refused while locCity is null.
	 */
	String address;
	double latitude;
	double longitude;
	City locCity;
	TextView addressText;
	EditText contentEdit;
	
	DiscoveryPublishAdapter adapter;
	
	LocationClient locationClient;
	
	/**
	 * Holds the restored paths only between initData and initOthers, which hands them to the
	 * adapter and clears this field.
	 */
	private ArrayList<String> imageList;
	
	/**
	 * Set when a publish starts and cleared at the end of saveDiscovery, whether or not the save
	 * succeeds, so only one publish runs at a time.
	 */
	private boolean publishing;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// On a fresh start every field keeps its default: null strings and 0.0 coordinates.
		if(savedInstanceState != null){
			imagePath = savedInstanceState.getString("path");
			address = savedInstanceState.getString("address");
			content = savedInstanceState.getString("content");
			latitude = savedInstanceState.getDouble("myLat");
			longitude = savedInstanceState.getDouble("myLng");
			locCity = (City) savedInstanceState.getSerializable("locCity");
			imageList =  savedInstanceState.getStringArrayList("imageList");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_discovery_publish;
	}

	@Override
	protected void initViews() {
		backImageView = (ImageView) findViewById(R.id.back_imageview);
		// The back slot shows a close icon on this screen.
		backImageView.setImageResource(R.drawable.btn_closed);
		
		functionLayout = (FrameLayout)findViewById(R.id.function_layout);
		ImageView functionImage = (ImageView)findViewById(R.id.function_imageview);
		// The right-hand function slot shows only the "发布" text and acts as the publish button.
		functionImage.setVisibility(View.INVISIBLE);
		
		TextView functionTextView = (TextView)findViewById(R.id.function_textview);
		functionTextView.setText("发布");
		
		TextView titleTextView = (TextView)findViewById(R.id.title_textview);
		titleTextView.setText(R.string.discovery_publish_title);
		
		imageListView = (HorizontalListView)findViewById(R.id.image_listview);
		contentEdit = (EditText)findViewById(R.id.content_edit);
		
		addressText = (TextView)findViewById(R.id.view_address);
		
		addressIcon = (ImageView)findViewById(R.id.view_address_icon);
	}

	@Override
	protected void initListeners() {
		backImageView.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		
		addressIcon.setOnClickListener(this);
		
		adapter = new DiscoveryPublishAdapter(this);
		imageListView.setAdapter(adapter);
		imageListView.setOnItemClickListener(new ImageItemClickListener(this));
	}

	@Override
	protected void initOthers() {
		if(!TextUtils.isEmpty(content))
			contentEdit.setText(content);
		if(!TextUtils.isEmpty(address)){
			addressText.setText(address);
		}
		// The "default" entry is added before any picked image, and the publish check counts it, so
		// a count of 1 or less means no real image has been added. A list restored from saved state
		// already holds it, and is applied here once.
		if(imageList != null){
			adapter.setImagePaths(imageList);
			imageList = null;
		}else{
			adapter.addImagePath("default");
		}
		
		// A location is only requested when no city was restored; onDestroy stops this client.
		if(locCity==null){
			locationClient = SystemApplication.getInstance().startLocation(new LocationListener(this));
		}
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back_imageview:
			finish();
			
			// finish() does not end this method, so the thread is still started after the screen
			// is asked to close.
			new Thread(new DeleteImagesRunnable(this)).start();
			
			break;
			
		case R.id.view_address_icon:
			// Gives the map screen a non-null address extra when none has been chosen yet.
			if(address==null)
				address = "";
			Intent intent = new Intent(this,EmptyMapActivity.class);
			intent.putExtra("lat", latitude);
			intent.putExtra("lng", longitude);
			intent.putExtra("address", address);
			startActivityForResult(intent, 1000);
			break;
			
		case R.id.function_layout:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			
			// Kept in the field because saveDiscovery encodes this trimmed text later; text made
			// only of spaces counts as empty.
			content = contentEdit.getText().toString().trim();
			
			// With no text and only the "default" entry in the adapter (count 1), nothing can be
			// published and the user is asked for an image or text.
			if(TextUtils.isEmpty(content) && adapter.getCount() <= 1){
				Toast.makeText(DiscoveryPublishActivity.this, "请选择图片或输入内容", Toast.LENGTH_SHORT).show();
				return;
			}
			if(locCity == null){
				Toast.makeText(DiscoveryPublishActivity.this, "请选择您的位置", Toast.LENGTH_SHORT).show();
				return;
			}
			// While a publish is running, further taps fall through and do nothing; the dialog
			// cannot be cancelled, so it stays up until saveDiscovery dismisses it.
			if(!publishing){
				publishing = true;
				if(publishDialog == null){
					publishDialog = ProgressDialog.show(DiscoveryPublishActivity.this,
							getResources().getString(R.string.dialog_prompt), "发布中，请稍后...",true, false);
				}else{
					publishDialog.show();
				}
				
				startPublish();
			}
			
			break;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6666:// 相机拍摄
			if(resultCode==RESULT_OK){	
				if(processDialog == null){
					processDialog = ProgressDialog.show(DiscoveryPublishActivity.this,
							getResources().getString(R.string.dialog_prompt), "图片处理中，请稍后...",
							true, false);
				}else{
					processDialog.show();
				}
				// Compression runs off the main thread while the dialog is shown.
				new Thread(new CompressImageRunnable(this)).start();
			}
			break;
		case 8888:// 图片选择
			if(resultCode==RESULT_OK){
				try {
					// The picker returns its paths as one string joined by ';', so "a.jpg;b.jpg"
					// becomes ["a.jpg", "b.jpg"]. An empty string still splits into one empty
					// element. A missing extra throws here and is caught below.
					List<String> list = java.util.Arrays.asList(data.getStringExtra("data").split(";"));
					if(list != null && !list.isEmpty()){
						if(processDialog == null){
							processDialog = ProgressDialog.show(DiscoveryPublishActivity.this,
									getResources().getString(R.string.dialog_prompt), "图片处理中，请稍后...",
									true, false);
						}else{
							processDialog.show();
						}
						new Thread(new CompressPathsRunnable(this,list)).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			break;
		case 1000:
			// The map returns the city by name, and that name is looked up in the City table. If
			// the lookup throws, the previous city is restored.
			if(resultCode==RESULT_OK&&data!=null){
				String cityName = data.getStringExtra("city");
				address = data.getStringExtra("address");
				addressText.setText(address);
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lng", 0);
				City tempCity = locCity;
				try {
					locCity = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(City.class).where("name", "=", cityName));
				} catch (Exception e) {
					e.printStackTrace();
					locCity = tempCity;
				}
			}
			break;
		case 2000:
			if(resultCode==RESULT_OK){
				// A missing position extra gives -1, and then nothing is removed.
				int position = data.getIntExtra("position", -1);
				if(position > -1)
					adapter.removeImage(position);
			}
			break;
		}
	}
	
	/**
	 * Builds a DiscoveryCache with status 0 and Base64-encoded text, which may be empty when only
	 * images are posted. The post and its images are written to the database, queued in
	 * UploadService, and the service is started. On success it opens DiscoverMyselfActivity and
	 * closes this screen.
	 */
	public void saveDiscovery(List<UploadImageBean> images){
		DiscoveryCache discovery = new DiscoveryCache();
		discovery.setStatus(0);
		discovery.setContent(StringUtils.encodeBase64(content));
		discovery.setLat(latitude);
		discovery.setLng(longitude);
		discovery.setProvinceId(locCity.getProvinceId());
		discovery.setCityId(locCity.getCityId());
		discovery.setAddress(address);
		discovery.setAddress_baidu(address);
		discovery.setAddTime(new Date());
		
		try {
			// The post is saved first so that it has its binding id before each image is linked to
			// it and saved.
			SystemApplication.getInstance().dbUtils.saveBindingId(discovery);
			for(int i = 0; i < images.size(); i++){
				images.get(i).setDisCovery(discovery);
			}
			SystemApplication.getInstance().dbUtils.saveBindingIdAll(images);
			
			discovery.setImageList(images);
			
			UploadService.addToUploadList(discovery);
			startService(new Intent(this,UploadService.class));
			
			Intent intent = new Intent(this,DiscoverMyselfActivity.class);
			intent.putExtra("animition", false);
			DiscoveryPublishActivity.this.startActivity(intent);
			finish();
			MobclickAgent.onEvent(this, "faxianfabu");
		} catch (DbException e) {
			Toast.makeText(this, "保存数据失败", Toast.LENGTH_SHORT).show();
		}
		// This is reached after both success and DbException, so the flag reset, the list-change
		// broadcast and the dialog dismissal happen either way.
		publishing = false;
		sendBroadcast(new Intent("con.jaldaren.changeList"));
		if(publishDialog != null)
			publishDialog.dismiss();
	}
	
	/**
	 * The upload list is built on a worker thread so the main thread stays free while the dialog
	 * shows.
	 */
	public void startPublish(){
		new Thread(new BuildUploadListRunnable(this)).start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The text is saved untrimmed; trimming only happens when publishing.
		content = contentEdit.getText().toString();
		outState.putString("path", imagePath);
		outState.putString("address", address);
		outState.putDouble("myLat", latitude);
		outState.putDouble("myLng", longitude);
		outState.putString("content", content);
		outState.putSerializable("locCity", locCity);
		// The saved list includes the "default" entry, which is why initOthers applies a restored
		// list without adding another one.
		outState.putStringArrayList("imageList",(ArrayList<String>)adapter.getImagePaths());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The client is only non-null when initOthers started a location request.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
	/**
	 * The handler is built with this activity, for messages from the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new PublishHandler(this);
	

}
