/*
 * Handles the server reply to a praise request for one discover entry. Status 1 is success: it
 * updates the entry, its icon and count view, and the discover list. Status -1 and -621 only show
 * a toast, and any other status does nothing. Network failures show a generic error toast.
 */
package com.jaldaren.feibao.madapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverMyselfEntity;
import com.jaldaren.feibao.discover.DiscoverFragment;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

class PraiseCallback extends HttpRequestCallBack<BaseBean> {
	final DiscoverMyselfAdapter adapter;

	private final TextView praiseCountView;

	private final ImageView praiseIcon;

	private final DiscoverMyselfEntity entity;

	PraiseCallback(DiscoverMyselfAdapter adapter, Parser parser, Class clazz,
			ImageView praiseIcon, DiscoverMyselfEntity entity,
			TextView praiseCountView) {
		super(parser, clazz);
		this.adapter = adapter;
		this.praiseIcon = praiseIcon;
		this.entity = entity;
		this.praiseCountView = praiseCountView;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> info) {
		int status = info.result.getStatus();
		if (status == 1) {
			Toast.makeText(adapter.mContext, "赞成功", Toast.LENGTH_SHORT).show();
			praiseIcon.setImageResource(R.drawable.discover_ding_s);
			entity.setPraiseflag(1);
			// The count is raised locally by one rather than re-read from the server, so 5 becomes
			// 6 and the view then shows "6".
			entity.setPraisenumuber(entity.getPraisenumuber() + 1L);
			praiseCountView.setText(entity.getPraisenumuber() + "");
			// Passes the entry id and the new count, as text, to DiscoverFragment's updatePraise.
			DiscoverFragment.newInstance(null).updatePraise(entity.getId(),	entity.getPraisenumuber() + "");
		} else if (status == -1) {
			Toast.makeText(adapter.mContext, "赞失败", Toast.LENGTH_SHORT).show();
		} else if (status == -621) {
			Toast.makeText(adapter.mContext, "已赞过", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException e, String msg) {
		Toast.makeText(adapter.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
