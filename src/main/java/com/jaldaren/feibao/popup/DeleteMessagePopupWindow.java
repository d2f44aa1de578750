/*
 * Full-screen confirmation popup for deleting one message shown in MessageListActivity. BasePopup
 * inflates msg_del_popwindow, findViews looks up the cancel and confirm images, and bindListeners
 * routes both to this popup's click handling. Confirming calls init, which posts a signed delete
 * request, and DeleteMessageCallback applies the server's answer. The cancel id has no case in
 * handleClick.
 */
package com.jaldaren.feibao.popup;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.MessageEntity;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.MessageListActivity;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

public class DeleteMessagePopupWindow extends BasePopup {
	private ImageView cancelView,confirmView;
	 /**
	  * Package-visible so DeleteMessageCallback can show toasts on this activity and call
	  * removeMessage.
	  */
	 MessageListActivity activity2;
	 /**
	  * The message whose id is sent as dataId and which is removed from the activity's list on
	  * success.
	  */
	 MessageEntity message;

	public DeleteMessagePopupWindow(MessageListActivity context,MessageEntity message) {
		super(context,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		activity2=context;
		this.message=message;
	}


	@Override
	protected int getLayoutId() {
		return R.layout.msg_del_popwindow;
	}

	@Override
	protected void onInit() {

	}

	@Override
	protected void findViews() {
		cancelView= (ImageView) findView(R.id.cancle_view);
		confirmView = (ImageView) findView(R.id.confirm_view);
	}

	@Override
	protected void bindListeners() {
		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	@Override
	protected void handleClick(View v, PopupWindow popup) {
		switch (v.getId()) {
		case R.id.confirm_view:
			init();
			break;
		}
	}
	/**
	 * Builds the POST and sends it without waiting; the result arrives later in
	 * DeleteMessageCallback, which holds this popup to reach the activity and the message.
	 */
	private void init() {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.deleteDataAltUrl;
		DeleteMessageCallback deleteMessageCallback = new DeleteMessageCallback(this, new JsonParser(), BaseBean.class);
		HttpRequestParams params = new HttpRequestParams(httpMethod, url, deleteMessageCallback);
		// The token is a signature built from the stored user id, turned into a string by
		// appending "", together with the stored user code; the same id goes out again as userId.
		params.addBodyParameter("token", Signer.buildSignature(UserPrefs.getUserId() + "", UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("dataId", message.getId());
		params.addBodyParameter("category", "7");
		params.addBodyParameter("userId", ""+UserPrefs.getUserId());
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

}
