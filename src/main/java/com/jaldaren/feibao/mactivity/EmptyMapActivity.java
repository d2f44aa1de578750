/*
 * Shows a map where the user sees or picks a location, and hands the chosen coordinates, city and
 * address back to the caller through the activity result. If the starting intent carries nonzero
 * lat and lng, the map moves there; otherwise a live location fix from the shared application
 * object places a "my location" marker and caches the fix in static fields of SystemApplication.
 * Reverse-geocode results arrive through the MKSearch listener in onGetAddrResult, which stores
 * address, city and coordinates, drops a pin and sets hasAddress. The back key and the back image
 * then return those fields with RESULT_OK.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.bean.City;
import com.jaldaren.feibao.commons.ReverseGeocodeOverlay;
import com.lidroid.xutils.db.sqlite.Selector;
import com.torrevan.framework.utils.LogUtils;

import java.util.List;

/**
 * 地图页面的activity
 * 
 * 返回时带回的对象有：经纬度，城市，位置地址
 */
public class EmptyMapActivity extends BaseActivity implements View.OnClickListener,
        MKSearchListener {
    private ImageView backImage;
    private MapView mapView;
    private RelativeLayout mapContainer;
    private MapController mapController;
    private ReverseGeocodeOverlay searchOverlay;
    
    private LocationClient locationClient;
    private MKSearch search;
    private MyLocationOverlay myLocationOverlay;
    private ItemizedOverlay<OverlayItem> itemOverlay;

    /**
     * Counts location callbacks that came without a city name; applyLocation resets it to 0 once
     * it accepts a fix.
     */
    private int retryCount;
    private TextView addressView;
    
    //定位用返回的经纬度地址相关变量
    private double lat;
    private double lng;
    private Drawable gcodingIcon;
    private String city;
    //定位用的详细地址
    private String address;
    /**
     * When false, the next onGetAddrResult is skipped and this flag is set back to true, so
     * exactly one result is ignored.
     */
    public boolean showLocation = true;
    /**
     * Set only after a reverse-geocode pin has been placed; the back image returns a result only
     * when this is true.
     */
    public boolean hasAddress = false;
    
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_map;
    }

    /**
     * The MapView is built in code and added to the layout container, at zoom 18 with rotation
     * gestures and built-in zoom buttons off. The location overlay is created here but is only
     * added to the map by applyLocation.
     */
    @Override
    protected void initViews() {
        mapContainer = (RelativeLayout) findViewById(R.id.layout_map);
        backImage = (ImageView) findViewById(R.id.back_image);
        addressView = (TextView) findViewById(R.id.view_address);
        
        mapView = new MapView(this);
        mapView.showScaleControl(true);
        mapController = mapView.getController();
        mapController.setZoom(18);
        mapController.enableClick(true);
        mapController.setRotationGesturesEnabled(false);
        mapView.setBuiltInZoomControls(false);
        mapContainer.addView(mapView);
        
        myLocationOverlay = new MyLocationOverlay(mapView);
        Drawable marker = getResources().getDrawable(R.drawable.icon_position);
        myLocationOverlay.setMarker(marker);
        myLocationOverlay.disableCompass();
        
        Intent intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        String address = intent.getStringExtra("address");
        // Both coordinates must be nonzero to skip live location; a caller passing, say, lat 31.2
        // with lng 0 gets a fresh fix instead. The local address only fills the label, so the
        // address field stays null until a reverse-geocode result sets it.
        if(lat != 0 && lng!= 0){
        	mapController.animateTo(new GeoPoint((int)(lat *1e6), (int)(lng * 1e6)));
        	if(!TextUtils.isEmpty(address))
        		addressView.setText(address);
        }else{

        	 // The returned client is kept so applyLocation and onDestroy can stop it.
        	 locationClient = SystemApplication.getInstance().startLocation(
             		new LocationListener());
        }

       
    }

    @Override
    protected void initListeners() {
        backImage.setOnClickListener(this);
        gcodingIcon = getResources().getDrawable(
                R.drawable.icon_gcoding);
        gcodingIcon.setBounds(0, 0,
        		gcodingIcon.getIntrinsicWidth(),
        		gcodingIcon.getIntrinsicHeight());
    }

    @Override
    protected void initOthers() {
        // The pin overlay starts with no default marker; each item gets its own icon in
        // onGetAddrResult, and the overlay is added to the map only when the first pin is placed.
        itemOverlay = new ItemizedOverlay<OverlayItem>(null, mapView);
        
        search = new MKSearch();
        // Registers this activity as the listener, so reverse-geocode results from the overlay
        // below come back through onGetAddrResult.
        search.init(SystemApplication.getInstance().mapManager, this);
        
        if (searchOverlay == null) {
            searchOverlay = new ReverseGeocodeOverlay(mapView, SystemApplication
                    .getInstance(), search);
            mapView.getOverlays().add(searchOverlay);
        }
        
        mapView.refresh();
    }

	/**
	 * Handles only the first down event of the back key and consumes it. A result is set whenever
	 * address is non-empty, without checking hasAddress as the back image does; otherwise the
	 * activity finishes with no result set.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
	    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {  
	    	if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {  
	    		
	    	      //处理事件  
	    		if(address!=null&&!address.equals("")){
					Intent intent = new Intent();
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					intent.putExtra("city", city);
					intent.putExtra("address", address);
					setResult(RESULT_OK, intent);
				}
				finish();
	    	    return true;    
	    	  }  
	    	}  
	    return super.dispatchKeyEvent(event);  
	} 	 

    /**
     * The back image sets a result only when hasAddress is true and address is non-empty; in every
     * other case it just finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
            	//返回
            	if(hasAddress){
            		if(address!=null&&!address.equals("")){
            			Intent intent = new Intent();
            			intent.putExtra("lat", lat);
            			intent.putExtra("lng", lng);
            			intent.putExtra("city", city);
            			intent.putExtra("address", address);
            			setResult(RESULT_OK, intent);
            		}
            	}
            	
				finish();
                break;
        }
    }

    /**
     * A nonzero error code or a null result leaves all fields and overlays unchanged.
     */
    @Override
    public void onGetAddrResult(MKAddrInfo mkAddrInfo, int error) {
    	
    	if(showLocation){
    		if (error != 0 || mkAddrInfo == null)
    			return;
    		Log.e("MapLocationAddressActivity====", "显示地理位置");
    		
    		address =mkAddrInfo.strAddr;
			city = mkAddrInfo.addressComponents.city;
    		// The SDK gives coordinates as integers scaled by one million, so a latitudeE6 of
    		// 31230416 becomes 31.230416.
    		lat =((double)mkAddrInfo.geoPt.getLatitudeE6())/1000000;
			lng =((double)mkAddrInfo.geoPt.getLongitudeE6())/1000000;
			LogUtils.i("debug", "addres-->"+address+"lat:"+lat+"lng"+lng);
    		
    		// Clearing first keeps at most one pin on the map; each new result replaces the
    		// previous one.
    		if (null != itemOverlay) {
    			itemOverlay.removeAll();
			}
			mapView.refresh();
    		
    		OverlayItem overlayItem = new OverlayItem(mkAddrInfo.geoPt, "",null);
    		Drawable icon = getResources().getDrawable(R.drawable.icon_gcoding);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            overlayItem.setMarker(icon);
            itemOverlay.addItem(overlayItem);
            
            if (null != mapView) {
            	// The overlay list is checked before adding so repeated results do not stack the
            	// same overlay more than once.
            	if (!mapView.getOverlays().contains(itemOverlay)) {
            		mapView.getOverlays().add(itemOverlay);
            	}
            	
            	hasAddress = true;
            	mapView.refresh();
            }
            
            if (!TextUtils.isEmpty(address)) {
                addressView.setText(address);
            }
		}else{
			Log.e("MapLocationAddressActivity====", "不显示地理位置");
			showLocation = true;
		}
    	
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult mkBusLineResult, int error) {

    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int error) {

    }

    @Override
    public void onGetPoiDetailSearchResult(int error, int arg1) {

    }

    @Override
    public void onGetPoiResult(MKPoiResult mkPoiResult, int error, int arg2) {

    }

    @Override
    public void onGetShareUrlResult(MKShareUrlResult mkShareUrlResult, int error, int arg2) {

    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult mkSuggestionResult, int error) {

    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int error) {

    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult mkWalkingRouteResult, int error) {

    }

    /**
     * The map view must follow the activity lifecycle, and it is null-checked because it is built
     * in initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapView)
            mapView.onResume();
    }

    @Override
    protected void onPause() {
        if (null != mapView)
            mapView.onPause();
        super.onPause();
    }

    /**
     * Stops location updates before the map is destroyed; locationClient is null when the intent
     * supplied coordinates.
     */
    @Override
    protected void onDestroy() {
        if (null != locationClient)
            locationClient.stop();
        if (null != mapView)
            mapView.destroy();
        super.onDestroy();
    }

    /**
     * Ignores null fixes; each non-null fix goes to applyLocation.
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                applyLocation(location);
            }
        }
    }
    
    /**
     * Takes a location fix, waits for one that carries a city, then stops updates, caches the fix
     * and shows it on the map.
     */
    private void applyLocation(BDLocation location) {
    	
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String cityname = location.getCity();
        // 未取得城市时最多再等待5次定位结果
        if (cityname == null && retryCount < 5) {
        	retryCount++;
        	return;
        }
        
        // Reaching here means either a city arrived or six fixes in a row came without one: five
        // increment the count to 5 and return, and the sixth passes the check with cityname still
        // null.
        retryCount = 0;
        if (null != locationClient)
        	locationClient.stop();
        
        // Static cache fields are written only when a city is known; a fix accepted without a city
        // still moves the marker but leaves the cache as it was.
        if (cityname != null) {
        	SystemApplication.lastAddress = location.getAddrStr();
        	SystemApplication.lastLatitude = latitude;
        	SystemApplication.lastLongitude = longitude;
        	
        	if (cityname != null) {
				try {
					// Looks up the City row whose name equals the located city; on an exception
					// the stack trace is printed and lastCity keeps its previous value.
					SystemApplication.lastCity = SystemApplication
							.getInstance().dbUtils
							.findFirst(Selector.from(City.class).where("name",
									"=", cityname));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
        
        // Accuracy radius and direction come straight from the fix; the compass is disabled again
        // before the data is applied.
        LocationData data = new LocationData();
        data.accuracy = location.getRadius();
        data.direction = location.getDirection();
        data.latitude = latitude;
        data.longitude = longitude;
        myLocationOverlay.disableCompass();
        myLocationOverlay.setData(data);
        
        if (null != mapView) {
        	List<Overlay> overlays = mapView.getOverlays();
        	if (overlays != null) {
        		// The map is centered only when the overlay is first added, so a later fix moves
        		// the marker without moving the view.
        		if (!overlays.contains(myLocationOverlay)) {
        			mapView.getOverlays().add(myLocationOverlay);
        			mapController.setCenter(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
        		}
        	}
        	
        	// The label uses the cached address, which may be from an earlier fix when this one
        	// had no city.
        	if (!TextUtils.isEmpty(SystemApplication.lastAddress))
        		addressView.setText(SystemApplication.lastAddress);
        	
        	mapView.refresh();
        }
    }
    
}
