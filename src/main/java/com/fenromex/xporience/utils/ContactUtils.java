package com.fenromex.xporience.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

/**
 * The phone's address book: contacts found, added and removed by phone number.
 */
public class ContactUtils {

	private static final String TAG = "ContactUtils";

	/** True when some address-book contact has this phone number. */
	public static boolean contactExists(Context context, String phone) {
		Cursor c = lookup(context.getContentResolver(), phone);
		if (c == null) {
			return false;
		}
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Adds a contact with a name, a mobile number and, when given, a work e-mail address. */
	public static boolean insertContact(ContentResolver resolver, String name, String phone, String email) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
		if (email != null && email.length() > 0 && !email.equals("null")) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "insertContact failed: " + e);
			return false;
		}
	}

	/** Deletes the address-book contacts that have this phone number. */
	public static boolean deleteContact(ContentResolver resolver, String phone) {
		Cursor c = lookup(resolver, phone);
		if (c == null) {
			return false;
		}
		int deleted = 0;
		try {
			while (c.moveToNext()) {
				String key = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
				deleted += resolver.delete(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key), null, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteContact failed: " + e);
		} finally {
			c.close();
		}
		return deleted > 0;
	}

	private static Cursor lookup(ContentResolver resolver, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		return resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY},
				null, null, null);
	}
}
