package com.fenromex.xporience.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenromex.xporience.db.IceDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value store of the app on one SharedPreferences file, shared by every instance. The typed
 * getters accept a value stored under another type (for example an int key written as a String)
 * and fall back to the default when it cannot be read as the asked type.
 */
public class LocalStorage {

	private static final String TAG = "LocalStorage";
	private static final String PREFS_NAME = "com.fenromex.xporience.local_storage";

	private SharedPreferences mPrefs;

	public LocalStorage(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String get(String key, String def) {
		try {
			return mPrefs.getString(key, def);
		} catch (ClassCastException e) {
			return String.valueOf(mPrefs.getAll().get(key));
		}
	}

	public int get(String key, int def) {
		try {
			return mPrefs.getInt(key, def);
		} catch (ClassCastException e) {
			Object v = mPrefs.getAll().get(key);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
			try {
				return Integer.parseInt(String.valueOf(v).trim());
			} catch (NumberFormatException nfe) {
				return def;
			}
		}
	}

	public boolean get(String key, boolean def) {
		try {
			return mPrefs.getBoolean(key, def);
		} catch (ClassCastException e) {
			String v = String.valueOf(mPrefs.getAll().get(key)).trim();
			if (v.equalsIgnoreCase("true")) {
				return true;
			} else if (v.equalsIgnoreCase("false")) {
				return false;
			}
			return def;
		}
	}

	public void set(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public void set(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void set(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public boolean isKeyExist(String key) {
		return mPrefs.contains(key);
	}

	/** Removes every stored value (session, profile, expo settings). */
	public void clearAll(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Empties every table of the app database. */
	public void cleadAllFromDB(Context context) {
		SQLiteDatabase db = IceDBHelper.getInstance(context).getWritableDatabase();
		List<String> tables = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name NOT IN (?,?)",
				new String[]{"table", "android_metadata", "sqlite_sequence"});
		try {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String table : tables) {
			db.delete("\"" + table + "\"", null, null);
		}
		Log.i(TAG, "cleared tables " + tables);
	}
}
