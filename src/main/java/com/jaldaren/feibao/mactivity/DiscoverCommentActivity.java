/*
 * Shows one discovery post with its comments and lets the user praise (ding), stamp (cai), comment
 * on, share, report or delete it. initOthers reads the post id from the launching intent and
 * requests the post detail. showDetail fills the header view and, when the comment count is not
 * "0", requests the first comment page, whose rows reach the adapter built on commentData. The
 * comment and report screens are both started with request code 10000, and a RESULT_OK return from
 * either reloads the first page. On leaving, the latest praise, stamp and collect state is written
 * into the launching intent and returned with RESULT_OK.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.DiscoverCommentBean;
import com.jaldaren.feibao.bean.DiscoverCommentData;
import com.jaldaren.feibao.bean.DiscoverCommentEntity;
import com.jaldaren.feibao.bean.DiscoverDetailBean;
import com.jaldaren.feibao.bean.DiscoverDetailData;
import com.jaldaren.feibao.bean.DiscoveryImageBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.ImageUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.DiscoverDetailAdapter;
import com.jaldaren.feibao.madapter.DiscoveryMyselfImageAdapter;
import com.jaldaren.feibao.mview.HorizontalListView;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.popup.SharePopup;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for every button and as the XListView pull listener; the refresh
 * and load-more callbacks drive the cursor-based comment paging through lastCommentId.
 */
public class DiscoverCommentActivity extends BaseActivity implements
		View.OnClickListener, XListView.XListViewListener {

	private ImageView backImage;
	private ImageView functionImage;
	private TextView titleView;

	View detailHeaderView;
	private HorizontalListView picList;
	private ImageView headImage;
	private TextView nameView;
	private TextView timeView;
	private TextView addressView;
	private RelativeLayout addressLayout;
	private TextView distanceView;
	TextView commentCountView;
	private TextView contentView;

	ProgressBar progressBar;

	XListView commentList;
	private DiscoverDetailAdapter adapter;
	TextView dingCountView;
	TextView caiCountView;
	ImageView dingImage;
	ImageView caiImage;

	TextView deletedView;
	private LinearLayout dingLayout, caiLayout, commentLayout, moreLayout;
	LinearLayout bottomLayout;

	Context context;
	private Intent intent;
	BitmapDrawable defaultDrawable;
	private BitmapDisplayConfig displayConfig;

	private String dataId;
	private List<DiscoverCommentData> commentData = new ArrayList<DiscoverCommentData>();
	/**
	 * Starts as an empty object so the back handlers and the share code have something to read
	 * before showDetail replaces it with the server's info.
	 */
	DiscoverDetailData detailData = new DiscoverDetailData();
	long timestamp = 0;

	/**
	 * The current time and the post time both go through this one pattern, so showDetail can
	 * compare their date halves as plain strings.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	/**
	 * Set by showDetail from the post owner's id and read when the top-right button is tapped.
	 */
	private String actionType = "1";// 默认举报，如果是自己发贴的就是删除

	/**
	 * Paging cursor sent as the id parameter: "0" asks for the first page, and later pages pass
	 * the id of the last comment already loaded.
	 */
	private String lastCommentId = "0";
	private String pageSize = "15";

	/**
	 * Starts from the ping extra and is forced true after a successful return from the comment or
	 * report screen; while true, each first-page load posts a ScrollToPositionRunnable.
	 */
	private boolean pingRequested = false;

	/**
	 * The back handlers refuse to leave only when this is true and the progress bar is also
	 * visible.
	 */
	boolean busy = false;// 为 true 且正在加载时不允许返回

	boolean isMyself = false;

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.discover_comment;
	}

	@Override
	protected void initViews() {
		context = this;
		// The detail layout is inflated on its own and its views are looked up on it rather than
		// on the activity, because it becomes the list's header row.
		detailHeaderView = LayoutInflater.from(context).inflate(
				R.layout.discover_details, null);
		headImage = (ImageView) detailHeaderView
				.findViewById(R.id.discover_details_head);
		nameView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_name);
		timeView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_time);
		addressLayout = (RelativeLayout) detailHeaderView
				.findViewById(R.id.discover_details_addressrel);
		addressView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_address);
		distanceView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_distance);
		commentCountView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_num);
		picList = (HorizontalListView) detailHeaderView
				.findViewById(R.id.discover_details_listpic);
		contentView = (TextView) detailHeaderView
				.findViewById(R.id.discover_details_content);

		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		backImage = (ImageView) findViewById(R.id.back_imageview);
		functionImage = (ImageView) findViewById(R.id.function_imageview);
		// Hidden until showDetail knows whether the viewer owns the post, so the button cannot be
		// tapped before actionType is settled.
		functionImage.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.function_textview))
				.setVisibility(View.GONE);
		dingImage = (ImageView) findViewById(R.id.discover_comment_dingpic);
		caiImage = (ImageView) findViewById(R.id.discover_comment_caipic);
		titleView = (TextView) findViewById(R.id.title_textview);
		dingCountView = (TextView) findViewById(R.id.discover_comment_dingnum);
		caiCountView = (TextView) findViewById(R.id.discover_comment_cainum);
		deletedView = (TextView) findViewById(R.id.discover_comment_deleted);

		commentList = (XListView) findViewById(R.id.discover_comment_list);
		dingLayout = (LinearLayout) findViewById(R.id.discover_comment_ding);
		caiLayout = (LinearLayout) findViewById(R.id.discover_comment_cai);
		commentLayout = (LinearLayout) findViewById(R.id.discover_comment_comment);
		moreLayout = (LinearLayout) findViewById(R.id.discover_comment_more);
		bottomLayout = (LinearLayout) findViewById(R.id.dicover_buttom);

		// 初始化listview的图片组件
		Bitmap defaultBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.photo_default_image);
		// One placeholder serves as the loading image, the failure image and the avatar shown when
		// the post has no user image URL.
		defaultDrawable = new BitmapDrawable(ImageUtils.resizeBitmap(
				defaultBitmap, defaultBitmap.getHeight()));
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(defaultDrawable);
		displayConfig.setLoadFailedDrawable(defaultDrawable);

		// The header is added before the adapter is set, and both pull gestures start disabled.
		commentList.addHeaderView(detailHeaderView);
		detailHeaderView.setVisibility(View.GONE);
		commentList.setXListViewListener(this);
		commentList.setPullLoadEnable(false);
		commentList.setPullRefreshEnable(false);

		// Built on commentData; the load-more branch of handleComments appends to that same list
		// and then calls notifyDataSetChanged.
		adapter = new DiscoverDetailAdapter(commentData, context);
		commentList.setAdapter(adapter);
		
	}

	@Override
	protected void initListeners() {
		backImage.setOnClickListener(this);
		functionImage.setOnClickListener(this);
		dingImage.setOnClickListener(this);
		caiImage.setOnClickListener(this);
		dingLayout.setOnClickListener(this);
		caiLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
	}

	@Override
	protected void initOthers() {
		intent = getIntent();
		// data carries the post id; ping and ismyslef are boolean flags that default to false when
		// absent.
		dataId = intent.getStringExtra("data");
		pingRequested = intent.getBooleanExtra("ping",
				false);
		isMyself = intent.getBooleanExtra("ismyslef", false);

		// The spinner is shown before the first detail request goes out.
		progressBar.setVisibility(View.VISIBLE);
		requestDetail(context, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			// Leaves unless both busy is true and the spinner is visible; in that one case the tap
			// is ignored.
			if ((!busy) || progressBar.getVisibility() != View.VISIBLE) {
				// 不处理正在提交的网络请求
				intent.putExtra("hot",
						intent.getBooleanExtra("hot", false));
				intent.putExtra("ding", detailData
						.getIsPraise());
				intent.putExtra("cai", detailData
						.getStampflag());
				intent.putExtra("cainum", detailData
						.getStampnumber());
				intent.putExtra("dingnum", detailData
						.getPraiseTimes());
				intent.putExtra("collect", detailData
						.getCollectflag());

				DiscoverCommentActivity.this.setResult(RESULT_OK, intent);
				DiscoverCommentActivity.this.finish();
			}
			break;
		case R.id.function_imageview:
			// "0" means the viewer owns the post, so the button deletes after a confirmation
			// dialog; any other value opens the report screen.
			if (actionType.equals("0")) {
				// 删除
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认删除吗？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DeleteConfirmListener(this))
						.setNegativeButton("取消",
								new CancelCommentDialogListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// 举报
				Intent intent = new Intent(context,DiscoverReportActivity.class);
				intent.putExtra("id", dataId);
				intent.putExtra("animition", false);
				// The report and comment screens share request code 10000, so a RESULT_OK return
				// from either triggers the reload in onActivityResult.
				startActivityForResult(intent, 10000);
			
			}
			break;
		// Tapping either the layout or its icon sends the same request, for both praise and stamp.
		case R.id.discover_comment_ding:
			requestDing();
			break;
		case R.id.discover_comment_dingpic:
			requestDing();
			break;
		case R.id.discover_comment_cai:
			requestCai();
			break;
		case R.id.discover_comment_caipic:
			requestCai();
			break;
		case R.id.discover_comment_comment:
			Intent intent = new Intent(context, CommentAtivity.class);
			intent.putExtra("id", dataId);
			startActivityForResult(intent, 10000);
			break;
		case R.id.discover_comment_more:
			// 分享到平台
			// 构造分享内容
			Platform.ShareParams shareParams = new Platform.ShareParams();
			// Content is stored Base64-encoded; the decoded text is cut to its first 120
			// characters, so a 300-character post shares characters 0 to 119.
			String content = StringUtils.decodeBase64(detailData.getContent());
			if (content != null && content.length() > 120) {
				content = content.substring(0, 120);
			}
			shareParams.setTitle("");
			shareParams.setTitleUrl(detailData.getSharePath());
			shareParams.setText(content);
			shareParams.setSite("");
			shareParams.setSiteUrl(detailData.getSharePath());
			shareParams.setUrl(detailData.getSharePath());
			List<DiscoveryImageBean> images = detailData.getImages();
			// Stays null when the post has no images, and that null goes into both the image path
			// and the image URL.
			String imageUrl = null;
			if (images != null && !images.isEmpty()) {
				imageUrl = images.get(0).getThumbUrl();
			}
			shareParams.setImagePath(imageUrl);
			shareParams.setImageUrl(imageUrl);
			// The popup also receives the post id and the current collect flag alongside the share
			// parameters.
			SharePopup sharePopup = new SharePopup(this, detailData.getId(), detailData.getCollectflag(),
					shareParams);
			sharePopup.show2();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10000:
			if (resultCode == RESULT_OK) {
				// Resets the cursor to "0" and sets pingRequested, so the reloaded first page also
				// schedules the scroll runnable.
				pingRequested = true;
				lastCommentId = "0";
				requestComments(context, 0);
			}
			break;
		default:
			break;
		}
	}

	private void requestDetail(Context context, int type) {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		// Detail and comment-list requests are signed with the app-level signature, while praise,
		// stamp and delete use the per-user signature built from the user id and user code.
		String url = ApiUrls.foundDetailUrl;
		DiscoverDetailCallback callback = new DiscoverDetailCallback(this,
				new JsonParser(), DiscoverDetailBean.class, context, type);

		// 请求
		HttpRequestParams params = new HttpRequestParams(httpMethod, url,
				callback);
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("id", dataId);
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	void handleDetail(Context context, DiscoverDetailBean data) {
		showDetail(context, data);
	}

	private void showDetail(Context context, DiscoverDetailBean data) {
		// Replaces the placeholder detail, so every later read of detailData (share, delete,
		// praise, back) sees the server values.
		detailData = data.getInfo();
		// 查询第一页的评论
		if (detailData.getCommentNum().equals("0")) {
			commentCountView.setText("评论了0条");
		} else {
			requestComments(this.context, 0);
			commentCountView.setText("评论了" + detailData.getCommentNum() + "条");
		}
		contentView.setText(StringUtils.decodeBase64(detailData.getContent()));
		nameView.setText(StringUtils.unescapeHtml(detailData.getNickname()));
		caiCountView.setText(detailData.getStampnumber());
		dingCountView.setText(detailData.getPraiseTimes());
		titleView.setText(StringUtils.unescapeHtml(detailData.getNickname()));
		// Flags equal to "1" switch the icon to its selected drawable; any other value leaves the
		// current image unchanged.
		if (detailData.getStampflag().equals("1")) {
			caiImage.setImageResource(R.drawable.discover_cai_s);
		}
		if (detailData.getIsPraise().equals("1")) {
			dingImage.setImageResource(R.drawable.discover_ding_s);
		}
		// The address row is hidden if any of latitude, longitude or address is an empty string;
		// otherwise the distance from the post's coordinates to the app's stored current position
		// is shown.
		if ("".equals(detailData.getLat())
				|| "".equals(detailData.getLng())
				|| "".equals(detailData.getAddress())) {
			addressLayout.setVisibility(View.GONE);
		} else {
			addressView.setText(detailData.getAddress());
			distanceView
					.setText((StringUtils.formatDistance(Double
							.valueOf(detailData.getLat()).doubleValue(), Double
							.valueOf(detailData.getLng()).doubleValue(),
							SystemApplication.latitude, SystemApplication.longitude)));
		}
		// 改变格式
		String nowTime = dateFormat.format(new Date());
		// The post time is in seconds and is multiplied by 1000 for Date, so "1000" becomes
		// 1,000,000 ms. If the date half before the space matches today's, only HH:mm is shown,
		// otherwise only yyyy.MM.dd.
		String commentTime = dateFormat.format(new Date(Long.parseLong(detailData.getTime()) * 1000));
		if (nowTime.split(" ")[0].equals(commentTime.split(" ")[0])) {
			timeView.setText(commentTime.split(" ")[1]);
		} else {
			timeView.setText(commentTime.split(" ")[0]);
		}

		String imageUrl = detailData.getUserimage();
		if (!TextUtils.isEmpty(imageUrl)) {
			SystemApplication.getInstance().bitmapUtils.display(headImage,
					imageUrl, displayConfig, new CommentImageLoadCallback(this));
		} else {
			headImage.setImageDrawable(defaultDrawable);
		}

		// 图片列表
		final List<DiscoveryImageBean> imageData = detailData.getImages();
		// The click listener is attached even when the image list is null or empty; the strip is
		// then hidden.
		picList.setOnItemClickListener(new CommentPhotoClickListener(this,
				imageData));
		if (imageData == null || imageData.isEmpty()) {
			picList.setVisibility(View.GONE);
		} else {
			picList.setVisibility(View.VISIBLE);
			DiscoveryMyselfImageAdapter adapter = new DiscoveryMyselfImageAdapter(
					this.context, imageData);
			picList.setAdapter(adapter);
		}
		// 举报和删除
		if (detailData.getUserId().equals(UserPrefs.getUserId() + "")) {
			functionImage.setVisibility(View.VISIBLE);
			functionImage.setImageResource(R.drawable.bt_discomm_delete);
			actionType = "0";
		} else {
			functionImage.setVisibility(View.VISIBLE);
			functionImage.setImageResource(R.drawable.bt_detail_report);
			actionType = "1";
		}
	}

	/**
	 * type is 0 for a first-page load and 1 for load-more; it is sent to the server and also
	 * handed to the callback so handleComments picks the matching branch.
	 */
	private void requestComments(Context context, int type) {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.commentsListUrl;
		DiscoverCommentsCallback callback = new DiscoverCommentsCallback(this,
				new JsonParser(), DiscoverCommentBean.class, context, type);

		// 请求
		HttpRequestParams params = new HttpRequestParams(httpMethod, url,
				callback);
		params.addBodyParameter("token", Signer.buildAppSignature());
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		// The cursor field, not a fresh value, so callers must set lastCommentId before calling.
		params.addBodyParameter("id", lastCommentId);
		params.addBodyParameter("dataId", dataId);
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("pageSize", pageSize);
		params.addBodyParameter("category", "4");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * 处理评论列表
	 * 
	 * @param context
	 * @param data
	 * @param type
	 */
	void handleComments(Context context, DiscoverCommentEntity data, int type) {
		// Case 0 adds the page through the adapter and only when it is non-empty; case 1 appends
		// straight to the shared commentData list and refreshes the view.
		switch (type) {
		case 0:
			List<DiscoverCommentData> comments = data.getData();
			if (comments != null && comments.size() > 0) {
				adapter.addList(comments);
			}
			if (pingRequested) {
				// Posting defers the runnable until the list has processed the current UI-thread
				// work, including the rows just added.
				commentList.post(new ScrollToPositionRunnable(this));
			}
			break;
		case 1:
			// Appends after the existing rows, keeping load-more pages in server order behind the
			// first page.
			commentData.addAll(data.getData());
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void requestCai() {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.treadFoundUrl;
		StampCallback callback = new StampCallback(this, new JsonParser(),
				BaseBean.class);

		// 请求
		HttpRequestParams params = new HttpRequestParams(httpMethod, url,
				callback);
		// Praise, stamp and delete all send detailData's id, so they act on the loaded post and
		// need the detail to have arrived first.
		params.addBodyParameter(
				"token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("id", detailData.getId());
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	private void requestDing() {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.praiseAddUrl;
		PraiseCallback callback = new PraiseCallback(this, new JsonParser(),
				BaseBean.class);

		// 请求
		HttpRequestParams params = new HttpRequestParams(httpMethod, url,
				callback);
		params.addBodyParameter(
				"token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("id", detailData.getId());
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("type", "4");
		com.torrevan.framework.http.request.HttpRequest.send(params);
	}

	/**
	 * Sends the delete request for the loaded post, reusing the same per-user signature as praise
	 * and stamp.
	 */
	final void requestDelete() {
		HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
		String url = ApiUrls.delMyFoundUrl;
		DeleteCommentCallback callback = new DeleteCommentCallback(this,
				new JsonParser(), BaseBean.class);

		// 请求
		HttpRequestParams params = new HttpRequestParams(httpMethod, url,
				callback);
		params.addBodyParameter(
				"token",
				Signer.buildSignature(UserPrefs.getUserId() + "",
						UserPrefs.getUserCode()));
		params.addBodyParameter("version", "1.0");
		params.addBodyParameter("userId", UserPrefs.getUserId() + "");
		params.addBodyParameter("id", detailData.getId());
		com.torrevan.framework.http.request.HttpRequest.send(params);

	}

	@Override
	public void onRefresh() {
		// Resets the cursor and reloads the detail, and the detail reload in turn re-requests the
		// first comment page when the count is not "0".
		lastCommentId = "0";
		requestDetail(context, 0);
	}

	@Override
	public void onLoadMore() {
		// Uses the id of the last loaded comment as the cursor: with rows whose ids are 31, 30 and
		// 29, the next page is requested after 29. With an empty list the cursor keeps its current
		// value.
		if (commentData.size() > 0) {
			lastCommentId = commentData.get(commentData.size() - 1).getId();
		}
		requestComments(context, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击手机返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same leave-or-stay rule as the on-screen back button; when blocked, it returns false
			// without calling super, so the default back handling does not run.
			if ((!busy) || progressBar.getVisibility() != View.VISIBLE) {
				// 不处理正在提交的网络请求
				intent.putExtra("hot",
						intent.getBooleanExtra("hot", false));
				intent.putExtra("ding", detailData
						.getIsPraise());
				intent.putExtra("cai", detailData
						.getStampflag());
				intent.putExtra("cainum", detailData
						.getStampnumber());
				intent.putExtra("dingnum", detailData
						.getPraiseTimes());
				intent.putExtra("collect", detailData
						.getCollectflag());

				DiscoverCommentActivity.this.setResult(RESULT_OK, intent);
				DiscoverCommentActivity.this.finish();
			} else {
				return false;
			}
		}
		// Reached for every key other than back, and for back after the result has been set and
		// finish called.
		return super.onKeyDown(keyCode, event);
	}
}
