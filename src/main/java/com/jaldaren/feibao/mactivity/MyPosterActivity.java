/*
 * Shows the signed-in user's posters in a two-column pull-to-refresh list, with an edit mode that
 * adds delete badges and a button to the exchange screen. requestPosters posts a paged request
 * whose reply goes to MyPosterListCallback, and showPosters replaces or appends to the shared
 * posters list, which MyPosterAdapter reads two entries per row. lastPosterId is the paging
 * cursor: onRefresh resets it to "0", and onLoadMore sets it to the last poster's id before asking
 * for type 1. A badge tap opens a confirm dialog, requestDeletePoster sends the delete, and
 * removePosterFromList drops a poster from the list and the screen.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.BaseBean;
import com.jaldaren.feibao.bean.MyPosterBean;
import com.jaldaren.feibao.bean.MyPosterInfoBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的海报Activity
 *
 */
public class MyPosterActivity extends BaseActivity implements
        View.OnClickListener, XListView.XListViewListener {

    //返回,编辑,兑换按钮
    private ImageView backView = null;
    /**
     * functionView is the edit toggle, and its text doubles as the mode flag: "编辑" means edit mode
     * is off, and empty text means it is on.
     */
    private TextView functionView = null;
    private Button exchangeButton = null;
    //当前积分
    private TextView totalView;
    XListView listView = null;
    //数据为空时显示的页面
    View emptyLayout = null;
    private TextView emptyTitleView;
    private TextView emptyTextView;
    //列表更新时显示加载中
    ProgressBar loadingView;

    /**
     * Shows posters two per row and holds the edit-mode flag that decides whether the delete
     * badges are visible.
     */
    MyPosterAdapter posterAdapter = null;

    //海报列表
    List<MyPosterInfoBean> posters = null;
    //最后一张海报的id
    private String lastPosterId = "0";

    //SimpleDateFormat用于修改时间的格式,
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.center_myposter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.back_imageview);
        functionView = (TextView) findViewById(R.id.function_imageview);
        //兑换
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        //当前积分
        totalView = (TextView) findViewById(R.id.view_poster_totle);
        loadingView = (ProgressBar) findViewById(R.id.loading_progress);
        //显示所有海报
        listView = (XListView) findViewById(R.id.center_myposter_listview);
        // Refresh is on from the start, but load-more is switched on only by showPosters once a
        // full page of 20 arrives.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // The adapter is created before posters exists; getCount returns 0 while posters is null,
        // so the list starts empty.
        posterAdapter = new MyPosterAdapter(this);
        listView.setAdapter(posterAdapter);

        //空数据提示页面
        emptyLayout = findViewById(R.id.layout_empty_list);
        emptyTitleView = (TextView) findViewById(R.id.view_empty_title);
        emptyTextView = (TextView) findViewById(R.id.view_empty_text);

    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(this);
        functionView.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    protected void initOthers() {
        // The edit control stays hidden until posters arrive. The first load is a refresh (type 0)
        // with lastPosterId still "0".
        loadingView.setVisibility(View.VISIBLE);
        functionView.setVisibility(View.INVISIBLE);
        requestPosters(0);
        emptyTitleView.setText(R.string.no_my_poster);
        emptyTextView.setText(R.string.try_refresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.back_imageview:
                finish();
                break;
            // 编辑
            case R.id.function_imageview:

                // The label is the state. "编辑" means edit mode is off, so this branch turns it on
                // and swaps the text for the finish background. The else branch restores the label
                // and turns edit mode off. notifyDataSetChanged makes the visible rows rebind and
                // show or hide their badges.
                if (functionView.getText().toString().equals("编辑")) {
                    functionView.setBackgroundResource(R.drawable.center_poster_finish);
                    functionView.setTextColor(Color.parseColor("#ffffff"));
                    functionView.setText("");
                    posterAdapter.setEditMode(true);
                    posterAdapter.notifyDataSetChanged();

                } else {
                    functionView.setBackgroundColor(Color.parseColor("#00000000"));
                    functionView.setTextColor(Color.parseColor("#FF4E00"));
                    functionView.setText("编辑");
                    posterAdapter.setEditMode(false);
                    posterAdapter.notifyDataSetChanged();

                }

                break;
            // 跳转到兑换
            case R.id.btn_exchange:
                Intent intentExchange = new Intent(MyPosterActivity.this, PosterExchangeActivity.class);
                intentExchange.putExtra("animition", false);
                startActivity(intentExchange);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Every resume leaves edit mode, so the list comes back in its plain form. The edit
        // control shows only when posters exist.
        if (posters != null && posters.size() > 0) {
            functionView.setBackgroundResource(R.color.transparent);
            functionView.setTextColor(Color.parseColor("#FF4E00"));
            functionView.setText("编辑");
            functionView.setVisibility(View.VISIBLE);

            posterAdapter.setEditMode(false);
            posterAdapter.notifyDataSetChanged();
        } else {
            functionView.setVisibility(View.INVISIBLE);
        }
        //更新现有积分
        totalView.setText(UserPrefs.getUserIntegral());
        // The integral is re-read from UserPrefs on each resume, so a value changed while this
        // screen was hidden is shown on return.
        super.onResume();
    }

    /**
     * 获取我的海报数据
     *
     * @param type 0, 刷新数据;  1,加载更多数据;
     */
    private void requestPosters(final int type){
        // Nothing is sent when SystemApplication.currentCity is null, because the request carries
        // its city id. The token is signed from the stored user id and user code. The id parameter
        // sends lastPosterId, which callers set before calling. pageSize 20 must match the
        // threshold in showPosters, which treats any shorter page as the last one.
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.myPostersUrl;
        JsonParser jsonParser = new JsonParser();
        Class<?> clazz = MyPosterBean.class;
        MyPosterListCallback callback = new MyPosterListCallback(this, jsonParser, clazz, type);
        if (SystemApplication.currentCity != null) {
            HttpRequestParams params = new HttpRequestParams(method, url, callback);
            params.addBodyParameter("token",
                    Signer.buildSignature(""+UserPrefs.getUserId(), UserPrefs.getUserCode()));
            params.addBodyParameter("version", "1.0");
            LogUtils.i("debug", "myLng = " + SystemApplication.longitude + "   myLat = " + SystemApplication.latitude);
            //用户所在经度，纬度
            params.addBodyParameter("myLng",
                    "" + SystemApplication.longitude);
            params.addBodyParameter("myLat",
                    "" + SystemApplication.latitude);
            //区域编号
            params.addBodyParameter("cityId",
                    "" + SystemApplication.currentCity.getCityId());
            //type：0刷新,1加载更多
            params.addBodyParameter("type", "" + type);
            //最后一张海报的id
            params.addBodyParameter("id", lastPosterId);
            //每页记录数
            params.addBodyParameter("pageSize", "20");
            params.addBodyParameter("userId", UserPrefs.getUserId() + "");
            com.torrevan.framework.http.request.HttpRequest.send(params);
        }
    }

    /**
     * 在列表中显示可编辑的我的海报
     *
     * @param type      0,默认显示;  1,向现有列表中添加;
     * @param onlyImage 本次获取到的海报
     */
    void showPosters(final int type, final List<MyPosterInfoBean> onlyImage) {

        // Type 0 replaces the whole list and creates it on the first load. Type 1 appends to the
        // existing list, so it expects an earlier refresh to have created posters. Other values
        // only rebind.
        switch (type) {
            case 0:
                if (posters == null) {
                    posters = new ArrayList<MyPosterInfoBean>();
                }
                posters.clear();
                posters.addAll(onlyImage);
                break;

            case 1:
                posters.addAll(onlyImage);
                break;
            default:
                break;
        }
        posterAdapter.notifyDataSetChanged();
        //设置是否可以上拉加载更多

        if (onlyImage != null && onlyImage.size() < 20) {
            // A page shorter than 20 means there is nothing more to load, so load-more turns off.
            // For example, 7 results disable it, while exactly 20 keep it on for another request.
            // A null page takes the else branch and keeps it on.
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // The edit control's visibility follows this page only, not the whole list. A load-more
        // that returns nothing hides it even when earlier posters remain.
        if (onlyImage != null && onlyImage.size() > 0) {
            functionView.setBackgroundResource(R.color.transparent);
            functionView.setTextColor(Color.parseColor("#FF4E00"));
            functionView.setText("编辑");
            functionView.setVisibility(View.VISIBLE);
        } else {
            functionView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 打开海报详情
     *
     * @param posterInfo 要打开的海报
     */
    private void openPosterDetail(MyPosterInfoBean posterInfo) {
        // Logs an analytics click event, then opens the detail screen with the poster's pid under
        // "pid", which PosterDetailsPicActivity reads to request the detail.
        com.umeng.analytics.MobclickAgent.onEvent(this, "haibaoxiangqing");               //统计点击了海报详情事件
        Intent intent = new Intent(MyPosterActivity.this,
                PosterDetailsPicActivity.class);
        intent.putExtra("pid", posterInfo.getPid());
        intent.putExtra("animition", false);
        startActivity(intent);
    }

    /**
     * 删除海报
     *
     * @param posterInfo 要删除的海报
     */
    final void requestDeletePoster(MyPosterInfoBean posterInfo) {

        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.deleteDataUrl;

        JsonParser jsonParser = new JsonParser();
        Class<?> clazz = BaseBean.class;
        MyPosterDeleteCallback posterDeleteCallback = new MyPosterDeleteCallback(this, jsonParser, clazz, posterInfo);

        HttpRequestParams params = new HttpRequestParams(method, url, posterDeleteCallback);
        params.addBodyParameter("token",
                Signer.buildSignature(""+UserPrefs.getUserId(), UserPrefs.getUserCode()));
        params.addBodyParameter("version", "1.0");
        //海报的id
        params.addBodyParameter("dataId", posterInfo.getPid());
        params.addBodyParameter("category", "3");
        params.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * 删除海报成功后在界面上删除
     *
     * @param posterInfo 已删除的海报
     */
    final void removePosterFromList(MyPosterInfoBean posterInfo) {
        // remove matches by equals, so the poster passed in must equal an entry in posters. When
        // the list becomes empty, the empty page appears and the edit control is reset to its
        // label and hidden.
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        posters.remove(posterInfo);
        posterAdapter.notifyDataSetChanged();
        //如果删除后没有海报数据，更新页面
        if (posters.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            functionView.setBackgroundResource(R.color.transparent);
            functionView.setTextColor(Color.parseColor("#FF4E00"));
            functionView.setText("编辑");
            functionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor to "0" makes the refresh send the same id as the first load.
        lastPosterId = "0";
        //刷新数据
        requestPosters(0);

    }

    @Override
    public void onLoadMore() {
        // The cursor is the last loaded poster's id (getId, not the pid used for detail and
        // delete). With an empty list there is nothing to page from, so it refreshes instead,
        // keeping whatever lastPosterId already holds.
        if (posters.size() > 0) {
            lastPosterId = posters.get(posters.size() - 1).getId();
            //加载更多数据
            requestPosters(1);

        } else {
            //刷新页面
            requestPosters(0);

        }
    }

    /**
     * 我的海报列表Adapter
     */
    @SuppressLint("InflateParams")
    class MyPosterAdapter extends BaseAdapter implements View.OnClickListener {
        final MyPosterActivity activity = MyPosterActivity.this;
        private BitmapDisplayConfig displayConfig;
        private LayoutInflater inflater;
        /**
         * 是否为编辑状态
         */
        private boolean editMode = false;

        /**
         * 列表项的高度
         */
        private int itemHeight;

        public MyPosterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Row height in integer pixels is Constants.unreadCount minus 3dp, halved, then scaled
            // to two thirds. For 1080 with 3dp at 9px: (1080-9)/2 = 535, 535*2 = 1070, and 1070/3
            // = 356.
            itemHeight = (Constants.unreadCount - DensityUtils.dpToPx(context, 3.0F)) / 2 * 2 / 3;
            Bitmap mBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.poster_small_default_image);
            // One decoded placeholder bitmap serves as both the loading image and the failed image
            // for every poster.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmap);
            displayConfig = new BitmapDisplayConfig();
            displayConfig.setLoadingDrawable(bitmapDrawable);
            displayConfig.setLoadFailedDrawable(bitmapDrawable);
        }

        @Override
        public int getCount() {
            // Each row holds two posters, so the row count is the poster count halved and rounded
            // up. For example, 5 posters give ceil(2.5) = 3 rows, and the last row has only a left
            // image.
            return posters == null ? 0 : (int) (Math.ceil(posters.size() / 2.0));
        }

        @Override
        public Object getItem(int position) {
            return posters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows get the fixed itemHeight and start with both badges hidden. Recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.my_poster_listitem, null);

                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.leftImage = (ImageView) convertView.findViewById(R.id.poster_listitem_image1);
                holder.leftNewBadge = (ImageView) convertView.findViewById(R.id.poster_image_new1);
                holder.leftNewBadge.setVisibility(View.GONE);
                holder.rightImage = (ImageView) convertView.findViewById(R.id.poster_listitem_image2);
                holder.rightNewBadge = (ImageView) convertView.findViewById(R.id.poster_image_new2);
                holder.rightNewBadge.setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
                layoutParams.height = itemHeight;
                holder.itemLayout.setLayoutParams(layoutParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //显示左边一张
            MyPosterInfoBean posterInfo = posters.get(position * 2);
            // Row position maps to posters at position*2 (left) and position*2+1 (right), so row 2
            // shows indices 4 and 5. Each image and badge carries its poster as a tag, which
            // onClick reads back, so the tags are reset on every bind of a recycled row.
            SystemApplication.getInstance().bitmapUtils.display(holder.leftImage,
                    posterInfo.getImage(), displayConfig);
            holder.leftImage.setTag(posterInfo);
            holder.leftNewBadge.setTag(posterInfo);
            holder.leftImage.setOnClickListener(this);
            //显示右边一张
            int pos2 = (position * 2 + 1);
            // With an odd count the last row has no right poster. Its image is hidden and its
            // listener cleared, so a recycled row cannot open the poster it showed before.
            if (pos2 < posters.size()) {
                MyPosterInfoBean posterInfo2 = posters.get(pos2);
                SystemApplication.getInstance().bitmapUtils.display(holder.rightImage,
                        posterInfo2.getImage(), displayConfig);
                holder.rightImage.setTag(posterInfo2);
                holder.rightNewBadge.setTag(posterInfo2);
                holder.rightImage.setOnClickListener(this);
                holder.rightImage.setVisibility(View.VISIBLE);
                if (editMode) {
                    holder.rightNewBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.rightNewBadge.setVisibility(View.GONE);
                }
                holder.rightNewBadge.setOnClickListener(this);
            } else {

                holder.rightImage.setOnClickListener(null);
                holder.rightImage.setVisibility(View.GONE);
                holder.rightNewBadge.setVisibility(View.GONE);
            }
            // Badges show only in edit mode; rebinding after setEditMode is what makes a mode
            // change visible.
            if (editMode) {
                //如果是编辑状态，删除按钮显示
                holder.leftNewBadge.setVisibility(View.VISIBLE);
            } else {
                holder.leftNewBadge.setVisibility(View.GONE);
            }
            //删除按钮的监听事件
            holder.leftNewBadge.setOnClickListener(this);

            return convertView;
        }

        /**
         * Only sets the flag; callers follow it with notifyDataSetChanged so rows rebind.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        public void onClick(View v) {
            // The poster comes from the tag set in getView. Images open the detail screen, or show
            // a toast if the tag is missing. Badges open a non-cancelable confirm dialog whose
            // positive button receives this adapter and the poster.
            MyPosterInfoBean posterInfo = (MyPosterInfoBean) v.getTag();
            switch (v.getId()) {
                case R.id.poster_listitem_image1:
                case R.id.poster_listitem_image2:
                    if (posterInfo != null) {
                        openPosterDetail(posterInfo);
                    } else {
                        Toast.makeText(MyPosterActivity.this, R.string.error_message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.poster_image_new1:
                case R.id.poster_image_new2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyPosterActivity.this);
                    builder.setMessage("确认删除吗？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new ConfirmDeleteListener(this, posterInfo))
                            .setNegativeButton("取消", new CancelDialogListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Caches the views of one two-poster row; the two badges are the delete buttons.
     */
    class ViewHolder {
        // 左边的图片
        ImageView leftImage;
        // 左边的删除按钮
        ImageView leftNewBadge;
        // 右边的图片
        ImageView rightImage;
        // 右边的删除按钮
        ImageView rightNewBadge;

        LinearLayout itemLayout;
    }
}
