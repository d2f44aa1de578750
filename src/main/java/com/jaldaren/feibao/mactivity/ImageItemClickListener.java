/*
 * Handles taps on the publish screen's image grid, hiding the soft keyboard first. A tap on the
 * trailing "default" placeholder builds a timestamped file path under external storage, stores it
 * in imagePath and opens a photo popup for that file. Any other tap opens PhotoPublishActivity for
 * the tapped image with request code 2000.
 */
package com.jaldaren.feibao.mactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.jaldaren.feibao.popup.PhotoPopup;

import java.io.File;
import java.util.Date;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

	ImageItemClickListener(DiscoveryPublishActivity discoveryPublishActivity) {
		activity =discoveryPublishActivity;
	}

	final DiscoveryPublishActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);

		// the last "default" item is the add-photo placeholder
		if (position == activity.adapter.getCount() - 1 && "default".equals(activity.adapter.getItem(position))) {
			// This imagePath field is the same one CompressImageRunnable decodes and overwrites.
			activity.imagePath = Environment.getExternalStorageDirectory() + "/feibao/item_"
					+ new Date().getTime() + ".jpg";

			// The third argument is 10 minus the item count, placeholder included. For example, 3
			// images plus the placeholder gives 10 - 4 = 6.
			PhotoPopup popup = new PhotoPopup(activity, true, 10 - activity.adapter.getCount());

			File file = new File(activity.imagePath);
			popup.setPhotoFile(file);
			popup.setType(0);
			popup.show2();
		} else {
			Intent intent = new Intent(activity, PhotoPublishActivity.class);
			intent.putExtra("image", activity.adapter.getItem(position));
			intent.putExtra("position", position);
			intent.putExtra("animition", false);
			activity.startActivityForResult(intent, 2000);
		}
	}

}
