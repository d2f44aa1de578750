// Stand-in for PhotoView's PhotoView (com.github.chrisbanes.photoview:library 1.2.x, which Maven
// Central refused): a plain ImageView whose taps reach an OnPhotoTapListener through PhotoViewAttacher.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher = new PhotoViewAttacher(this);

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}
}
