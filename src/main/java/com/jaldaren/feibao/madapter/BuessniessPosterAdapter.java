/*
 * Lays out business posters two per ListView row, so row n shows the posters at indexes 2n and
 * 2n+1 of a list shared with the caller. Images load asynchronously through the application's
 * bitmap utility. A default poster picture serves as both the loading and the failure placeholder.
 * Each row's height is fixed when its view is first inflated. Each image carries its poster in its
 * tag and has the adapter as click listener, so onClick reads the tag and opens the poster detail
 * screen; addData replaces the whole list and refreshes.
 */
package com.jaldaren.feibao.madapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

@SuppressLint("InflateParams")
public class BuessniessPosterAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Held by reference from the constructor and not copied; addData clears and refills this same
	 * list, so the caller's list changes with it.
	 */
	private List<BussinessPoster> mBussniessPosters;
	private BaseActivity mContext;
	private LayoutInflater mInflater;
	Drawable drawable;
	private BitmapDisplayConfig config;
	private int height;

	public BuessniessPosterAdapter(BaseActivity context, List<BussinessPoster> busniessPosters) {
		mContext = context;
		mBussniessPosters = busniessPosters;
		System.out.println(busniessPosters.size());
		mInflater = LayoutInflater.from(context);
		// Integer arithmetic from left to right: subtract a 3dp gap converted to pixels, halve,
		// then take two thirds. With unreadCount 1080 and a 9 px gap, 1071/2 = 535, times 2 =
		// 1070, divided by 3 = 356 px.
		height = (Constants.unreadCount - DensityUtils.dip2px(mContext, 3.0F)) / 2 * 2 / 3;
		Bitmap TransparentBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.poster_small_default_image);
		drawable = new BitmapDrawable(TransparentBitmap);
		// One config is shared by every image load, so the same placeholder drawable shows while
		// loading and after a failed load.
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(drawable);
		config.setLoadFailedDrawable(drawable);
	}

	/**
	 * 每行显示两张海报
	 */
	@Override
	public int getCount() {
		// Rounds up so that an odd count still gets a last row: 5 posters give ceil(2.5) = 3 rows,
		// and the third row holds only index 4. A null list gives 0 rows.
		return mBussniessPosters == null ? 0 : (int) Math.ceil(mBussniessPosters.size() / 2.0);
	}

	@Override
	public Object getItem(int position) {
		return mBussniessPosters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PosterHolder holder;
		if (convertView == null) {
			holder = new PosterHolder();
			convertView = mInflater.inflate(R.layout.poster_listitem, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
			holder.image1 = (ImageView) convertView.findViewById(R.id.poster_listitem_image1);
			holder.newTag1 = (ImageView) convertView.findViewById(R.id.poster_image_new1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.poster_listitem_image2);
			holder.newTag2 = (ImageView) convertView.findViewById(R.id.poster_image_new2);
			// Row height is set only on first inflation; recycled rows keep it, since height is
			// fixed in the constructor.
			ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
			lp.height = height;
			holder.itemLayout.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (PosterHolder) convertView.getTag();
		}

		// The first slot of a row always exists, because the row count from getCount never passes
		// the last even index.
		BussinessPoster poster = mBussniessPosters.get(position * 2);
		SystemApplication.getInstance().bitmapUtils.display(holder.image1, poster.getImage(), config, new BusinessPosterLoadCallback(this));
		holder.image1.setTag(poster);
		holder.image1.setOnClickListener(this);
		// isExpose 0 shows the new badge. Both visibility states are set explicitly because a
		// recycled row may still show the badge of its former poster.
		if (poster.getIsExpose() == 0) {
			holder.newTag1.setVisibility(View.VISIBLE);
		}else {
			holder.newTag1.setVisibility(View.GONE);
		}

		// The second slot is index 2n+1. In the last row of an odd-sized list it is out of range,
		// so the image and badge are hidden and the click listener is removed.
		int index = position * 2 + 1;
		if (index < mBussniessPosters.size()) {
			poster = mBussniessPosters.get(index);
			SystemApplication.getInstance().bitmapUtils.display(holder.image2, poster.getImage(), config, new BusinessPosterFallbackCallback(this));
			holder.image2.setTag(poster);
			holder.image2.setOnClickListener(this);
			holder.image2.setVisibility(View.VISIBLE);
			if (poster.getIsExpose() == 0) {
				holder.newTag2.setVisibility(View.VISIBLE);
			}else {
				holder.newTag2.setVisibility(View.GONE);
			}
		} else {
			holder.image2.setOnClickListener(null);
			holder.image2.setVisibility(View.GONE);
			holder.newTag2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the two image slots, their badges and the row layout whose height is fixed.
	 */
	public class PosterHolder {
		ImageView image1;
		ImageView newTag1;
		ImageView image2;
		ImageView newTag2;
		LinearLayout itemLayout;
	}
	
	/**
	 * 显示新的数据
	 * @param result
	 */
	public void addData(List<BussinessPoster> result) {
		// Replaces rather than appends: the old posters are cleared before the new ones are added.
		mBussniessPosters.clear();
		mBussniessPosters.addAll(result);
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 开启界面
	 * @param poster
	 */
	private void startActivity(BussinessPoster poster) {
		// Records an analytics event before opening the detail screen.
		com.umeng.analytics.MobclickAgent.onEvent(mContext,"haibaoxiangqing");
		Intent itent = new Intent(mContext, PosterDetailsPicActivity.class);
		Bundle bundle = new Bundle();
		// The poster travels as a Serializable extra under the key poster, with an empty address
		// string and the animition flag false passed alongside.
		bundle.putSerializable("poster", poster);
		bundle.putSerializable("address", "");
		itent.putExtras(bundle);
		itent.putExtra("animition", false);
		mContext.startActivity(itent);
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView is the poster for that slot; a view without a tag shows the error
		// toast instead of opening a screen.
		BussinessPoster poster = (BussinessPoster) v.getTag();
		if (poster != null) {
			startActivity(poster);
		} else {
			Toast.makeText(mContext, R.string.error_message, Toast.LENGTH_SHORT).show();
		}
	}
}
