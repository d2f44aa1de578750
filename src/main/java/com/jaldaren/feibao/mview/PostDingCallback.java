package com.jaldaren.feibao.mview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverHot;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;

/**
 * 热图点顶结果。Status 1 is success, -1 failure, -10 a refresh prompt and -621 already praised.
 */
class PostDingCallback extends HttpRequestCallBack<BaseBean> {
	final MyGallery gallery;
	private final DiscoverHot hot;
	private final int index;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	PostDingCallback(MyGallery gallery, Parser parser, Class type, DiscoverHot hot, int index) {
		super(parser, type);
		this.gallery = gallery;
		this.hot = hot;
		this.index = index;
	}

	@Override
	protected void handleResult(HttpResponseInfo<BaseBean> responseInfo) {
		int status = responseInfo.result.getStatus();
		if (status == 1) {
			Toast.makeText(gallery.mContext, "赞成功", Toast.LENGTH_SHORT).show();
			hot.setPraiseNum((Integer.parseInt(hot.getPraiseNum()) + 1) + "");
			hot.setPraiseflag("1");
			// The item's own views are updated; the gallery's fields hold only the last item's.
			View item = gallery.listImgs.get(index);
			((TextView) item.findViewById(R.id.hot_ding_num)).setText(hot.getPraiseNum());
			((ImageView) item.findViewById(R.id.hot_dingpic)).setImageResource(R.drawable.discover_ding_s);
		} else if (status == -1) {
			Toast.makeText(gallery.mContext, "赞失败", Toast.LENGTH_SHORT).show();
		} else if (status == -10) {
			Toast.makeText(gallery.mContext, "原文已石沉大海，请刷新", Toast.LENGTH_LONG).show();
		} else if (status == -621) {
			Toast.makeText(gallery.mContext, "已赞过", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		Toast.makeText(gallery.mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
