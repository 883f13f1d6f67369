/*
 * Stand-in of the event backend, written for this project's tests and runs (not the real server).
 * Store: the in-memory data of the stand-in. Tables of rows (String values) seeded from
 * data/seed.json, plus what the app sends. Every change stamps the row with a logical clock that
 * never goes below the epoch second, which is what last_modified_date deltas compare against.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Store {

	private final Map<String, List<Map<String, Object>>> mTables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, Map<String, Object>> mObjects = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private final List<Map<String, String>> mPushes = new ArrayList<Map<String, String>>();
	private long mClock;

	private final File mSeed;

	Store(File seed) throws Exception {
		mSeed = seed;
		mClock = System.currentTimeMillis() / 1000L;
		reset();
	}

	/** Back to the seed data (tests call it so that each starts from the same server). */
	@SuppressWarnings("unchecked")
	public synchronized void reset() throws Exception {
		mTables.clear();
		mObjects.clear();
		mFiles.clear();
		mPushes.clear();
		File seed = mSeed;
		Map<String, Object> all = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (e.getValue() instanceof List) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Object o : (List<Object>) e.getValue()) {
					Map<String, Object> row = load((Map<String, Object>) o);
					row.put("_mod", mClock);
					rows.add(row);
				}
				mTables.put(e.getKey(), rows);
			} else if (e.getValue() instanceof Map) {
				mObjects.put(e.getKey(), load((Map<String, Object>) e.getValue()));
			}
		}
	}

	/** Copies a seed object with text values; "@+N" / "@-N" (optionally followed by a time) is today plus N days. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> load(Map<String, Object> src) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : src.entrySet()) {
			Object v = e.getValue();
			if (v instanceof List || v instanceof Map) {
				row.put(e.getKey(), v);
			} else {
				row.put(e.getKey(), relativeDate(v == null ? "" : v.toString()));
			}
		}
		return row;
	}

	static String relativeDate(String v) {
		if (!v.matches("@[+-]\\d+( .*)?")) {
			return v;
		}
		int sp = v.indexOf(' ');
		int days = Integer.parseInt(v.substring(1, sp < 0 ? v.length() : sp).replace("+", ""));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + (sp < 0 ? "" : v.substring(sp));
	}

	/** A new stamp, later than every earlier one. */
	synchronized long tick() {
		mClock = Math.max(System.currentTimeMillis() / 1000L, mClock + 1);
		return mClock;
	}

	public synchronized long clock() {
		return mClock;
	}

	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = mTables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			mTables.put(name, t);
		}
		return t;
	}

	public synchronized Map<String, Object> object(String name) {
		Map<String, Object> o = mObjects.get(name);
		return o == null ? new LinkedHashMap<String, Object>() : o;
	}

	static String s(Map<String, Object> row, String key) {
		Object v = row == null ? null : row.get(key);
		return v == null ? "" : v.toString();
	}

	static boolean live(Map<String, Object> row) {
		return row != null && !"1".equals(s(row, "_deleted"));
	}

	static long mod(Map<String, Object> row) {
		Object v = row.get("_mod");
		return v instanceof Number ? ((Number) v).longValue() : 0L;
	}

	/** Live rows whose columns equal the given key/value pairs. */
	public synchronized List<Map<String, Object>> where(String table, String... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) {
			if (live(r) && matches(r, kv)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Rows including deleted ones, for deltas. */
	public synchronized List<Map<String, Object>> whereAll(String table, String... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) {
			if (matches(r, kv)) {
				out.add(r);
			}
		}
		return out;
	}

	private static boolean matches(Map<String, Object> r, String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (!s(r, kv[i]).equalsIgnoreCase(kv[i + 1])) {
				return false;
			}
		}
		return true;
	}

	public synchronized Map<String, Object> find(String table, String... kv) {
		List<Map<String, Object>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends a row; when idKey is given and the row has no id, the next numeric id is used. */
	public synchronized Map<String, Object> add(String table, String idKey, Map<String, Object> row) {
		if (idKey != null && s(row, idKey).isEmpty()) {
			long max = 0;
			for (Map<String, Object> r : table(table)) {
				try {
					max = Math.max(max, Long.parseLong(s(r, idKey)));
				} catch (NumberFormatException e) {
					// ids that are not numbers do not take part
				}
			}
			row.put(idKey, String.valueOf(max + 1));
		}
		row.put("_mod", tick());
		table(table).add(row);
		return row;
	}

	public synchronized void touch(Map<String, Object> row) {
		row.put("_mod", tick());
	}

	public synchronized void delete(Map<String, Object> row) {
		row.put("_deleted", "1");
		touch(row);
	}

	synchronized void putFile(String path, byte[] data) {
		mFiles.put(path, data);
	}

	synchronized byte[] file(String path) {
		return mFiles.get(path);
	}

	/** Records a GCM message for a user, as the backend would hand it to GCM. */
	public synchronized void push(String userId, String price) {
		Map<String, Object> u = find("users", "user_id", userId);
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("user_id", userId);
		p.put("gcm_regid", s(u, "gcm_regid"));
		p.put("price", price);
		mPushes.add(p);
	}

	/** The messages pushed so far, which are then forgotten. */
	public synchronized List<Map<String, String>> takePushes() {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>(mPushes);
		mPushes.clear();
		return Collections.unmodifiableList(l);
	}
}
