/*
 * Runs a keyword search for either posters or stores, picked by the launch intent's "type" extra
 * ("2" for posters, "4" for stores). A search click hides the keyboard and starts a one-shot
 * location request. When the fix arrives, LocationListener stores it in the activity and in
 * SystemApplication, resets paging and calls requestSearch, which posts to the matching API with a
 * response callback. updatePosters and updateStores replace the list on a refresh (type 0) or
 * append to it on load-more (type 1), then notify the adapter. Pull-to-refresh and load-more reset
 * or advance lastId and page before calling requestSearch again, and the poster list and adapter
 * are static so updateExposure can change a poster's exposure flag without an instance.
 */
package com.jaldaren.feibao.shopping.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.db.StringUtils;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.bean.DiscoverSearch;
import com.jaldaren.feibao.bean.PosterSearch;
import com.jaldaren.feibao.bean.PosterSearchBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.jaldaren.feibao.db.Constants;
import com.jaldaren.feibao.mactivity.PosterDetailsPicActivity;
import com.jaldaren.feibao.mview.XListView;
import com.jaldaren.feibao.shopping.bean.SearchShopBean;
import com.jaldaren.feibao.shopping.bean.SearchShopInfoBean;
import com.jaldaren.feibao.db.DensityUtils;
import com.jaldaren.feibao.db.Signer;
import com.jaldaren.feibao.db.UserPrefs;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.client.HttpRequest;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequestParams;
import com.torrevan.framework.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理搜索事件的
 * */
@SuppressLint("InflateParams")
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener{

    private Intent launchIntent;
    XListView listView;
    /**
     * Read from the "type" extra in initViews; requests, load-more and item clicks all branch on
     * it, and only "2" and "4" lead to a request.
     */
    private String searchType;
	private EditText searchInput;
	private Button searchButton;
	private ImageView exitView;
    LinearLayout emptyLayout;
    ProgressBar progressBar;
    
    /**
     * Both start at 0, and requestSearch treats 0,0 as "no fix yet" and falls back to
     * SystemApplication's last position.
     */
    protected double lng; // 经度
    protected double lat; // 纬度
    protected City city;
    protected int regionId = 0;
    LocationClient locationClient;
    private LocationListener locationListener;
    
    /**
     * Pre-incremented inside requestSearch, so after a reset to 0 the first poster request sends
     * page 1 and each load-more sends the next number.
     */
    int page = 0;
    String selectTime = "0";
    
    /**
     * Store results shown by StoreAdapter; created by the first store refresh in updateStores.
     */
    List<SearchShopInfoBean> storeList = null;
    StoreAdapter storeAdapter = null;
    
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @Override
    public int getLayoutId() {
        return R.layout.poster_search;
    }

    private BitmapDisplayConfig displayConfig;
    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.poster_search_list);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; updatePosters turns it on only after a full page of 20 posters
        // arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        //初始化空的布局
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty_list);
        TextView emptyTitleView = (TextView) findViewById(R.id.view_empty_title);
        emptyTitleView.setText("暂时没有发现海报");
        emptyLayout.setVisibility(View.GONE);
        TextView emptyTextView = (TextView) findViewById(R.id.view_empty_text);
        emptyTextView.setVisibility(View.GONE);
        searchInput = (EditText)findViewById(R.id.poster_search_input);
        exitView = (ImageView) findViewById(R.id.poster_search_exit);
        searchButton = (Button) findViewById(R.id.poster_search_search);
        progressBar = (ProgressBar) findViewById(R.id.poster_search_progress);
        launchIntent = getIntent();
        searchType = launchIntent.getStringExtra("type");
    }
    
    @Override
    protected void initListeners() {
		exitView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
    

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }
    
    @Override
    protected void initOthers() {
        // The poster adapter is attached first; a store search later swaps in StoreAdapter through
        // updateStores.
        posterAdapter = new PosterAdapter(this);
        listView.setAdapter(posterAdapter);
        // posterList is static and can still hold results from an earlier instance of this screen,
        // so it is emptied before anything is shown.
        if(posterList != null) {
            posterList.clear();
        }
        // One default bitmap serves as both the loading and the load-failed placeholder for poster
        // images.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.poster_small_default_image);
        BitmapDrawable bDrawable = new BitmapDrawable(bitmap);
        displayConfig = new BitmapDisplayConfig();
        displayConfig.setLoadingDrawable(bDrawable);
        displayConfig.setLoadFailedDrawable(bDrawable);
    }
    
    
    /**
     * postType 0 means refresh and 1 means load-more; it is handed to the callback so the response
     * can be merged the matching way.
     */
    void requestSearch(int postType, String search) {
        LogUtils.i("debug", "postType = " + postType + "   search = " + search + "    type = " + searchType + "   postId = " + lastId);
        // 0,0 counts as no fix: use the last position and city that an earlier fix stored in
        // SystemApplication.
        if(lat == 0 && lng == 0) {
            lat = SystemApplication.lastLatitude;
            lng = SystemApplication.lastLongitude;
            city = SystemApplication.lastCity;
        }
        if(searchType.equals("2")) {
            HttpRequestParams params = new HttpRequestParams(
                    HttpRequest.HttpMethod.POST,
                    ApiUrls.posterSearchUrl,
                    new PosterSearchCallback(this, new JsonParser(), PosterSearchBean.class, postType));
            params.addBodyParameter("token", Signer.buildAppSignature());
            params.addBodyParameter("version", "1.0");
            // cityId falls back from the located city, to the signed-in user's city, to an empty
            // string.
            if(city != null) {
                params.addBodyParameter("cityId", city.getCityId()+"");
            } else if(SystemApplication.currentUser != null) {
                params.addBodyParameter("cityId", SystemApplication.currentUser.getCityId());
            } else {
                params.addBodyParameter("cityId", "");
            }
            params.addBodyParameter("lng",lng+"");
            params.addBodyParameter("lat",lat+"");
            params.addBodyParameter("myLng",SystemApplication.longitude+"");
            params.addBodyParameter("myLat",SystemApplication.latitude+"");
            params.addBodyParameter("type", postType+"");
            // lastId is the paging cursor: "0" on a refresh, the last loaded item's id on
            // load-more.
            params.addBodyParameter("id", lastId);
            params.addBodyParameter("pageSize",20+"");
            params.addBodyParameter("selectTime", selectTime);
            // page is bumped before sending: after a refresh resets it to 0 this sends 1, and the
            // following load-more sends 2.
            params.addBodyParameter("page", (++page) + "");
            params.addBodyParameter("userId", UserPrefs.getUserId()+"");
            params.addBodyParameter("search", search);
            com.torrevan.framework.http.request.HttpRequest.send(params);
        }
        if(searchType.equals("4")) {
            // Store results are not paged here: load-more stays off and up to 100 stores are asked
            // for in one request.
            listView.setPullLoadEnable(false);
            HttpRequestParams params = new HttpRequestParams(
                    HttpRequest.HttpMethod.POST,
                    ApiUrls.searchStoresUrl,
                    new ShopSearchCallback(this, new JsonParser(), SearchShopBean.class, postType)
                    );
            params.addBodyParameter("token", Signer.buildAppSignature());
            params.addBodyParameter("version", "1.0");
            params.addBodyParameter("type", postType+"");
            params.addBodyParameter("id", lastId);
            params.addBodyParameter("pageSize", 100 + "");
            params.addBodyParameter("search", search);
            params.addBodyParameter("myLng",SystemApplication.longitude+"");
            params.addBodyParameter("myLat",SystemApplication.latitude+"");
            // City and coordinates come from Constants.currentCity, else
            // SystemApplication.currentCity; with neither, the spinner is hidden and no request is
            // sent.
            if(Constants.currentCity != null) {
                params.addBodyParameter("cityId", Constants.currentCity.getCityId() + "");
                params.addBodyParameter("lng",Constants.currentCity.getLng());
                params.addBodyParameter("lat",Constants.currentCity.getLat());
            } else if(SystemApplication.currentCity != null){
                params.addBodyParameter("cityId", SystemApplication.currentCity.getCityId() + "");
                params.addBodyParameter("lng",SystemApplication.currentCity.getLng());
                params.addBodyParameter("lat",SystemApplication.currentCity.getLat());
            } else {
                progressBar.setVisibility(View.GONE);
                return;
            }
            com.torrevan.framework.http.request.HttpRequest.send(params);
        }
    }

    /**
     * Static so the static updateExposure can reach them; onDestroy clears the adapter and the
     * next initOthers empties the list.
     */
    static List<PosterSearch> posterList;
    static PosterAdapter posterAdapter;
    private String lastId = "0";
    String searchKeyword;
    /**
     * Type 0 replaces the list and type 1 appends to it; any other type only notifies the adapter.
     * A batch smaller than 20 (the poster page size) switches load-more off, so 20 results keep it
     * on and 7 turn it off.
     */
    void updatePosters(int postType, List<PosterSearch> posters) {
        switch(postType) {
        case 0:
            if(posterList == null) {
                posterList = new ArrayList<PosterSearch>();
            }
            posterList.clear();
            posterList.addAll(posters);
            if(posters != null && (posters.size()) < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            break;
        case 1:
            posterList.addAll(posters);
            if(posters != null && (posters.size()) < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            break;
        default:
            
        }
            posterAdapter.notifyDataSetChanged();
    }
    
    
    /**
     * The first refresh creates StoreAdapter and installs it on the list in place of the poster
     * adapter. Type 0 replaces storeList's contents with the response's info list, and type 1
     * appends to them.
     */
    void updateStores(int refreshType, SearchShopBean storeResults){
        switch(refreshType) {
        case 0:
            if(storeAdapter == null) {
                storeAdapter = new StoreAdapter(this);
                listView.setAdapter(storeAdapter);
            }
            if(storeList == null) {
                storeList = new ArrayList<SearchShopInfoBean>();
            }
            storeList.clear();
            storeList.addAll(storeResults.getInfo());
            break;
        case 1:
            storeList.addAll(storeResults.getInfo());
            break;
        default:
            
        }
        storeAdapter.notifyDataSetChanged();
    }
    
    private void openPosterDetail(PosterSearch search) {
        MobclickAgent.onEvent(this,"haibaoxiangqing");
        Intent intent = new Intent(this,
                PosterDetailsPicActivity.class);
        // putExtra only accepts the PosterSearch object here because it is Serializable or
        // Parcelable, and the detail screen reads it back as "search".
        intent.putExtra("search", search);
        intent.putExtra("animition", false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
        case R.id.poster_search_exit:
            finish();
            break;
        case R.id.poster_search_search:
            // Trimmed so input of only spaces counts as empty and gets the toast.
            searchKeyword = searchInput.getText().toString().trim();
            if("".equals(searchKeyword)) {
                Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // No request is sent here: initLocation starts a fix, and LocationListener sends
                // the search when it arrives.
                initLocation();
                progressBar.setVisibility(View.VISIBLE);
            }
            break;
        default:
        }
    }
    
    @Override
    public void onRefresh(){
        lastId = "0";
        page = 0;
        selectTime = "0";
        requestSearch(0, searchKeyword);
        
    }

    @Override
    public void onLoadMore(){
        if(searchType.equals("2")){
            if(posterList.size() > 0 ) {
                lastId = posterList.get(posterList.size() - 1).getId();
                LogUtils.i("test", "load more id : " + lastId);
            }
        } 
        if(searchType.equals("4")){
            if(storeList.size() > 0 ) {
                lastId = storeList.get(storeList.size() - 1).getId();
            }
        }
        
        requestSearch(1, searchKeyword);
    }
    

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
         LogUtils.i("debug", "position = " + position);
        if(searchType.equals("4")) {
            SearchShopInfoBean store = (SearchShopInfoBean) adapterView.getAdapter().getItem(position);
            MobclickAgent.onEvent(this, "dianpuxiangqing");
            Intent intent = new Intent(this,
                    StoreDetailActivity.class);
            intent.putExtra("storeId", store.getId());
            intent.putExtra("title", store.getName());
            intent.putExtra("animition", false);
            startActivity(intent);
        }
    }
    
    private DiscoverSearch discoverSearch;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        case 11111:
            if(resultCode == RESULT_OK) {
                if(discoverSearch != null) {
                    discoverSearch.setPraiseNum(data.getStringExtra("praiseNum"));
                }
            }
            break;
        }
    }
    
    
    /**
     * Copies the exposure flag onto every entry with the same id and notifies the adapter if one
     * exists; a non-zero flag hides the "new" badge drawn by PosterAdapter.
     */
    public static void updateExposure(PosterSearch search) {
        for(int i =0; i < posterList.size(); i++){
            PosterSearch temp = posterList.get(i);
            if(temp.getId().equals(search.getId())){
                temp.setIsExpose(search.getIsExpose());
                posterList.set(i, temp);
            }
            if(posterAdapter != null)
                posterAdapter.notifyDataSetChanged();
        }
    }
    
    @SuppressLint("InflateParams")
    class PosterAdapter extends BaseAdapter implements View.OnClickListener {
        
        private int itemHeight;
        private LayoutInflater inflater;
        
        public PosterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Integer math in order: (Constants.unreadCount − 3dp in px) / 2, then × 2 / 3; e.g.
            // 1080 and 9 px give 1071/2 = 535, ×2 = 1070, /3 = 356.
            itemHeight = (Constants.unreadCount - DensityUtils.dp2px(context, 3.0F)) / 2 * 2 / 3;
        }

        @Override
        public int getCount() {
            // Rows are half the poster count rounded up: 5 posters give ceil(2.5) = 3 rows.
            return posterList == null ? 0 : (int) Math.ceil(posterList.size() / 2.0);
        }

        @Override
        public Object getItem(int position) {
            return posterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PosterViewHolder holder;
            if(convertView == null) {
                holder = new PosterViewHolder();
                convertView = inflater.inflate(R.layout.poster_listitem, null);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.image1 = (ImageView) convertView.findViewById(R.id.poster_listitem_image1);
                holder.newTag1 = (ImageView) convertView.findViewById(R.id.poster_image_new1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.poster_listitem_image2);
                holder.newTag2 = (ImageView) convertView.findViewById(R.id.poster_image_new2);
                ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
                params.height = itemHeight;
                holder.layout.setLayoutParams(params);
                convertView.setTag(holder);
            }else{
                holder = (PosterViewHolder) convertView.getTag();
            }
            
            // Row p shows posters 2p and 2p+1.
            PosterSearch search1 = posterList.get(position * 2);
            SystemApplication.getInstance().bitmapUtils.display(holder.image1,
                    search1.getImage(),
                    displayConfig);
            // The tag carries the poster so onClick knows which one was tapped.
            holder.image1.setTag(search1);
            holder.image1.setOnClickListener(this);
            // The "new" badge shows only while isExpose is 0.
            if(search1.getIsExpose() == 0) {
                holder.newTag1.setVisibility(View.VISIBLE);
            } else {
                holder.newTag1.setVisibility(View.GONE);
            }
            // An odd count leaves the last row with one poster: row 2 of 5 posters would need
            // index 5, which is out of range.
            if(position * 2 + 1 < posterList.size()) {
                PosterSearch search2 = posterList.get(position * 2 + 1);
                SystemApplication.getInstance().bitmapUtils.display(
                        holder.image2,
                        search2.getImage(),
                        displayConfig);
                holder.image2.setTag(search2);
                holder.image2.setOnClickListener(this);
                holder.image2.setVisibility(View.VISIBLE);
                if(search2.getIsExpose() == 0) {
                    holder.newTag2.setVisibility(View.VISIBLE);
                } else {
                    holder.newTag2.setVisibility(View.GONE);
                }
            } else {
                // The second slot's listener and visibility are reset because this row view may be
                // reused from a row that had two posters.
                holder.image2.setOnClickListener(null);
                holder.image2.setVisibility(View.GONE);
                holder.newTag2.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // A view without a poster tag only shows the error toast.
            PosterSearch temp = (PosterSearch) v.getTag();
            if(temp != null) {
                openPosterDetail(temp);
            }else{
                Toast.makeText(SearchActivity.this, R.string.error_message, Toast.LENGTH_SHORT).show();
            }
        }
    
    }

    class PosterViewHolder {
        LinearLayout layout;
        ImageView newTag1;
        ImageView image1;
        ImageView newTag2;
        ImageView image2;
    }
    
    
    class StoreAdapter extends BaseAdapter{
        
        private LayoutInflater inflater;

        private Context context;
        
        public StoreAdapter(Context context){
            inflater = LayoutInflater.from(context);
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return storeList == null ? 0 : storeList.size();
        }

        @Override
        public Object getItem(int position) {
            return storeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreViewHolder holder;
            if (convertView == null) {
                holder = new StoreViewHolder();
                convertView = inflater.inflate(
                        R.layout.search_store_listitem,
                        null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.view_store_image);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.view_store_name);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.view_store_reting);
                holder.tagLayout = (LinearLayout)convertView
                        .findViewById(R.id.layout_tags);
                holder.distanceView = (TextView) convertView
                        .findViewById(R.id.view_store_distance);
                convertView.setTag(holder);
            } else {
                holder = (StoreViewHolder) convertView.getTag();
            }

            final SearchShopInfoBean bean = (SearchShopInfoBean) storeList
                    .get(position);

            holder.nameView
                    .setText(bean.getName());
            String distance = bean.getDistance();
            if (distance != null && !"".equals(distance)) {
                // Rounded to whole metres; above 1000 it shows whole kilometres by integer
                // division, so 1534.6 → 1535 → "1km", while exactly 1000 stays "1000m". Below 50
                // (49.4 → 49) and missing distances show "<50m".
                long distanceLong = Math.round(Double.parseDouble(distance));
                if (distanceLong > 1000) {
                    distanceLong = distanceLong / 1000;
                    distance = distanceLong + "km";
                } else if(distanceLong < 50){
                    distance = "<50m";
                } else {
                    distance = distanceLong + "m";
                }
            } else{
                distance = "<50m";
            }
            holder.distanceView
                    .setText(distance);

            holder.ratingBar.setRating(StringUtils.parseStar(bean.getStar()));

            SystemApplication.getInstance().bitmapUtils.display(holder.image,
                    bean.getImage());
            
            List<String> tags = bean.getTag();
            TextView v = null;
            // One LayoutParams object with a 10 px right margin is shared by all tag views of this
            // row.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.rightMargin = 10;
            // A reused row may still show another store's tags, so they are cleared before the
            // early return; a store without tags then shows none.
            holder.tagLayout.removeAllViews();
            if(tags == null || tags.isEmpty()){
                return convertView;
            }
            for(String tagStr : tags){
                // Blank tags get no view.
                if (TextUtils.isEmpty(tagStr))
                    continue;
                v = new TextView(context);
                v.setLayoutParams(param);
                v.setTextColor(Color.parseColor("#ff4e03"));
                v.setGravity(Gravity.CENTER);
                v.setBackgroundResource(R.drawable.store_tag_bg);
                v.setText(tagStr);
                v.setTextSize(12);
                v.setSingleLine();
                v.setPadding(5, 2, 5, 2);
                holder.tagLayout.addView(v);
            }
            return convertView;
        }
        
    }
    
    public class StoreViewHolder {
        ImageView image;
        TextView nameView;
        TextView distanceView;
        RatingBar ratingBar;
        LinearLayout tagLayout;
    }
    
    
	/**
	 * Starts location unless a client is still waiting for its fix; the listener drops the client
	 * after the fix, so each search starts one.
	 */
	private void initLocation(){
		// 开启定位功能
		if(locationClient == null){
			locationListener = new LocationListener(this);
			locationClient = SystemApplication.getInstance().startLocation(
			    locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters and stops a client that is still waiting for a fix, so the listener cannot
		// call requestSearch after the activity is gone. posterAdapter is static and, as an inner
		// class, holds this activity, so it is cleared too.
		if(locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			if(locationClient.isStarted())
				locationClient.stop();
			locationClient = null;
		}
		posterAdapter = null;
		super.onDestroy();
	}
			

	private class LocationListener implements BDLocationListener{
	    
	    private SearchActivity activity;
	    public LocationListener(SearchActivity activity) {
	        this.activity = activity;
        }

		@Override
		public void onReceiveLocation(BDLocation location){
			// A null location is ignored; the client keeps running and waits for the next one.
			if (location == null)
				return;
			

			// A fix without a city only shows a toast; the client stays registered, so a later fix
			// can still start the search.
			if (location.getCity() != null) {
				lng = location.getLongitude();
				lat = location.getLatitude();

				// 记录城市位置
				city = Constants.currentCity;
				if(city == null) {
					city = new City();
					city.setCityId(99999);
				}
				// Stored so a later requestSearch that still sees 0,0 can reuse this fix.
				SystemApplication.lastCity = city;
				SystemApplication.lastLatitude = lat;
				SystemApplication.lastLongitude = lng;
				//请求数据
				lastId = "0";
				page = 0;
				selectTime = "0";
				requestSearch(0, searchKeyword);
				if(locationClient != null) {
                    locationClient.unRegisterLocationListener(this); // 注销掉监听
                    if(locationClient != null && locationClient.isStarted())
                        locationClient.stop(); // 停止定位服务
                    locationClient = null; // the next search starts a new one
                }
			} else {
				Toast.makeText(activity, "未获取到城市信息", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
