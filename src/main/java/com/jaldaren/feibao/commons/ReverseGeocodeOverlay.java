/*
 * Lets a single tap on the map reverse-geocode that point and mark it with a button pinned to the
 * location. The overlay installs itself as the MapView's touch listener and feeds every event to a
 * GestureDetector. Only the single-tap callback acts: it removes the previous marker and address
 * bubble, starts the reverse-geocode search and adds a new marker.
 */
package com.jaldaren.feibao.commons;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.SystemApplication;

/**
 * 单击地图进行坐标反查，并在点击位置显示标记。
 * 
 *
 */
public class ReverseGeocodeOverlay extends Overlay implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private MapView mapView;
	private SystemApplication app;
	private MKSearch search;
	private ImageButton markerButton;
	private Drawable markerDrawable;
	private GeoPoint geoPoint; // 反查坐标点

	private GestureDetector gestureDetector = new GestureDetector(this);
	MapAddressPopView addressPopView;// 显示地址的气泡
	public ReverseGeocodeOverlay(MapView mapView, SystemApplication app,
			MKSearch search) {
		this.mapView = mapView;
		this.app = app;
		this.search = search;
		// With long press detection on, a held press ends without onSingleTapUp, so holding does
		// not place a marker.
		gestureDetector.setIsLongpressEnabled(true);
		// This replaces any touch listener set on the MapView before.
		mapView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every gesture callback returns false, so this returns false and the MapView's own touch
		// handling still runs, keeping panning and zooming.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	// 单击抬起时，移除旧标记，反查点击位置并添加新标记
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		clearMarker(mapView);
		float touchedX = e.getX(); // 触点相对与MapView左上角X坐标
		float touchedY = e.getY(); // 触点相对与MapView左上角Y坐标
		// 这个方法通常要传两个参数:x,y.这里在调用的时候给出的坐标是相对于当前地图屏幕左上角的坐标,touchedX,touchedY这两个参数一般是要通过
		// MotionEvent.getX()和MotionEvent.getY().
		// GestureDetector.OnGestureListener常用于这个地方

		geoPoint = mapView.getProjection().fromPixels((int) touchedX, (int) touchedY);
		// The call only starts the search; this method neither waits for nor reads its result.
		search.reverseGeocode(geoPoint);
		
		// 将mapView与ImageButton绑定到一起
		Resources resources = mapView.getContext().getResources();
		markerButton = new ImageButton(mapView.getContext());
		// The drawable is loaded once and reused, while a new ImageButton is created on each tap.
		if (markerDrawable == null) {
			markerDrawable = resources.getDrawable(R.drawable.icon_gcoding);
		}
		markerButton.setBackgroundDrawable(markerDrawable);
		mapView.addView(markerButton, new MapView.LayoutParams(
				markerDrawable.getIntrinsicWidth(), markerDrawable
						.getIntrinsicHeight(), geoPoint,
						MapView.LayoutParams.BOTTOM_CENTER));
		mapView.invalidate();
		// Returning false leaves the up event to the MapView as well.
		return false;
	}

	private void clearMarker(MapView mapView) {

		if (markerButton != null) {
			mapView.removeView(markerButton);
		}
		if(addressPopView!=null){
			mapView.removeView(addressPopView);
		}

	}
}
