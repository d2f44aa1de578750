/*
 * Store detail screen that reads storeId and title from the launching intent and shows a header of
 * store info above a goods list. Both the first load in initOthers and pull-to-refresh call
 * requestStoreDetail, whose StoreDetailLoadCallback holds this activity. showStoreInfo fills the
 * header and saves the coordinates, address and phone that the map and dial clicks use.
 * requestStoreProducts and showStoreProducts load the goods and swap out the placeholder adapter.
 * handleLocation takes device fixes from LocationReceiver, records them on SystemApplication and
 * stops the location client once the store has coordinates.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.StoreMapActivity;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.popup.StarRatingPopup;
import com.jaldaren.feibao.shopping.adapter.StoreProAdapter;
import com.jaldaren.feibao.shopping.bean.ImportShopBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.ShopGoodsBean;
import com.jaldaren.feibao.shopping.bean.StoreProBean;
import com.jaldaren.feibao.shopping.popup.MoreOptionPopup;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情界面
 *
 */
@SuppressLint("InflateParams")
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.XListViewListener {

	/**
	 * Stopped in onDestroy and in handleLocation once the store has coordinates; handleLocation
	 * also sets it to null, so onDestroy then skips it.
	 */
	protected LocationClient locationClient;
	/**
	 * Counts location fixes dropped for lacking a city; handleLocation drops at most five in a row
	 * and resets the count to 0 after any fix it processes.
	 */
	private int locateRetryCount;
	private double latitude, longitude;
	/**
	 * Holds the launching intent from initViews; the tel_phone click later overwrites it with the
	 * dial intent.
	 */
	private Intent intent;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	private ImageView distanceView, telPhoneView;
	private TextView addressView, introView;
	private TextView titleView, phoneView, emptyDescView;
	private RatingBar ratingBar;
	private LinearLayout tagLayout;
	private Button pingButton;
	ProgressBar loadingProgress;
	XListView listView;
	private TextView listBgView;

	/**
	 * lat and lng stay null until showStoreInfo runs, so the map click shows a toast and
	 * handleLocation skips the coordinate step; phone starts empty, so the dial button shows its
	 * no-phone toast until then.
	 */
	private String lat, lng, imageUrl, address, phone = "";
	/**
	 * Static, so it keeps the collect flag of the last store shown by any instance, even after
	 * this activity is destroyed.
	 */
	public static String collectStatus = "0";

	StoreProAdapter adapter;
	private String storeId;
	/**
	 * 店铺名称
	 */
	private String title;

	RelativeLayout topLayout;
	View headerView;

	private ImageView backView,moreView;
	private ImageView storeImageView;
	private TextView functionView;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

	/**
	 * Set from isStar in showStoreInfo or by updateStarred; when true the rating button only shows
	 * a toast instead of opening StarRatingPopup.
	 */
	private boolean starred = false;

	/**
	 * Created on the first more-button click and then reused, with setData called again on each
	 * click.
	 */
	private MoreOptionPopup moreDialog = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_store_detail;
	}

	@Override
	protected void initViews() {

		// storeId is sent with every request; title is shown at once and passed to the map screen,
		// while the header title is later replaced by the store name.
		intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		title = intent.getStringExtra("title");

		topLayout = (RelativeLayout) findViewById(R.id.layout_top);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

		backView = (ImageView) findViewById(R.id.back_imageview);
		moreView = (ImageView) findViewById(R.id.function_imageview);
		moreView.setImageResource(R.drawable.poster_more_n);

		listView = (XListView) findViewById(R.id.product_listview);
		listBgView = (TextView) findViewById(R.id.listview_bg_view);

		addressView = (TextView) findViewById(R.id.view_store_address);
		distanceView = (ImageView) findViewById(R.id.view_store_distance);
		// Hidden until showStoreInfo receives data, so the map button cannot be tapped before a
		// detail reply arrives.
		distanceView.setVisibility(View.GONE);
		functionView =  (TextView)findViewById(R.id.function_textview);
		functionView.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.title_textview);
		titleView.setText(title);

		// Only pull-to-refresh is used; load-more is disabled and onLoadMore is empty.
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);

		// Inflated with a null parent, which is what the InflateParams lint suppression on the
		// class covers.
		headerView = LayoutInflater.from(this).inflate(R.layout.store_detail_top, null);

		storeImageView = (ImageView) headerView.findViewById(R.id.view_store_image);
		phoneView = (TextView) headerView.findViewById(R.id.view_store_name);
		tagLayout = (LinearLayout) headerView.findViewById(R.id.layout_tag);
		ratingBar = (RatingBar) headerView.findViewById(R.id.store_rating_bar);
		pingButton = (Button) headerView.findViewById(R.id.btn_ping);
		telPhoneView = (ImageView) headerView.findViewById(R.id.tel_phone);
		introView = (TextView) headerView.findViewById(R.id.view_store_intro);
		emptyDescView = (TextView) headerView.findViewById(R.id.shopping_myshop_nodesc);
		// 绑定头部
		listView.addHeaderView(headerView);

		adapter = new StoreProAdapter(StoreDetailActivity.this);
		/******************* 数据为空时处理，占位Item ********************/
		List<ShopGoodsBean> goodses = new ArrayList<ShopGoodsBean>();
		// A single blank ShopGoodsBean marked as empty makes the list show one placeholder row of
		// 250 dp (50 + 200, converted to pixels) until showStoreProducts installs a new adapter.
		goodses.add(new ShopGoodsBean());
		adapter.clearData();
		adapter.addData(goodses);
		adapter.setFirst(true);
		adapter.setEmpty(true, DensityUtils.dp2px(this, 50.0F) + DensityUtils.dp2px(this, 200.0F));

		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

	}

	@Override
	protected void initListeners() {

		backView.setOnClickListener(this);
		pingButton.setOnClickListener(this);
		telPhoneView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		distanceView.setOnClickListener(this);

	}

	@Override
	protected void initOthers() {
		// Only this first load shows the progress bar; pull-to-refresh calls requestStoreDetail
		// directly.
		loadingProgress.setVisibility(View.VISIBLE);
		requestStoreDetail();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are not goods, so position 2 maps to goods index 0; for example,
		// tapping position 5 opens ProductDetailActivity at index 3. Taps do nothing while
		// adapter.isEmpty() is true.
		if (!adapter.isEmpty() && position >= 2) {
			Intent intent = new Intent(this, ProductDetailActivity.class);
			ArrayList<ShopGoodsBean> goodses = adapter.getGoodsList();
			intent.putExtra("animition", false);
			intent.putExtra("goodsList", goodses);
			intent.putExtra("index", position - 2);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the client before super.onDestroy ends location updates with the screen; it is
		// null if handleLocation already stopped it.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		requestStoreDetail();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 获取商店的详细信息并显示在界面上，
	 * 传入的storeId是该商店的唯一ID，根据这个ID能查询到该店的所有信息
	 */
	private void requestStoreDetail() {

		// The reply is parsed into ImportShopBean by JsonParser and delivered to
		// StoreDetailLoadCallback, which holds this activity.
		HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.storeDetailUrl,
				new StoreDetailLoadCallback(StoreDetailActivity.this, new JsonParser(), ImportShopBean.class));
		// Unlike requestStoreProducts, the token here is the app-wide signature rather than one
		// built from storeId and the user code; the user id is sent as text.
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("storetoken", "");
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("storeId", storeId);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		HttpRequest.send(params);
	}

	/**
	 * 商店详情界面信息的显示
	 * @param shopInfo 商店信息
	 */
	protected void showStoreInfo(ImportShopInfoBean shopInfo) {
		// A null shopInfo leaves every view and saved field unchanged.
		if (shopInfo != null) {

			// 加载商店图片
			SystemApplication.getInstance().bitmapUtils.display(storeImageView, shopInfo.getImage());
			phoneView.setText(shopInfo.getPhone());
			titleView.setText(shopInfo.getName());

			ratingBar.setRating(StringUtils.parseStar(shopInfo.getStar()));

			// The description counts as present when it is non-null and not the empty string, so
			// whitespace-only text is still shown in introView.
			if (null != shopInfo.getContent() && !shopInfo.getContent().equals("")) {
				emptyDescView.setVisibility(View.GONE);
				introView.setVisibility(View.VISIBLE);
				introView.setText(shopInfo.getContent());
			} else {// 当商店的描述为空时
				emptyDescView.setVisibility(View.VISIBLE);
				introView.setVisibility(View.GONE);
			}
			addressView.setText(shopInfo.getAddress());
			distanceView.setVisibility(View.VISIBLE);
			// 保存商店在地图上的位置信息
			lat = shopInfo.getLat();
			lng = shopInfo.getLng();
			imageUrl = shopInfo.getImage();
			address = shopInfo.getAddress();
			phone = shopInfo.getPhone();

			collectStatus = shopInfo.getIsCollect();

			// equals is called on getIsStar, so it must not be null; only the exact string "1"
			// marks the store as already rated.
			if (shopInfo.getIsStar().equals("1")) {
				starred = true;

			} else {
				starred = false;
			}

			List<String> tags = shopInfo.getTag();
			// 设置间距
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margin and padding are raw pixels, not dp, and the same params object is shared by
			// every tag view.
			params.rightMargin = 15;
			// Clearing first keeps a refresh from appending duplicate tags; null or empty tag
			// strings are skipped.
			tagLayout.removeAllViews();
			for (String tag : tags) {
				if (!TextUtils.isEmpty(tag)) {
					TextView tagTv = new TextView(this);
					tagTv.setLayoutParams(params);
					tagTv.setTextColor(Color.parseColor("#ff4e03"));
					tagTv.setGravity(Gravity.CENTER);
					tagTv.setBackgroundResource(R.drawable.store_tag_bg);
					tagTv.setText(tag);
					tagTv.setTextSize(14);
					tagTv.setSingleLine();
					tagTv.setPadding(15, 2, 15, 2);
					tagLayout.addView(tagTv);
				}
			}

		}

	}

	/**
	 * Records the device position and, once a city is known, stores the address, coordinates and
	 * matching City row on SystemApplication.
	 */
	public void handleLocation(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();

		String city = location.getCity();
		// A fix without a city is dropped while fewer than five have been dropped; for example,
		// the sixth such fix in a row passes with the count at 5, skips the city block and resets
		// the count.
		if (city == null && locateRetryCount < 5) {
			locateRetryCount++;
			return;
		}
		if (city != null) {

			SystemApplication.lastAddress = location.getAddrStr();

			SystemApplication.lastLatitude = latitude;
			SystemApplication.lastLongitude = longitude;

			if (city != null) {
				try {
					// Looks the City up by exact name; on a database error the trace is printed
					// and lastCity keeps its previous value.
					SystemApplication.lastCity = (City) SystemApplication.getInstance().dbUtils.findFirst(
							Selector.from(City.class).where("name", "=", city));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		locateRetryCount = 0;
		// Coordinates are scaled by 1000000 into integers for GeoPoint, so 31.2304 becomes
		// 31230400; parseDouble throws on non-numeric text. After that, the location client is
		// stopped and released.
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			//商店经纬度在地图上套用百度地图经纬度乘以1000000
			GeoPoint gp=new GeoPoint( (int)(Double.parseDouble(lat) * 1000000), (int)(Double.parseDouble(lng) * 1000000));
			if (locationClient != null) {
				locationClient.stop();
				locationClient = null;
			}
		}
	}

	/**
	 * 百度地图定位结果回调
	 * 
	 *
	 */
	class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped here, so handleLocation always receives a location.
			if (location != null) {
				handleLocation(location);
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.view_store_distance:
			// Both coordinates must be non-empty to open StoreMapActivity; they are parsed to
			// doubles, so non-numeric text would throw NumberFormatException.
			if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
				Toast.makeText(this, "暂无地图位置哦", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(this, StoreMapActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("image", imageUrl);
				intent.putExtra("lat", Double.parseDouble(lat));
				intent.putExtra("lng", Double.parseDouble(lng));
				intent.putExtra("title", title);
				intent.putExtra("animition", false);
				startActivity(intent);
			}
			break;
		case R.id.back_imageview:

			finish();
			break;
		case R.id.btn_ping:
			// The rating popup receives storeId; once starred is true, this button only shows a
			// toast.
			if (starred) {
				Toast.makeText(this, "您已评过喽", Toast.LENGTH_SHORT).show();
			} else {
				com.umeng.analytics.MobclickAgent.onEvent(this, "dianpupingxing");
				StarRatingPopup starRatingFragmentPopup = new StarRatingPopup(StoreDetailActivity.this, storeId);
				starRatingFragmentPopup.show2();
			}

			break;
		case R.id.function_imageview:
			if (moreDialog == null) {
				moreDialog = new MoreOptionPopup(this);
			}
			// setData runs on every click, so the reused popup always carries this storeId
			// together with the fixed value "2".
			moreDialog.setData(storeId, "2");
			moreDialog.show2();
			break;
		case R.id.tel_phone:
			// ACTION_DIAL opens the dialer with the number filled in; the field this.intent is
			// reused, replacing the launching intent it held.
			if (phone != null && !phone.equals("")) {
				com.umeng.analytics.MobclickAgent.onEvent(this, "dianpubodadianhua");
				this.intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				this.intent.putExtra("animition", false);
				startActivity(this.intent);
			} else {
				Toast.makeText(this, "无电话信息", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	/*
	 * 
	 * 根据获取的商店编号获取商店对应的商品
	 * 
	 * 店铺列表的商品的数据显示
	 */
	final void requestStoreProducts() {

		// Results are parsed into StoreProBean and handed to StoreProductsCallback; this token is
		// signed from storeId and the user code.
		HttpRequestParams params = new HttpRequestParams(HttpMethod.POST, ApiUrls.goodsListUrl,
				new StoreProductsCallback(this, new JsonParser(), StoreProBean.class));
		params.addBodyParameter("token", Signer.buildSignature(storeId, UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("storeId", storeId);
		// 数据分页
		params.addBodyParameter("pageSize", "21");
		params.addBodyParameter("type", "0");
		params.addBodyParameter("id", "0");

		HttpRequest.send(params);
	}

	protected void showStoreProducts(StoreProBean goodsList) {
		if (goodsList != null) {

			// A fresh adapter replaces the placeholder one and its blank row; the empty flag is
			// cleared, with the header plus top-bar height passed along.
			adapter = new StoreProAdapter(StoreDetailActivity.this);
			listView.setAdapter(adapter);
			adapter.addData(goodsList.getInfo());
			adapter.setEmpty(false, headerView.getHeight() + topLayout.getHeight());
		}
		// Minimum height is the screen height minus the header, the top bar and 50 px, for example
		// 1920 - 600 - 150 - 50 = 1120. This runs even when goodsList is null, and getHeight
		// returns 0 before layout has happened.
		listView.setMinimumHeight(SystemApplication.screenHeight - headerView.getHeight() - topLayout.getHeight() - 50);
		listBgView.setMinHeight(SystemApplication.screenHeight - headerView.getHeight() - topLayout.getHeight() - 50);

	}

	public void updateStarred(boolean starred) {
		// Stores the new rating state and then requests the store details again.
		this.starred = starred;
		requestStoreDetail();
	}

}
