/*
 * Routes a tap on the user's own discovery list and stores the position in
 * activity.selectedPosition. A cached entity opens DiscoverCacheActivity with the entity itself,
 * under request code 11111. Any other entity opens DiscoverCommentActivity with its id and the
 * ismyslef flag, under request code 2222, and also logs an analytics event.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldaren.feibao.bean.DiscoverMyselfEntity;

class MyselfItemClickListener implements AdapterView.OnItemClickListener {
	final DiscoverMyselfActivity activity;
	MyselfItemClickListener(DiscoverMyselfActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long l) {
		// Every adapter item must be a DiscoverMyselfEntity, or this cast throws.
		DiscoverMyselfEntity entity = (DiscoverMyselfEntity) parent.getAdapter().getItem(position);
		activity.selectedPosition = position;
		if(entity.isCache()){
			Intent intent = new Intent(activity, DiscoverCacheActivity.class);	
			intent.putExtra("data", entity);
			intent.putExtra("animition", false);
			activity.startActivityForResult(intent, 11111);
		}else{
			Intent intent = new Intent(activity, DiscoverCommentActivity.class);	
			intent.putExtra("data", entity.getId());
			intent.putExtra("ismyslef", true);
			intent.putExtra("animition", false);
			activity.startActivityForResult(intent,2222);
			com.umeng.analytics.MobclickAgent.onEvent(DiscoverMyselfActivity.instance, "faxianxiangqing");
		}
	}

}
