/*
 * Shows a Gallery carousel of DiscoverHot entries, or, when no entries are given, as many
 * placeholder items as mAdsId has elements. start builds one view per entry in ininImages and
 * attaches a GalleryAdapter that repeats those views across a large virtual range. It then starts
 * a Timer that runs a GalleryScrollTask every mSwitchTime milliseconds. Any touch other than
 * release pauses the timer, and a fling becomes a single DPAD step through onKeyDown. Each
 * selection moves the indicator dot in mOvalLayout and makes the chosen view taller. Clicks report
 * the data index to a GalleryItemClickListener, and postDingData and postCaiData send signed POST
 * requests for one entry.
 */
package com.jaldaren.feibao.mview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverHot;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 
 * 发现-最热-图片轮播显示
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MyGallery extends Gallery implements View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Set by start; ininImages and every dipToPx call read it, so start must run before any of
	 * them.
	 */
	Context mContext;
	/**
	 * One inflated view per data entry, in data order; a virtual position maps to its view as
	 * position % size.
	 */
	List<View> listImgs;
	/**
	 * Only its size is read here, and only when mUris is null.
	 */
	private List<Integer> mAdsId;
	/**
	 * Milliseconds between automatic advances; startTimer creates no timer unless this is above 0.
	 */
	private int mSwitchTime;
	private Timer mTimer;
	/**
	 * Data index of the current item, in the range 0 to size - 1, not the virtual adapter
	 * position.
	 */
	private int curIndex = 0;
	/**
	 * Index of the dot marked last, so the next selection can reset it.
	 */
	private int oldIndex = 0;
	private LinearLayout mOvalLayout;// 轮播位置
	private int mNormalId;// 默认
	private int mFocusedId;// 选中

	/**
	 * These child-view fields are reassigned on every pass of the ininImages loop, so afterwards
	 * they point into the last inflated view.
	 */
	private ImageView hotpic;
	private TextView dingnum;
	TextView cainum;
	private TextView picnum;
	private ImageView dingpic;
	ImageView caipic;
	private LinearLayout hot_ding;
	private LinearLayout hot_cai;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * When null, ininImages builds data-less items from the mAdsId count.
	 */
	List<DiscoverHot> mUris;

	public List<DiscoverHot> getmUris() {
		return mUris;
	}

	public void setmUris(List<DiscoverHot> mUris) {
		this.mUris = mUris;
	}

	/**
	 * 启动轮播,带指示点
	 * 
	 * @param context
	 *            上下文
	 * @param imgFiles
	 *            数据列表
	 * @param adsId
	 *            图片资源列表
	 * @param switchTime
	 *            播放两副图片时间间隔（毫秒）
	 * @param ovalLayout
	 *            指示点容器
	 * @param NormalId
	 *            未选中指示点背景
	 * @param FocusedId
	 *            选中指示点背景
	 */
	public void start(Context context, List<DiscoverHot> imgFiles,
			List<Integer> adsId, int switchTime, LinearLayout ovalLayout,
			int NormalId, int FocusedId) {
		mContext = context;
		mUris = imgFiles;
		mAdsId = adsId;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mNormalId = NormalId;
		mFocusedId = FocusedId;

		// ininImages must run first, because the adapter count and the selection arithmetic both
		// read listImgs.
		ininImages();
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		setAnimationDuration(700); // 动画时间
		setUnselectedAlpha(1); // 未选中项目的透明度
		setSpacing(0);
		// Start near the middle of the virtual range, at a multiple of the item count, so data
		// index 0 shows first and there is room to scroll both ways. With 3 items: 2147483647 / 2
		// = 1073741823, / 3 = 357913941, * 3 = 1073741823. An empty list skips
		// the selection, and one item gives position 0.
		if (!listImgs.isEmpty())
			setSelection(
					getCount() / 2 / listImgs.size() * listImgs.size());
		setFocusableInTouchMode(true);
		initOvalLayout();
		// startTimer creates nothing for fewer than two items, so a single entry stays still.
		startTimer();
	}

	/**
	 * 启动轮播,不带指示点
	 * 
	 * @param context
	 * @param imgFiles
	 * @param adsId
	 * @param switchTime
	 */
	public void start(Context context, List<DiscoverHot> imgFiles,
			List<Integer> adsId, int switchTime) {
		// This variant leaves mOvalLayout, mNormalId and mFocusedId as they were, so
		// onItemSelected draws no dots unless an earlier call set them.
		mContext = context;
		mUris = imgFiles;
		mAdsId = adsId;
		mSwitchTime = switchTime;
		ininImages();
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnTouchListener(this);
		setOnItemSelectedListener(this);
		setSoundEffectsEnabled(false);
		setAnimationDuration(700); // 动画时间
		setUnselectedAlpha(1); // 未选中项目的透明度
		setSpacing(0);
		if (!listImgs.isEmpty())
			setSelection(
					getCount() / 2 / listImgs.size() * listImgs.size());
		setFocusableInTouchMode(true);
		startTimer();
	}

	@SuppressWarnings("deprecation")
	public void ininImages() {
		// The list is cleared rather than replaced, so a second start rebuilds the items without
		// duplicating them.
		if (listImgs == null)
			listImgs = new ArrayList<View>();
		else
			listImgs.clear();
		// With no entries, mAdsId must be non-null, because only its size is used.
		int count = (mUris != null) ? mUris.size() : mAdsId.size();
		for (int i = 0; i < count; i++) {
			View view = View.inflate(mContext,
					R.layout.discover_shuffling_item, null);
			imageview = (ImageView) view.findViewById(R.id.hot_nommo);
			hotpic = (ImageView) view.findViewById(R.id.hot_pic);
			dingnum = (TextView) view.findViewById(R.id.hot_ding_num);
			cainum = (TextView) view.findViewById(R.id.hot_cai_num);
			picnum = (TextView) view.findViewById(R.id.hot_picnum);
			dingpic = (ImageView) view.findViewById(R.id.hot_dingpic);
			caipic = (ImageView) view.findViewById(R.id.hot_caipic);
			hot_ding = (LinearLayout) view.findViewById(R.id.hot_ding);
			hot_cai = (LinearLayout) view.findViewById(R.id.hot_cai);
			
			
			if (mUris != null) {
			// Only the flag value "1" swaps in the _s icon; any other value keeps the icon from
			// the layout.
			if(mUris.get(i).getPraiseflag().equals("1")){
				dingpic.setImageResource(R.drawable.discover_ding_s);
			}
			if(mUris.get(i).getStampflag().equals("1")){
				caipic.setImageResource(R.drawable.discover_cai_s);
			}
			
			dingnum.setText(mUris.get(i).getPraiseNum());
			cainum.setText(mUris.get(i).getTreadNum());
			// The picture count gets the suffix 图, so 5 shows as "5图".
			picnum.setText(mUris.get(i).getPictureCount() + "图");
			}

			// The default image is rounded with a radius equal to its height, then used while
			// loading, on failure and when the URL is empty.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_default_image);
			Drawable def2 = new BitmapDrawable(ImageUtils.toRoundedBitmap(
					bitmap, bitmap.getHeight()));
			// Without entries the URL is null, so the default drawable is shown.
			String hot_url = (mUris != null) ? mUris.get(i).getUserImage() : null;

			if (TextUtils.isEmpty(hot_url)) {// url为空，则采用默认图片
				hotpic.setImageDrawable(def2);
			} else {
				BitmapDisplayConfig config2 = new BitmapDisplayConfig();
				config2.setLoadingDrawable(def2);
				config2.setLoadFailedDrawable(def2);
				SystemApplication.getInstance().bitmapUtils.display(hotpic,
						hot_url, config2, new HotPicCallback(this, def2));
			}

			Drawable def = mContext.getResources().getDrawable(
					R.drawable.common_defalt_bg);
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadFailedDrawable(def);
			config.setLoadingDrawable(def);
			// Without entries the main image is the default resource and nothing is loaded.
			if (mUris == null) {
				imageview.setImageResource(R.drawable.common_defalt_bg);
			} else {
				SystemApplication
						.getInstance()
						.bitmapUtils
						.display(
								imageview,
								mUris.get(i).getImage(), config,
								new ImageDefaultCallback(this, def));
			}
			
			// Click listeners go only onto real entries, each capturing its entry and data index
			// j.
			final DiscoverHot hot = (mUris != null) ? mUris.get(i) : null;
			final int j = i;
			if (hot != null) {
			//点顶
			hot_ding.setOnClickListener(new HotDingClickListener(this, hot, j));
			//点踩
			hot_cai.setOnClickListener(new HotCaiClickListener(this, hot, j));
			}
			// Every item starts at 250 × 160 dp; the selected item is later raised to 200 dp tall.
			view.setLayoutParams(new LayoutParams(DensityUtils.dipToPx(
					mContext, 250), DensityUtils.dipToPx(mContext, 160)));
			listImgs.add(view);
		}
	}

	/**
	 * 设置轮播的位置
	 */
	private void initOvalLayout() {
		// With fewer than two items, no dots are drawn and the container is collapsed to zero
		// height.
		if (null != mOvalLayout && listImgs.size() < 2) {
			mOvalLayout.getLayoutParams().height = 0;
		} else if (null != mOvalLayout) {
			// 清除小点
			mOvalLayout.removeAllViews();

			// Dots are 70% of the container height with 20% margins on each side, so a 20 px
			// container gives 14 px dots and 4 px margins.
			int selectWi = (int) (mOvalLayout.getLayoutParams().height * 0.7);
			int wi = (int) (mOvalLayout.getLayoutParams().height * 0.2);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					selectWi, selectWi);
			layoutParams.setMargins(wi, 0, wi, 0);

			for (int i = 0; i < listImgs.size(); i++) {
				View ovalView = new View(mContext);
				ovalView.setLayoutParams(layoutParams);
				ovalView.setBackgroundResource(mNormalId);
				mOvalLayout.addView(ovalView);
			}
			// Item 0 is raised to 200 dp and dot 0 is focused, matching the first selection, which
			// lands on a multiple of the size.
			listImgs.get(
					0% listImgs.size()).setLayoutParams(
					new LayoutParams(DensityUtils
							.dipToPx(mContext, 250),
							DensityUtils.dipToPx(mContext, 200)));
			mOvalLayout.getChildAt(0).setBackgroundResource(mFocusedId);
		}
	}

	private ImageView imageview;

	/**
	 * Virtual adapter: with three or more items it reports Integer.MAX_VALUE positions and maps each
	 * one to position % size, so scrolling looks endless. The same view instance is returned for
	 * every matching position, and convertView is ignored.
	 */
	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With one or two items, the real count is returned and the list does not wrap; with
			// three or more, it scrolls virtually.
			return (listImgs.size() < 3) ? listImgs.size() : Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Callers get the data through curIndex instead of this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int selectedPosition;

		/**
		 * Notifies only on change, so selecting the same position again does not redo the layout.
		 */
		public void setSelectedPosition(int position) {
			if (selectedPosition != position) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// All positions with the same remainder share one view, so its height reflects
			// whichever position was bound last.
			if (this.selectedPosition == position) {
				listImgs.get(
						position % listImgs.size()).setLayoutParams(
						new LayoutParams(DensityUtils
								.dipToPx(mContext, 250),
								DensityUtils.dipToPx(mContext, 200)));
			} else {
				listImgs.get(
						position % listImgs.size()).setLayoutParams(
						new LayoutParams(DensityUtils
								.dipToPx(mContext, 250),
								DensityUtils.dipToPx(mContext, 160)));
			}
			return listImgs.get(position % listImgs.size());
		}
	}

	private GalleryAdapter adapter = new GalleryAdapter();

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling is turned into one DPAD key step, so it moves exactly one item however fast it
		// was.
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
		// Rightward finger travel goes to the previous item. Missing events count as a forward
		// fling.
		return null != e1 && null != e2 && e2.getX() > e1.getX();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Down and move events stop the timer, and release or cancel starts a fresh one; returning
		// false lets Gallery still handle the touch.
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
		if (adapter != null) {
			adapter.setSelectedPosition(arg2);
			// With three items, virtual position 1073741824 gives 1073741824 % 3 = 1, the second
			// entry.
			curIndex = arg2 % listImgs.size();
			if (null != mOvalLayout && listImgs.size() > 1) {
				// 清除指示标记
				View v1 = mOvalLayout.getChildAt(oldIndex);
				// getChildAt returns null for an index out of range, so each dot is checked first.
				if (null != v1) {
					v1.setBackgroundResource(mNormalId);
				}

				// 标记当前点
				View v2 = mOvalLayout.getChildAt(curIndex);
				if (null != v2) {
					v2.setBackgroundResource(mFocusedId);
				}
				oldIndex = curIndex;

				// The selected view is raised to 200 dp only in this dot branch, so without dots
				// only getView changes the heights.
				listImgs.get(arg2 % listImgs.size()).setLayoutParams(
						new LayoutParams(DensityUtils
								.dipToPx(mContext, 250),
								DensityUtils.dipToPx(mContext, 200)));
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Reports the data index, not the virtual position arg2.
		if (null != mMyOnItemClickListener)
			mMyOnItemClickListener.onItemPicked(curIndex);
	}

	private GalleryItemClickListener mMyOnItemClickListener;

	public void setMyOnItemClickListener(GalleryItemClickListener myial) {
		mMyOnItemClickListener = myial;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new GalleryHandler(this);

	/**
	 * 停止轮播
	 */
	public void stopTimer() {
		// A cancelled Timer cannot be scheduled again, so it is dropped and startTimer makes a new
		// one.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 启动轮播
	 */
	public void startTimer() {
		// The null check stops repeated releases from stacking timers; the first run comes after
		// one full interval.
		if (null == mTimer && listImgs.size() > 1 && mSwitchTime > 0) {
			mTimer = new Timer();
			mTimer.schedule(new GalleryScrollTask(this), mSwitchTime,
					mSwitchTime);
		}
	}

	final void postDingData(final DiscoverHot hot, final int j) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.praiseAddUrl;

		PostDingCallback call = new PostDingCallback(this, new JsonParser(),
				BaseBean.class, hot, j);
		HttpRequestParams params = new HttpRequestParams(method, url, call);

		// The token is signed from the user id string and the user code, and it is sent in the
		// body with version, entry id, user id and type "4".
		String sign = Signer.buildSignature(UserPrefs.getUserId() + "",
				UserPrefs.getUserCode());
		params.addBodyParameter("token", sign);

		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", hot.getId());
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("type", "4");

		// Fully qualified because the imported HttpRequest is the xUtils class, which is used here
		// only for its HttpMethod enum.
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	final void postCaiData(final DiscoverHot hot, final int j) {
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
		// Same request shape as postDingData, but sent to treadFoundUrl and with no type field.
		String url = ApiUrls.treadFoundUrl;

		PostCaiCallback call = new PostCaiCallback(this, new JsonParser(),
				BaseBean.class, hot, j);
		HttpRequestParams params = new HttpRequestParams(method, url, call);

		String sign = Signer.buildSignature(UserPrefs.getUserId() + "",
				UserPrefs.getUserCode());
		params.addBodyParameter("token", sign);

		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("id", hot.getId());

		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * Receives the data index of the clicked item, from 0 to size - 1.
	 */
	public interface GalleryItemClickListener {
		public void onItemPicked(int i);
	}
}
