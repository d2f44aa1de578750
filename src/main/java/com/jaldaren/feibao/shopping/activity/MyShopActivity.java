/*
 * Shows the user's claimed shop. On every resume it reads the Shop row for the "shopid" extra from
 * the local database, paints it at once, then posts a shop-detail request and a goods-list
 * request. applyShopInfo and applyGoods take a detail bean and a goods list, refresh the same
 * views, and write the values back into that Shop row, so the next resume starts from fresher
 * cached data. The status field drives the status icon and decides which status value is submitted
 * when the icon is tapped. resetShop deletes every cached Shop and replaces this screen with
 * NewShopActivity.
 */
package com.jaldaren.feibao.shopping.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.StoreMapActivity;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;
import com.jaldaren.feibao.shopping.bean.StoreProBean;
import com.jaldaren.feibao.shopping.popup.ShopPasswordPopup;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.util.List;

/**
 * 我的店的界面
 * 
 */
public class MyShopActivity extends BaseActivity implements OnClickListener {

	private TextView nameView = null;
	private ImageView statusView = null;
	private ImageView backButton;
	private ImageView logoView = null;
	private ImageView functionButton;
	private TextView titleView;
	private TextView functionView;
	private RatingBar ratingBar = null;
	private TextView descView = null;
	private TextView noDescView = null;
	private TextView locationButton;
	private TextView locationView = null;
	private TextView phoneView = null;

	ProgressBar loadingBar;

	LinearLayout goodsLayout = null;

	private Button unlockButton = null;
	private View noGoodsView = null;
	private LayoutInflater inflater = null;

	/**
	 * Re-read from the intent on each resume. It is used as the store id in every request and as
	 * input to the store signature.
	 */
	String shopId;
	ProgressDialog progressDialog;

	/**
	 * Last list drawn by showGoods. showShop fills it from the cached JSON column, and applyGoods
	 * replaces it with the list from the server.
	 */
	List<ShopGoodsBean> goods = null;

	Shop shop;

	/**
	 * Starts as "1" until the cached shop or the detail bean supplies a value. updateStatusIcon,
	 * onClick and toggleStatus all call status.equals, so the field must stay non-null.
	 */
	private String status = "1";

	/**
	 * Only applyShopInfo fills lng and lat. Until the detail arrives, openMap shows the "no map
	 * position" toast instead of opening the map.
	 */
	private String lng;
	private String lat;
	private TextView tag1View;
	private TextView tag2View;
	private TextView tag3View;
	private TextView tag4View;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.shopping_myshop_layout;
	}

	@Override
	protected void initViews() {
		nameView = (TextView) findViewById(R.id.shopping_myshop_name);
		locationButton = (TextView) findViewById(R.id.btn_location);
		statusView = (ImageView) findViewById(R.id.shopping_myshop_status);
		logoView = (ImageView) findViewById(R.id.shopping_myshop_logo);
		tag1View = (TextView) findViewById(R.id.shopping_myshop_tag1);
		tag2View = (TextView) findViewById(R.id.shopping_myshop_tag2);
		tag3View = (TextView) findViewById(R.id.shopping_myshop_tag3);
		tag4View = (TextView) findViewById(R.id.shopping_myshop_tag4);
		ratingBar = (RatingBar) findViewById(R.id.shopping_myshop_ratingbar);
		descView = (TextView) findViewById(R.id.shopping_myshop_desc);
		noDescView = (TextView) findViewById(R.id.shopping_myshop_nodesc);
		locationView = (TextView) findViewById(R.id.shopping_myshop_location);
		phoneView = (TextView) findViewById(R.id.shopping_myshop_phone);
		goodsLayout = (LinearLayout) findViewById(R.id.shopping_myshop_goods_layout);
		backButton = (ImageView) findViewById(R.id.back_imageview);
		backButton.setImageResource(R.drawable.btn_closed);
		functionButton = (ImageView) findViewById(R.id.function_imageview);
		functionButton.setImageResource(R.drawable.shopping_bianji);
		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText("我的店");
		functionView = (TextView) findViewById(R.id.function_textview);
		functionView.setVisibility(View.GONE);
		unlockButton = (Button) findViewById(R.id.shopping_myshop_unlock);
		noGoodsView = findViewById(R.id.shopping_myshop_nogoods);
		loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void initListeners() {
		unlockButton.setOnClickListener(this);
		statusView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		functionButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {
	}

	/**
	 * Dismissed at the start of each resume when it is set.
	 */
	ShopPasswordPopup loader = null;

	@Override
	protected void onResume() {
		if (loader != null) {
			loader.dismiss();
		}
		// The whole load runs on every return to the screen, not only on first creation. The
		// intent extra, the cached row and both requests are redone each time.
		shopId = getIntent().getStringExtra("shopid");
		try {
			// Takes the first Shop whose storeid column equals shopId. If the query throws, shop
			// keeps its previous value (null on first entry), and showShop then leaves the views
			// untouched.
			shop = SystemApplication.getInstance().dbUtils
					.findFirst(Selector.from(Shop.class).where("storeid", "=",
							shopId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cached data is drawn before the network requests, so the screen is filled while they are
		// pending.
		showShop();
		loadingBar.setVisibility(View.VISIBLE);
		requestShopInfo();
		requestGoods();
		super.onResume();
	}

	/**
	 * Maps list positions 0 to 3 onto the four tag views, and entries past the fourth are ignored.
	 * Example: ["a","","c"] shows tag1 "a", hides tag2, shows tag3 "c", and leaves tag4 as it was,
	 * because the loop never reaches index 3. A null or empty list hides all four tags.
	 */
	private void setTags(List<String> tags) {
		if (tags != null && tags.size() > 0) {
			for (int i = 0; i < tags.size(); i++) {
				String tagText = tags.get(i);
				if (i == 0) {
					if (!tagText.equals("")) {
						tag1View.setText(tagText);
						tag1View.setVisibility(View.VISIBLE);
					} else {
						tag1View.setText("");
						tag1View.setVisibility(View.INVISIBLE);
					}
				}
				if (i == 1) {
					if (!tagText.equals("")) {
						tag2View.setText(tagText);
						tag2View.setVisibility(View.VISIBLE);
					} else {
						tag2View.setText("");
						tag2View.setVisibility(View.INVISIBLE);
					}
				}
				if (i == 2) {
					if (!tagText.equals("")) {
						tag3View.setText(tagText);
						tag3View.setVisibility(View.VISIBLE);
					} else {
						tag3View.setText("");
						tag3View.setVisibility(View.INVISIBLE);
					}
				}
				if (i == 3) {
					if (!tagText.equals("")) {
						tag4View.setText(tagText);
						tag4View.setVisibility(View.VISIBLE);
					} else {
						tag4View.setText("");
						tag4View.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {
			tag1View.setText("");
			tag1View.setVisibility(View.INVISIBLE);
			tag2View.setText("");
			tag2View.setVisibility(View.INVISIBLE);
			tag3View.setText("");
			tag3View.setVisibility(View.INVISIBLE);
			tag4View.setText("");
			tag4View.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示店铺
	 */
	final void showShop() {
		if (shop != null) {
			nameView.setText(shop.getName());
			status = shop.getStatus();
			updateStatusIcon();
			SystemApplication.getInstance().bitmapUtils.display(logoView,
					shop.getImage());
			LogUtils.i("debug", "tag = " + shop.getTag() + "    goods = "
					+ shop.getGoods());
			// The tag column holds JSON array text. applyShopInfo writes "[]" when the server
			// sends no tags, which parses to an empty list and hides every tag.
			List<String> tagList = JSON.parseArray(shop.getTag(), String.class);
			setTags(tagList);
			// The star rating is stored as text.
			ratingBar.setRating(StringUtils.parseStar(shop.getStar()));
			if (shop.getContent() != null && !shop.getContent().equals("")) {
				descView.setText(shop.getContent());
			} else {
				// This branch only hides the description; it never sets it back to visible.
				// applyShopInfo is the method that can make it visible again.
				descView.setVisibility(View.GONE);
				noDescView.setVisibility(View.VISIBLE);
			}
			locationView.setText(shop.getAddress());
			phoneView.setText(shop.getPhone());

			// The goods column holds JSON text written by applyGoods, so the cached goods appear
			// before the goods request answers.
			goods = JSON.parseArray(shop.getGoods(), ShopGoodsBean.class);
			if (goods != null && goods.size() > 0) {
				noGoodsView.setVisibility(View.GONE);
			} else {
				noGoodsView.setVisibility(View.VISIBLE);
			}
			showGoods();
		}
	}

	/**
	 * 显示商品
	 */
	private void showGoods() {
		// Rebuilds the container from scratch on each call, so calling it again never duplicates
		// rows. A null list leaves the current rows in place.
		if (goods != null) {
			goodsLayout.removeAllViews();// 清空容器
			for (int i = 0; i < goods.size(); i++) {
				ShopGoodsBean data = goods.get(i);
				View productLayout = inflater.inflate(
						R.layout.store_product, null);// 循环显示产品图片
				ImageView productImageView = (ImageView) productLayout
						.findViewById(R.id.view_pro_image);
				TextView productNameView = (TextView) productLayout
						.findViewById(R.id.view_pro_name);
				TextView productPriceView = (TextView) productLayout
						.findViewById(R.id.view_pro_price);
				if (TextUtils.isEmpty(data.getImage())) {
					productImageView
							.setImageResource(R.drawable.product_default_image);
				} else {
					SystemApplication.getInstance().bitmapUtils.display(
							productImageView, data.getImage());
				}
				productNameView.setText(data.getName());
				// An empty price is shown as is. Otherwise the yuan sign is prefixed, for example
				// "12.5" becomes "￥12.5".
				if (data.getPrice().equals("")) {
					productPriceView.setText(data.getPrice());
				} else {
					productPriceView.setText("￥" + data.getPrice());
				}
				// The listener receives the row index, which matches the position in the goods
				// list at the time of drawing.
				productLayout.setOnClickListener(new ProductClickListener(
						MyShopActivity.this, i));// 设置产品图片点击事件
				goodsLayout.addView(productLayout);// 添加到容器
			}
		}

	}

	/**
	 * 更新开启、关闭状态图标
	 */
	private void updateStatusIcon() {
		if (status.equals("1")) {// 关闭
			statusView.setImageResource(R.drawable.shop_i_closed);
		} else if (status.equals("2")) {// 开启
			statusView.setImageResource(R.drawable.shop_i_open);
		} else {// 审核中
			statusView.setImageResource(R.drawable.shop_i_clean);
		}
	}

	/**
	 * 取消认领
	 */
	final void resetShop() {
		try {
			// This deletes every Shop row in the table, not only the one for shopId. On
			// DbException nothing further happens and this screen stays open.
			SystemApplication.getInstance().dbUtils.deleteAll(Shop.class);
			Intent newnshopActivity = new Intent(this, NewShopActivity.class);
			newnshopActivity.putExtra("animition", false);
			startActivity(newnshopActivity);
			finish();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_myshop_status:
			String newStatus;
			// The value sent is the opposite state: "1" becomes "2", "2" becomes "1", and any
			// other value becomes "3". The field itself is not changed here; toggleStatus applies
			// the same mapping to it.
			if (status.equals("1")) {
				newStatus = "2";
			} else if (status.equals("2")) {
				newStatus = "1";
			} else {
				newStatus = "3";// 审核
			}
			// The dialog is kept in a package-visible field rather than a local, so it can be
			// reached after this method returns.
			progressDialog = ProgressDialog.show(this, getResources().getString(
					R.string.dialog_prompt), "请稍后...");
			submitStatus(newStatus);// 提交状态
			break;
		case R.id.shopping_myshop_unlock:// 取消认领
			new AlertDialog.Builder(this)
					.setTitle("您确定不管我了吗？")
					.setPositiveButton("确定",
							new ConfirmClickListener(MyShopActivity.this))
					.setNegativeButton("取消",
							new CancelClickListener(MyShopActivity.this))
					.create().show();
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.function_imageview:
			// The edit screen is keyed by the same shopId. The next onResume reloads the cached
			// row and the server data.
			Intent modifyStore = new Intent(MyShopActivity.this,
					ModifyStoreActivity.class);
			modifyStore.putExtra("storeId", shopId);
			modifyStore.putExtra("animition", false);
			startActivity(modifyStore);
			break;
		case R.id.btn_location:
			openMap();
			break;
		}
	}

	private void openMap() {
		// lat and lng are server strings parsed with Double.parseDouble, for example "31.23"
		// becomes 31.23. The map intent also reads address, image and name from the cached shop.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			Toast.makeText(this, "暂无地图位置哦", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, StoreMapActivity.class);
			intent.putExtra("address", shop.getAddress());
			intent.putExtra("image", shop.getImage());
			intent.putExtra("lat", Double.parseDouble(lat));
			intent.putExtra("lng", Double.parseDouble(lng));
			intent.putExtra("title", shop.getName());
			intent.putExtra("animition", false);
			startActivity(intent);
		}
	}

	/*-----------------------------网络请求----------------------------*/
	/**
	 * 获取店行的信息
	 */
	private void requestShopInfo() {
		// Posts the detail request for shopId. It carries both the app-wide signature and a store
		// signature built from shopId and the current user code.
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.storeDetailUrl;
		MyShopInfoCallback callback = new MyShopInfoCallback(this,
				new JsonParser(), ImportShopBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url, callback);
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("storeId", shopId);// 店铺ID
		params.addBodyParameter("type", "2");
		params.addBodyParameter("token", Signer.buildAppSignature());
		// The store token is derived from both the store id and the current user code.
		params.addBodyParameter("storetoken",
				Signer.buildSignature(shopId, UserPrefs.getUserCode()));
		// Concatenating with "" turns the user id into a body string.
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		HttpRequest.send(params);
	}

	/**
	 * 获取店行信息后调用
	 * 
	 * @param bean
	 */
	void applyShopInfo(ImportShopInfoBean bean) {
		// A null bean changes nothing. Otherwise the views are updated first, then lng and lat,
		// and only then the cached row.
		if (bean != null) {
			nameView.setText(bean.getName());
			status = bean.getStatus();
			updateStatusIcon();
			// 获取图片
			SystemApplication.getInstance().bitmapUtils.display(logoView,
					bean.getImage());
			setTags(bean.getTag());

			// 设置评分
			ratingBar.setRating(StringUtils.parseStar(bean.getStar()));
			// 设置描述
			if (bean.getContent() != null && !bean.getContent().equals("")) {
				// Both views are set explicitly in each branch, so a description that arrives
				// later replaces the "no description" view left by showShop.
				descView.setVisibility(View.VISIBLE);
				noDescView.setVisibility(View.GONE);
				descView.setText(bean.getContent());
			} else {
				descView.setVisibility(View.GONE);
				noDescView.setVisibility(View.VISIBLE);
			}
			// 设置地址
			locationView.setText(bean.getAddress());
			// 设置电话
			phoneView.setText(bean.getPhone());
			// 地址信息（获取定位）
			lng = bean.getLng();
			lat = bean.getLat();
			// 更新数据库
			if (shop == null) {
				return;
			}
			shop.setImage(bean.getImage());
			shop.setName(bean.getName());
			shop.setStoretoken(bean.getStoretoken());
			shop.setPhone(bean.getPhone());
			shop.setContent(bean.getContent());
			shop.setAddress(bean.getAddress());
			shop.setStar(bean.getStar());
			shop.setIsCollect(bean.getIsCollect());
			shop.setStatus(bean.getStatus());
			shop.setDistance(bean.getDistance());
			// A missing tag list is stored as "[]" so that showShop's JSON.parseArray always gets
			// array text. Otherwise the list is serialized back to a JSON array.
			if (bean.getTag() == null || "null".equals(bean.getTag())) {
				shop.setTag("[]");
			} else {
				shop.setTag(JSON.toJSONString(bean.getTag()));
			}
			shop.setAddress_baidu(bean.getAddress_baidu());
			shop.setLat(bean.getLat());
			shop.setLng(bean.getLng());
			try {
				// saveOrUpdate writes over the row found in onResume. A DbException is only
				// printed, and the views keep the new values anyway.
				SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取产品信息
	 */
	private void requestGoods() {
		// Asks the goods endpoint for up to 20 items of shopId. Here the token is the store
		// signature, while the other two requests send the app signature as their token.
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.goodsListUrl;
		MyShopProductCallback productCallback = new MyShopProductCallback(this,
				new JsonParser(), StoreProBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url,
				productCallback);
		params.addBodyParameter("token",
				Signer.buildSignature(shopId, UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("storeId", shopId);
		params.addBodyParameter("pageSize", "20");
		params.addBodyParameter("type", "0");
		params.addBodyParameter("id", "0");
		HttpRequest.send(params);
	}

	/**
	 * 获取商品成功后调用
	 * 
	 * @param goods
	 */
	void applyGoods(List<ShopGoodsBean> goods) {
		// The field is replaced before drawing, so showGoods draws this list. A null list leaves
		// the old rows and the empty-view state unchanged.
		this.goods = goods;
		showGoods();
		if (goods != null) {
			noGoodsView.setVisibility(goods.size() > 0 ? View.GONE : View.VISIBLE);
		}
		if (shop == null) {
			return;
		}
		// A null list is cached as "[]" so that showShop later parses it to an empty list and
		// shows the no-goods view.
		if (goods == null || "null".equals(goods)) {
			shop.setGoods("[]");
		} else {
			shop.setGoods(JSON.toJSONString(goods));
		}
		try {
			SystemApplication.getInstance().dbUtils.saveOrUpdate(shop);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交状态
	 * 
	 * @param status
	 */
	private void submitStatus(String status) {
		// The parameter shadows the status field. Only the requested value is posted as content,
		// and the field and icon stay as they were until toggleStatus runs.
		HttpMethod method = HttpMethod.POST;
		String url = ApiUrls.setStatusUrl;
		ShopSettingCallback settingCallback = new ShopSettingCallback(this,
				new JsonParser(), BaseBean.class);
		HttpRequestParams params = new HttpRequestParams(method, url,
				settingCallback);
		params.addBodyParameter("storetoken",
				Signer.buildSignature(shopId, UserPrefs.getUserCode()));
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", shopId);
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("content", status);
		HttpRequest.send(params);
	}

	/**
	 * 切换开启、关闭状态并更新图标
	 */
	final void toggleStatus() {
		// Applies the same mapping that onClick used to choose the submitted value, so after
		// toggleStatus the field matches what was sent. Example: "1" is sent as "2" and then
		// stored as "2".
		if (status.equals("1")) {// 关闭
			status = "2";
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
		} else if (status.equals("2")) {// 开启
			status = "1";
			Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
		} else {// 审核中
			status = "3";
			Toast.makeText(this, R.string.review_ok, Toast.LENGTH_SHORT)
					.show();
		}
		updateStatusIcon();
	}
}
