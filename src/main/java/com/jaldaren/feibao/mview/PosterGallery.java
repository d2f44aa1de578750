/*
 * Shows a Gallery carousel of BussinessPoster images, or of local drawables from seq when there
 * are no posters. start builds one view per item and attaches a PosterAdapter that repeats those
 * views across a large virtual range once there are two or more items. A Timer runs a
 * PosterScrollTask every mSwitchTime milliseconds. Touches pause the timer until release, and a
 * fling steps one item through onKeyDown. Selection moves the indicator dot, and a click reports
 * the data index to a PosterItemClickListener.
 */
package com.jaldaren.feibao.mview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BussinessPoster;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 
 * 海报轮播效果
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class PosterGallery extends Gallery implements View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Rebuilt as a new list on each ininImages call; a position maps to its view as position %
	 * size.
	 */
	List<View> listImgs;
	/**
	 * Drawable resource ids, shown in order when mUris is null.
	 */
	private List<Integer> mAdsId;
	private int mSwitchTime;
	private Timer mTimer;
	private Context mContext;
	private LinearLayout mOvalLayout;// 轮播位置
	private int mNormalId;// 默认
	private int mFocusedId;// 选中
	private List<BussinessPoster> mUris;
	private int curIndex = 0;
	private int oldIndex = 0;

	public PosterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PosterGallery(Context context) {
		super(context);
	}

	public PosterGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 启动轮播
	 * 
	 * @param context
	 *            上下文
	 * @param imgFiles
	 *            海报列表
	 * @param seq
	 *            R.drawable索引列表
	 * @param switchTime
	 *            播放两副图片时间间隔（毫秒）
	 */
	public void start(Context context, List<BussinessPoster> imgFiles, List<Integer> seq,
			int switchTime, LinearLayout ovalLayout, int NormalId, int FocusedId) {
		mContext = context;
		mUris = imgFiles;
		mAdsId = seq;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mNormalId = NormalId;
		mFocusedId = FocusedId;
		ininImages();
		setAdapter(new PosterAdapter());
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		setAnimationDuration(700); // 动画时间
		setUnselectedAlpha(1); // 未选中项目的透明度
		setSpacing(0);
		// With four posters: 2147483647 / 2 = 1073741823, / 4 = 268435455, × 4 = 1073741820, which
		// is data index 0 with room to scroll both ways.
		setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
		setFocusableInTouchMode(true);
		initOvalLayout();
		startTimer();
	}

	/**
	 * This variant draws no dots; mOvalLayout keeps any value an earlier call set.
	 */
	public void start(Context context, List<BussinessPoster> imgFiles, List<Integer> seq,
			int switchTime) {
		mContext = context;
		mUris = imgFiles;
		mAdsId = seq;
		mSwitchTime = switchTime;
		ininImages();
		setAdapter(new PosterAdapter());
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		setAnimationDuration(700); // 动画时间
		setUnselectedAlpha(1); // 未选中项目的透明度
		setSpacing(0);
		setSelection(getCount() / 2 / listImgs.size() * listImgs.size());
		setFocusableInTouchMode(true);
		startTimer();
	}

	private void ininImages() {
		listImgs = new ArrayList<View>();
		int count = (mUris != null) ? mUris.size() : mAdsId.size();

		// One placeholder drawable and one config are shared by every item, for both loading and
		// failure.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.poster_big_default_image);
		BitmapDrawable def = new BitmapDrawable(bitmap);
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(def);
		config.setLoadFailedDrawable(def);

		for (int i = 0; i < count; i++) {
			View view = View.inflate(mContext, R.layout.gallery_layout, null);
			ImageView iv = (ImageView) view
					.findViewById(R.id.poster_gallery_image);
			ImageView iv_new = (ImageView) view
					.findViewById(R.id.poster_image_new);

			if (mUris == null) {
				// Without posters, the resource id is shown directly and the new badge is hidden.
				iv.setImageResource(mAdsId.get(i));
				iv_new.setVisibility(View.GONE);
			} else {
				BussinessPoster poster = mUris.get(i);
				SystemApplication.getInstance().bitmapUtils.display(iv, poster.getImage(), config);
				
				// A getIsExpose value of 0 shows the poster_image_new badge; any other value hides
				// it.
				if(poster.getIsExpose() == 0){//是否为最新
					iv_new.setVisibility(View.VISIBLE);
				}else{
					iv_new.setVisibility(View.GONE);
				}
			}

			listImgs.add(view);
		}
	}

	/**
	 * 设置轮播的位置
	 */
	private void initOvalLayout() {
		// With fewer than two items, the dot container collapses to zero height; otherwise dots
		// are sized at 70% and 20% of its height.
		if (null != mOvalLayout && listImgs.size() < 2) {
			mOvalLayout.getLayoutParams().height = 0;
		} else if (null != mOvalLayout) {
			// 清除小点
			mOvalLayout.removeAllViews();
			
			int selectWi = (int)(mOvalLayout.getLayoutParams().height * 0.7); 
			int wi = (int)(mOvalLayout.getLayoutParams().height * 0.2); 
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(selectWi,selectWi);
			layoutParams.setMargins(wi, 0, wi, 0);

			for (int i = 0; i < listImgs.size(); i++) {
				View ovalView = new View(mContext);
				ovalView.setLayoutParams(layoutParams);
				ovalView.setBackgroundResource(mNormalId);
				mOvalLayout.addView(ovalView);
			}
			// Dot 0 is focused first, matching the opening selection at data index 0.
			mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// Rightward finger travel goes to the previous poster. Both events are
		// dereferenced here.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()
				|| MotionEvent.ACTION_CANCEL == event.getAction()) {
			startTimer();
		} else {
			stopTimer();
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Maps the virtual position back to a data index for the dots and for clicks.
		curIndex = arg2 % listImgs.size();
		if (null != mOvalLayout && listImgs.size() > 1) {
			// 清除指示标记
			mOvalLayout.getChildAt(oldIndex).setBackgroundResource(mNormalId);
			// 标记当前点
			mOvalLayout.getChildAt(curIndex).setBackgroundResource(mFocusedId);
			// Kept so the next selection resets only this dot.
			oldIndex = curIndex;
		}
	}

	class PosterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The threshold here is two, so two posters already wrap endlessly, while one returns
			// a count of 1.
			return (listImgs.size() < 2) ? listImgs.size() : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and returns the shared view for position % size, so one view
			// instance serves many positions.
			return listImgs.get(position % listImgs.size());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Passes the data index rather than the virtual position arg2.
		if (null != mMyOnItemClickListener)
			mMyOnItemClickListener.onItemPicked(curIndex);
	}

	private PosterItemClickListener mMyOnItemClickListener;

	public void setMyOnItemClickListener(PosterItemClickListener myial) {
		mMyOnItemClickListener = myial;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new PosterGalleryHandler(this);

	public void stopTimer() {
		// A cancelled Timer cannot be rescheduled, so the field is cleared for startTimer.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void startTimer() {
		// Needs no running timer, at least two items and a positive interval; the first advance
		// waits one full interval.
		if (null == mTimer && listImgs.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			mTimer.schedule(new PosterScrollTask(this), mSwitchTime,
					mSwitchTime);
		}
	}

	/**
	 * Receives the data index of the clicked poster.
	 */
	public interface PosterItemClickListener {
		public void onItemPicked(int i);
	}
}
