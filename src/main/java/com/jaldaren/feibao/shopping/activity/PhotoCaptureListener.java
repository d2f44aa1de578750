/*
 * Opens the photo picker for one goods row, creating a single PhotoPopup on the activity the first
 * time and reusing it afterwards.
 */
package com.jaldaren.feibao.shopping.activity;

import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import com.jaldaren.feibao.popup.PhotoPopup;

import java.io.File;
import java.util.Date;

class PhotoCaptureListener implements OnClickListener {
	private final ModifyStoreActivity.ProductItemHolder holder;
	final ModifyStoreActivity activity;
	PhotoCaptureListener(ModifyStoreActivity a,ModifyStoreActivity.ProductItemHolder holder){
		activity = a;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		activity.hideKeyboard(v);
		if (activity.photoPicker == null) {
			activity.photoPicker = new PhotoPopup(activity);
		}
		// The millisecond timestamp gives each capture a distinct file name under external
		// storage.
		activity.imagePath = Environment.getExternalStorageDirectory() + "/feibao" + "/+item_"
			+ new Date().getTime() + ".jpg";
		
		activity.photoPicker.setPhotoFile(new File(activity.imagePath));
		activity.photoPicker.show2();
		// This row's image view replaces whatever view an earlier click put in the shared
		// logoImage field.
		activity.logoImage = holder.picView;
	}
}
