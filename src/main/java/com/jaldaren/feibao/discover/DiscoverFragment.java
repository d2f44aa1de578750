/*
 * Shows a pull-to-refresh feed of discovery posts with a rotating gallery of "hot" posts as the
 * list header, and keeps both filled from local caches and the server. On startup it shows the
 * cached hot items and the time-ordered list cache, then starts a location fix.
 * DiscoverLocationListener fires requestHotList and requestList once the fix is usable, and their
 * callbacks feed showHotGallery, appendList and the save*Cache methods. The order icon's tag (0
 * newest, 1 nearby) picks both the endpoint and the cache, and the paging fields are reset on
 * refresh or order switch and advanced on load more. Gallery and row clicks open
 * DiscoverCommentActivity with request code 1000, and onActivityResult writes the returned changes
 * back into the item at clickedPosition.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.BaseFragment;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.DiscoverHot;
import com.jaldaren.feibao.bean.DiscoverHotBean;
import com.jaldaren.feibao.bean.DiscoverList;
import com.jaldaren.feibao.bean.DiscoverListBean;
import com.jaldaren.feibao.bean.DiscoverListCache;
import com.jaldaren.feibao.bean.DiscoverTimeListCache;
import com.jaldaren.feibao.bean.HotCahe;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.madapter.DiscoverListAdapter;
import com.jaldaren.feibao.mview.MyGallery;
import com.jaldaren.feibao.mview.XListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoverFragment extends BaseFragment implements XListView.XListViewListener {

    /**
     * Shared instance handed out by newInstance, so repeated calls reuse one fragment and only
     * replace its arguments.
     */
    private static DiscoverFragment instance = null;
    private TextView titleTextView;
    private DiscoverListAdapter adapter;
    /**
     * Its tag holds the current order type as an Integer, 0 for newest-first and 1 for nearby, and
     * onLoadMore and DiscoverLocationListener read it back as requestList's orderType.
     */
    ImageView orderImageView;
    private MyGallery gallery;
    private ImageView galleryBottom;
    private LinearLayout dotsLayout;
    /**
     * Database rows backing the hot, nearby and time caches; each is kept after loading so the
     * save methods update that same object rather than build a new one.
     */
    private HotCahe hotCache = null;
    private DiscoverListCache listCache = null;
    private DiscoverTimeListCache timeListCache = null;

    /**
     * 图片IDs
     */
    List<Integer> imageIds = new ArrayList<Integer>();

    /**
     * 当前地理位置信息--详细地址
     */
    protected String address = "";
    // 每次刷新或者翻页后，置顶的发现信息Id
    private String topId = "0";

    /**
     * 当前地理位置信息--当前经纬度
     */
    protected double longitude;
    protected double latitude;
    protected int locateRetries; // 定位重试次数
    protected City city; // 当前城市

    private String lastId = "0"; // 服务器一次返回多条数据，lastId标记当前服务器返回的最后一个发现的Id

    private int pageSize = 15; // 页大小
    XListView listView;

    LinearLayout emptyLayout;
    ProgressBar progressBar;

    LocationClient locationClient;

    /**
     * Seconds since the epoch, multiplied by 1000 whenever it is turned into a Date. Hot and list
     * caches share this one field, so the last cache load or hot response decides both the refresh
     * label and the time saved with the next cache write.
     */
    long lastUpdateTime = 0;

    TextView listViewBackground;
    TextView hotBackground;

    List<DiscoverList> discoverList = new ArrayList<DiscoverList>();

    List<DiscoverHot> hotList = new ArrayList<DiscoverHot>();

    View headerView;

    int page = 1;

    /**
     * Index into hotList or discoverList of the item whose detail screen was last opened;
     * onActivityResult applies the result to this index.
     */
    int clickedPosition;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Sent as selectTime with list requests and reset to "0" on refresh and on order switch.
     */
    protected String selectTime = "0";

    /**
     * Returns the shared instance, creating it on the first call; arguments are applied only when
     * non-null, so a null Bundle keeps the previous ones.
     */
    public static DiscoverFragment newInstance(Bundle args) {
        if (instance == null) {
            instance = new DiscoverFragment();
        }
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops a stale fragment being destroyed from clearing a newer shared instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    BaseActivity activity;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getBaseActivity();

        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initViews(View view) {
        listViewBackground = (TextView)view.findViewById(R.id.view_listview_bg);
        hotBackground = (TextView)view.findViewById(R.id.view_hot_bg);
        orderImageView = (ImageView)view.findViewById(R.id.order_imageview);
        // Start in newest-first order (tag 0), which matches the time cache loaded in
        // initListeners.
        orderImageView.setTag(0);
        titleTextView = (TextView)view.findViewById(R.id.title_textview);
        listView = (XListView)view.findViewById(R.id.mylistview);
        progressBar = (ProgressBar)view.findViewById(R.id.loading_progress);
        emptyLayout = (LinearLayout)view.findViewById(R.id.layout_empty_list);
        ((TextView)view.findViewById(R.id.view_empty_title)).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.view_empty_text)).setText("暂时还没有发现哦！");

        headerView = LayoutInflater.from(activity).inflate(R.layout.discover_shuffling, null);
        gallery = (MyGallery)headerView.findViewById(R.id.addgallery);
        galleryBottom = (ImageView)headerView.findViewById(R.id.gallery_bottom);
        galleryBottom.setVisibility(View.GONE);
        dotsLayout = (LinearLayout)headerView.findViewById(R.id.gallery_dots_layout);
        dotsLayout.setVisibility(View.GONE);
        // The gallery becomes a list header, so it is shifted into the list's adapter positions;
        // DiscoverItemClickListener subtracts 2 to map a position to a discoverList index.
        listView.addHeaderView(headerView);
        // Load-more is disabled here.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new DiscoverItemClickListener(this));

        adapter = new DiscoverListAdapter(discoverList, activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        orderImageView.setOnClickListener(this);
        gallery.setMyOnItemClickListener(new DiscoverGalleryClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_imageview:// 排序
                int tag = (Integer)orderImageView.getTag();
                // 请求数据
                progressBar.setVisibility(View.VISIBLE);
                // 点击之后，将图标设为不可按，防止重复点击
                orderImageView.setClickable(false);
                // Tag 1 means nearby is showing, so this branch switches to newest-first (tag 0).
                // Paging state is reset and the list is cleared before the time cache is shown,
                // and then a location fix is started to fetch fresh data.
                if (tag == 1) {// 表示当前为从近到远来初始化Adapter
                    lastId = "0";
                    topId = "0";
                    selectTime = "0";
                    page = 1;

                    orderImageView.setTag(0);
                    titleTextView.setText("用故事点缀人生");
                    orderImageView.setImageResource(R.drawable.discover_view_time);
                    discoverList.clear();
                    loadListCache(0);
                    requestLocation();
                } else {// 表示当前初始化为从新到旧加载数据
                    lastId = "0";
                    topId = "0";
                    selectTime = "0";
                    page = 1;

                    orderImageView.setTag(1);
                    titleTextView.setText(R.string.discovery_top_title);
                    orderImageView.setImageResource(R.drawable.discover_view_lange);
                    discoverList.clear();
                    loadListCache(1);
                    requestLocation();
                }
                break;
        }

        super.onClick(v);
    }

    @Override
    protected void initListeners() {
        // 显示热图
        loadHotFromCache();

        // 显示列表
        loadListCache(0);

        // 请求数据
        progressBar.setVisibility(View.VISIBLE);

        // 请求热图
        requestLocation();
    }

    /**
     * Starts a location client only if none is running. DiscoverLocationListener nulls it after
     * sending its requests, so a refresh during a pending fix adds no second client; the pending
     * fix then requests with the already-reset paging state.
     */
    private void requestLocation() {
        if (locationClient == null) {
            locationClient = SystemApplication.getInstance().startLocation(new DiscoverLocationListener(this));
        }
    }

    private void loadHotFromCache() {
        try {
            // Only the first stored row is used as the hot cache.
            List<HotCahe> hotList = SystemApplication.getInstance().dbUtils.findAll(HotCahe.class);
            if (hotList != null && hotList.size() > 0) {
                hotCache = hotList.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (hotCache != null) {
            DiscoverHotBean data = new DiscoverHotBean();
            data.setInfo(JSON.parseArray(hotCache.getDiscoverHot(), DiscoverHot.class));
            // The stored time is a string; if it is not a valid number, parseLong throws
            // NumberFormatException.
            lastUpdateTime = Long.parseLong(hotCache.getLastUpdateTime());
            listView.setRefreshTime(dateFormat.format(new Date(lastUpdateTime * 1000)));
            showHotGallery(activity, data.getInfo(), 0);
        }
    }

    /**
     * Serialises the hot items to JSON and stores them with the shared lastUpdateTime, reusing the
     * loaded row if there is one.
     */
    void saveHotCache(List<DiscoverHot> hotList) {
        if (hotCache == null) {
            hotCache = new HotCahe();
        }
        hotCache.setDiscoverHot(JSON.toJSONString(hotList));
        hotCache.setLastUpdateTime(lastUpdateTime + "");
        try {
            SystemApplication.getInstance().dbUtils.saveOrUpdate(hotCache);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * orderType 1 reads the nearby cache (DiscoverListCache) and any other value reads the time
     * cache. Either way the cached items go to appendList in mode 0, and the placeholders and
     * empty view are hidden even when no cache exists.
     */
    private void loadListCache(int orderType) {
        if (orderType == 1) {
            // 显示列表缓存
            try {
                List<DiscoverListCache> data = SystemApplication.getInstance().dbUtils.findAll(DiscoverListCache.class);
                if (data != null && data.size() > 0) {
                    // When no row is found, listCache keeps whatever it held before, and that
                    // object is shown.
                    listCache = data.get(0);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (listCache != null) {
                DiscoverListBean discoverData = new DiscoverListBean();
                discoverData.setInfo(JSON.parseArray(listCache.getDiscoverList(), DiscoverList.class));
                lastUpdateTime = Long.parseLong(listCache.getLastUpdateTime());
                listView.setRefreshTime(dateFormat.format(new Date(lastUpdateTime * 1000)));
                appendList(getActivity(), discoverData.getInfo(), 0);
            }
        } else {
            try {
                List<DiscoverTimeListCache> data = SystemApplication.getInstance().dbUtils.findAll(DiscoverTimeListCache.class);
                if (data != null && data.size() > 0) {
                    timeListCache = data.get(0);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (timeListCache != null) {
                DiscoverListBean discoverData = new DiscoverListBean();
                discoverData.setInfo(JSON.parseArray(timeListCache.getDiscoverList(), DiscoverList.class));
                lastUpdateTime = Long.parseLong(timeListCache.getLastUpdateTime());
                listView.setRefreshTime(dateFormat.format(new Date(lastUpdateTime * 1000)));
                appendList(getActivity(), discoverData.getInfo(), 0);
            }
        }

        listViewBackground.setVisibility(View.GONE);
        hotBackground.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors loadListCache: orderType 1 saves to the nearby cache and any other value to the time
     * cache, each as JSON with the current lastUpdateTime.
     */
    void saveListCache(List<DiscoverList> discoverList, int orderType) {
        if (orderType == 1) {
            if (listCache == null) {
                listCache = new DiscoverListCache();
            }
            listCache.setDiscoverList(JSON.toJSONString(discoverList));
            listCache.setLastUpdateTime(lastUpdateTime + "");
            try {
                SystemApplication.getInstance().dbUtils.saveOrUpdate(listCache);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            if (timeListCache == null) {
                timeListCache = new DiscoverTimeListCache();
            }
            timeListCache.setDiscoverList(JSON.toJSONString(discoverList));
            timeListCache.setLastUpdateTime(lastUpdateTime + "");
            try {
                SystemApplication.getInstance().dbUtils.saveOrUpdate(timeListCache);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a request for the hot items; page is passed to DiscoverHotCallback as its type and is
     * not sent to the server.
     */
    void requestHotList(int page) {
        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.foundTopOfListUrl;
        HttpRequestParams requestParams = new HttpRequestParams(httpMethod, url, new DiscoverHotCallback(this,
            new JsonParser(),
            DiscoverHotBean.class,
            page));
        requestParams.addBodyParameter("token", Signer.buildAppSignature());
        requestParams.addBodyParameter("version", "1.0");
        // The city comes from the located city first, then from the logged-in user's city, and
        // otherwise an empty cityId is sent.
        if (city != null) {
            requestParams.addBodyParameter("cityId", city.getCityId() + "");
        } else {
            if (SystemApplication.currentUser != null) {
                requestParams.addBodyParameter("cityId", SystemApplication.currentUser.getCityId());
            } else {
                requestParams.addBodyParameter("cityId", "");
            }
        }
        requestParams.addBodyParameter("userId", UserPrefs.getUserId() + "");
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
    }

    /**
     * 显示热图
     * 
     * @param result
     */
    void showHotGallery(Context context, List<DiscoverHot> result, int mode) {
        // Only mode 0 is handled, replacing hotList with the result; any other mode leaves the
        // gallery untouched. An empty result hides the whole header, gallery included.
        switch (mode) {
            case 0:
                hotList.clear();
                hotList.addAll(result);
                if (hotList != null && hotList.size() > 0) {
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    dotsLayout.setVisibility(View.VISIBLE);
                    galleryBottom.setVisibility(View.VISIBLE);
                    gallery.start(context, hotList, imageIds, 5000, dotsLayout, R.drawable.gray_point, R.drawable.red_point);
                    gallery.setSpacing(30);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 请求发现列表数据
     * 
     * @param type 0：刷新 1：加载更多
     * @param orderType 0：最新排列 1：近处排列
     */
    void requestList(int type, int orderType) {
        // 未定位成功前，使用历史数据
        if (latitude == 0 && longitude == 0) {
            // Latitude and longitude both at 0.0 is taken as "no fix yet", so the last saved
            // location, city and address from SystemApplication are used instead.
            latitude = SystemApplication.lastLatitude;
            longitude = SystemApplication.lastLongitude;
            city = SystemApplication.lastCity;
            address = SystemApplication.lastAddress;
        }

        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.POST;
        String url;
        // orderType 0 uses the time-ordered endpoint and anything else the nearby one; the same
        // type and orderType go to DiscoverListCallback.
        if (orderType == 0) {
            url = ApiUrls.foundListTimeUrl;
        } else {
            url = ApiUrls.foundListNearbyUrl;
        }
        HttpRequestParams requestParams = new HttpRequestParams(httpMethod, url, new DiscoverListCallback(this,
            new JsonParser(),
            DiscoverListBean.class,
            type,
            orderType));
        requestParams.addBodyParameter("token", Signer.buildAppSignature());
        requestParams.addBodyParameter("version", "1.0");
        // 当前登录用户的经纬度--lat:纬度 lng:经度
        requestParams.addBodyParameter("myLng", longitude + "");
        requestParams.addBodyParameter("myLat", latitude + "");
        // 当前用户所在城市Id
        if (city != null) {
            // cityId is left out entirely when no city is known.
            requestParams.addBodyParameter("cityId", city.getCityId() + "");
        }
        requestParams.addBodyParameter("type", type + "");
        // Paging is described by lastId (last loaded item), topId (pinned item), page, and
        // pageSize items per request.
        requestParams.addBodyParameter("id", lastId);
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("userId", UserPrefs.getUserId() + "");
        requestParams.addBodyParameter("topId", topId);
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("selectTime", selectTime);
        com.torrevan.framework.http.request.HttpRequest.send(requestParams);
    }

    /**
     * 显示列表数据
     * 
     * @param context
     * @param result
     * @param requestType
     */
    final void appendList(Context context, List<DiscoverList> result, int requestType) {
        switch (requestType) {
            case 0:
                // Mode 0 passes a non-empty result to addData and shows the list; an empty or null
                // result in this mode changes nothing on screen.
                if (result != null && result.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    adapter.addData(result);
                    // 滚动条回到顶部
                    listView.post(new ScrollToTopTask(this));
                }
                break;
            case 1:
                // Mode 1 hands the result, even an empty one, to addToData.
                adapter.addToData(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 刷新功能，只刷新最新。lastId重置为0
        lastId = "0";
        // 刷新功能，只刷新最新。topId重置为0
        topId = "0";
        // 刷新功能 selectTime = 0；
        selectTime = "0";
        // 刷新功能 page 重置为1
        page = 1;
        // No list request is sent directly; the location listener sends the hot and list requests
        // once a fix arrives.
        requestLocation();
    }

    @Override
    public void onLoadMore() {
        // 加载更多功能,topId取当前已加载list中置顶的id
        for (int i = 0; i < discoverList.size(); i++) {
            if (discoverList.get(i).getTopflag() == 1) {
                topId = discoverList.get(i).getId();
            }
        }
        // 加载更多功能,取已加载列表中，最后一条发现的id作为查询下一页的参数
        if (discoverList.size() > 0) {
            lastId = discoverList.get(discoverList.size() - 1).getId();
        }
        requestList(1, (Integer)orderImageView.getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is used by both click listeners; the "hot" extra tells whether
        // clickedPosition indexes hotList or discoverList.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("hot", false)) {
                if (data.getBooleanExtra("delete", false)) {
                    // After a deletion the gallery is reloaded from the shortened hotList.
                    hotList.remove(clickedPosition);
                    gallery.setmUris(hotList);
                    gallery.ininImages();
                } else {
                    if (data.getStringExtra("ding") != null) {
                        hotList.get(clickedPosition).setPraiseflag(data.getStringExtra("ding"));
                    }
                    if (data.getStringExtra("cai") != null) {
                        hotList.get(clickedPosition).setStampflag(data.getStringExtra("cai"));
                    }
                    if (data.getStringExtra("dingnum") != null) {
                        hotList.get(clickedPosition).setPraiseNum(data.getStringExtra("dingnum"));
                    }
                    if (data.getStringExtra("cainum") != null) {
                        hotList.get(clickedPosition).setTreadNum(data.getStringExtra("cainum"));
                    }
                    gallery.setmUris(hotList);
                    gallery.ininImages();
                }
            } else {
                // Only an index still inside the list is updated, because the list may have
                // changed while the detail screen was open.
                if (clickedPosition < discoverList.size()) {
                    if (data.getStringExtra("ding") != null) {
                        discoverList.get(clickedPosition).setPraiseflag(data.getStringExtra("ding"));
                    }
                    if (data.getStringExtra("cai") != null) {
                        discoverList.get(clickedPosition).setStampflag(data.getStringExtra("cai"));
                    }
                    if (data.getStringExtra("dingnum") != null) {
                        discoverList.get(clickedPosition).setPraisenumuber(data.getStringExtra("dingnum"));
                    }
                    if (data.getStringExtra("cainum") != null) {
                        discoverList.get(clickedPosition).setStampnumber(data.getStringExtra("cainum"));
                    }
                    // Unlike the other extras, "collect" is assigned without a null check, so an
                    // absent extra sets null.
                    discoverList.get(clickedPosition).setCollectflag(data.getStringExtra("collect"));
                    adapter.setmList(discoverList);
                    adapter.notifyDataSetChanged();

                    // Deletion happens after the updates, so a deleted item is modified first and
                    // then removed.
                    if (data.getBooleanExtra("delete", false)) {
                        discoverList.remove(clickedPosition);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Removes every item with the given id; does nothing before the adapter exists.
     */
    public void removeItem(String id) {
        if (adapter != null) {
            for (int i = 0; i < discoverList.size(); i++) {
                if (discoverList.get(i).getId().equals(id)) {
                    discoverList.remove(i);
                    // Stepping back after a removal re-checks the element that shifted into index
                    // i, so adjacent duplicates are all removed.
                    i--;
                }
            }
            adapter.notifyDataSetChanged();
            if (discoverList == null || discoverList.size() <= 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks every item with this id as praised ("1") and sets its count to the given value.
     */
    public void updatePraise(String id, String count) {
        if (adapter != null) {
            for (int i = 0; i < discoverList.size(); i++) {
                if (discoverList.get(i).getId().equals(id)) {
                    discoverList.get(i).setPraiseflag("1");
                    discoverList.get(i).setPraisenumuber(count);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as updatePraise but for the stamp flag and count.
     */
    public void updateStamp(String id, String count) {
        if (adapter != null) {
            for (int i = 0; i < discoverList.size(); i++) {
                if (discoverList.get(i).getId().equals(id)) {
                    discoverList.get(i).setStampflag("1");
                    discoverList.get(i).setStampnumber(count);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
