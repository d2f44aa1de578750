/*
 * Shows a single store location on a Baidu map with a marker popup. initViews builds the MapView
 * in code and adds it to layout_map. It also reads the lat, lng, address, image and title extras
 * and centres the map on the store. initOthers then calls showMarkerPopup, which loads the store
 * image into an inflated popup and hands the popup, item and overlay to MarkerImageLoadCallback.
 * The activity's resume, pause and destroy callbacks are passed on to the map view.
 */
package com.jaldaren.feibao.mactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldaren.feibao.BaseActivity;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;
import com.jaldaren.feibao.commons.MapItemOverlay;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.List;

public class StoreMapActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImage;
	MapView mapView;
	private RelativeLayout mapContainer;
	private MapController mapController;
	private MyLocationOverlay locationOverlay;

	private double latitude;
	private double longitude;
	public boolean autoLocate = true;
	private String imageUrl;
	private TextView addressText;

	public StoreMapActivity() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_empty_map;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews() {
		mapContainer = (RelativeLayout) findViewById(R.id.layout_map);
		backImage = (ImageView) findViewById(R.id.back_image);
		TextView titleView = (TextView) findViewById(R.id.myself_title);
		addressText = (TextView) findViewById(R.id.view_address);
		mapView = new MapView(this);
		mapView.showScaleControl(false);
		mapController = mapView.getController();
		// The zoom is fixed at 18. Clicks stay enabled, while rotation gestures, the scale bar and
		// the built-in zoom buttons are off.
		mapController.setZoom(18);
		mapController.enableClick(true);
		mapController.setRotationGesturesEnabled(false);
		mapView.setBuiltInZoomControls(false);
		mapContainer.addView(mapView);

		locationOverlay = new MyLocationOverlay(mapView);
		Drawable marker = getResources().getDrawable(R.drawable.icon_position);
		locationOverlay.setMarker(marker);
		locationOverlay.disableCompass();

		Intent startIntent = getIntent();
		// A missing lat or lng extra reads as 0.
		latitude = startIntent.getDoubleExtra("lat", 0);
		longitude = startIntent.getDoubleExtra("lng", 0);
		String address = startIntent.getStringExtra("address");
		imageUrl = startIntent.getStringExtra("image");
		String title = startIntent.getStringExtra("title");

		// Centring is skipped when either coordinate is 0. Degrees become integer microdegrees, so
		// 31.2304 becomes 31230400.
		if (latitude != 0 && longitude != 0) {
			GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			mapController.animateTo(geoPoint);
		}
		if (!TextUtils.isEmpty(address)) {
			addressText.setText(address);
		}
		titleView.setText(title);
	}

	@Override
	protected void initListeners() {
		backImage.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void initOthers() {
		showMarkerPopup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void showMarkerPopup() {
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		int max_w = 110;
		int max_h = 110;

		// The loaded image is capped at 110 by 110.
		displayConfig.setBitmapMaxSize(new BitmapSize(max_w, max_h));
		Drawable drawable = getResources().getDrawable(R.drawable.icon_mark_close);
		final MapItemOverlay itemOverlay = new MapItemOverlay(drawable, mapView);

		View markerLayout = LayoutInflater.from(this).inflate(
					R.layout.discovery_map_pop, null);
		ImageView imageView = (ImageView) markerLayout
					.findViewById(R.id.view_discovery_image);

		final OverlayItem item = new OverlayItem(new GeoPoint(
					(int) (latitude * 1E6), (int) (longitude * 1E6)), "0", "true");
		SystemApplication
					.getInstance()
					.bitmapUtils
					.display(imageView, imageUrl, displayConfig,
								new MarkerImageLoadCallback(this,
											imageView, item, markerLayout, itemOverlay)
								);
		List<Overlay> overlays = mapView.getOverlays();
		// The overlay is added to the map only if the list does not hold it yet, and refresh then
		// redraws the map.
		if (!overlays.contains(itemOverlay)) {
			overlays.add(itemOverlay);
		}
		mapView.refresh();
	}

	/**
	 * Renders a view into a bitmap, including a view not attached to a window such as an inflated
	 * popup. It drops any old cache, measures with no size limit, lays the view out at its
	 * measured size, and reads the drawing cache. The returned bitmap is the view's own drawing
	 * cache.
	 */
	public Bitmap captureView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBitmap = view.getDrawingCache(true);
		return cacheBitmap;
	}
}
