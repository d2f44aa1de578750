/*
 * Confirm handler that deletes a locally cached discovery post. It looks up the DiscoveryCache row
 * by the activity's entity id, deletes that row's UploadImageBean rows and their local image
 * files, and then deletes the cache row itself. It then broadcasts a list-change intent and closes
 * the activity.
 */
package com.jaldaren.feibao.mactivity;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.DiscoveryCache;
import com.jaldaren.feibao.bean.UploadImageBean;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.torrevan.framework.utils.LogUtils;

import java.io.File;
import java.util.List;

class DeleteCacheClickListener implements DialogInterface.OnClickListener {
	final DiscoverCacheActivity activity;
	DeleteCacheClickListener(DiscoverCacheActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			DiscoveryCache cache = SystemApplication.getInstance().dbUtils.findById(DiscoveryCache.class, activity.discoverEntity.getId());
			if(cache!=null){
				List<UploadImageBean> list = SystemApplication.getInstance().dbUtils.findAll(UploadImageBean.class, WhereBuilder.b("discovery_id", "=", cache.getId()));
				if(list!=null){
					// Image rows are removed from the database before their files; files that no
					// longer exist are skipped.
					SystemApplication.getInstance().dbUtils.deleteAll(list);
					// remove the cached image files as well
					for(UploadImageBean bean : list){
						File file = new File(bean.getLocalUrl());
						if(file.exists())
							file.delete();
					}
				}
				SystemApplication.getInstance().dbUtils.delete(cache);
			}
			// Sent even when no cache row was found, so receivers refresh their lists either way.
			Intent intent = new Intent("con.jaldaren.changeList");
			activity.sendBroadcast(intent);
		}catch(DbException e){
			e.printStackTrace();
			LogUtils.e("TAGTAG", e.getMessage());
		}
		// Outside the try, so the activity closes even after a database error has been caught and
		// logged.
		activity.finish();
	}
}
