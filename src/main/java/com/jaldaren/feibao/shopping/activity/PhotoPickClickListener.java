/*
 * Opens the photo popup for one product item of ShoppingPublishActivity. The popup is created on
 * first use and reused afterwards. Each click builds a new camera file path from the external
 * storage root, "/feibao/+item_", the current time in milliseconds and ".jpg", so successive
 * clicks get distinct files. The click then points the shared photoView field at this item's
 * picture view.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Environment;
import android.view.View;

import com.jaldaren.feibao.popup.PhotoPopup;

import java.io.File;
import java.util.Date;

class PhotoPickClickListener
	implements android.view.View.OnClickListener {
	final ShoppingPublishActivity activity;
	private final ShoppingPublishActivity.ProductItemHolder holder;

	PhotoPickClickListener(
			ShoppingPublishActivity shoppingpublishactivity,
			ShoppingPublishActivity.ProductItemHolder productitemholder) {
		super();
		activity = shoppingpublishactivity;
		holder = productitemholder;
	}

	@Override
	public void onClick(View view) {
		if (activity.shopSetting == null)
			activity.shopSetting = new PhotoPopup(activity);
		ShoppingPublishActivity shoppingpublishactivity = activity;
		StringBuilder stringbuilder = new StringBuilder(
				String.valueOf(Environment.getExternalStorageDirectory()));
		shoppingpublishactivity.cameraImagePath = stringbuilder
				.append((new StringBuilder("/feibao/+item_"))
						.append((new Date()).getTime()).append(".jpg")
						.toString()).toString();
		activity.shopSetting.setPhotoFile(new File(
				activity.cameraImagePath));
		activity.shopSetting.show2();
		activity.photoView = holder.pictureView;
	}
}
