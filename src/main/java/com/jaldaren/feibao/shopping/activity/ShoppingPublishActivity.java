/*
 * Screen where a shop owner edits a description, up to four tag chips and up to twenty product
 * rows, then posts them all in one request to the store detail API. Tag texts are mirrored in
 * tagList. Each product row view carries a ProductItemHolder as its view tag, and the holder's
 * picture view carries the image address as its own tag. Both the save-state and submit paths read
 * these tags back. saveShopInfo caches a returned shop into the local database and then opens
 * MyShopActivity. Draft contents survive activity recreation through the instance-state bundle.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.ImageBean;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.commons.OssUploader;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.popup.PhotoPopup;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.PostProductBean;
import com.jaldaren.feibao.shopping.bean.PostProductInfoBean;
import com.jaldaren.feibao.shopping.bean.PostTagBean;
import com.jaldaren.feibao.shopping.popup.TagInputPopup;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布店铺描述、标签和商品的页面
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class ShoppingPublishActivity extends BaseActivity implements View.OnClickListener {

	private Button saveButton = null;
	LinearLayout tagContainer = null;
	EditText descEdit = null;
	TextView descSizeText = null;
	LinearLayout productContainer = null;
	private Button addProductButton = null;
	private Button jumpButton = null;
	TextView addTagButton = null;
	private TagInputPopup tagPickerDialog = null;
	PhotoPopup shopSetting = null;
	ImageView photoView = null;

	private LayoutInflater inflater = null;

	// Holds the text of every tag chip in display order. It is created in initOthers, replaced on
	// restore, and serialized as the tag parameter; removal goes by text, so equal tags are
	// removed first-match.
	private ArrayList<String> tagList = null;

	// Read when request code 6666 returns, so it must already point at the camera output file by
	// then.
	protected String cameraImagePath;
    // Records the local path of the image whose upload was last started from onActivityResult.
    ImageBean pendingImage = null;
	// storeId and password are overwritten from intent extras in initOthers and become null if the
	// extras are absent.
	private String storeId = "";
	private String password = "";
	private String content = "";
	
	ProgressDialog progressDialog;
	private Intent intent = null;
	Handler handler = new UploadHandler(this);

	private Animation pushInAnimation;
	// Despite its name, this animation is used for product-row removal; it is loaded once and its
	// listener is replaced on each removal.
	private Animation tagFadeAnimation;
	private Animation tagDeleteAnimation;

	ScrollView scrollView;
	
	@Override
	public int getLayoutId() {
		return R.layout.shopping_publish_layout;
	}

	@Override
	protected void initViews() {
		saveButton = (Button) findViewById(R.id.shopping_publish_save);

		tagContainer = (LinearLayout) findViewById(R.id.shopping_publish_tags);
		descEdit = (EditText) findViewById(R.id.shopping_publish_desc);
		descSizeText = (TextView) findViewById(R.id.shopping_publish_dsize);
		
		productContainer = (LinearLayout) findViewById(R.id.shopping_publish_product);
		addProductButton = (Button) findViewById(R.id.shopping_publish_add_product);
		
		jumpButton = (Button) findViewById(R.id.shopping_publish_jump);
		scrollView = (ScrollView) findViewById(R.id.shopping_publish_scrollview);
		addTagButton = (TextView) findViewById(R.id.tag_item_add);
		
		inflater = LayoutInflater.from(ShoppingPublishActivity.this);
	}

	@Override
	protected void initListeners() {
		saveButton.setOnClickListener(this);
		addProductButton.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
		addTagButton.setOnClickListener(this);
		descEdit.addTextChangedListener(new PublishDescriptionWatcher(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Activity被系统回收前保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys written here must match those read in onRestoreInstanceState.
		outState.putString("storeId", storeId);
		outState.putString("pwd", password);
		outState.putString("content", descEdit.getText().toString());
		outState.putStringArrayList("tags", tagList);
		ArrayList<PostProductBean> goods = new ArrayList<>();
		for (int i = 0; i < productContainer.getChildCount(); i++) {
			ProductItemHolder holder = (ProductItemHolder) productContainer.getChildAt(i).getTag();
			// Rows with an empty name are not saved, so blank rows or rows with only a price or
			// picture are lost on recreation.
			if (!"".equals(holder.nameEdit.getText().toString())) {
				PostProductBean goodsItem = new PostProductBean();
				goodsItem.setName(holder.nameEdit.getText().toString());
				if (holder.priceEdit.getText() != null) {
					goodsItem.setPrice(holder.priceEdit.getText().toString());
				}
				if (holder.pictureView.getTag() != null) {
					goodsItem.setImage(holder.pictureView.getTag().toString());
				} else {
					goodsItem.setImage("");
				}
				if (holder.descriptionEdit.getText() != null) {
					goodsItem.setContent(holder.descriptionEdit.getText().toString());
				} else {
					goodsItem.setContent("");
				}
				goods.add(goodsItem);
			}
		}
		// putSerializable requires PostProductBean to be Serializable for the list to survive
		// process death.
		outState.putSerializable("goods", goods);
	}

	/**
	 * 恢复被系统回收前保存的数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			storeId = savedInstanceState.getString("storeId");
			password = savedInstanceState.getString("pwd");
			descEdit.setText(savedInstanceState.getString("content"));
			tagList = savedInstanceState.getStringArrayList("tags");
			if (tagList != null) {
				for (String tag : tagList) {
					// isAdd is false because the restored tagList already contains this tag;
					// passing true would store every tag twice.
					addTagView(tag, false);
				}
			}
			ArrayList<PostProductBean> goods = (ArrayList<PostProductBean>) savedInstanceState.getSerializable("goods");
			if (goods != null) {
				for (PostProductBean goundItem : goods) {
					addProductView(goundItem);
				}
			}
		}
	}

	@Override
	protected void initOthers() {
		// Starts with an empty tag list and a single blank product row.
		tagList = new ArrayList<>();
		storeId = getIntent().getStringExtra("storeId");
		password = getIntent().getStringExtra("pwd");
		addProductView((PostProductBean) null);
	}

	// ----------------------------------------click----------------------------------------//

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tag_item_add:
			// The tag popup is created lazily on first click and reused afterwards, along with its
			// listener.
			if (tagPickerDialog == null) {
				tagPickerDialog = new TagInputPopup(this);
				tagPickerDialog.setListener(new TitleInputListener(ShoppingPublishActivity.this));
			}
			tagPickerDialog.show2();
			break;
		case R.id.shopping_publish_add_product:
			int childCnt = productContainer.getChildCount();
			// The check runs before adding, so this button never takes the row count past 20.
			if (childCnt >= 20) {
				Toast.makeText(ShoppingPublishActivity.this, "最多输入20件商品", Toast.LENGTH_SHORT).show();
				break;
			}
			addProductView((PostProductBean) null);
			// Posting the scroll defers it until the new row has been laid out; scrolling
			// immediately would stop short of the new row.
			scrollView.post(new ScrollToBottomTask(ShoppingPublishActivity.this));
			break;
		case R.id.shopping_publish_save:
			// A row that has a picture, a price or a description must have a non-blank name. A row
			// with nothing else fails only if its name is whitespace. For example, price "12" with
			// name "" fails, and an all-empty row with name "" passes and is skipped by
			// submitPublish.
			boolean allNameInputed = true;
			if (productContainer.getChildCount() > 0) {
				for (int i = 0; i < productContainer.getChildCount(); i++) {
					View productItem = productContainer.getChildAt(i);
					ProductItemHolder holder = (ProductItemHolder) productItem.getTag();
					// && binds tighter than ||, so this reads (picture tag non-empty) || price
					// non-empty || description non-empty.
					if (holder.pictureView.getTag() != null && !TextUtils.isEmpty(holder.pictureView.getTag().toString())||!holder.priceEdit.getText().toString().equals("")||!holder.descriptionEdit.getText().toString().equals("")) {
						if (TextUtils.isEmpty(holder.nameEdit.getText().toString().trim())) {
							allNameInputed = false;
							break;
						}
					} else {
						if (TextUtils.isEmpty(holder.nameEdit.getText().toString().trim()) && holder.nameEdit.getText().toString().length()>0) {
							allNameInputed = false;
							break;
						}
					}
				}
			}
			if (!allNameInputed) {
				Toast.makeText(ShoppingPublishActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
				break;
			}
			// submitPublish reads the description from this field, so it must be captured before
			// the call.
			content = descEdit.getText().toString();
			progressDialog = ProgressDialog.show(ShoppingPublishActivity.this, getResources().getString(R.string.dialog_prompt),
					"保存中，请稍后...");
			submitPublish();
			break;
		case R.id.shopping_publish_jump:
			// Skips publishing, opens the shop page for the current storeId and finishes with
			// RESULT_OK.
			intent = new Intent(ShoppingPublishActivity.this,MyShopActivity.class);
			intent.putExtra("shopid", storeId);
			intent.putExtra("animition", false);
			startActivity(intent);
			setResult(RESULT_OK);
			finishWithResult();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 6666 is the camera result, which uses the stored cameraImagePath; 8888 carries the
		// picked path in the "data" extra.
		case 6666:
			if (resultCode == RESULT_OK) {
                pendingImage = new ImageBean();
                pendingImage.setLocalUrl(cameraImagePath);
				// An empty object name is passed to the uploader for both camera and picked
				// images.
				uploadImage("", cameraImagePath);
			}
			break;
		case 8888:
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("data");
                pendingImage = new ImageBean();
                pendingImage.setLocalUrl(path);
				uploadImage("", path);
			}
		default:
			break;
		}
	}


	/**
	 * 上传图片
	 */
	private void uploadImage(String objectName, String imagePath) {
		// Shows a blocking progress dialog stored in the shared progressDialog field, then hands
		// the file to OssUploader with a listener bound to this activity.
		progressDialog = ProgressDialog.show(ShoppingPublishActivity.this, getResources().getString(R.string.dialog_prompt),
				"图片上传中，请稍后...");
		OssUploader.startSession(ShoppingPublishActivity.this, objectName,
				imagePath, new PublishUploadListener(this));
	}

	// Inflates a tag chip, hides its embedded add entry and shows its text and delete icon.
	// Inserting at childCount - 1 keeps the container's last child at the end; with only that
	// child present, the chip goes at index 0. Once the container holds more than four children,
	// for example four chips plus the trailing view, the add button is hidden, and this method
	// never shows it again.
	void addTagView(String tag, boolean isAdd) {
		View view = inflater.inflate(R.layout.tag_item_layout, null);
		TextView addBtn = (TextView) view.findViewById(R.id.tag_item_add);
		TextView text = (TextView) view.findViewById(R.id.tag_item_tag);
		ImageView delImg = (ImageView) view.findViewById(R.id.tag_item_delete);
		addBtn.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		delImg.setVisibility(View.VISIBLE);
		int childCount = tagContainer.getChildCount();
		tagContainer.addView(view, childCount - 1);
		text.setText(tag);
		if (isAdd) {
			tagList.add(tag);
		}
		// The delete listener is given the chip view itself, which removeTagView later receives as
		// owner.
		delImg.setOnClickListener(new ShoppingPublishClickListener(this, view));

		if (tagContainer.getChildCount() > 4) {
			addTagButton.setVisibility(View.GONE);
		}
	}

	void removeTagView(View owner) {
		TextView text = (TextView) owner.findViewById(R.id.tag_item_tag);
		String tagText = text.getText().toString();
		// The tag leaves tagList at once, before the fade-out finishes; the chip view is handed to
		// TagRemoveAnimationListener together with the animation.
		tagList.remove(tagText);

		// A fresh animation is loaded for every tag removal.
		tagDeleteAnimation = AnimationUtils.loadAnimation(ShoppingPublishActivity.this, R.anim.alpha_tag_delete);
		// Each removal has its own animation, so this listener refers to its own owner.
		tagDeleteAnimation.setAnimationListener(new TagRemoveAnimationListener(ShoppingPublishActivity.this, owner));
		owner.startAnimation(tagDeleteAnimation);
	}

	// Builds one product row. The holder is stored as the row's view tag, and the save, submit and
	// validation code cast it back from getTag. A null goodsItem gives a blank row. Each row gets
	// its own listeners bound to its holder or view.
	private void addProductView(PostProductBean goodsItem) {
		View view = inflater.inflate(R.layout.shopping_product_item_layout, null);

		ProductItemHolder holder = new ProductItemHolder();
		holder.pictureView = (ImageView) view.findViewById(R.id.shopping_product_item_pic);
		// 选图片
		holder.pictureView.setOnClickListener(new PhotoPickClickListener(this, holder));
		holder.nameEdit = (EditText) view.findViewById(R.id.shopping_product_item_name);
		holder.priceEdit = (EditText) view.findViewById(R.id.shopping_product_item_price);
		holder.priceEdit.addTextChangedListener(new PriceInputWatcher(this));
		holder.sizeText = (TextView) view.findViewById(R.id.shopping_product_item_size);
		holder.descriptionEdit = (EditText) view.findViewById(R.id.shopping_product_item_desc);
		holder.descriptionEdit.addTextChangedListener(new ItemDescriptionWatcher(this, holder));
		holder.deleteButton = (Button) view.findViewById(R.id.shopping_product_item_delete);
		holder.deleteButton.setOnClickListener(new ImageClickListener(this, view));
		view.setTag(holder);
		productContainer.addView(view);

		// The push-in animation is loaded once and shared by every row added later.
		if (pushInAnimation == null) {
			pushInAnimation = AnimationUtils.loadAnimation(ShoppingPublishActivity.this, R.anim.push_left_in);
		}
		view.startAnimation(pushInAnimation);
		if (goodsItem != null) {
			holder.nameEdit.setText(goodsItem.getName());
			holder.priceEdit.setText(goodsItem.getPrice());
			holder.descriptionEdit.setText(goodsItem.getContent());
			// The picture tag holds the image address that save-state and submit send as the
			// product image; display then loads it into the view.
			holder.pictureView.setTag(goodsItem.getImage());
			SystemApplication.getInstance().bitmapUtils.display(holder.pictureView, goodsItem.getImage());
		}
	}

	/**
	 * 移除商品view
	 * 
	 * @param owner
	 */
	final void removeProductView(View owner) {
		// Each call replaces the listener on the shared animation before starting it on the given
		// row.
		if (tagFadeAnimation == null) {
			tagFadeAnimation = AnimationUtils.loadAnimation(ShoppingPublishActivity.this, R.anim.alpha_tag_delete);
		}
		tagFadeAnimation.setAnimationListener(new ProductRemoveAnimationListener(ShoppingPublishActivity.this, owner));
		owner.startAnimation(tagFadeAnimation);

	}

	// Per-row view references, kept as the row's view tag so no lookups are needed on save or
	// submit.
	class ProductItemHolder {

		ImageView pictureView;
		EditText nameEdit;
		EditText priceEdit;
		EditText descriptionEdit;
		Button deleteButton;
		TextView sizeText;
	}

	/**
	 * 发布商品信息
	 */
	private void submitPublish() {
		HttpMethod method = HttpMethod.POST;
		// The POST body carries the store credentials, a storetoken signed from storeId and the
		// user code, the description, the tags as PostTagBean JSON and the products as
		// PostProductInfoBean JSON.
		String url = ApiUrls.addStoreDetailUrl;
		JsonParser parser = new JsonParser();
		// The response is parsed by JsonParser into ImportShopBean and delivered to
		// PublishRequestCallback.
		PublishRequestCallback callback = new PublishRequestCallback(this, parser, ImportShopBean.class);
		HttpRequestParams requestParams = new HttpRequestParams(method, url, callback);
		requestParams.addBodyParameter("version", "1.0");
		requestParams.addBodyParameter("storetoken", Signer.buildSignature(storeId, UserPrefs.getUserCode()));
		requestParams.addBodyParameter("userId", "" + UserPrefs.getUserId());
		requestParams.addBodyParameter("storeId", storeId);
		LogUtils.i("debug", "storeId = " + storeId);
		requestParams.addBodyParameter("password", password);
		requestParams.addBodyParameter("content", content);
		LogUtils.i("debug", "content = " + content);
		String tagString = JSON.toJSONString(new PostTagBean(tagList));
		LogUtils.i("debug", "tag = " + tagString);
		requestParams.addBodyParameter("tag", tagString);
		PostProductInfoBean postProductBean = new PostProductInfoBean();
		List<PostProductBean> introList = new ArrayList<>();
		postProductBean.setIntroduction(introList);
		for (int i = 0; i < productContainer.getChildCount(); i++) {
			ProductItemHolder holder = (ProductItemHolder) productContainer.getChildAt(i).getTag();
			// This uses the same filter as onSaveInstanceState: only rows with a non-empty name
			// are sent, so rows that passed validation with an empty name are left out.
			if (!"".equals(holder.nameEdit.getText().toString())) {
				PostProductBean goodsItem = new PostProductBean();
				goodsItem.setName(holder.nameEdit.getText().toString());
				if (holder.priceEdit.getText() != null) {
					goodsItem.setPrice(holder.priceEdit.getText().toString());
				}
				if (holder.pictureView.getTag() != null) {
					goodsItem.setImage(holder.pictureView.getTag().toString());
				} else {
					goodsItem.setImage("");
				}
				if (holder.descriptionEdit.getText() != null) {
					goodsItem.setContent(holder.descriptionEdit.getText().toString());
				} else {
					goodsItem.setContent("");
				}
				introList.add(goodsItem);
			}
		}
		String introStr = JSON.toJSONString(postProductBean);
		LogUtils.i("debug", "introduction = " + introStr);
		requestParams.addBodyParameter("introduction", introStr);
		HttpRequest.send(requestParams);
	}

	/**
	 * 数据库插入本地缓存
	 * 
	 * @param bean
	 */
	void saveShopInfo(ImportShopInfoBean bean) {
		Shop shop = null;
		try {
			// Looks up any cached shop by the current storeId. A failed query is only printed and
			// treated like a missing row, which yields a new Shop.
			shop = (Shop) SystemApplication.getInstance().dbUtils.findFirst(Selector.from(Shop.class).where("storeid", "=", storeId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (shop == null) {
			shop = new Shop();
		}
		// storeid is taken from the response id, not from the storeId used in the lookup.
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
		// Goods and tags are stored as JSON strings in single columns.
		shop.setGoods(JSON.toJSONString(bean.getGoods()));
		shop.setTag(JSON.toJSONString(bean.getTag()));
		// The password comes from this screen's own state, not from the response bean.
		shop.setPwd(password);

		shop.setAddress_baidu(bean.getAddress_baidu());
		shop.setLat(bean.getLat());
		shop.setLng(bean.getLng());
		try {
			SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			// Pauses the calling thread for one second after the database write and before opening
			// the shop page.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		intent = new Intent(ShoppingPublishActivity.this,MyShopActivity.class);
		// Opens the shop page for the response's store id, so it can differ from the storeId this
		// screen received.
		intent.putExtra("shopid", shop.getStoreid());
		intent.putExtra("animition", false);
		startActivity(intent);
		
		finishWithResult();
	}
	
	/**
	 * 点击输入框以外的区域时隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, the soft keyboard is hidden when the touch falls outside the focused
		// EditText, and the event is then dispatched normally. Other actions go to the window
		// first and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isTouchOutsideView(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断触摸点是否在当前获得焦点的EditText之外
	 */
	private boolean isTouchOutsideView(View view, MotionEvent event) {
		// Returns false when nothing is focused or the focused view is not an EditText. Bounds
		// come from getLocationInWindow and the comparisons are strict. For example, for an edit
		// box with left 100 and width 200, x = 150 is inside, while x = 100 or x = 300 counts as
		// outside.
		boolean isOutside = false;
		if (view != null && (view instanceof EditText)) {
			int[] file = new int[2];
			view.getLocationInWindow(file);
			// 获得当前EditText的上下左右的坐标
			int left = file[0], top = file[1], bottom = top + view.getHeight(), right = left + view.getWidth();
			isOutside = !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return isOutside;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the uploader's cache before the activity is torn down.
		OssUploader.clearCache();
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and does nothing here; the user leaves through save or jump.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
