// Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes.photoview:library 1.2.x, which
// Maven Central refused): no zooming; a tap on the view goes to the OnPhotoTapListener with the
// tap point as a fraction (0..1) of the view's width and height.
package uk.co.senab.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnClickListener {

	public interface OnPhotoTapListener {

		void onPhotoTap(View view, float x, float y);
	}

	private OnPhotoTapListener photoTapListener;
	private float lastX = -1, lastY = -1;

	public PhotoViewAttacher(ImageView imageView) {
		imageView.setOnTouchListener(this);
		imageView.setOnClickListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		return false;
	}

	@Override
	public void onClick(View v) {
		if (photoTapListener != null) {
			float x = lastX < 0 || v.getWidth() == 0 ? 0.5f : lastX / v.getWidth();
			float y = lastY < 0 || v.getHeight() == 0 ? 0.5f : lastY / v.getHeight();
			photoTapListener.onPhotoTap(v, x, y);
		}
	}
}
