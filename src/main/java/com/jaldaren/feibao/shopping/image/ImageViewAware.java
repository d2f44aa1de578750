package com.jaldaren.feibao.shopping.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldaren.feibao.shopping.util.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Holds the ImageView through a weak reference so a pending load does not keep the view alive.
 * Once it is collected, size getters return 0, the scale type is null and drawable setting returns
 * false.
 */
public class ImageViewAware implements ImageAware {
	private String key;

	@Override
	public View getWrappedView() {
		return getImageView();
	}

	/**
	 * Main reference to {@link ImageView}
	 */
	protected Reference<ImageView> viewRef;
	protected boolean useViewSize;

	/**
	 * Constructor <br />
	 * Views will use {@link View#getHeight() height} and
	 * {@link View#getWidth() width} to determine image size
	 * 
	 * @param imageView
	 *            {@link ImageView} to work with
	 * @param key
	 *            key applied to the bitmap before it is shown
	 */
	public ImageViewAware(ImageView imageView, String key) {
		// Views created with a key always try the measured size first.
		this(imageView, true);
		this.key = key;
	}

	/**
	 * Constructor
	 * 
	 * @param imageView
	 *            {@link ImageView} to work with
	 * @param useViewSize
	 *            Defines whether to use the view's actual size for
	 *            {@link #getWidth() width} and {@link #getHeight() height} or
	 *            not.
	 */
	public ImageViewAware(ImageView imageView, boolean useViewSize) {
		viewRef = new WeakReference<ImageView>(imageView);

		this.useViewSize = useViewSize;
	}

	@Override
	public int getWidth() {
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			int width = 0;
			// Width is resolved in this order: the measured width unless the layout width is
			// WRAP_CONTENT, then the layout width, then maxWidth, else 0. For example, a
			// MATCH_PARENT view not yet laid out measures 0 and has a layout width of -1, so
			// maxWidth decides.
			if (useViewSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = imageView.getWidth(); // Get actual image width
			}
			if (width <= 0 && params != null)
				width = params.width; // Get layout width parameter
			if (width <= 0)
				width = getMaxFieldValue(imageView, "mMaxWidth"); // Check
																	// maxWidth
																	// parameter
			return width;
		}
		return 0;
	}

	@Override
	public int getHeight() {
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			int height = 0;
			// Same order as getWidth, falling back to maxHeight.
			if (useViewSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = imageView.getHeight(); // Get actual image height
			}
			if (height <= 0 && params != null)
				height = params.height; // Get layout height parameter
			if (height <= 0)
				height = getMaxFieldValue(imageView, "mMaxHeight"); // Check
																	// maxHeight
																	// parameter
			return height;
		}
		return 0;
	}

	@Override
	public ViewScaleType getScaleType() {
		ImageView imageView = viewRef.get();
		return imageView != null ? ViewScaleType.fromImageView(imageView) : null;
	}

	public ImageView getImageView() {
		return viewRef.get();
	}

	@Override
	public boolean isCollected() {
		return viewRef.get() == null;
	}

	@Override
	public int getId() {
		ImageView imageView = viewRef.get();
		// After collection the id falls back to this wrapper's own hash and no longer matches the
		// view's.
		return imageView == null ? super.hashCode() : imageView.hashCode();
	}

	private static int getMaxFieldValue(Object object, String fieldName) {
		try {
			// Reads a private ImageView field by reflection. Any failure is logged and gives 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Non-positive values and Integer.MAX_VALUE return 0, so an unlimited maximum is never
			// used as a target size.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				return fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return 0;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
			return true;
		}
		return false;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		ImageView imageView = viewRef.get();
		if (imageView != null) {
			// the bitmap is transformed with the key before it is shown
			imageView.setImageBitmap(BitmapUtils.transform(bitmap, key));
		}
		return false;
	}
}
