/*
 * Builds a new shop from a logo image, name, phone, address text, map location and a pattern
 * password, then posts it to the server. A logo comes from the camera (6666) or the gallery (8888)
 * and goes through cropImage, which writes a square crop to a fixed cache file that
 * loadCroppedImage turns into imagePath and a preview. On create, onClick checks the fields in
 * order; if the logo has no uploaded URL, it hands imagePath to OssUploader, and otherwise it
 * calls submitCreate directly. submitCreate needs a non-null city, which comes from
 * SystemApplication or from the map picker result (1000). saveShop stores the returned shop
 * locally, opens the publish page and closes this screen.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.ImageBean;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.mactivity.EmptyMapActivity;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.util.PhoneValidator;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.popup.PhotoPopup;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;
import com.torrevan.framework.utils.NetUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 土店新建    1、张贴图标；2、输入名称；3、输入联系电话；4、选择地址；5、绑定密码
 */
public class FastCreateShopActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton = null, createButton = null, locateButton = null;
	private ImageView logoImage = null;
	private EditText nameEdit = null, phoneEdit = null;
	EditText descEdit = null;
	TextView locationText = null;
	LocusPassWordView pwdView = null;

	/**
	 * Both are read from the edit boxes only when create is tapped, so they hold the values of the
	 * last attempt.
	 */
	private String shopName = "", phone = "";
	/**
	 * No method of this class assigns it; the create checks reject it while it is empty or shorter
	 * than 4 characters.
	 */
	String password = "";
	/**
	 * Sent as address_baidu. It comes from the intent extra, then from SystemApplication.addrStr
	 * or the map picker. The text the user edits in descEdit is kept separately in detailAddress.
	 */
	String address = "";
	private String detailAddress = "";
	/**
	 * Both stay 0 when the starting intent lacks myLat or myLng, and are then sent as "0.0".
	 */
	double latitude, longitude;
	private String cityName;

	private PhotoPopup photoDialog = null;
	/**
	 * submitCreate reads cityId and provinceId from this; while it is null, no request is sent.
	 */
	City city = null;

	/**
	 * Replaced each time the camera or gallery returns a photo. An empty or blank URL means the
	 * logo still has to be uploaded.
	 */
	ImageBean imageBean = null;

	LocationClient locationClient;

	ProgressDialog progressDialog;

	/**
	 * Other request codes handled here: 1000 is the map picker, 6666 is the camera and 8888 is the
	 * gallery.
	 */
	private final static int REQUEST_CROP_IMAGE = 7777;

	@Override
	public int getLayoutId() {
		return R.layout.fast_create_shop_layout;
	}

	@Override
	protected void initViews() {
		// Start values from the caller. initOthers or a map result can overwrite them.
		latitude = getIntent().getDoubleExtra("myLat", 0);
		longitude = getIntent().getDoubleExtra("myLng", 0);
		address = getIntent().getStringExtra("address");
		cityName = getIntent().getStringExtra("cityName");

		backButton = (Button) findViewById(R.id.fast_create_shop_back);
		createButton = (Button) findViewById(R.id.fast_create_shop_create);
		locateButton = (Button) findViewById(R.id.fast_create_shop_locate);
		logoImage = (ImageView) findViewById(R.id.fast_create_shop_logo);
		nameEdit = (EditText) findViewById(R.id.fast_create_shop_name);
		phoneEdit = (EditText) findViewById(R.id.fast_create_shop_phone);
		descEdit = (EditText) findViewById(R.id.fast_create_shop_desc);
		locationText = (TextView) findViewById(R.id.fast_create_shop_location);
		pwdView = (LocusPassWordView) findViewById(R.id.fast_create_shop_pwd);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);
		logoImage.setOnClickListener(this);
		// The password listener receives this activity.
		pwdView.setOnCompleteListener(new FastCreatePasswordListener(this));
	}

	@Override
	protected void initOthers() {
		// If the application already has both an address and a city, they are reused and no new
		// location is started. The address also pre-fills descEdit so the user only refines it.
		if (SystemApplication.addrStr != null && SystemApplication.currentCity != null) { // 已定位
			address = SystemApplication.addrStr;
			locationText.setText(address);
			descEdit.setText(address);
			city = SystemApplication.currentCity;
		} else {
			if (!NetUtil.hasNetwork(this)) { // 检查网络
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			// Location starts even without a network; the toast above only warns.
			startLocation(); // 启动定位
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new FastCreateHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_create_shop_back:
			finish();
			break;
		case R.id.fast_create_shop_create:
			// The checks run top to bottom and stop at the first failure, so the user sees one
			// toast at a time.
			shopName = nameEdit.getText().toString().trim();
			// Fails when no photo was picked, or when a photo was picked but no crop has produced
			// imagePath and nothing was uploaded yet. Example: the user picks a photo and cancels
			// the crop, so imageBean is set, imagePath is null, the URL is empty, and this toast
			// shows.
			if (imageBean == null || (imagePath == null && (imageBean.getUrl() == null || TextUtils.isEmpty(imageBean.getUrl().trim())))) {
				Toast.makeText(this, "传张图标示一下您的小店吧", Toast.LENGTH_SHORT).show();
			} else if (shopName.equals("")) {
				Toast.makeText(this, "请输入小店的名称", Toast.LENGTH_SHORT).show();
			} else if ((phone = phoneEdit.getText().toString()).equals("")) {
				Toast.makeText(this, "请输入小店电话", Toast.LENGTH_SHORT).show();
			} else if (!PhoneValidator.isMobileNumber(phone) && !PhoneValidator.isPhoneNumber(phone)) {
				Toast.makeText(this, "这是来自星星的号码吧", Toast.LENGTH_SHORT).show();
			} else if ("".equals(detailAddress = descEdit.getText().toString().trim())) {
				Toast.makeText(this, "请补充一下小店地址吧", Toast.LENGTH_SHORT).show();
			} else if ("".equals(password)) {
				Toast.makeText(this, "请给小店加个密", Toast.LENGTH_SHORT).show();
			} else if (password.length() < 4) {
				Toast.makeText(this, "密码不够4位哦", Toast.LENGTH_SHORT).show();
			} else if (!NetUtil.hasNetwork(this)) {
				Toast.makeText(this, "检查一下您的网络呗", Toast.LENGTH_SHORT).show();
			} else if ("".equals(address)) {
				Toast.makeText(this, "暂未获取当前位置，请手动选取!", Toast.LENGTH_SHORT).show();
			} else {
				// Passes indeterminate false and cancelable true. submitCreate dismisses it itself
				// only when city is null.
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_prompt), "店铺创建中，请稍后...", false, true);
				// The upload path begins from the cropped file in imagePath, not from the original
				// photo in imageBean.
				if (imageBean.getUrl() == null || TextUtils.isEmpty(imageBean.getUrl().trim())) { // 需要上传图标
					uploadImage(imagePath);
				} else { // 已上传
					submitCreate();
				}
			}
			break;
		case R.id.fast_create_shop_logo:
			// The popup is built once and reused. Its photo file is the same fixed
			// external-storage path that the 6666 result reads back.
			if (photoDialog == null) {
				photoDialog = new PhotoPopup(this, "添加照片");
				String path = Environment.getExternalStorageDirectory() + "/feibao/item_store.jpg";
				File file = new File(path);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				photoDialog.setPhotoFile(file);
			}
			photoDialog.show2();
			break;
		case R.id.fast_create_shop_locate:
			// The picker starts from the current coordinates and address. Its answer arrives as
			// requestCode 1000.
			Intent intent2 = new Intent(this, EmptyMapActivity.class);
			intent2.putExtra("lat", latitude);
			intent2.putExtra("lng", longitude);
			intent2.putExtra("address", address);
			startActivityForResult(intent2, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			if (resultCode == RESULT_OK && data != null) {
				String cityName = data.getStringExtra("city");
				address = data.getStringExtra("address");
				locationText.setText(address);
				descEdit.setText(address);
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lng", 0);

				// The city row is found by the name the picker returned. An exception only prints,
				// and city keeps its earlier value.
				try {
					city = (City) SystemApplication.getInstance().dbUtils.findFirst(Selector.from(City.class)
							.where("name", "=", cityName));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The camera wrote to the fixed file passed to the popup, so the path is rebuilt here
		// rather than read from data.
		case 6666: // 照相页面回调，裁剪当前照片
			if (resultCode == RESULT_OK) {
				String path = Environment.getExternalStorageDirectory() + "/feibao/item_store.jpg";
				imageBean = new ImageBean();
				imageBean.setLocalUrl(path);
				cropImage(path);
			}
			break;
		case REQUEST_CROP_IMAGE: // 显示裁剪后的图片，准备上传
			// The result code is not checked here; only a non-null intent leads to loading the
			// crop.
			if (data != null)
				loadCroppedImage(data);
			break;
		case 8888: // 相册回调，裁剪所选图片
			if (resultCode == RESULT_OK) {
				// The gallery result carries the chosen file path in the "data" extra.
				String path = data.getStringExtra("data");
				imageBean = new ImageBean();
				imageBean.setLocalUrl(path);
				cropImage(path);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An empty or null path shows a toast instead of opening the cropper.
	 */
	public void cropImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			Intent intent1 = new Intent(this, CropImageActivity.class);
			intent1.putExtra("input_image_path", path);
			// The crop output always goes to this one file, and loadCroppedImage reads it back by
			// the same name. The crop is square, screenWidth by screenWidth.
			File file2 = new File(SystemApplication.CACHE_DIR, "temp_image.jpg");
			if (!file2.getParentFile().exists())
				file2.getParentFile().mkdirs();
			intent1.putExtra("out_image_path", file2.getAbsolutePath());
			intent1.putExtra("aspectX", 1);
			intent1.putExtra("aspectY", 1);
			intent1.putExtra("outputX", SystemApplication.screenWidth);
			intent1.putExtra("outputY", SystemApplication.screenWidth);
			intent1.putExtra("scale", true);
			startActivityForResult(intent1, REQUEST_CROP_IMAGE);
		} else {
			Toast.makeText(SystemApplication.getInstance().context, "读取图片失败了哦", Toast.LENGTH_LONG).show();
		}
	}

	private String imagePath;

	/**
	 * Sets imagePath only when the result intent has extras. Validation and upload depend on
	 * imagePath, while the preview changes only if decoding succeeds.
	 */
	private void loadCroppedImage(Intent data) {
		if (data.getExtras() != null) {
			imagePath = new File(SystemApplication.CACHE_DIR, "temp_image.jpg")
					.getAbsolutePath();
			Bitmap bitmap = decodeBitmap(imagePath);
			if (bitmap != null) {
				logoImage.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, so a 1080 by 1080 crop needs about 2.3 MB
	 * rather than 4.7 MB. A failed open or decode returns null.
	 */
	public Bitmap decodeBitmap(String path) {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		op.inPurgeable = true;
		op.inInputShareable = true;
		InputStream is = null;

		try {
			is = new BufferedInputStream(new FileInputStream(path));
			return BitmapFactory.decodeStream(is, null, op);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 启动定位
	 */
	private void startLocation() {
		// The client is kept so onDestroy can stop it.
		locationClient = SystemApplication.getInstance().startLocation(new LocationReceiver(this));
	}

	/**
	 * 提交创建
	 */
	final void submitCreate() {
		// A new callback is built for each submission. It parses the reply as ImportShopBean
		// through JsonParser.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.addStoreUrl;
		FastCreateCallback callback = new FastCreateCallback(this, new JsonParser(), ImportShopBean.class);
		if (city != null) {
			HttpRequestParams entity = new HttpRequestParams(method, url, callback);
			// A fresh signature is built for each request.
			entity.addBodyParameter("token", Signer.buildAppSignature());
			entity.addBodyParameter("version", "1.0");
			entity.addBodyParameter("lng", longitude + "");
			entity.addBodyParameter("lat", latitude + "");
			entity.addBodyParameter("userId", UserPrefs.getUserId() + "");
			entity.addBodyParameter("image", imageBean.getUrl());
			entity.addBodyParameter("name", shopName);
			entity.addBodyParameter("phone", phone);
			// address_baidu carries the location address, and address carries the user's edited
			// text.
			entity.addBodyParameter("address_baidu", address);
			entity.addBodyParameter("address", detailAddress);
			entity.addBodyParameter("password", password);
			entity.addBodyParameter("cityId", city.getCityId() + "");
			entity.addBodyParameter("imei", SystemApplication.deviceId);
			entity.addBodyParameter("mobileType", "1");
			entity.addBodyParameter("provinceId", city.getProvinceId());
			com.torrevan.framework.http.request.HttpRequest.send(entity);
		} else {
			// Without a city nothing is sent, so the progress dialog has to be closed here.
			Toast.makeText(this, "定位失败，请检查网络", Toast.LENGTH_SHORT).show();
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Copies the server's shop fields into a local Shop. Goods and tags are stored as JSON
	 * strings, and the password comes from this screen, not from the reply.
	 */
	void saveShop(ImportShopInfoBean item) {
		LogUtils.i("debug", "shop id = " + item.getId());
		Shop shop = new Shop();
		shop.setStoreid(item.getId());
		shop.setImage(item.getImage());
		shop.setName(item.getName());
		shop.setStoretoken(item.getStoretoken());
		shop.setPhone(item.getPhone());
		shop.setContent(item.getContent());
		shop.setAddress(item.getAddress());
		shop.setStar(item.getStar());
		shop.setIsCollect(item.getIsCollect());
		shop.setStatus(item.getStatus());
		shop.setDistance(item.getDistance());
		shop.setGoods(JSON.toJSONString(item.getGoods()));
		shop.setTag(JSON.toJSONString(item.getTag()));
		shop.setPwd(password);
		shop.setAddress_baidu(item.getAddress_baidu());
		shop.setLat(item.getLat());
		shop.setLng(item.getLng());
		try {
			// A failed save is only printed; navigation below still runs.
			SystemApplication.getInstance().dbUtils.save(shop);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The publish page gets the new store id and the password.
		Intent intent = new Intent(this, ShoppingPublishActivity.class);
		intent.putExtra("storeId", item.getId());
		intent.putExtra("pwd", password);
		intent.putExtra("animition", false);
		startActivity(intent);
		finishWithResult();
		// Also closes NewShopActivity if its instance is still open.
		if (NewShopActivity.instance != null && !NewShopActivity.instance.isFinishing()) {
			NewShopActivity.instance.finish();
		}
		OssUploader.clearCache();
	}

	@Override
	protected void onDestroy() {
		// Cleanup here covers the case where the screen closes without a successful create.
		OssUploader.clearCache();
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	private void uploadImage(String path) {
		// The same path is passed as both path arguments.
		OssUploader.startSession(this, path, path, new FastCreateUploadListener(this));
	}


	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isOutsideEditText(v, ev)) {
				InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		} else {
			ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * Returns false for a null or non-EditText view. The bounds test is strict, so a touch exactly
	 * on an edge counts as outside. Example: at left 40 and width 200, x = 240 is outside.
	 */
	private boolean isOutsideEditText(View view, MotionEvent ev) {
		boolean ret = false;
		if (view != null && view instanceof EditText) {
			int leftTop[] = { 0, 0 };
			view.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
				ret = true;
			}
		}
		return ret;
	}
}
