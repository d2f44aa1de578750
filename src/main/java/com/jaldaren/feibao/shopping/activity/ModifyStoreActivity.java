/*
 * Edits an existing store in three modes (store details, product list and password), each saved by
 * its own POST request. initOthers loads the cached Shop row for the intent's storeId and parses
 * its JSON tag and goods arrays into the tags and goods lists, which fillShopInfo and fillGoods
 * turn into row views. The save button reads editMode to choose which form to check and send, and
 * all three requests carry the app token plus a store token built from storeId and the user code.
 * Pictures come back through onActivityResult and, on the store tab, pass through a square crop
 * before being uploaded with OssUploader. saveShopInfo and switchToNewPassword write accepted
 * changes back into the local Shop table.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.edmodo.cropper.CropImageActivity;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.ImageBean;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.EmptyMapActivity;
import com.jaldaren.feibao.mview.LocusPassWordView;
import com.jaldaren.feibao.popup.PhotoPopup;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.PostProductBean;
import com.jaldaren.feibao.shopping.bean.PostProductInfoBean;
import com.jaldaren.feibao.shopping.bean.PostTagBean;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.jaldaren.feibao.shopping.popup.TagInputPopup;
import com.jaldaren.feibao.shopping.util.PhoneValidator;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModifyStoreActivity extends BaseActivity implements View.OnClickListener {

	private Animation tagDeleteAnimation;

	private Animation productDeleteAnimation;

	private Animation productInAnimation;

	/**
	 * Path the camera is asked to write to; onSaveInstanceState saves it and initData restores it,
	 * so the 6666 result can still find the file if the activity was recreated meanwhile.
	 */
	protected String imagePath;
	ImageView shopImage = null;
	EditText nameEdit = null;
	EditText phoneEdit = null;
	LinearLayout tagLayout = null;
	EditText contentEdit = null;
	TextView titleText = null;
	TextView locationText = null;
	Button actionButton = null;
	EditText addressEdit = null;
	TextView tagHint = null;
	private TagInputPopup tagPicker = null;
	PhotoPopup photoPicker = null;
	LinearLayout goodsLayout = null;
	Button confirmButton = null;
	LocusPassWordView passwordView = null;
	TextView stepLabel = null;
	TextView stepTitle = null;
	TextView stepHint = null;
	ScrollView scrollView = null;

	ImageView logoImage;

	View headerView;
	View footerView;
	LayoutInflater inflater;
	LinearLayout contentLayout;
	View passwordPanel;

	private RadioGroup modeRadioGroup;
	
	private Button backButton;
	Button saveButton;

	/**
	 * Current tab: 0 until one is chosen, then one of the EDIT_MODE constants. onClick compares it
	 * with the constants, while onActivityResult compares it with the literal 1, which is the same
	 * value as EDIT_MODE_STORE.
	 */
	int editMode = 0;

	private static final int EDIT_MODE_STORE = 1;
	private static final int EDIT_MODE_GOODS = 2;
	private static final int EDIT_MODE_PWD = 3;

	private String storeId = "";

	private double lat;
	private double lng;

	/**
	 * Tag strings parsed from the shop's JSON, kept in step with the tag views: removeTagView
	 * deletes from it and submitShopInfo posts the whole list.
	 */
	List<String> tags = null;

	private City city = null;

	private String baiduAddress = "";

	/**
	 * Store password loaded from the shop row, sent with every save and as oldPassword;
	 * switchToNewPassword is the only place it is replaced by newPassword.
	 */
	String password = "";
	String newPassword = "";

	ProgressDialog progressDialog;
	/**
	 * Set when a picture is picked in this session, and then submitShopInfo sends its URL instead
	 * of the stored shop image; both fill methods reset it to null.
	 */
	ImageBean imageBean = null;

	private List<ShopGoodsBean> goods = null;

	ShopPasswordPopup dialog = null;
	
	Handler handler = new ModifyStoreHandler(this);

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Only a recreated activity has a bundle, and then the pending camera file path comes back
		// from it.
		if (savedInstanceState != null){
			imagePath = savedInstanceState.getString("path");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.shopping_editshop_main;
	}

	@Override
	protected void initViews() {
		backButton = (Button) findViewById(R.id.shopping_editshop_main_back);
		saveButton = (Button) findViewById(R.id.shopping_editshop_main_save);
		modeRadioGroup = (RadioGroup) findViewById(R.id.shopping_editshop_main_radiogroup);
		contentLayout = (LinearLayout) findViewById(R.id.shopping_editshop_main_contentlayout);

		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		modeRadioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
	}

	/**
	 * Resets the picked image, writes the cached shop's fields into the form, then rebuilds the
	 * tag row from tags; it does nothing if no shop row was found for storeId.
	 */
	final void fillShopInfo() {
		imageBean = null;

		if (shop != null) {
			SystemApplication.getInstance().bitmapUtils.display(shopImage, shop.getImage());
			nameEdit.setText(shop.getName());
			phoneEdit.setText(shop.getPhone());
			contentEdit.setText(shop.getContent());
			locationText.setText("店铺位置:" + baiduAddress);
			addressEdit.setText(shop.getAddress());

			// keep only the trailing "add" item
			if (tagLayout.getChildCount() > 1) {
				tagLayout.removeViews(0, tagLayout.getChildCount() - 1);
			}

			// show non-empty tags and drop the empty ones
			int size = tags.size();
			List<String> emptyList = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				if (!TextUtils.isEmpty(tags.get(i))) {
					addTagView(tags.get(i));
				} else {
					emptyList.add(tags.get(i));
				}
			}

			// Removal runs after the loop so that the indexed walk over tags is not shifted. Every
			// empty entry was collected once per occurrence, so all of them are removed.
			for (String string : emptyList) {
				tags.remove(string);
			}

			// The layout holds the tags plus the add item, so more than 4 children means at least
			// 4 tags; for example, 5 children hide the hint and 4 show it.
			if (tagLayout.getChildCount() > 4) {
				tagHint.setVisibility(View.GONE);
			} else {
				tagHint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resets the picked image and appends one filled product row for each parsed goods entry, in
	 * list order.
	 */
	final void fillGoods() {
		imageBean = null;
		for (ShopGoodsBean goods : goods) {
			addGoodsView(goods);
		}
	}

	/**
	 * Hides the soft keyboard using the window token of the clicked view.
	 */
	void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	@Override
	protected void initOthers() {
		// Reads the shop cached for this store id; a failed query is only logged and leaves shop
		// null, which skips the parsing below.
		storeId = getIntent().getStringExtra("storeId");

		try {
			shop = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(Shop.class).where("storeid", "=", storeId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (shop != null) {
			password = shop.getPwd();
			// lat and lng are stored as strings in the row and are parsed here so that the map
			// screen and the save request can use them as doubles.
			lat = Double.parseDouble(shop.getLat());
			lng = Double.parseDouble(shop.getLng());
			baiduAddress = shop.getAddress_baidu();

			LogUtils.i("debug", "tag = " + shop.getTag() + "  content = " + shop.getContent() + "   goods = " + shop.getGoods());
			// Tags and goods are kept as JSON array strings in the Shop row and are turned into
			// lists here for the fill methods.
			tags = JSON.parseArray(shop.getTag(), String.class);
			goods = JSON.parseArray(shop.getGoods(), ShopGoodsBean.class);
		}

		((RadioButton)findViewById(R.id.shopping_editshop_main_radio1)).setChecked(true);

	}

	@Override
	public void onClick(View view) {
		// Every click hides the keyboard first, whichever view was tapped.
		hideKeyboard(view);
		switch (view.getId()) {
		case R.id.shopping_editshop_main_back:
			finish();
			break;

		case R.id.shopping_editshop_main_save:
			if (editMode == EDIT_MODE_STORE) {
				// trim() makes an address made only of spaces count as missing.
				if (addressEdit.getText().toString().trim().equals("")) {
					Toast.makeText(ModifyStoreActivity.this, "请输入地址描述", Toast.LENGTH_SHORT).show();
				} else {
					String phone = phoneEdit.getText().toString();
					// The number is accepted if it passes either the mobile check or the landline
					// check, and is rejected only when both fail.
					if (!PhoneValidator.isMobileNumber(phone) && !PhoneValidator.isPhoneNumber(phone)) {
						Toast.makeText(ModifyStoreActivity.this, "这是来自星星的号码吧", Toast.LENGTH_SHORT).show();
						return;
					}
					progressDialog = ProgressDialog.show(ModifyStoreActivity.this, getResources().getString(R.string.dialog_prompt), "保存中，请稍后...");
					submitShopInfo();
				}
			} else if (editMode == EDIT_MODE_GOODS) {
				// a product with a picture, price or description must have a name
				boolean canSubmit = true;
				if (goodsLayout.getChildCount() > 0) {
					for (int i = 0; i < goodsLayout.getChildCount(); i++) {
						ProductItemHolder holder = (ProductItemHolder) goodsLayout.getChildAt(i).getTag();

						// A row counts as used if it has a non-empty picture tag, a price or a
						// description. For example, a price of "9.9" with an empty name blocks the
						// save.
						if ((holder.picView.getTag() != null && !TextUtils.isEmpty(holder.picView.getTag().toString()))
								|| !holder.priceEdit.getText().toString().equals("")
								|| !holder.descEdit.getText().toString().equals("")) {
							if (TextUtils.isEmpty(holder.nameEdit.getText().toString().trim())) {
								canSubmit = false;
								break;
							}
						} else {
							// A row with nothing else filled in is skipped on submit, but a name
							// of only spaces such as "  " is blank after trim yet has length 2, so
							// it still blocks the save.
							if (TextUtils.isEmpty(holder.nameEdit.getText().toString().trim()) && 
									holder.nameEdit.getText().toString().length() > 0) {
								canSubmit = false;
								break;
							}

						}
					}
				}

				if (!canSubmit) {
					Toast.makeText(ModifyStoreActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
				} else {
					progressDialog = ProgressDialog.show(ModifyStoreActivity.this, getResources().getString(R.string.dialog_prompt), "保存中，请稍后...");
					submitGoods();
				}

			} else if (editMode == EDIT_MODE_PWD) {
				// A new password shorter than 4 characters shows the length toast; only 4 or more
				// characters are submitted.
				if (newPassword.length() < 4) {
					Toast.makeText(ModifyStoreActivity.this, "密码不够4位哦", Toast.LENGTH_SHORT).show();
					return;
				}
				if (newPassword.length() >= 4) {
					progressDialog = ProgressDialog.show(ModifyStoreActivity.this, getResources().getString(R.string.dialog_prompt), "更改密码中，请稍后...");
					changePassword(newPassword);
				}
			}
			break;
		case R.id.shopping_editshop_shop_logo:
			if (photoPicker == null) {
				photoPicker = new PhotoPopup(ModifyStoreActivity.this, "添加照片");
			}
			// Each tap makes a new file name from the current millisecond time, and imagePath
			// keeps it for the 6666 result.
			imagePath = Environment.getExternalStorageDirectory() + "/feibao/+item_"	+ (new Date()).getTime() + ".jpg";
			photoPicker.setPhotoFile(new File(imagePath));
			photoPicker.show2();
			break;
		case R.id.tag_item_add:
			// The tag popup and its listener are created once and reused on later taps.
			if(tagPicker == null){
				tagPicker = new TagInputPopup(ModifyStoreActivity.this);
				tagPicker.setListener(new TagAddListener(this));
			}
			tagPicker.show2();
			break;
		case R.id.shopping_editshop_shop_locate:
			// Opens the map at the current coordinates and address; the choice returns under
			// request code 1000.
			Intent intent = new Intent(this, EmptyMapActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lng", lng);
			intent.putExtra("address", baiduAddress);
			startActivityForResult(intent, 1000);
			break;
		case R.id.shopping_editshop_goods_add:
			// A new product row is added only while fewer than 20 rows exist, so 20 rows show the
			// limit toast.
			if (goodsLayout.getChildCount() >= 20) {
				Toast.makeText(ModifyStoreActivity.this, "最多输入20件商品", Toast.LENGTH_SHORT).show();
			} else {
				// A null bean gives a blank row; the scroll is posted so it runs after the new row
				// has been laid out.
				addGoodsView((ShopGoodsBean)null);
				scrollView.post(new ScrollToBottomTask2(this));
			}
			break;
		case R.id.shopping_editshop_password_forget:
			Toast.makeText(ModifyStoreActivity.this, R.string.forget_pwd, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the store form to the update URL. ModifyShopCallBack receives the response, which is
	 * parsed as ImportShopBean.
	 */
	private void submitShopInfo() {
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.updateStoreUrl;

		ModifyShopCallBack callBack = new ModifyShopCallBack(this, new JsonParser(), ImportShopBean.class);
		HttpRequestParams httpRequestParams = new HttpRequestParams(method, url, callBack);
		httpRequestParams.addBodyParameter("token", Signer.buildAppSignature());
		httpRequestParams.addBodyParameter("version", "1.0");
		httpRequestParams.addBodyParameter("storetoken", Signer.buildSignature(storeId, UserPrefs.getUserCode()));

		httpRequestParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		httpRequestParams.addBodyParameter("storeId", storeId);

		// With no picture picked in this session, the shop's existing image URL is resent so the
		// image is not lost.
		if (imageBean == null) {
			httpRequestParams.addBodyParameter("image", shop.getImage());
		} else {
			httpRequestParams.addBodyParameter("image", imageBean.getUrl());
		}

		httpRequestParams.addBodyParameter("name", nameEdit.getText().toString());
		httpRequestParams.addBodyParameter("phone", phoneEdit.getText().toString());
		httpRequestParams.addBodyParameter("lng", String.valueOf(lng));
		httpRequestParams.addBodyParameter("lat", String.valueOf(lat));
		httpRequestParams.addBodyParameter("address", addressEdit.getText().toString());
		httpRequestParams.addBodyParameter("address_baidu", baiduAddress);


		// Tags are wrapped in PostTagBean and sent as a single JSON string field.
		String tagString = JSON.toJSONString(new PostTagBean(tags));
		LogUtils.i("debug", "tags = " + tagString);
		httpRequestParams.addBodyParameter("tag", tagString);
		httpRequestParams.addBodyParameter("content", contentEdit.getText().toString());
		httpRequestParams.addBodyParameter("password", password);

		HttpRequest.send(httpRequestParams);
	}

	/**
	 * Copies the server's store record into the cached Shop, creating one if none was loaded, and
	 * saves or updates it. The password comes from the local field, not from the bean.
	 */
	void saveShopInfo(ImportShopInfoBean bean){
		if(shop == null){
			shop = new Shop();
		}
		shop.setStoreid(bean.getId());
		shop.setImage(bean.getImage());
		shop.setName(bean.getName());
		shop.setStoretoken(bean.getStoretoken());
		shop.setPhone(bean.getPhone());
		shop.setContent(bean.getContent());
		shop.setAddress(bean.getAddress());
		shop.setStar(bean.getStar());
		shop.setIsCollect(bean.getIsCollect());
		shop.setStatus(bean.getStatus());
		shop.setGoods(JSON.toJSONString(bean.getGoods()));
		shop.setTag(JSON.toJSONString(bean.getTag()));
		shop.setPwd(password);
		shop.setAddress_baidu(bean.getAddress_baidu());
		shop.setLat(bean.getLat());
		shop.setLng(bean.getLng());

		try {
			SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The lists are re-parsed from the JSON just written, so the in-memory tags and goods
		// match what was stored.
		tags = JSON.parseArray(shop.getTag(), String.class);
		goods = JSON.parseArray(shop.getGoods(), ShopGoodsBean.class);
	}

	/**
	 * Posts the new password together with the current one as oldPassword; ChangePasswordCallBack
	 * receives the response as a BaseBean.
	 */
	private void changePassword(String newPwd){
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.updatePasswordUrl;

		ChangePasswordCallBack callBack = new ChangePasswordCallBack(this, new JsonParser(), BaseBean.class);
		HttpRequestParams httpRequestParams = new HttpRequestParams(method, url, callBack);
		httpRequestParams.addBodyParameter("token", Signer.buildAppSignature());
		httpRequestParams.addBodyParameter("version", "1.0");
		httpRequestParams.addBodyParameter("storetoken", Signer.buildSignature(storeId, UserPrefs.getUserCode()));

		httpRequestParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		httpRequestParams.addBodyParameter("storeId", storeId);

		httpRequestParams.addBodyParameter("newPassword", newPwd);
		httpRequestParams.addBodyParameter("oldPassword", password);

		HttpRequest.send(httpRequestParams);
	}

	/**
	 * Resets the password screen to its first step, clearing the drawn pattern and hiding save,
	 * then makes newPassword the current password both in memory and in the cached Shop row.
	 */
	final void switchToNewPassword(){
		passwordView.clearPassword();
		saveButton.setVisibility(View.GONE);
		stepTitle.setText("原密码验证");
		stepHint.setText("输入店铺密码");
		try {
			shop = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(Shop.class).where("storeid", "=", storeId));
			password = newPassword;
			shop.setPwd(password);
			SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects the product rows into a PostProductInfoBean and posts it as the JSON field
	 * "introduction"; ModifyStoreCallback receives the response.
	 */
	private void submitGoods() {
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.updateGoodsUrl;

		ModifyStoreCallback callBack = new ModifyStoreCallback(this, new JsonParser(), ImportShopBean.class);
		HttpRequestParams httpRequestParams = new HttpRequestParams(method, url, callBack);
		httpRequestParams.addBodyParameter("token", Signer.buildAppSignature());
		httpRequestParams.addBodyParameter("version", "1.0");
		httpRequestParams.addBodyParameter("storetoken", Signer.buildSignature(storeId, UserPrefs.getUserCode()));

		httpRequestParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		httpRequestParams.addBodyParameter("storeId", storeId);
		httpRequestParams.addBodyParameter("password", password);

		PostProductInfoBean productInfoBean = new PostProductInfoBean();

		List<PostProductBean> list = new ArrayList<PostProductBean>();
		productInfoBean.setIntroduction(list);

		for (int i = 0; i < goodsLayout.getChildCount(); i++) {
			ProductItemHolder holder = (ProductItemHolder)goodsLayout.getChildAt(i).getTag();
			// Only rows whose name is exactly "" are left out. Blank-but-spaced names were already
			// rejected in onClick, so at this point every kept row has a real name.
			if (!holder.nameEdit.getText().toString().equals("")) {
				PostProductBean postProductBean = new PostProductBean();
				postProductBean.setName(holder.nameEdit.getText().toString());
				postProductBean.setPrice(holder.priceEdit.getText().toString());
				// The row's picture tag holds the image URL and is sent only when set, so a row
				// without a picture posts no image.
				if (holder.picView.getTag() != null) {
					postProductBean.setImage(holder.picView.getTag().toString());
				}
				postProductBean.setContent(holder.descEdit.getText().toString());
				list.add(postProductBean);
			}
		}
		
		
		String desc = JSON.toJSONString(productInfoBean);
		LogUtils.i("debug", "introduction = " + desc);

		httpRequestParams.addBodyParameter("introduction", desc);

		HttpRequest.send(httpRequestParams);
	}

	Shop shop;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Result for the camera file named in imagePath. On the store tab it goes to cropping; on
		// other tabs it is shown in logoImage and uploaded directly.
		case 6666:
			if (resultCode == RESULT_OK) {
				if (editMode == 1) {
					imageBean = new ImageBean();
					imageBean.setLocalUrl(imagePath);
					cropImage(imagePath);
				}
				else {
					imageBean = new ImageBean();
					imageBean.setLocalUrl(imagePath);
					SystemApplication.getInstance().bitmapUtils.display(logoImage, imagePath);
					uploadImage("", imagePath);					
				}
			}
			break;
		// Result carrying a file path in the "data" extra. It follows the same split as 6666, and
		// also tags logoImage with the bean's URL.
		case 8888:
			if (resultCode == RESULT_OK) {
				String imgPath = data.getStringExtra("data");
				if (editMode == 1) {
					imageBean = new ImageBean();
					imageBean.setLocalUrl(imgPath);
					cropImage(imgPath);
				}
				else {
					imageBean = new ImageBean();
					imageBean.setLocalUrl(imgPath);
					SystemApplication.getInstance().bitmapUtils.display(logoImage, imgPath);
					logoImage.setTag(imageBean.getUrl());
					uploadImage("", imgPath);
				}
			}
			break;
			
		// Crop result; it is handled only if an Intent came back.
		case 7777:
			if(data != null){
				handleCropResult(data);
			}
			break;
		// Map result: the chosen address fills both the location label and the editable address
		// field.
		case 1000:
			if (resultCode == RESULT_OK) {
				if(data != null){
					String name = data.getStringExtra("city");
					baiduAddress = data.getStringExtra("address");

					locationText.setText("店铺位置:" + baiduAddress);
					addressEdit.setText(baiduAddress);
					
					// A missing coordinate extra becomes 0.
					lat = data.getDoubleExtra("lat", 0);
					lng = data.getDoubleExtra("lng", 0);
					try {
						// Looks up the City row matching the returned city name; a failed query is
						// only logged.
						city = SystemApplication.getInstance().dbUtils.findFirst(Selector.from(City.class).where("name", "=", name));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, then starts an OssUploader session; UploadResultHandler receives
	 * the outcome.
	 */
	private void uploadImage(String remote, String local) {
		progressDialog = ProgressDialog.show(ModifyStoreActivity.this, getResources().getString(R.string.dialog_prompt), "图片上传中，请稍后...");
		OssUploader.startSession(this, remote, local, new UploadResultHandler(this));
	}
	
	/**
	 * Builds a removable tag chip: the add text is hidden and the tag text and delete icon are
	 * shown, and clicking the chip goes to ModifyStoreClickListener.
	 */
	final void addTagView(String tag){
		View itemView = inflater.inflate(R.layout.tag_item_layout, null);
		TextView tagAction = (TextView) itemView.findViewById(R.id.tag_item_add);
		TextView tagText = (TextView) itemView.findViewById(R.id.tag_item_tag);
		ImageView deleteView = (ImageView) itemView.findViewById(R.id.tag_item_delete);
		
		tagAction.setVisibility(View.GONE);
		tagText.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);


		// insert before the trailing "add" item
		int childCount = tagLayout.getChildCount();
		// Example: with 2 tags plus the add item there are 3 children, so the new chip goes in at
		// index 2, just before the add item.
		tagLayout.addView(itemView, childCount -1);

		// The raw tag string is kept as the view's tag so that removeTagView can remove the same
		// string from tags.
		tagText.setTag(tag);
		tagText.setText(tag);
		
		itemView.setOnClickListener(new ModifyStoreClickListener(this, itemView));
	}
	
	/**
	 * Removes the chip's string from tags at once, then fades the view out;
	 * TagDeleteAnimationListener receives the animation's end.
	 */
	void removeTagView(View view){
		TextView tagTextView = (TextView) view.findViewById(R.id.tag_item_tag);
		Object obj = tagTextView.getTag();
		// List.remove(Object) drops only the first equal string, so of two identical tags only one
		// entry is removed per chip.
		tags.remove(obj);
		
		if(tagDeleteAnimation == null || !tagDeleteAnimation.hasEnded()){
			tagDeleteAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_tag_delete);
		}
		
		// A new animation object is loaded while the previous one has not ended, so each view
		// keeps the listener set for it.
		tagDeleteAnimation.setAnimationListener(new TagDeleteAnimationListener(this,view));
		
		view.startAnimation(tagDeleteAnimation);
	}
	
	/**
	 * Per-row view references, stored as the row view's tag so that the save code can read each
	 * row back; picView's tag holds the row's image URL.
	 */
	class ProductItemHolder {
		ImageView picView;
		EditText nameEdit;
		EditText priceEdit;
		EditText descEdit;
		Button deleteButton;
		TextView sizeView;
	}
	
	/**
	 * Inflates one product row, wires its picture, price, description and delete handlers, appends
	 * it to goodsLayout and slides it in; a non-null bean pre-fills the fields.
	 */
	private void addGoodsView(ShopGoodsBean bean){
		View itemView = inflater.inflate(R.layout.shopping_product_item_layout, null);
		
		ProductItemHolder holder = new ProductItemHolder();
		holder.picView = (ImageView) itemView.findViewById(R.id.shopping_product_item_pic);
		holder.picView.setOnClickListener(new PhotoCaptureListener(this,holder));
		
		holder.nameEdit = (EditText) itemView.findViewById(R.id.shopping_product_item_name);
		
		holder.priceEdit = (EditText) itemView.findViewById(R.id.shopping_product_item_price);
		holder.priceEdit.addTextChangedListener(new DecimalLimitWatcher(this));
		
		holder.sizeView = (TextView) itemView.findViewById(R.id.shopping_product_item_size);
		
		holder.descEdit = (EditText) itemView.findViewById(R.id.shopping_product_item_desc);
		holder.descEdit.addTextChangedListener(new DescriptionCounterWatcher(this,holder));
		
		holder.deleteButton = (Button) itemView.findViewById(R.id.shopping_product_item_delete);
		holder.deleteButton.setOnClickListener(new ViewClickListener(this,itemView));
		itemView.setTag(holder);
		
		goodsLayout.addView(itemView);
		
		// The slide-in animation is loaded once and the same object is reused for every row.
		if(productInAnimation == null){
			productInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		}
		itemView.startAnimation(productInAnimation);
		
		if (bean != null) {
			SystemApplication.getInstance().bitmapUtils.display(holder.picView, bean.getImage());
			// The image URL is copied into the picture view's tag, because onClick and submitGoods
			// read the URL from there.
			holder.picView.setTag(bean.getImage());
			holder.nameEdit.setText(bean.getName());
			holder.priceEdit.setText(bean.getPrice());
			holder.descEdit.setText(bean.getContent());
		}
	}
	
	
	/**
	 * Fades a product row out using the same reload rule as tag deletion;
	 * GoodsDeleteAnimationListener receives the animation's end.
	 */
	void removeGoodsView(View view){
		if(productDeleteAnimation == null || !productDeleteAnimation.hasEnded()){
			productDeleteAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_tag_delete);
		}
		
		productDeleteAnimation.setAnimationListener(new GoodsDeleteAnimationListener(this,view));
		view.startAnimation(productDeleteAnimation);
	}

	
	/**
	 * Sends the picture to CropImageActivity with a 1:1 aspect ratio and a screen-width square
	 * output, written to the fixed cache file temp_image.jpg; the result returns under 7777.
	 */
	public void cropImage(String path) {
		if(!TextUtils.isEmpty(path)){
			Intent intent = new Intent(this, CropImageActivity.class);
			
			intent.putExtra("input_image_path", path);

			File systemCache = new File(SystemApplication.CACHE_DIR);
			File image = new File(systemCache, "temp_image.jpg");
			// The cache directory is created if missing, so that the cropper has somewhere to
			// write its output file.
			if (!image.getParentFile().exists()) {

				image.getParentFile().mkdirs();
			}
			intent.putExtra("out_image_path", image.getAbsolutePath());
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", SystemApplication.screenWidth);
			intent.putExtra("outputY", SystemApplication.screenWidth);
			intent.putExtra("scale", true);

			startActivityForResult(intent, 7777);
		}
		else{
			// An empty path shows a toast instead of starting the cropper.
			Toast.makeText(SystemApplication.getInstance().context, "读取图片失败了哦", Toast.LENGTH_LONG).show();
		}
	}

	
	private void handleCropResult(Intent data) {
		if (data.getExtras() != null) {

			File systemCache = new File(SystemApplication.CACHE_DIR);
			// The cropped image is read from the fixed cache file, not from any path in the result
			// Intent.
			File imagePath = new File(systemCache, "temp_image.jpg");
			Bitmap bitmap = decodeBitmap(imagePath.getAbsolutePath());
			if (bitmap != null) {
				shopImage.setImageBitmap(bitmap);
				// The cropped file is uploaded only if it decodes; the picked file's path is
				// passed as the first argument and the cropped file's path as the second.
				uploadImage(imageBean.getLocalUrl(), imagePath.getAbsolutePath());
			}

		}
	}
	
	/**
	 * Decodes a file into a Bitmap, or returns null on failure.
	 */
	public Bitmap decodeBitmap(String imagePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4; for example, a 1080x1080 image takes
		// 2,332,800 bytes rather than 4,665,600.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(imagePath));
			bitmap = BitmapFactory.decodeStream(bis, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the file could not be opened, bis is still null here, so close() throws; the
				// catch then makes the method return null.
				bis.close();
			} catch (Exception e) {
				e.printStackTrace();
				// a failed close discards the result
				return null;
			}
		}
		return bitmap;

	}

	@Override
	protected void onDestroy() {
		// The uploader cache is cleared before the framework teardown in super.onDestroy().
		OssUploader.clearCache();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the pending camera path so that a result arriving after recreation can still be
		// matched to its file.
		outState.putString("path", imagePath);
		super.onSaveInstanceState(outState);
	}
}
