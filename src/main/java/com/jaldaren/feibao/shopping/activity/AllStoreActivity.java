/*
 * Shows nearby stores in a scrolling list whose header holds horizontal "recommend" and
 * "popularity" rows. The flow is location-driven: initOthers and onRefresh start a location
 * client, and LocationListener passes each non-null fix to onLocationReceived. Once a fix is
 * accepted, onLocationReceived resolves the City and calls requestStores(0). showStoreList fills
 * the three adapters from an AllStoreInfoBean. Paging uses the lastStoreId cursor: type 0 starts
 * from "0" and type 1 continues from the last common store received.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.Shop;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.adapter.AllStoreListApater;
import com.jaldaren.feibao.shopping.adapter.HotterListAdapter;
import com.jaldaren.feibao.shopping.bean.AllStoreInfoBean;
import com.jaldaren.feibao.shopping.bean.ImportShopInfoBean;
import com.jaldaren.feibao.shopping.bean.StoreBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 所有店铺列表
 * 
 */
@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class AllStoreActivity extends BaseActivity implements View.OnClickListener,
		XListView.XListViewListener {

	private ImageView backImageView;

	private HorizontalListView hotterListView;

	private HorizontalListView recommendListView;

	private RelativeLayout layoutMyStore;

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

	LinearLayout layoutEmptyList;

	XListView listView;

	AllStoreListApater storeAdapter;

	private LinearLayout layoutHotter;
	private LinearLayout layoutRecommend;

	HotterListAdapter popularityAdapter;
	HotterListAdapter recommendAdapter;

	private TextView view_hotter_line;
	private TextView view_recommend_line;

	TextView viewListTop;

	// Non-null only while a location request is running; initOthers and onRefresh set it, and it
	// is cleared when a fix is accepted or the activity is destroyed.
	private LocationClient locationClient = null;

	private String address, cityName;
	private double latitude, longitude;
	// Counts fixes that arrived without a city name; reset to 0 once a fix is accepted.
	private int locateRetryCount;

	// City row matched by name in the local database; it keeps its earlier value when a fix has no
	// city or the lookup throws.
	private City city;

	ProgressBar loadingProgress;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_all_store;
	}

	@Override
	protected void initViews() {
		// 设置返回
		backImageView = (ImageView) findViewById(R.id.back_imageview);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		TextView titleView = (TextView) findViewById(R.id.title_textview);
		layoutMyStore = (RelativeLayout) findViewById(R.id.layout_my_store);
		TextView functionTextView = (TextView) findViewById(R.id.function_textview);

		functionTextView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.view_empty_title)).setText("周围没什么店铺？");
		((TextView) findViewById(R.id.view_empty_text)).setVisibility(View.GONE);

		layoutEmptyList = (LinearLayout) findViewById(R.id.layout_empty_list);
		layoutEmptyList.setVisibility(View.GONE);

		titleView.setText("所有店");
		listView = (XListView) findViewById(R.id.product_listview);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// The header is inflated without a parent and added to the list, so it scrolls with the
		// stores and occupies the first row positions.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.all_store_top, null);
		layoutRecommend = (LinearLayout) headerView
				.findViewById(R.id.layout_recommend);
		layoutHotter = (LinearLayout) headerView
				.findViewById(R.id.layout_hotter);
		view_hotter_line = (TextView) headerView
				.findViewById(R.id.view_hotter_line);

		view_recommend_line = (TextView) headerView
				.findViewById(R.id.view_recommend_line);

		recommendListView = (HorizontalListView) headerView
				.findViewById(R.id.recommend_listview);
		hotterListView = (HorizontalListView) headerView
				.findViewById(R.id.hotter_listview);

		listView.addHeaderView(headerView);

		viewListTop = (TextView) headerView.findViewById(R.id.view_list_top);
		viewListTop.setVisibility(View.GONE);

	}

	@Override
	protected void initListeners() {
		listView.setFooterColor(getResources().getColor(R.color.gray_line));
		backImageView.setOnClickListener(this);
		layoutMyStore.setOnClickListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Because the header shifts positions, the adapter index is taken from id instead;
				// a negative id is ignored.
				if (id < 0) {
					return;
				}
				ImportShopInfoBean shopInfoBean = (ImportShopInfoBean) storeAdapter
						.getItem((int) id);
				openStoreDetail(shopInfoBean);
			}
		});
		storeAdapter = new AllStoreListApater(this);

		listView.setAdapter(storeAdapter);

		popularityAdapter = new HotterListAdapter(this, false);
		hotterListView.setAdapter(popularityAdapter);

		recommendAdapter = new HotterListAdapter(this, true);
		recommendListView.setAdapter(recommendAdapter);

		recommendListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parents, View view,
							int position, long id) {
						// The horizontal lists have no header, so position indexes the adapter
						// directly.
						ImportShopInfoBean shopInfoBean = (ImportShopInfoBean) recommendAdapter
								.getItem(position);
						openStoreDetail(shopInfoBean);
					}
				});

		hotterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parents, View view,
					int position, long id) {
				ImportShopInfoBean shopInfoBean = (ImportShopInfoBean) popularityAdapter
						.getItem(position);
				openStoreDetail(shopInfoBean);
			}
		});
		findViewById(R.id.function_layout).setOnClickListener(this);
	}

	// Logs an analytics event, then opens the detail screen with the store's id as "storeId" and
	// its name as "title".
	void openStoreDetail(ImportShopInfoBean shopInfoBean) {
		com.umeng.analytics.MobclickAgent.onEvent(this, "dianpuxiangqing");
		Intent intent = new Intent(this, StoreDetailActivity.class);
		intent.putExtra("storeId", shopInfoBean.getId());
		intent.putExtra("title", shopInfoBean.getName());
		intent.putExtra("animition", false);
		startActivity(intent);
	}

	@Override
	protected void initOthers() {
		loadingProgress.setVisibility(View.VISIBLE);
		// Each fix reaches onLocationReceived through LocationListener; null locations are dropped
		// there.
		locationClient = SystemApplication.getInstance().startLocation(
				new LocationListener());

	}

	private class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				onLocationReceived(location);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_my_store:
			// If any Shop row exists locally, the first one opens MyShopActivity. Otherwise
			// NewShopActivity receives the current location fields, which are still 0 or null if
			// no fix has been accepted.
			List<Shop> shops = null;
			try {
				shops = SystemApplication.getInstance().dbUtils
						.findAll(Shop.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			Intent intent = null;
			if (shops != null && shops.size() > 0) {
				intent = new Intent(this, MyShopActivity.class);
				Shop shop = shops.get(0);
				intent.putExtra("shopid", shop.getStoreid());
			} else {
				intent = new Intent(this, NewShopActivity.class);
				intent.putExtra("myLat", latitude);
				intent.putExtra("myLng", longitude);
				intent.putExtra("address", address);
				intent.putExtra("cityName", cityName);
			}
			intent.putExtra("animition", false);
			// Request code 1011 pairs with onActivityResult, which finishes this screen on
			// RESULT_OK.
			startActivityForResult(intent, 1011);
			break;
		case R.id.back_imageview:
			finish();
			break;
		case R.id.function_layout:
			// 点击搜索
			Intent intent2 = new Intent(this, 
					SearchActivity.class);
			intent2.putExtra("type", "4");
			intent2.putExtra("animition", false);
			startActivity(intent2);

			break;
		default:
			break;
		}
	}

	// Paging cursor: "0" asks for the first page, and each response with common stores moves it to
	// the id of the last one.
	private String lastStoreId = "0";

	// loadType is sent as "type" (0 for the first page, 1 for the next), together with the cursor
	// and a page size of 20.
	private void requestStores(int loadType) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.allStoresListUrl;
		AllStoreLoadCallback callback = new AllStoreLoadCallback(this,
				new JsonParser(), StoreBean.class, loadType);

		HttpRequestParams httpRequestParams = new HttpRequestParams(method,
				url, callback);
		httpRequestParams
				.addBodyParameter("token", Signer.buildAppSignature());
		httpRequestParams.addBodyParameter("version", "1.0");

		httpRequestParams.addBodyParameter("type", "" + loadType);

		httpRequestParams.addBodyParameter("id", "" + lastStoreId);
		httpRequestParams.addBodyParameter("pageSize", "20");

		String lat = null, lng = null;
		// Zero serves as the "no fix" marker, set by onLocationReceived when no city was resolved.
		// Example: lat 31.2, lng 121.4 and no matched city send lat "31.2", lng "121.4" and cityId
		// "1". With no fix and no SystemApplication.currentCity, lat and lng stay null.
		if (latitude != 0 && longitude != 0) {
			lat = latitude + "";
			lng = longitude + "";
			if (city != null)
				httpRequestParams.addBodyParameter("cityId",
						city.getCityId() + "");
			else {
				httpRequestParams.addBodyParameter("cityId", "1");
			}
		} else if (SystemApplication.currentCity != null) {
			lat = SystemApplication.currentCity.getLat();
			lng = SystemApplication.currentCity.getLng();

			httpRequestParams.addBodyParameter("cityId",
					SystemApplication.currentCity.getCityId() + "");

		}
		// This check runs after the branch above. When Constants.currentCity is set, its
		// coordinates and city id are used for lng, lat and cityId, while myLng and myLat still
		// carry the device or fallback values.
		if (Constants.currentCity == null) {
			httpRequestParams.addBodyParameter("lng", lng);
			httpRequestParams.addBodyParameter("lat", lat);
		} else {
			httpRequestParams
					.addBodyParameter("lng", Constants.currentCity.getLng());
			httpRequestParams
					.addBodyParameter("lat", Constants.currentCity.getLat());
			httpRequestParams.addBodyParameter("cityId",
					Constants.currentCity.getCityId() + "");
		}
		httpRequestParams.addBodyParameter("myLng", lng);
		httpRequestParams.addBodyParameter("myLat", lat);
		com.torrevan.framework.http.request.HttpRequest.send(httpRequestParams);

	}

	// A null listData changes nothing. For loadType 0 the header rows are replaced and the common
	// list is cleared before setData; for loadType 1 only setData is called on the common list.
	protected void showStoreList(AllStoreInfoBean listData, int loadType) {
		List<ImportShopInfoBean> recommendShops;
		List<ImportShopInfoBean> hotterShops;
		List<ImportShopInfoBean> normalShops;
		if (listData != null) {
			recommendShops = listData.getRecommendStores();
			hotterShops = listData.getPopularityStores();
			normalShops = listData.getCommonStores();
			// The cursor is updated before the loadType branch, so both load types advance it; an
			// empty page leaves it unchanged.
			if (!normalShops.isEmpty()) {
				lastStoreId = normalShops.get(normalShops.size() - 1).getId();
			}
			if (loadType == 0) {
				recommendAdapter.clearData();

				recommendAdapter.setData(recommendShops);
				popularityAdapter.clearData();

				popularityAdapter.setData(hotterShops);
				storeAdapter.clearData();
				// Each header section and its divider are shown only when their list is non-null
				// and non-empty.
				if (recommendShops != null && !recommendShops.isEmpty()) {
					layoutRecommend.setVisibility(View.VISIBLE);
					view_recommend_line.setVisibility(View.VISIBLE);
				} else {
					layoutRecommend.setVisibility(View.GONE);
					view_recommend_line.setVisibility(View.GONE);
				}
				if (hotterShops != null && !hotterShops.isEmpty()) {
					layoutHotter.setVisibility(View.VISIBLE);
					view_hotter_line.setVisibility(View.VISIBLE);
				} else {
					layoutHotter.setVisibility(View.GONE);
					view_hotter_line.setVisibility(View.GONE);
				}
			}
			storeAdapter.setData(normalShops);

			// The caption above the common list is shown only when the store adapter has rows.
			if (storeAdapter == null || storeAdapter.isEmpty()) {

				viewListTop.setVisibility(View.GONE);
			} else {

				viewListTop.setVisibility(View.VISIBLE);
			}

		}
	}

	private void onLocationReceived(BDLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		cityName = location.getCity();
		address = location.getAddrStr();
		// wait for up to 5 more fixes until the city is resolved
		if (cityName == null && locateRetryCount < 5) {
			locateRetryCount++;
			return;
		}
		// The client is stopped before the request, so later fixes do not start further first-page
		// loads.
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		// Resetting lets the next onRefresh wait again for up to five city-less fixes.
		locateRetryCount = 0;
		if (cityName == null) {
			latitude = 0;
			longitude = 0;
		} else {
			try {
				if (cityName != null) {
					// Matches by exact city name; an exception leaves city at its previous value.
					city = SystemApplication.getInstance().dbUtils
							.findFirst(Selector.from(City.class).where("name",
									"=", cityName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cityName != null) {
				// Publishes the accepted fix to SystemApplication's shared fields.
				SystemApplication.lastAddress = location.getAddrStr();
				SystemApplication.lastLatitude = latitude;
				SystemApplication.lastLongitude = longitude;
				SystemApplication.lastCity = city;
			}
		}
		// Every accepted fix reloads from the first page, using the cursor reset by onRefresh or
		// its initial "0".
		requestStores(0);
	}

	@Override
	protected void onDestroy() {
		// Stopping here prevents location callbacks from reaching a destroyed activity.
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// A refresh resets the cursor and locates again; the store request happens only when
		// onLocationReceived accepts the new fix.
		lastStoreId = "0";
		locationClient = SystemApplication.getInstance().startLocation(
				new LocationListener());
	}

	@Override
	public void onLoadMore() {
		// Loading more reuses the stored coordinates and the current cursor without locating
		// again.
		requestStores(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When the my-store flow started from onClick finishes with RESULT_OK, this screen closes
		// as well.
		if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
