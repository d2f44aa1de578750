/*
 * Handles the server reply to a discovery-list request from DiscoveryCollectionFragment by writing
 * straight into that fragment's list, progress bar, pull-to-load flag and empty view. The type
 * given at construction picks the mode. Type 0 replaces the list, stops the refresh header and
 * stamps the refresh time. Type 1 appends to the list and stops load-more. On a reply, the status
 * field chooses between showing items, a no-data toast or a failure toast. On a network error,
 * only the spinners and the empty view are reset and a toast is shown.
 */
package com.jaldaren.feibao.discover;

import android.view.View;
import android.widget.Toast;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoverListBean;
import com.lidroid.xutils.exception.HttpException;
import com.torrevan.framework.http.callback.HttpRequestCallBack;
import com.torrevan.framework.http.parser.Parser;
import com.torrevan.framework.http.response.HttpResponseInfo;
import com.torrevan.framework.utils.LogUtils;

import java.util.Date;

class DiscoverListCallBack extends HttpRequestCallBack<DiscoverListBean> {
	final DiscoveryCollectionFragment outer;

	/**
	 * 0 for a refresh and 1 for a page of more items; the same value went out as the request's
	 * type parameter, and here it also tells updateList whether to replace or append.
	 */
	private final int type;

	DiscoverListCallBack(DiscoveryCollectionFragment discoveryfragment,
			Parser parser,
			Class<DiscoverListBean> beanClass,
			int type) {
		super(parser, beanClass);
		this.outer = discoveryfragment;
		this.type = type;
	}

	@Override
	protected void handleResult(HttpResponseInfo<DiscoverListBean> result) {
		DiscoverListBean data = result.result;
		outer.progressBar.setVisibility(View.GONE);
		// Status 1 carries items, 0 means nothing (more) to return, and -1 and every other value
		// show the same failure toast.
		int status = data.getStatus();
		if (status==1) {
			 outer.updateList(outer.activity, data.getInfo(), type);
			 outer.listView.setVisibility(View.VISIBLE);
			 outer.progressBar.setVisibility(View.GONE);
			 outer.listView.setPullLoadEnable(true);
		}else if(status==0){
			 Toast.makeText(outer.activity,
					 R.string.toast_nodata,
					 Toast.LENGTH_SHORT).show();
			 outer.listView.setPullLoadEnable(false);
			 // Only a refresh clears the list on no data; a load-more leaves the items already
			 // shown in place.
			 if(type==0){
				 outer.updateList(outer.activity, null, type);
			 }
		}else if(status==-1){
			 Toast.makeText(outer.activity,
						"查询失败", 
						Toast.LENGTH_SHORT).show();
		}else{
			 Toast.makeText(outer.activity,"查询失败", Toast.LENGTH_SHORT).show();
		}

		
		switch (type) {
		case 0:
			// Stored in whole seconds and multiplied back by 1000 for Date; handleError reuses
			// this value, so after a failure the header still shows the last successful refresh
			// time.
			outer.lastRefreshTime = System.currentTimeMillis() / 1000;
			outer.listView.stopRefresh();
			outer.listView.setRefreshTime(outer.dateFormat
					.format(new Date(outer.lastRefreshTime * 1000)));
			break;
		case 1:
			// Case 1 falls through into default, which only breaks, so nothing else happens for a
			// load-more.
			outer.listView.stopLoadMore();
		default:
			break;
		}
		 // These checks run last, so the empty view always follows whether the list has items, and
		 // pull-to-load does too unless the status said there is no more data.
		 if(outer.discoverList.size() > 0){
	        	outer.emptyLayout.setVisibility(View.GONE);
	        }else{
	        	outer.emptyLayout.setVisibility(View.VISIBLE);
	        }
		 if(outer.discoverList.size() > 0 && status != 0){
			 outer.listView.setPullLoadEnable(true);
	        }else{
	        	outer.listView.setPullLoadEnable(false);	        
	        }
		
	}

	@Override
	protected void handleError(HttpException error, String msg) {
		outer.progressBar.setVisibility(View.GONE);
		switch (type) {
		case 0:
			outer.listView.stopRefresh();
			outer.listView.setRefreshTime(outer.dateFormat.format(new Date(
					outer.lastRefreshTime * 1000)));
			break;
		case 1:
			outer.listView.stopLoadMore();
			break;
		default:
			break;
		}
		LogUtils.e("TAG", "handleError() msg:"+msg, error);
		 // The empty view is decided from the items already held, because a failed request leaves
		 // the list unchanged.
		 if(outer.discoverList != null  && outer.discoverList.size() > 0){
	        	outer.emptyLayout.setVisibility(View.GONE);
	        }else{
	        	outer.emptyLayout.setVisibility(View.VISIBLE);
	        }
		Toast.makeText(SystemApplication.getInstance().context, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
