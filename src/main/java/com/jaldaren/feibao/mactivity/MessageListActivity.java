/*
 * Lists the user's messages with paging, pull-to-refresh and an edit mode for deleting entries.
 * Each request posts the signed user token and the id of the last loaded message; type 0 reloads
 * from the start and type 1 loads the next page of 20. A callback object takes the parsed
 * response, and showMessages and removeMessage update the adapter, the cursor and the edit
 * controls.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.MessageBean;
import com.jaldaren.feibao.bean.MessageEntity;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.MessageAdapter;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MessageListActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener{
	private ImageView backButton, functionImage;
	TextView functionText;
	XListView listView;
	MessageAdapter adapter;
	ProgressBar progressBar;
	/**
	 * Paging cursor sent as the id parameter: "0" requests the first page, and showMessages sets
	 * it to the id of the last entry received.
	 */
	private String lastId = "0";
	
	FrameLayout functionLayout;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_message_list;
	}

	/**
	 * The edit control and pull-to-load-more start hidden and disabled.
	 */
	@Override
	protected void initViews() {
		functionLayout = (FrameLayout) findViewById(R.id.function_layout);
		backButton = (ImageView) findViewById(R.id.back_imageview);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		functionImage = (ImageView) findViewById(R.id.function_imageview);
		functionImage.setVisibility(View.INVISIBLE);
		TextView titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText("消息中心");
		functionText = (TextView) findViewById(R.id.function_textview);
		functionText.setText("编辑");
		listView = (XListView) findViewById(R.id.message_listview);
		listView.setPullLoadEnable(false);
		functionLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}

	/**
	 * The first load uses type 0 with lastId still "0", so it fetches the first page.
	 */
	@Override
	protected void initOthers() {
		progressBar.setVisibility(View.VISIBLE);
		requestMessages(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		// The label shows the action that the next tap will take: "完成" while editing, "编辑"
		// otherwise.
		case R.id.function_layout:
			if(!adapter.isEdit()){
				functionText.setText("完成");
			}
			else{
				functionText.setText("编辑");
			}
			adapter.setEdit(!adapter.isEdit());
			break;
		}
	}
	
	//消息列表
	private void requestMessages(int type){
		// type is sent as is: 0 for a refresh from the start and 1 for the next page after lastId.
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.messageListUrl;
		MessageListCallback callback = new MessageListCallback(this, new JsonParser(),
				MessageBean.class, type);
		HttpRequestParams params = new HttpRequestParams(method, url, callback);
		// The token is a signature built from the stored user id and user code.
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId()
				+ "", UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", lastId);
		params.addBodyParameter("type",type+"");
		params.addBodyParameter("pageSize", "20");
		params.addBodyParameter("userId",UserPrefs.getUserId()+"");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}
	
	//显示消息列表
	protected void showMessages(List<MessageEntity> messageEntities, int action) {
		// Action 0 clears the list even when the response is empty, so a refresh with no messages
		// leaves an empty list; other actions append.
		if (action == 0)
			adapter.clear();
		if (messageEntities == null || messageEntities.isEmpty())
			return;
		// The cursor moves only when entries arrive, so an empty page leaves the next load-more
		// request unchanged.
		lastId = messageEntities.get(messageEntities.size() - 1).getId();
		adapter.setData(messageEntities);
	}
	
	//删除某条消息
	public void removeMessage(MessageEntity entity) {
		// Null is ignored. After deleting, the edit control and pull-to-load-more are shown and
		// enabled if entries remain, and hidden if the list is now empty.
		if (entity == null)
			return;
		adapter.deleteItem(entity);
		
		if(adapter!=null&&adapter.getCount()>0){
			functionText.setVisibility(View.VISIBLE);
			functionLayout.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(true);

		}
		else{
			functionText.setVisibility(View.INVISIBLE);
			functionLayout.setVisibility(View.INVISIBLE);
			listView.setPullLoadEnable(false);
			
			// With the list empty the edit state is flipped; if it was editing, the label goes
			// back to "编辑" and edit mode ends.
			if(!adapter.isEdit()){
				functionText.setText("完成");
			}
			else{
				functionText.setText("编辑");
			}
			adapter.setEdit(!adapter.isEdit());
		}

	}

	@Override
	public void onRefresh() {
		// Resets the cursor so the request starts again from the first page.
		lastId = "0";
		requestMessages(0);
	}

	@Override
	public void onLoadMore() {
		// Keeps the current cursor so the server continues after the last loaded message.
		requestMessages(1);
	}
	
}
