/*
 * Runs the poster tab: a pull-to-refresh list of business posters with a rotating carousel of
 * public-interest posters as its header. On start it shows the copy cached in the local database,
 * then asks for a location fix; PosterLocationListener stores the coordinates and calls
 * requestPosters(0), and PosterRequestCallBack hands the reply to showPosters and, on refresh, to
 * saveCache. Loading more calls requestPosters(1) with the id of the last shown poster. The paging
 * fields page, selectTime and lastPosterId are shared with those helper classes, which write them
 * directly.
 */
package com.jaldaren.feibao.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jaldaren.feibao.bean.BussinessPoster;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.PosterBean;
import com.jaldaren.feibao.bean.PosterCache;
import com.jaldaren.feibao.bean.PosterEntity;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.jaldaren.feibao.mactivity.PosterExchangeActivity;
import com.jaldaren.feibao.madapter.BuessniessPosterAdapter;
import com.jaldaren.feibao.mview.PosterGallery;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.activity.SearchActivity;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 海报Tab
 */
@SuppressLint("SimpleDateFormat")
public class PosterFragment extends BaseFragment implements XListView.XListViewListener {
    BaseActivity activity;
    private Button exchangeButton;
    XListView listView;
    private PosterGallery gallery;
    private BuessniessPosterAdapter adapter;
    /**
     * Formats the list's refresh label; lastUpdateTime is in seconds, so callers multiply it by
     * 1000 before formatting.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    List<BussinessPoster> posters = new ArrayList<BussinessPoster>();
    /**
     * Feeds the carousel and is read by PosterDetailOpener to find the tapped poster.
     */
    List<BussinessPoster> publicPosters = new ArrayList<BussinessPoster>();
    /**
     * Shared reference: the constructor and newInstance both store into it, and onDestroy clears
     * it only while it still points at the fragment being destroyed.
     */
    private static PosterFragment instance;
    private ImageView searchButton;
    private View galleryHeader;

    /**
     * 公益海报轮播
     */
    List<Integer> dotIds = new ArrayList<Integer>();
    private LinearLayout dotsLayout;
    LinearLayout emptyLayout;
    private PosterCache cache;
    LocationClient locationClient;
    /**
     * Counts location fixes that came back without a city name; PosterLocationListener ignores up
     * to five of them before falling back to the saved location.
     */
    protected int retryCount;
    protected String address;
    protected City city;
    /**
     * Latitude and longitude both 0 is treated as no fix yet, and requestPosters then uses the
     * application's last known location.
     */
    protected double latitude;
    protected double longitude;
    /**
     * Sent as "id": set to "0" on refresh and to the tail poster's id before loading more.
     */
    private String lastPosterId;
    private int pageSize = 20;
    /**
     * Pre-incremented by requestPosters, so the first request after a reset to 0 sends page 1; the
     * callback decrements it when the server reports no data.
     */
    int page = 0;
    String selectTime = "0";
    /**
     * Seconds since the epoch of the last request reply, kept in the cache as a string.
     */
    long lastUpdateTime;
    ProgressBar loadingProgress;
    /**
     * Static so that PosterRequestCallBack can set the points total through the class.
     */
    static TextView totalView;

    public PosterFragment() {
        // Each construction replaces the shared reference with the newest fragment.
        instance = this;
    }

    /**
     * Reuses the shared fragment when one exists; new arguments replace the old ones only when
     * data is non-null.
     */
    public static PosterFragment newInstance(Bundle data) {
        if (instance == null) {
            instance = new PosterFragment();
        }
        if (data != null) {
            instance.setArguments(data);
        }
        return instance;
    }

    @Override
    protected void restoreState(Bundle data) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poster, container, false);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initViews(View view) {
        activity = getBaseActivity();
        exchangeButton = (Button) view.findViewById(R.id.btn_exchange);
        searchButton = (ImageView) view.findViewById(R.id.function_imageview);
        totalView = (TextView) view.findViewById(R.id.view_poster_totle);
        // Inflated without a parent because it is attached through addHeaderView below rather than
        // through the layout.
        galleryHeader = LayoutInflater.from(activity).inflate(
                R.layout.poster_gallery, null);
        gallery = (PosterGallery) galleryHeader.findViewById(R.id.adgallery);
        dotsLayout = (LinearLayout) galleryHeader.findViewById(R.id.hl_gallery_dots_layout);
        // The dots stay hidden until showPosters has public posters to rotate.
        dotsLayout.setVisibility(View.GONE);
        listView = (XListView) view.findViewById(R.id.mylistview);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_empty_list);
        emptyLayout.setVisibility(View.GONE);
        // Loading more stays off until a reply brings at least one business poster;
        // PosterRequestCallBack switches it on then.
        listView.setPullLoadEnable(false);

        listView.addHeaderView(galleryHeader);
        listView.setXListViewListener(this);
        // Pauses image loading during a fling (third argument true) but not during ordinary
        // scrolling (second argument false).
        listView.setOnScrollListener(new PauseOnScrollListener(SystemApplication.getInstance().bitmapUtils, false, true));
    }

    @Override
    protected void initData() {
        exchangeButton.setOnClickListener(this);
        // The adapter starts with the initial posters list; showPosters later points the field at
        // the reply's list and passes it through addData.
        adapter = new BuessniessPosterAdapter(activity, posters);
        listView.setAdapter(adapter);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The cache is shown first so the list is not blank while location and network requests
        // run; the progress bar stays up until the callback hides it.
        loadCache();
        loadingProgress.setVisibility(View.VISIBLE);
        requestLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_imageview:
                Intent searchIntent = new Intent(activity, SearchActivity.class);//搜索页面
                searchIntent.putExtra("type","2");
                searchIntent.putExtra("animition",false);
                startActivity(searchIntent);
                break;
            case R.id.btn_exchange:
                Intent intent = new Intent(activity, PosterExchangeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        lastPosterId = "0";
        // A refresh goes through a new location fix, and the listener resets page and selectTime
        // before requesting; if a fix is still pending, requestLocation starts nothing and that
        // pending fix serves this refresh.
        requestLocation();
    }

    @Override
    public void onLoadMore() {
        // A visible progress bar means the first load is still running, so load-more waits rather
        // than overlapping it.
        if (!loadingProgress.isShown()) {
            // With an empty list lastPosterId keeps its previous value.
            if (posters.size() > 0) {
                lastPosterId = posters.get(posters.size() - 1).getId();
            }
            requestPosters(1);
        }
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        try {
            // Only the first stored row is used, and saveCache updates that same object rather
            // than adding another row.
            List<PosterCache> caches = SystemApplication.getInstance().dbUtils.findAll(PosterCache.class);
            if (caches != null && caches.size() > 0) {
                cache = caches.get(0);
            }
        } catch (DbException e) {
            // A database error leaves cache null, so nothing is shown from the cache.
            e.printStackTrace();
        }

        if (cache != null) {
            PosterEntity entity = new PosterEntity();
            entity.setIntegral(cache.getIntegral());

            entity.setPublicPosters(JSON.parseArray(cache.getPublicPosters(), BussinessPoster.class));

            entity.setBussinessPosters(JSON.parseArray(cache.getBussinessPosters(), BussinessPoster.class));

            // The stored time is in seconds; multiplying by 1000 gives the milliseconds Date
            // expects, e.g. a stored 120 becomes 120000.
            lastUpdateTime = Long.parseLong(cache.getLastUpdateTime());
            listView.setRefreshTime(dateFormat.format(new Date(lastUpdateTime * 1000)));

            // Type 0 replaces the list contents, the same path a refresh reply takes.
            showPosters(entity, 0);
        }
    }

    /**
     * 定位请求
     */
    private void requestLocation() {
        // Only one location request runs at a time; PosterLocationListener stops and clears
        // locationClient once it has used a fix, so the next refresh can start another.
        if (locationClient == null) {
            locationClient = SystemApplication.getInstance().startLocation(new PosterLocationListener(this));
        }
    }

    @Override
    public void onResume() {
        // Shows the stored points total each time the tab resumes, "0" when none is stored.
        String integral = UserPrefs.getUserIntegral();
        if (TextUtils.isEmpty(integral))
            integral = "0";
        totalView.setText(integral);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Leaves the shared reference alone if a newer fragment has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 请求海报集合
     */
    void requestPosters(int type) {
        // No fix yet: use the application's last saved location, city and address instead.
        if (latitude == 0 && longitude == 0) {
            latitude = SystemApplication.lastLatitude;
            longitude = SystemApplication.lastLongitude;
            city = SystemApplication.lastCity;
            address = SystemApplication.lastAddress;
        }
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        String url = ApiUrls.posterListUrl;
        PosterRequestCallBack callBack = new PosterRequestCallBack(this, new JsonParser(),
                PosterBean.class, type);
        HttpRequestParams params = new HttpRequestParams(method, url, callBack);
        params.addBodyParameter("token", Signer.buildAppSignature());
        params.addBodyParameter("version", "1.0");
        params.addBodyParameter("lng", String.valueOf(longitude));// 当前用户的经度
        params.addBodyParameter("lat", latitude + "");// 当前用户的纬度
        params.addBodyParameter("myLng", String.valueOf(longitude));// 当前用户的经度
        params.addBodyParameter("myLat", latitude + "");// 当前用户的纬度
        /**
         * 当前的用户的城市id
         */
        if (city != null) {
            params.addBodyParameter("cityId", String.valueOf(city.getCityId()));
        }

        params.addBodyParameter("type", String.valueOf(type));// 请求类型:0 用户刷新，1 用户加载更多

        params.addBodyParameter("id", lastPosterId);// 上一页最后一个的海报id，刷新时为0

        params.addBodyParameter("pageSize", String.valueOf(pageSize));// 每页的条数

        params.addBodyParameter("selectTime", selectTime);// 首次为0，刷新后使用服务端返回的值

        // Pre-increment: after a reset to 0 the first request sends 1 and each load-more sends the
        // next number; a no-data reply steps it back so the same page is asked for again.
        params.addBodyParameter("page", String.valueOf(++page));// 请求第几页

        params.addBodyParameter("userId", UserPrefs.getUserId() + "");// 当前用户的用户id

        params.addBodyParameter("range", "10000");
        // The reply reaches PosterRequestCallBack with the same type, which decides whether it
        // replaces or extends the list.
        com.torrevan.framework.http.request.HttpRequest.send(params);
    }

    /**
     * Stores a refresh reply so the next start can show it through loadCache: poster lists are
     * kept as JSON strings, and lastUpdateTime as it stands at the call is kept as a string.
     * Reusing the loaded cache object lets saveOrUpdate rewrite that row; database errors are only
     * printed.
     */
    void saveCache(PosterEntity entity, String integral) {
        if (cache == null) {
            cache = new PosterCache();
        }
        cache.setIntegral(integral);
        cache.setBussinessPosters(JSON.toJSONString(entity.getBussinessPosters()));
        cache.setLastUpdateTime(String.valueOf(lastUpdateTime));
        cache.setPublicPosters(JSON.toJSONString(entity.getPublicPosters()));
        try {
            SystemApplication.getInstance().dbUtils.saveOrUpdate(cache);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示商家海报&公益海报
     */
    void showPosters(PosterEntity entity, int type) {
        // Type 0 (refresh or cache) replaces both lists and restarts the carousel; type 1 (load
        // more) appends business posters only.
        switch (type) {
            case 0:
                posters.clear();
                // The field now points at the reply's list, so later appends and the adapter both
                // work on it.
                posters = entity.getBussinessPosters();
                publicPosters = entity.getPublicPosters();
                adapter.addData(posters);
                if (publicPosters != null && publicPosters.size() > 0) {
                    if (galleryHeader.getVisibility() == View.GONE) {
                        galleryHeader.setVisibility(View.VISIBLE);
                    }
                    dotsLayout.setVisibility(View.VISIBLE);
                    // Restarts rotation with the two dot drawables marking the current picture.
                    gallery.start(activity, publicPosters, dotIds, 5000, dotsLayout, R
                            .drawable.poster_blue_point, R.drawable.poster_red_point);// 默认5秒切换一张图
                } else {
                    // Without public posters the whole carousel header is hidden.
                    galleryHeader.setVisibility(View.GONE);
                }
                break;
            case 1:
                List<BussinessPoster> datas = entity.getBussinessPosters();
                posters.addAll(datas);
                adapter.addData(posters);
                break;
        }

        // PosterDetailOpener reads publicPosters at tap time, so it sees whichever list is
        // current.
        gallery.setMyOnItemClickListener(new PosterDetailOpener(this));
    }

    /**
     * @param poster 当前查看的海报
     */
    public void updatePoster(BussinessPoster poster) {
        if (poster.getType().equals("2")) {
            for (int i = 0; i < posters.size(); i++) {
                BussinessPoster p = posters.get(i);
                if (p.getId().equals(poster.getId())) {
                    p.setIsExpose(poster.getIsExpose());
                    posters.set(i, p);
                    break;
                }
            }
            // Redraws the list rows with the updated flag.
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < publicPosters.size(); i++) {
                BussinessPoster p = publicPosters.get(i);
                if (p.getId().equals(poster.getId())) {
                    p.setIsExpose(poster.getIsExpose());
                    publicPosters.set(i, p);
                    break;
                }
            }
            // Restarts the carousel with the updated list so the change shows there.
            gallery.start(activity, publicPosters, dotIds, 5000, dotsLayout, R
                    .drawable.poster_blue_point, R.drawable.poster_red_point);// 默认5秒切换一张图
        }
    }
}
