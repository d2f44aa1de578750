package com.jaldaren.feibao;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's photo index (MediaStore.Images) as the album screen queries it, holding the rows a
 * test puts there; MediaStore.scanFile gives a file handed to the camera a media item.
 */
public class DeviceAlbum extends ReadOnlyProvider {

	private static Object[][] rows = {};

	/** Installs the media store with rows of _id, _data, bucket_display_name. */
	public static void install(Object[]... rows) {
		DeviceAlbum.rows = rows;
		Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
		for (Object[] row : rows) cursor.addRow(row);
		return cursor;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(String.valueOf(arg).hashCode())));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}
}
