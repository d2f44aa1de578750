/*
 * Shows the signed-in user's own discovery posts as one list that merges locally cached drafts
 * with pages fetched from the server. fetchList posts a page request, with type "0" for a first
 * page and "1" for the next page after cursorId, and onListLoaded folds each returned page into
 * serverEntities. On a first page, mergeLocalCache rebuilds displayEntities as cached entries
 * followed by server entries; later pages are appended instead. displayEntities is the list the
 * adapter draws, so every edit path (detail results, removeItem, updatePraise, updateStamp)
 * changes it and then refreshes the adapter. A broadcast receiver and the static instance expose
 * reload and these edits outside the activity while it lives.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverMyselfBean;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.DiscoverMyselfAdapter;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的发现的列表页
 */
@SuppressLint("SimpleDateFormat")
public class DiscoverMyselfActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	private LinearLayout emptyListLayout;
	
	// 发布的点击事件
	private FrameLayout functionLayout;
	private TextView emptyTitle;

	private ImageView backImage;

	private ChangeReceiver changeReceiver;

	long timestamp = 0;

	/**
	 * Sent as the "id" request parameter. It starts at "1", onRefresh and reload reset it to "0",
	 * and onLoadMore sets it to the id of the last server entry.
	 */
	private String cursorId = "1";

	// 被点击的列表位置（含列表头）
	protected int selectedPosition;

	XListView listView;

	ProgressBar loadingProgress;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Every entry received from the server so far, in arrival order, without local cache entries;
	 * cleared on each type "0" response.
	 */
	List<DiscoverMyselfEntity> serverEntities = new ArrayList<DiscoverMyselfEntity>();
	/**
	 * What the adapter shows: cache entries first, then server entries. Index here equals list
	 * position minus one because of the list header.
	 */
	List<DiscoverMyselfEntity> displayEntities = new ArrayList<DiscoverMyselfEntity>();
	DiscoverMyselfAdapter adapter;

	/**
	 * Holds the most recently created instance until it is destroyed. The same object is handed to the adapter as its
	 * context.
	 */
	public static DiscoverMyselfActivity instance;

	/**
	 * Rebuilt from the local DiscoveryCache table on every mergeLocalCache call.
	 */
	private List<DiscoverMyselfEntity> cacheEntities = new ArrayList<DiscoverMyselfEntity>();

	@Override
	public int getLayoutId() {
		return R.layout.discover_myself;
	}

	@Override
	protected void initViews() {
		// Registered here and unregistered in onDestroy. Any "con.jaldaren.changeList" broadcast
		// triggers a full reload through reload().
		changeReceiver = new ChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("con.jaldaren.changeList");
		registerReceiver(changeReceiver, filter);

		instance = this;
		backImage = (ImageView) findViewById(R.id.back_imageview);
		functionLayout = (FrameLayout) findViewById(R.id.function_layout);
		ImageView imageview = (ImageView) findViewById(R.id.function_imageview);
		imageview.setImageResource(R.drawable.btn_my_publish);
		TextView textview = (TextView) findViewById(R.id.function_textview);
		textview.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(R.string.mine_discovery);

		emptyListLayout = (LinearLayout) findViewById(R.id.layout_empty_list);
		emptyListLayout.setVisibility(View.GONE);
		ImageView imageView = (ImageView) findViewById(R.id.view_image);
		imageView.setImageResource(R.drawable.discovery_list_empty);
		emptyTitle = (TextView) findViewById(R.id.view_empty_title);
		emptyTitle.setText("还未发布发现哦");
		TextView textView = (TextView) findViewById(R.id.view_empty_text);
		textView.setVisibility(View.GONE);
	
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		listView = (XListView) findViewById(R.id.myself_listview);
		// Load-more stays off until a full page of 20 arrives (see onListLoaded).
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new DiscoverMyselfAdapter(instance, displayEntities);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initListeners() {
		backImage.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		
		//添加listview的点击事件
		listView.setOnItemClickListener(new MyselfItemClickListener(this));
	}

	@Override
	protected void initOthers() {
		loadingProgress.setVisibility(View.VISIBLE);
		// The first load asks for page type "0" while cursorId still holds its initial "1".
		fetchList(instance, "0");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		case R.id.function_layout:
			intent = new Intent(DiscoverMyselfActivity.this,
					DiscoveryPublishActivity.class);
			intent.putExtra("animition", false);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the cursor so a first page is requested; onListLoaded then clears serverEntities
		// because the type is "0".
		cursorId = "0";
		fetchList(instance, "0");

	}

	@Override
	public void onLoadMore() {
		// The next page is requested after the id of the last server entry. With no server entries
		// yet, it falls back to a first-page request and keeps whatever cursorId was last set.
		if (serverEntities.size() > 0) {
			cursorId = serverEntities.get(serverEntities.size() - 1).getId();
			fetchList(instance, "1");
		} else {
			fetchList(instance, "0");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 10000 with RESULT_OK reloads the first page.
		case 10000:
			if (resultCode == RESULT_OK) {
				fetchList(instance, "0");
			}
			break;
		// 2222 carries changes to the row at selectedPosition, which counts the list header, so
		// the entry is at selectedPosition - 1. For example, tapping the first row gives
		// selectedPosition 1 and index 0.
		case 2222:
			if (resultCode == RESULT_OK) {
				if (displayEntities == null || displayEntities.isEmpty()) {
					return;
				}
				
				// A true "delete" extra removes the entry instead of updating its fields.
				if (data.getBooleanExtra("delete", false)) {
					displayEntities.remove(selectedPosition - 1);
					adapter.setData(displayEntities);
					
				} else {
					if (displayEntities.size() < selectedPosition) {
						return;
					}
					
					// Each extra is optional and arrives as a string holding an integer. Only the
					// extras present are applied, and Integer.parseInt throws on non-numeric text.
					if (data.getStringExtra("ding") != null) {
						displayEntities
								.get(selectedPosition - 1)
								.setPraiseflag(
										Integer.parseInt(data
												.getStringExtra("ding")));
					}
					if (data.getStringExtra("cai") != null) {
						displayEntities
								.get(selectedPosition - 1)
								.setStampflag(
										Integer.parseInt(data
												.getStringExtra("cai")));
					}
					if (data.getStringExtra("dingnum") != null) {
						displayEntities
								.get(selectedPosition - 1)
								.setPraisenumuber(
										Integer.parseInt(data
												.getStringExtra("dingnum")));
					}
					if (data.getStringExtra("cainum") != null) {
						displayEntities
								.get(selectedPosition - 1)
								.setStampnumber(
										Integer.parseInt(data
												.getStringExtra("cainum")));
					}

					if (data.getStringExtra("collect") != null) {
						displayEntities
								.get(selectedPosition - 1)
								.setCollectflag(
										Integer.parseInt(data
												.getStringExtra("collect")));
					}
					adapter.setData(displayEntities);
				}
			}
			break;
		// 11111 only redraws the rows with their current data.
		case 11111:
			if (resultCode == RESULT_OK) {
				adapter.notifyDataSetChanged();
			}

			break;
		}
	}

	private void fetchList(Context context, String type) {
		// While the full-screen progress bar is showing, the list's pull-down and pull-up
		// indicators are stopped before the request goes out.
		if (loadingProgress.isShown()) {
			listView.stopRefresh();
			listView.stopLoadMore();

		}

		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.myNewFoundListUrl;
		// The page type travels with the response handler so the response can later be merged
		// either as a first page or as an appended one.
		DiscoverMyselfCallBack callBack = new DiscoverMyselfCallBack(this,
				new JsonParser(), DiscoverMyselfBean.class, context, type);
		HttpRequestParams requestParams = new HttpRequestParams(method, url,
				callBack);

		requestParams.addBodyParameter("token", Signer.buildAppSignature());
		requestParams.addBodyParameter("version", "1.0");
		requestParams.addBodyParameter("type", type);
		requestParams.addBodyParameter("userId", UserPrefs.getUserId() + "");
		requestParams.addBodyParameter("id", cursorId);
		// Page size 20 matches the threshold in onListLoaded that decides whether more pages may
		// exist.
		requestParams.addBodyParameter("pageSize", "20");
		com.torrevan.framework.http.request.HttpRequest.send(requestParams);
	}

	/**
	 * Merges one page of results. A null list is ignored entirely, which leaves both lists and the
	 * load-more state unchanged.
	 */
	void onListLoaded(Context context,
			List<DiscoverMyselfEntity> entities2, String type) {
		if (entities2 == null) {
			return;
		}

		if (type.equals("0")) {
			serverEntities.clear();
		}

		if (entities2 != null && entities2.size() > 0) {
			serverEntities.addAll(entities2);
		}

		// A short page (fewer than 20 items, including zero) disables pull-to-load. Exactly 20
		// keeps it on even if nothing follows, and the next load may then return an empty page.
		if (entities2 != null && entities2.size() < 20) {
			listView.setPullLoadEnable(false);

		} else {
			listView.setPullLoadEnable(true);
		}

		if (type.equals("0")) {
			// For a first page, the whole display list is rebuilt from cache plus serverEntities.
			// Flag 1 selects the "no data" message if the result is empty.
			mergeLocalCache( 1);
		} else if (entities2.size() > 0) {
			// Later pages are appended at the tail, after both the cache entries and the earlier
			// server entries.
			displayEntities.addAll(entities2);
			adapter.setData(displayEntities);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 合并数据，从缓存中取出数据
	 */
	void mergeLocalCache(int flag) {

		try {
			// Cached posts whose status is not "4", ordered by add_time; the true argument asks
			// xUtils for descending order.
			List<DiscoveryCache> caches = SystemApplication.getInstance().dbUtils
					.findAll(Selector.from(DiscoveryCache.class)
							.where("status", "!=", "4")
							.orderBy("add_time", true));
			cacheEntities.clear();
			displayEntities.clear();
			if (caches != null && !caches.isEmpty()) {
				for (DiscoveryCache discoveryCache : caches) {
					DiscoverMyselfEntity report = new DiscoverMyselfEntity();
					// The numeric cache id is turned into a string so removeItem and the update
					// methods match it the same way as server ids.
					report.setId(discoveryCache.getId() + "");
					report.setContent(discoveryCache.getContent());
					report.setImage(discoveryCache.getImage());
					report.setCache(true);
					report.setStatus(discoveryCache.getStatus());
					report.setDiscoveryCache(discoveryCache);
					WhereBuilder whereBuilder = WhereBuilder.b(
							"discovery_id",
							"=",
							discoveryCache.getId());
					// Upload rows linked to this cache entry through discovery_id.
					List<UploadImageBean> beans = SystemApplication
							.getInstance().dbUtils.findAll(
									UploadImageBean.class, whereBuilder);
					List<DiscoveryImageBean> imageBeans = new ArrayList<DiscoveryImageBean>();
					// Rows are read in consecutive pairs: the first of each pair gives the full
					// image path and the second gives its thumbnail. For example, four rows yield
					// two DiscoveryImageBean items, built from rows (0,1) and (2,3).
					for (int i = 0; beans != null && i < beans.size(); i++) {
						UploadImageBean bean = beans.get(i);
						DiscoveryImageBean imageBean = new DiscoveryImageBean();
						imageBean.setImage(bean.getLocalUrl());
						i++;
						imageBean.setThumbUrl(beans.get(i).getLocalUrl());
						imageBeans.add(imageBean);
					}

					report.setImagelist(imageBeans);
					cacheEntities.add(report);
				}

				displayEntities.addAll(cacheEntities);
				displayEntities.addAll(serverEntities);
				adapter.setData(displayEntities);
				adapter.notifyDataSetChanged();
			} else {
				displayEntities.addAll(serverEntities);
				adapter.setData(displayEntities);
				adapter.notifyDataSetChanged();
			}

		} catch (DbException e) {
			// On a database failure the adapter is not refreshed here, and the empty check below
			// runs on whatever displayEntities then holds.
			e.printStackTrace();
		}

		if (displayEntities != null && !displayEntities.isEmpty()) {

			emptyListLayout.setVisibility(View.GONE);

		} else {
			// Flag 0 or 1 means no data, -100 means a network failure, and any other value means a
			// failed query. Each case sets the empty-view title and shows a toast.
			if (flag == 1 || flag == 0) {
				emptyTitle.setText("还未发布发现哦");
				Toast.makeText(this, R.string.toast_nodata, Toast.LENGTH_SHORT)
						.show();
			} else if (flag == -100) {
				emptyTitle.setText("检查一下您的网络呗");
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				emptyTitle.setText("还未发布发现哦");
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
			}
			emptyListLayout.setVisibility(View.VISIBLE);
		}

	}

	class ChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any broadcast on the registered action, whatever its extras, triggers a first-page
			// reload.
			reload();
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(changeReceiver);
		// Cleared only if it still points here, so a newer instance that already replaced it is
		// kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void reload() {
		// Does the same as onRefresh: moves the cursor back to "0" and requests a first page.
		cursorId = "0";

		fetchList(this, "0");
	}

	/**
	 * 删除对应id的item
	 * @param id
	 */
	public void removeItem(String id) {
		if (adapter != null) {
			// Stepping i back after a removal re-checks the index that the next element shifted
			// into, so adjacent entries with the same id are all removed.
			for (int i = 0; i < displayEntities.size(); i++) {
				if (displayEntities.get(i).getId().equals(id)) {
					displayEntities.remove(i);	
					i--;
				}
			}
			
			// Also removed from serverEntities, so later merges and the load-more cursor no longer
			// use the deleted entry.
			for (int i = 0; i < serverEntities.size(); i++) {
				if (serverEntities.get(i).getId().equals(id)) {
					serverEntities.remove(i);	
					i--;
				}
			}
			
			adapter.notifyDataSetChanged();

			// The empty view is toggled here without a toast, unlike in mergeLocalCache.
			if (displayEntities == null||displayEntities.size()<=0) {
				emptyListLayout.setVisibility(View.VISIBLE);
			} else {
				emptyListLayout.setVisibility(View.GONE);
			}
		}

	}
	
	public void updatePraise(String id,int num) {
		if (adapter != null) {
			for (int i = 0; i < displayEntities.size(); i++) {
				if (displayEntities.get(i).getId().equals(id)) {
					// Every entry with this id is marked as praised and given count num. If
					// nothing matches, the list is unchanged but the adapter is still notified.
					displayEntities.get(i).setPraiseflag(1);
					displayEntities.get(i).setPraisenumuber(num);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public void updateStamp(String id,int num) {
		if (adapter != null) {
			for (int i = 0; i < displayEntities.size(); i++) {
				if (displayEntities.get(i).getId().equals(id)) {
					// Like updatePraise, but sets the stamp flag and stamp count on every matching
					// entry.
					displayEntities.get(i).setStampflag(1);
					displayEntities.get(i).setStampnumber(num);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	

}
