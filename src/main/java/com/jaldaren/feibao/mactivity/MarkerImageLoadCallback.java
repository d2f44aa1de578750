/*
 * Builds a map marker for StoreMapActivity from a loaded image. The bitmap, or a default map image
 * when it is null or loading fails, goes into an ImageView inside a view. The activity's
 * captureView turns that view into a bitmap, which becomes the overlay item's marker. The item is
 * then added to the overlay and the map view is refreshed.
 */
package com.jaldaren.feibao.mactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.OverlayItem;
import com.jaldaren.feibao.R;
import com.jaldaren.feibao.commons.MapItemOverlay;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class MarkerImageLoadCallback extends BitmapLoadCallBack<View> {
	private final OverlayItem overlayItem;
	private final MapItemOverlay overlay;
	private final ImageView imageView;
	private final View view;
	
	final StoreMapActivity activity;
	MarkerImageLoadCallback(StoreMapActivity activity, ImageView imageView,OverlayItem overlayItem,View view,MapItemOverlay overlay){
		this.activity = activity;
		this.imageView = imageView;
		this.overlayItem = overlayItem;
		this.view = view;
		this.overlay = overlay;
	}
	
	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		// The image goes into the stored imageView rather than the container, because the marker
		// is a capture of the whole view.
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setImageResource(R.drawable.map_default_image);
		}
		// Capture must come after the image is set, or the marker would show the view's previous
		// content.
		overlayItem.setMarker(new BitmapDrawable(activity.captureView(view)));
		overlay.addItem(overlayItem);
		// Refreshing the map view makes the newly added item appear.
		activity.mapView.refresh();
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		imageView.setImageResource(R.drawable.map_default_image);
		overlayItem.setMarker(new BitmapDrawable(activity.captureView(view)));
		overlay.addItem(overlayItem);
		activity.mapView.refresh();
	}

}
