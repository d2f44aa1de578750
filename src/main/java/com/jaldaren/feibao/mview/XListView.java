package com.jaldaren.feibao.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaren.feibao.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 * <p/>
 * It adds exactly one header of its own (xlistview_header), so callers' item positions count it.
 * Pulling the list down from the top past the header's height calls onRefresh; with pull-load on,
 * pulling up at the bottom or tapping the footer (xlistview_footer) calls onLoadMore. The list
 * stays in that state until stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface XListViewListener extends IXListViewListener {
	}

	private static final float PULL_RATIO = 1.8f; // 下拉阻尼
	private static final int PULL_LOAD_DISTANCE = 50; // 上拉加载的距离，dp

	private IXListViewListener listener;

	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgress;
	private TextView headerHint;
	private TextView headerTime;

	private LinearLayout footerView;
	private View footerContent;
	private ProgressBar footerProgress;
	private TextView footerHint;
	private boolean footerAdded = false;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;

	private float lastY = -1;
	private float pullUpDistance = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);

		footerView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		showHeaderState();
		showFooterState(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 页脚在设置Adapter之前加入，只加一次
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			loading = false;
		}
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterState(false);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
		}
		setHeaderHeight(0);
		showHeaderState();
	}

	public void stopLoadMore() {
		loading = false;
		showFooterState(false);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setFooterColor(int color) {
		footerView.setBackgroundColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pullUpDistance = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastY == -1) {
					lastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉，拉出页眉
					setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
					showHeaderState();
					setSelection(0);
					return true;
				}
				if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
					pullUpDistance -= deltaY;
					footerHint.setText(pullUpDistance > pullLoadDistance() ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() >= headerReadyHeight()) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
					showHeaderState();
				}
				if (pullUpDistance > pullLoadDistance()) {
					startLoadMore();
				} else if (!loading) {
					showFooterState(false);
				}
				pullUpDistance = 0;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(headerReadyHeight());
		showHeaderState();
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		showFooterState(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private float pullLoadDistance() {
		return PULL_LOAD_DISTANCE * getResources().getDisplayMetrics().density;
	}

	/**
	 * 页眉完全拉出时的高度，即布局中页眉内容的60dp
	 */
	private int headerReadyHeight() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 可见高度设在页眉里的内容上：ListView把高度为0的页眉本身当作不限高度来量
	 */
	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void showHeaderState() {
		if (refreshing) {
			headerArrow.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			boolean ready = getHeaderHeight() >= headerReadyHeight();
			headerArrow.setRotation(ready ? 180 : 0);
			headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
	}

	private void showFooterState(boolean showLoading) {
		footerProgress.setVisibility(showLoading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(showLoading ? View.GONE : View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}
}
