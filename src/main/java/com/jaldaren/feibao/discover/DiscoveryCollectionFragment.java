/*
 * Shows a paged list of discovery entries fetched from the collect URL, with refresh and load-more
 * driven by XListView callbacks. initListeners fires the first refresh. onRefresh resets the
 * cursor id to "0" and requests type 0, while onLoadMore sends the last item's id with type 1.
 * DiscoverListCallBack passes the reply back through updateList. Item clicks open a detail screen
 * with request code 22222, and onActivityResult copies the returned flags and counts onto the
 * clicked entry unless that entry was removed in the meantime.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.bean.DiscoverListBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.DiscoverListAdapter;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryCollectionFragment extends BaseFragment implements XListView.XListViewListener {
	/**
	 * Cached single instance; onDestroy clears it only when it is this object, so the next
	 * getInstance call builds a fresh fragment.
	 */
	private static DiscoveryCollectionFragment instance;
	protected double longitude;
	protected double latitude;
	protected City city;
	XListView listView;
	ProgressBar progressBar;
	LinearLayout emptyLayout;
	BaseActivity activity;

	List<DiscoverList> discoverList = new ArrayList<DiscoverList>();
	protected String cityName = "";
	/**
	 * Paging cursor sent as the "id" parameter; "0" asks for the first page, otherwise it holds
	 * the id of the last item shown.
	 */
	private String lastId = "0";
	private int pageSize = 15;
	/**
	 * Zero-based discoverList index of the entry opened, set by DiscoveryItemClickListener before
	 * the detail screen starts.
	 */
	int clickedPosition;
	/**
	 * -1 means nothing was removed since the last detail result; onActivityResult compares it with
	 * clickedPosition to skip updating a removed entry.
	 */
	private int removedPosition = -1;
	long lastRefreshTime = 0;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private DiscoverListAdapter adapter;

	
	// 获取 DiscoveryCollectionFragment 实例的公用方法 这么一套， 你就不用担心传入的参数为空了
	public static DiscoveryCollectionFragment getInstance(final Bundle bundle) {
		// The same object is returned on every call; a non-null bundle replaces its arguments,
		// while a null bundle keeps the old ones.
		if (null == instance) {
			instance = new DiscoveryCollectionFragment();
		}
		if (null != bundle) {
			instance.setArguments(bundle);
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	@Override
	protected void restoreState(final Bundle bundle) {
	}

	@Override
	protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
		// Captured here because initViews hands it to the adapter and the callbacks use it for
		// toasts.
		activity = getBaseActivity();
		return inflater.inflate(R.layout.fragment_discovery_collection, container, false);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews(final View v) {
		listView = (XListView) v.findViewById(R.id.mylistview);
		progressBar = (ProgressBar) v.findViewById(R.id.loading_progress);
		emptyLayout = (LinearLayout) v.findViewById(R.id.layout_empty_list);
		emptyLayout.setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.view_image)).setImageResource(R.drawable.discovery_list_empty);
		((TextView) v.findViewById(R.id.view_empty_title)).setText("暂时还没有发现哦！");
		((TextView) v.findViewById(R.id.view_empty_text)).setText("");
		emptyLayout.setVisibility(View.GONE);
		// Hidden until the first reply with status 1 makes it visible in DiscoverListCallBack.
		listView.setVisibility(View.GONE);
		listView.setPullLoadEnable(true);
		adapter = new DiscoverListAdapter(discoverList, activity);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		listView.setOnItemClickListener(new DiscoveryItemClickListener(this));
	}

	@Override
	protected void initListeners() {
		requestData(0);
	}

	private void requestData(int funcType) {
		// Only when both coordinates are still zero are the app-wide last location, city and
		// address copied in; once they are set, later requests reuse them.
		if (latitude == 0 && longitude == 0) {
			latitude = SystemApplication.lastLatitude;
			longitude = SystemApplication.lastLongitude;
			System.out.println(latitude + "-----" + longitude);
			city = SystemApplication.lastCity;
			cityName = SystemApplication.lastAddress;
		}

		HttpRequest.HttpMethod requestType = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.myFoundCollectUrl;
		DiscoverListCallBack callback = new DiscoverListCallBack(this, new JsonParser(), DiscoverListBean.class, funcType);

		HttpRequestParams params = new HttpRequestParams(requestType, url, callback);
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("myLng",String.valueOf(longitude));
		params.addBodyParameter("myLat",latitude+"");
		// With no known city, the cityId parameter is left out of the request.
		if (city != null) {
			params.addBodyParameter("cityId", String.valueOf(city.getCityId()));
		}
		params.addBodyParameter("type", String.valueOf(funcType));
		params.addBodyParameter("id", lastId);
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");// 当前用户登陆的用户id
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	void updateList(Context context, List<DiscoverList> list, int funcType) {
		switch (funcType) {
		case 0:
			// A refresh empties the list first and notifies even when the reply was empty, so
			// stale rows disappear.
			discoverList.clear();
			if (list != null && list.size() > 0) {
				adapter.addData(list);
			}
			adapter.notifyDataSetChanged();
			break;
		case 1:
			adapter.addToData(list);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		lastId = "0";
		requestData(0);
	}

	@Override
	public void onLoadMore() {
		// With nothing loaded there is no last id to page from, so a refresh request is sent
		// instead.
		if (discoverList.size() > 0) {
			// For example, with 15 items loaded the cursor becomes the id of the item at index 14.
			lastId = discoverList.get(discoverList.size() - 1).getId();
			requestData(1);
		} else {
			requestData(0);
		}
	}

	public void removeItem(String id) {
		if (adapter != null) {
			// Every entry with a matching id is removed; the index steps back after each removal
			// so the entry shifted into that slot is also checked, and removedPosition ends up at
			// the last match's index.
			for (int i = 0; i < discoverList.size(); i++) {
				if (discoverList.get(i).getId().equals(id)) {
					removedPosition = i;
					discoverList.remove(i);
					i--;

				}
			}
			adapter.notifyDataSetChanged();
			// The empty view appears once the last entry has been removed.
			if (discoverList != null && discoverList.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void updatePraise(String id, String praisenumber) {
		if (adapter != null) {
			// Every entry with this id is marked as praised and gets the supplied count string in
			// place of its old count.
			for (int i = 0; i < discoverList.size(); i++) {
				if (discoverList.get(i).getId().equals(id)) {
					discoverList.get(i).setPraiseflag("1");
					discoverList.get(i).setPraisenumuber(praisenumber);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void updateStamp(String id, String stampnumber) {
		if (adapter != null) {
			// Like updatePraise, but for the stamp flag and stamp count.
			for (int i = 0; i < discoverList.size(); i++) {
				if (discoverList.get(i).getId().equals(id)) {
					discoverList.get(i).setStampflag("1");
					discoverList.get(i).setStampnumber(stampnumber);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22222 is the request code DiscoveryItemClickListener uses for the detail screen.
		if (requestCode == 22222) {
			if (resultCode == Activity.RESULT_OK) {
				// An entry removed while the detail screen was open is not written back to.
				if (removedPosition != clickedPosition) {
					discoverList.get(clickedPosition).setPraiseflag(data.getStringExtra("ding"));
					discoverList.get(clickedPosition).setStampflag(data.getStringExtra("cai"));
					discoverList.get(clickedPosition).setPraisenumuber(data.getStringExtra("dingnum"));
					discoverList.get(clickedPosition).setStampnumber(data.getStringExtra("cainum"));
					discoverList.get(clickedPosition).setCollectflag(data.getStringExtra("collect"));
					adapter.setmList(discoverList);
					adapter.notifyDataSetChanged();
				}
			}
			// Reset whatever the result code was, so the next detail result starts with no removal
			// recorded.
			removedPosition = -1;
		}

	}
}
