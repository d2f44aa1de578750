/*
 * Shows a paged list of exchange records in an XListView backed by BillListAdapter. loadRecords
 * posts a signed request, with type 0 for a fresh first page and 1 for the next page, and hands
 * the reply to BillListCallback together with that type. lastId is the paging cursor sent as id.
 * It is reset to "0" before each first-page load. Pull-to-refresh is on and load-more starts off.
 */
package com.jaldaren.feibao.mactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BillListItemBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.BillListAdapter;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

public class PosterExchangeRemActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	TextView emptyView;
	XListView recordList;

	BillListAdapter recordAdapter;
	/**
	 * Sent as the id parameter. initOthers and onRefresh reset it to "0", and onLoadMore sends it
	 * unchanged.
	 */
	String lastId;

	private ImageView backImage;

	public PosterExchangeRemActivity() {
		super();
	}

	@Override
	public int getLayoutId() {
		return R.layout.poster_exchange_rem;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		backImage = (ImageView) findViewById(R.id.back_imageview);
		findViewById(R.id.function_layout).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.title_textview))
				.setText(R.string.poster_exchange_record);
		recordList = (XListView) findViewById(R.id.rem_listview);
		emptyView = (TextView) findViewById(R.id.view_empty);
	}

	@Override
	protected void initListeners() {
		backImage.setOnClickListener(this);
		recordList.setPullRefreshEnable(true);
		recordList.setPullLoadEnable(false);

		recordAdapter = new BillListAdapter(this);
		recordList.setAdapter(recordAdapter);
		recordList.setXListViewListener(this);
	}

	@Override
	protected void initOthers() {
		// Same reset and load as onRefresh, so opening the screen fetches a first page the same
		// way a pull does.
		lastId = "0";
		loadRecords(0);
	}

	private void loadRecords(int type) {
		HttpRequestParams params = new HttpRequestParams(
				HttpRequest.HttpMethod.POST,
				ApiUrls.newsListUrl,
				new BillListCallback(this, new JsonParser(),
						BillListItemBean.class, type));
		params.addBodyParameter("token", Signer.buildSignature(
				"" + UserPrefs.getUserId(), UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", "" + UserPrefs.getUserId());
		// type is sent to the server and also passed to BillListCallback, so the reply handler
		// knows which kind of load it answers.
		params.addBodyParameter("type", "" + type);
		params.addBodyParameter("id", lastId);
		// Asks for 20 records per request.
		params.addBodyParameter("pageSize", "20");

		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	@Override
	public void onRefresh() {
		lastId = "0";
		loadRecords(0);
	}

	@Override
	public void onLoadMore() {
		loadRecords(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			this.finish();
			break;
		}
	}

}
