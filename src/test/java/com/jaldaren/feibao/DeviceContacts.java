package com.jaldaren.feibao;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

/**
 * The device's contacts (ContactsContract) as the phone pickers query them: a picked contact's
 * name, then its numbers. Like a device without a SIM card, nothing answers content://icc/adn.
 */
public class DeviceContacts extends ReadOnlyProvider {

	private static String[][] contacts = {};

	/** Installs the contacts: each is an id, a display name, then its numbers. */
	public static void install(String[]... contacts) {
		DeviceContacts.contacts = contacts;
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Answers the contact picker that the activity started with the contact of this id. */
	public static void pick(Activity activity, String id) {
		Intent picker = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
		String id = phones ? args[0] : uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(new String[] {phones ? Phone.NUMBER : ContactsContract.Contacts.DISPLAY_NAME});
		for (String[] contact : contacts) {
			if (contact[0].equals(id)) {
				for (int i = phones ? 2 : 1; i < (phones ? contact.length : 2); i++) cursor.addRow(new Object[] {contact[i]});
			}
		}
		return cursor;
	}
}
