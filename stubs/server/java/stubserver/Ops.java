/*
 * Stand-in of the event backend, written for this project's tests and runs (not the real server).
 * Ops: every user.php operation the app calls, answered from the Store with the
 * envelope {status, message, ...}: 1/6 on success, 0/<code> otherwise. Rows carry every key the
 * app reads ("" for nothing); list deltas follow last_modified_date (1 = everything).
 */
package stubserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Ops {

	static final String FILES = "https://eventapp.example/files/";

	static final String[] USER = {"user_id", "end_user_id", "username", "email_id", "name", "first_name", "last_name",
			"title", "photo_url", "gender", "date_of_birth", "marital_status", "mobile_extention", "mobile_number",
			"landline_ext", "landline_number", "business_email_id", "company_name", "designation", "work_experience",
			"industry_id", "industry_name", "country_id", "country_name", "state_id", "state_name", "city_id", "city_name",
			"other_city", "zip_code", "po_box", "fax_number", "address1", "address2", "website_add", "qr_code",
			"user_type", "badge_number", "badgeprint_name"};
	static final String[] EVENT = {"event_id", "event_name", "event_short_description", "event_long_description",
			"start_date", "end_date", "event_logo", "event_type", "website_url", "address", "lattitude_longitude",
			"brochure_url", "visitor_payment_amount", "currency", "registration_url", "floor_plan_url",
			"exhibitor_survey_url", "visitor_survey_url", "session_checkin_url", "landline_ext", "landline_number",
			"event_org_email", "event_list_images", "info_event_logo", "venue_image", "venue_desc", "venue_contact_no",
			"qr_code", "country_name", "state_name", "city_name", "industry_name", "organiser_name", "attendees",
			"timing", "slider_array"};
	static final String[] MENU = {"id", "menu_title", "sequence", "webview_url", "icon", "status"};
	static final String[] EVENT_THEME = {"event_id", "list_bg_color", "list_txt_color", "list_subtxt_color",
			"button_bg_color", "button_text_color", "button_bg_color_active", "button_text_color_active",
			"session_strip_color", "event_detail_page_header_bg_color", "event_detail_page_header_text_color",
			"event_detail_page_subtab_header_bg_color", "event_detail_page_subtab_header_text_color",
			"drawer_icon_color", "listing_header_bg_color", "error_text_color", "menu_text_color", "menu_icon_shape",
			"menu_icon_shape_color", "menu_icon_shape_bg_color", "detail_page_bg_img", "product_default_image",
			"exhibitor_default_image", "session_tab1_text", "session_tab2_text"};
	static final String[] COMMON_THEME = {"listing_header_bg_color", "listing_header_text_color", "error_text_color",
			"button_bg_color", "button_text_color", "listing_bg", "com_strip_color", "com_ses_bg_color",
			"com_ses_bg_color_act", "com_ses_text_color", "com_ses_text_color_act", "com_ses_tab1_txt",
			"com_ses_tab2_txt", "load_initial_img", "speaker_default_image", "sponsor_default_image",
			"login_user_default_image", "exhibitor_default_image", "product_default_image", "news_default_image"};
	static final String[] EXHIBITOR = {"exhibitor_id", "event_id", "is_enhanced", "first_name", "last_name", "email_id",
			"company_name", "company_logo", "website_add", "coordinator_name", "mobile_extention", "mobile_number",
			"address1", "address2", "country_name", "state_name", "city_name", "biography", "prodCatlog_available",
			"rep_by", "status", "designation", "hall_number", "stall_number", "banner_image", "link", "is_exhibitor"};
	static final String[] EXHIBITOR_EXPO = {"exhibitor_expo_id", "exhibitor_id", "expo_id", "qr_code", "stall", "hall",
			"is_exhibitor_visited", "status"};
	static final String[] PRODUCT = {"exhibitor_product_id", "event_id", "product_name", "product_image", "price",
			"features", "exhibitor_id", "description", "status"};
	static final String[] CATEGORY = {"event_category_id", "category_id", "event_id", "category_name",
			"sub_category_name", "category_description", "status"};
	static final String[] CATEGORY_MAP = {"event_category_id", "exhibitor_id", "event_id", "status"};
	static final String[] BRAND = {"exhibitor_brand_id", "exhibitor_id", "event_id", "brands", "status"};
	static final String[] SESSION = {"session_id", "event_id", "heading", "title", "description", "location",
			"session_date", "start_time", "end_time", "session_attending", "color_code", "text_color", "session_type",
			"is_pdcourse", "status"};
	static final String[] SPEAKER = {"speaker_id", "event_id", "speaker_type", "title", "first_name", "last_name",
			"email_id", "landline_ext", "landline_number", "company_name", "designation", "address1", "address2",
			"biography", "gender", "photo_url", "status"};
	static final String[] SESSION_SPEAKER = {"speaker_id", "session_id", "event_id", "status"};
	static final String[] RATING = {"event_id", "session_id", "user_rating", "avarage_rating", "status"};
	static final String[] SERVICE = {"service_id", "event_id", "expo_id", "service_name", "service_document",
			"document_type", "document_size", "status"};
	static final String[] NEWS = {"news_id", "event_id", "news_title", "big_image", "thumbnail_image",
			"news_description", "news_date", "status"};
	static final String[] MEETING = {"meeting_id", "event_id", "exhibitor_id", "user_id", "event_name", "first_name",
			"last_name", "email_id", "mobile_extention", "mobile_number", "visitor_photo", "meeting_subject",
			"meeting_description", "meeting_date", "meeting_time", "meeting_venue", "reason", "status"};
	static final String[] SPONSOR = {"sponsor_id", "event_id", "company_name", "sponsor_type", "sponsor_category",
			"sequence", "banner_logo", "banner_image", "link", "full_ads", "full_ads_link", "first_name", "last_name",
			"email_id", "mobile_extention", "mobile_number", "address1", "address2", "country_name", "state_name",
			"city_name", "description", "website_url", "status"};
	static final String[] CONTACT = {"contacted_user_id", "contact_enduser_id", "name", "first_name", "last_name",
			"email_id", "mobile_extention", "mobile_number", "company_name", "designation", "business_email_id",
			"landline_ext", "landline_number", "country_name", "state_name", "city_name", "contact_type", "photo_url"};
	static final String[] ATTENDEE = {"end_user_id", "name", "photo_url", "company_name", "designation",
			"country_name", "city_name", "request_status"};
	static final String[] DELEGATE = {"user_id", "title", "first_name", "last_name", "designation", "company_name",
			"photo_url", "is_login", "status"};
	static final String[] LEAD = {"exhibitor_leads_id", "exhibitor_id", "event_id", "existing_user", "first_name",
			"last_name", "email_id", "gender", "mobile_ext", "mobile_number", "landline_ext", "landline_code",
			"landline_number", "company_name", "designation", "country_name", "city_name", "industry_id", "lead_type",
			"visitor_type", "interested_products", "primary_interest", "next_action_type", "sales_cycle", "comment",
			"audio_note", "photo_url", "user_files_1", "user_files_2", "user_files_3", "badge_number", "visited_date"};
	static final String[] NOTIFICATION = {"user_notification_id", "notification_title", "notification_message",
			"added_date", "event_id", "expo_id", "expo_name", "status"};
	static final String[] AD = {"ads_banner_id", "event_id", "banner_image", "link", "end_date", "type", "status"};
	static final String[] FLOOR = {"floor_plan_id", "event_id", "document_type", "document_url", "status"};
	static final String[] INFO = {"page_id", "page_name", "page_content", "web_view_url"};
	static final String[] DEMO = {"demo_id", "exhibitor_id", "event_id", "show_date", "description", "time_slot", "status"};
	static final String[] ABSTRACT_CAT = {"abstract_category_id", "abstract_category", "status"};
	static final String[] ABSTRACT = {"abstract_id", "abstract_category", "abstract_category_id", "title",
			"description", "file", "status"};
	static final String[] DOC_EVENT = {"event_document_id", "document_name", "document_url", "document_type", "event_id"};
	static final String[] DOC_EXHIBITOR = {"exhibitor_expo_document_id", "exhibitor_event_document_id", "exhibitor_id",
			"document_name", "document_url", "document_type"};
	static final String[] DOC_PRODUCT = {"product_document_id", "exhibitor_product_id", "document_name",
			"document_url", "document_type"};
	static final String[] QA = {"user_id", "event_id", "ask_question", "session_id", "speaker_reply", "status"};
	static final String[] ORGANIZER = {"email_id", "landline", "address", "company_name", "fax", "country_name",
			"website_add1", "website_add2", "description", "sec_email_id", "company_logo"};
	static final String[] QR_EXHIBITOR = {"exhibitor_id", "expo_id", "name", "email_id", "company_name", "company_logo",
			"website", "coordinator_name", "phone", "address", "country_name", "city_name", "expo_type", "cat_status",
			"rep_by", "mobile_number", "biography", "prodCatlog_available"};

	private final Store st;

	Ops(Store store) {
		st = store;
	}

	/** The parameters of one call, with the aliases the app uses for one value. */
	static final class P {
		final Map<String, String> m;

		P(Map<String, String> m) {
			this.m = m;
		}

		String get(String... names) {
			for (String n : names) {
				String v = m.get(n);
				if (v != null && !v.trim().isEmpty()) {
					return v.trim();
				}
			}
			return "";
		}

		boolean has(String n) {
			return m.containsKey(n);
		}
	}

	Map<String, Object> handle(String op, Map<String, String> params, String body) {
		P p = new P(params);
		switch (op) {
			// A. login, registration, profile, reference lists
			case "userLogin": return userLogin(p);
			case "registerUser": return registerUser(p);
			case "forgotPassword": return forgotPassword(p);
			case "changePassword": return changePassword(p);
			case "updateProfile": return updateProfile(p);
			case "getProfileDetails": return getProfileDetails(p);
			case "registerGCMId": return registerGCMId(p);
			case "getCountry": return withPrefs(p, "countries", new String[] {"country_id", "country_name"}, "country_id", "country_prefs");
			case "getState": return list(st.where("states", "country_id", p.get("country_id")), new String[] {"state_id", "state_name"});
			case "getCity": return list(st.where("cities", "state_id", p.get("state_id")), new String[] {"city_id", "city_name"});
			case "getIndustry": return withPrefs(p, "industries", new String[] {"expo_industry_id", "expo_industry_name"}, "expo_industry_id", "industry_prefs");
			case "getWorkExperience": return list(st.table("work_experience"), new String[] {"Exp"});
			case "setPreferences": return setPrefs(p, "industry_id", "industry_prefs");
			case "setCountryPreferences": return setPrefs(p, "country_id", "country_prefs");
			// B. events
			case "getEventId": return getEventId(p);
			case "getEventDetails": return getEventDetails(p);
			case "getEventTheme": return getEventTheme(p);
			case "getCommonTheme": return ok("data", shape(st.object("common_theme"), COMMON_THEME));
			case "getConstants": return ok("data", st.object("constants"));
			case "upcomingExpos": return upcomingExpos(p);
			case "userExpos": return userExpos(p);
			case "deleteVisitedExpo": return deleteVisitedExpo(p);
			case "getInfoPages": return withDate(ok("data", rows("info_pages", INFO, events(p), since(p), null)));
			case "getOrganizerDetails": return ok("data", one(shape(st.object("organizer"), ORGANIZER)));
			case "getSocialFeedURL": return list(inEvents(st.table("social_feeds"), events(p)), new String[] {"title", "social_feed_url"});
			case "getExpoDocuments": return list(inEvents(st.table("documents"), events(p)), DOC_EVENT);
			case "freePreRegistration": return freePreRegistration(p);
			case "getUserBadge": return getUserBadge(p);
			// C. sync
			case "getAllData": return getAllData(p);
			case "getAllDelegates": return getAllDelegates(p);
			case "getAbstractData": return getAbstractData(p);
			case "getLiveDemoDetails": return withDate(ok("data", rows("live_demos", DEMO, events(p), since(p), null)));
			case "getFloorPlan": return getFloorPlan(p);
			case "getAdsBanner": return withDate(ok("data", rows("ads", AD, events(p), since(p), null)));
			case "UpdateAdsImpression": return updateAdsImpression(p);
			case "getPushNotification": return getPushNotification(p);
			case "deletePushNotification": return deletePushNotification(p);
			case "syncSessionRating": return syncSessionRating(p);
			case "syncFavourites": return syncFavourites(p);
			// D. features
			case "userAttendingSession": return userAttendingSession(p);
			case "getExibitorExposDocument": return list(st.where("exhibitor_documents", "exhibitor_id", p.get("exhibitor_id")), DOC_EXHIBITOR, events(p));
			case "getExibitorProductDocument": return list(st.where("product_documents", "exhibitor_product_id", p.get("exhibitor_product_id")), DOC_PRODUCT);
			case "getExhibitor": return list(exhibitorsOf(events(p), 1, p.get("exhibitor_id")), EXHIBITOR);
			case "getExibitorCategory": return list(inEvents(st.table("product_categories"), events(p)), CATEGORY);
			case "getExibitorProducts": return list(filter(inEvents(st.table("products"), events(p)), "exhibitor_id", p.get("exhibitor_id")), PRODUCT);
			case "getExibitorproductDocs": return list(st.where("product_documents", "exhibitor_product_id", p.get("exhibitor_product_id")), DOC_PRODUCT);
			case "SetMeetingWithExhibitor": return setMeeting(p);
			case "getExbMeetingList": return getExbMeetingList(p);
			case "updateMeetingStatus": return updateMeetingStatus(p);
			case "AskSessionQuestion": return askQuestion(p);
			case "getSessionAllQA": return list(st.where("questions", "session_id", p.get("session_id"), "event_id", p.get("event_id", "expo_id")), QA);
			case "getPollsQuestion": return getPollsQuestion(p);
			case "updatePollQuesAnswer": return updatePollAnswer(p);
			case "orgGetPollsQues": return orgGetPolls(p);
			case "organizerHitPolls": return organizerHitPolls(p);
			case "orgGetPollResult": return orgGetPollResult(p);
			case "getFeedback": return getFeedback(p);
			case "feedbackSubmit": return feedbackSubmit(p);
			case "addContact": return addContact(p);
			case "getContactList": return getContactList(p);
			case "deleteContactList": return deleteContactList(p);
			case "getQRCodeDetails": return getQRCodeDetails(p);
			case "getAttendees": return getAttendees(p);
			case "getRequestList": return getRequestList(p);
			case "addRequestAttendees": return addRequestAttendees(p);
			case "getChatChannels": return getChatChannels(p);
			case "getChatMessages": return getChatMessages(p);
			case "sendChatMessage": return sendChatMessage(p);
			case "generateLeads": return generateLeads(p);
			case "getLeadStatus": return getLeadStatus(p);
			case "UserCheckIn": return userCheckIn(p);
			case "awardEntryFormDownload": return record("abstract_downloads", p, "event_id", "user_id", "abstract_id");
			case "addAppAnalytics": return addAppAnalytics(p);
			default: return fail(2);
		}
	}

	// ================================================================ helpers

	static Map<String, Object> res(int status, int message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	static Map<String, Object> ok() {
		return res(1, 6);
	}

	static Map<String, Object> fail(int message) {
		return res(0, message);
	}

	static Map<String, Object> ok(String key, Object value) {
		Map<String, Object> m = ok();
		m.put(key, value);
		return m;
	}

	private Map<String, Object> withDate(Map<String, Object> m) {
		m.put("last_modified_date", st.clock());
		return m;
	}

	static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	/** Keys the app reads under two names (the parsers differ), filled from the other name. */
	private static final String[][] ALIASES = {{"category_id", "event_category_id"},
			{"exhibitor_event_document_id", "exhibitor_expo_document_id"}};

	/** A row with exactly the given keys, "" where the row has nothing. */
	static Map<String, Object> shape(Map<String, Object> row, String[] keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			m.put(k, Store.s(row, k));
		}
		for (String[] a : ALIASES) {
			if ("".equals(m.get(a[0])) && m.containsKey(a[1])) {
				m.put(a[0], m.get(a[1]));
			}
		}
		return m;
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows, String[] keys) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : rows) {
			out.add(emit(r, keys, null));
		}
		return ok("data", out);
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows, String[] keys, List<String> events) {
		return list(events.isEmpty() ? rows : inEvents(rows, events), keys);
	}

	static List<String> ids(String v) {
		List<String> l = new ArrayList<String>();
		for (String s : v.replace("[", "").replace("]", "").split(",")) {
			if (!s.trim().isEmpty()) {
				l.add(s.trim());
			}
		}
		return l;
	}

	/** The events a call names (event_id, expo_id or expoId, one id or a bracketed list). */
	private static List<String> events(P p) {
		return ids(p.get("event_id", "expo_id", "expoId"));
	}

	private static long since(P p) {
		try {
			return Long.parseLong(p.get("last_modified_date"));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static boolean inEvent(Map<String, Object> r, List<String> events) {
		if (events.isEmpty()) {
			return true;
		}
		for (String k : new String[] {"event_id", "expo_id"}) {
			if (events.contains(Store.s(r, k))) {
				return true;
			}
		}
		for (String e : ids(Store.s(r, "event_ids"))) {
			if (events.contains(e)) {
				return true;
			}
		}
		return false;
	}

	private static List<Map<String, Object>> inEvents(List<Map<String, Object>> rows, List<String> events) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			if (Store.live(r) && inEvent(r, events)) {
				out.add(r);
			}
		}
		return out;
	}

	private static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String key, String value) {
		if (value.isEmpty()) {
			return rows;
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			if (Store.s(r, key).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * Rows of a table in the events, for a delta: everything live when since <= 1, otherwise every
	 * row changed after since, deleted ones with status "0" (deletedStatus when given).
	 */
	private List<Object> rows(String table, String[] keys, List<String> events, long since, String deletedStatus) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : st.whereAll(table)) {
			if (inEvent(r, events) && changed(r, since)) {
				Map<String, Object> m = emit(r, keys, deletedStatus);
				if ("".equals(m.get("event_id"))) {
					// a row of several events (event_ids) is sent as a row of the event asked for
					for (String e : ids(Store.s(r, "event_ids"))) {
						if (events.isEmpty() || events.contains(e)) {
							m.put("event_id", e);
							break;
						}
					}
				}
				out.add(m);
			}
		}
		return out;
	}

	private static boolean changed(Map<String, Object> r, long since) {
		return since <= 1 ? Store.live(r) : Store.mod(r) > since;
	}

	private static Map<String, Object> emit(Map<String, Object> r, String[] keys, String deletedStatus) {
		Map<String, Object> m = shape(r, keys);
		if (m.containsKey("status")) {
			m.put("status", !Store.live(r) ? (deletedStatus == null ? "0" : deletedStatus)
					: Store.s(r, "status").isEmpty() ? "1" : Store.s(r, "status"));
		}
		return m;
	}

	private Map<String, Object> record(String table, P p, String... keys) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			row.put(k, p.get(k));
		}
		st.add(table, null, row);
		return ok();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	// ================================================================ people

	private Map<String, Object> user(P p) {
		String id = p.get("user_id", "end_user_id");
		return id.isEmpty() ? null : st.find("users", "user_id", id);
	}

	static String fullName(Map<String, Object> u) {
		String n = (Store.s(u, "first_name") + " " + Store.s(u, "last_name")).trim();
		return n.isEmpty() ? Store.s(u, "name") : n;
	}

	private String lookup(String table, String idKey, String id, String nameKey) {
		Map<String, Object> r = id.isEmpty() ? null : st.find(table, idKey, id);
		return Store.s(r, nameKey);
	}

	/** Profile fields plus the names of the ids it holds. */
	Map<String, Object> userRow(Map<String, Object> u) {
		Map<String, Object> m = shape(u, USER);
		String id = Store.s(u, "user_id");
		m.put("end_user_id", id);
		m.put("username", Store.s(u, "email_id"));
		m.put("name", fullName(u));
		m.put("country_name", lookup("countries", "country_id", Store.s(u, "country_id"), "country_name"));
		m.put("state_name", lookup("states", "state_id", Store.s(u, "state_id"), "state_name"));
		m.put("city_name", lookup("cities", "city_id", Store.s(u, "city_id"), "city_name"));
		m.put("industry_name", lookup("industries", "expo_industry_id", Store.s(u, "industry_id"), "expo_industry_name"));
		if (Store.s(u, "badgeprint_name").isEmpty()) {
			m.put("badgeprint_name", fullName(u));
		}
		// stored as the codes updateProfile sends (1, 2, 3), answered by name as the screens read them
		m.put("gender", name(Store.s(u, "gender"), "Male", "Female", "Other"));
		m.put("marital_status", name(Store.s(u, "marital_status"), "Single", "Married", "Other"));
		String type = Store.s(u, "user_type");
		m.put("qr_code", id + ":$" + Store.s(u, "badge_number") + ":$" + fullName(u) + ":$" + Store.s(u, "mobile_number")
				+ ":$" + ("1".equals(type) ? "v" : "2".equals(type) ? "e" : ""));
		return m;
	}

	private static String name(String code, String... names) {
		return code.matches("[1-3]") ? names[Integer.parseInt(code) - 1] : code.equals("0") ? "" : code;
	}

	private boolean passwordMatches(Map<String, Object> u, String given) {
		String stored = Store.s(u, "password");
		return !given.isEmpty() && (stored.equalsIgnoreCase(given) || stored.equalsIgnoreCase(md5(given)));
	}

	private Map<String, Object> userLogin(P p) {
		String email = p.get("email_id");
		String pass = p.get("password");
		String profile = p.get("profile_id");
		String type = p.get("login_type");
		if (email.isEmpty() || (pass.isEmpty() && profile.isEmpty())) {
			return fail(1);
		}
		Map<String, Object> u = st.find("users", "email_id", email);
		if (type.isEmpty() || "1".equals(type) || profile.isEmpty()) {
			if (u == null) {
				return fail(2);
			}
			if (!passwordMatches(u, pass)) {
				return fail(3);
			}
		} else if (u == null) {
			// first sign-in through a social profile creates the account
			u = newUser(email, "", "", "");
			u.put("profile_id", profile);
		} else if (!Store.s(u, "profile_id").isEmpty() && !Store.s(u, "profile_id").equals(profile)) {
			return fail(3);
		} else {
			u.put("profile_id", profile);
		}
		if (!p.get("gcm_regid").isEmpty()) {
			u.put("gcm_regid", p.get("gcm_regid"));
		}
		u.put("device_id", p.get("deviceID", "device_id"));
		u.put("is_login", "1");
		st.touch(u);
		return ok("data", userRow(u));
	}

	private Map<String, Object> newUser(String email, String md5Password, String name, String gcm) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		int sp = name.indexOf(' ');
		u.put("email_id", email);
		u.put("password", md5Password);
		u.put("first_name", sp < 0 ? name : name.substring(0, sp));
		u.put("last_name", sp < 0 ? "" : name.substring(sp + 1).trim());
		u.put("user_type", "1");
		u.put("gcm_regid", gcm);
		st.add("users", "user_id", u);
		u.put("badge_number", "B" + (1000 + Long.parseLong(Store.s(u, "user_id"))));
		return u;
	}

	private Map<String, Object> registerUser(P p) {
		String email = p.get("email_id");
		String pass = p.get("password");
		if (email.isEmpty() || pass.isEmpty() || !email.contains("@")
				|| (!p.get("conf_password").isEmpty() && !p.get("conf_password").equalsIgnoreCase(pass))) {
			return fail(1);
		}
		if (st.find("users", "email_id", email) != null) {
			return fail(5);
		}
		// the app sends the md5 of the password; a plain one is hashed here
		String md5 = pass.matches("[0-9a-fA-F]{32}") ? pass.toLowerCase(Locale.US) : md5(pass);
		newUser(email, md5, p.get("name"), p.get("gcm_regid"));
		return ok();
	}

	private Map<String, Object> forgotPassword(P p) {
		if (p.get("email_id").isEmpty()) {
			return fail(1);
		}
		Map<String, Object> u = st.find("users", "email_id", p.get("email_id"));
		if (u == null) {
			return fail(3);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("user_id", Store.s(u, "user_id"));
		r.put("email_id", Store.s(u, "email_id"));
		r.put("token", md5(Store.s(u, "email_id") + st.tick()));
		st.add("password_resets", null, r);
		return ok();
	}

	private Map<String, Object> changePassword(P p) {
		String old = p.get("old_password");
		String nw = p.get("new_password");
		if (old.isEmpty() || nw.isEmpty()) {
			return fail(1);
		}
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(3);
		}
		if (!passwordMatches(u, old)) {
			return fail(8);
		}
		u.put("password", md5(nw));
		st.touch(u);
		return ok();
	}

	private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "mobile_number", "landline_number",
			"landline_ext", "company_name", "designation", "other_city", "mobile_extention", "fax_number", "address1",
			"address2", "po_box", "zip_code", "marital_status", "gender", "date_of_birth", "work_experience",
			"business_email_id", "country_id", "city_id", "state_id", "industry_id", "title"};

	private Map<String, Object> updateProfile(P p) {
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(1);
		}
		for (String k : PROFILE_FIELDS) {
			if (p.has(k)) {
				u.put(k, p.get(k));
			}
		}
		if (!Store.s(u, "date_of_birth").matches("\\d{4}-\\d{2}-\\d{2}")) {
			// the form sends its "Day/Month/Year" prompt when no date was picked
			u.put("date_of_birth", "");
		}
		String photo = p.get("photo_url");
		if (!photo.isEmpty() && !photo.startsWith("http")) {
			u.put("photo_url", saveFile("users/" + Store.s(u, "user_id") + "-" + st.tick() + "."
					+ (p.get("photo_extension").isEmpty() ? "jpg" : p.get("photo_extension")), photo, FILES));
		}
		st.touch(u);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("photo_url", Store.s(u, "photo_url"));
		return ok("data", d);
	}

	/** Keeps an uploaded base64 file and gives its URL (a URL or text that is not base64 stays as it is). */
	private String saveFile(String name, String base64, String base) {
		try {
			st.putFile(name, Base64.getMimeDecoder().decode(base64));
			return base + name;
		} catch (IllegalArgumentException e) {
			return base64;
		}
	}

	private Map<String, Object> getProfileDetails(P p) {
		if (p.get("user_id", "end_user_id").isEmpty()) {
			return fail(1);
		}
		Map<String, Object> u = user(p);
		return u == null ? fail(3) : ok("data", userRow(u));
	}

	private Map<String, Object> registerGCMId(P p) {
		Map<String, Object> u = user(p);
		if (u == null || p.get("gcm_regid").isEmpty()) {
			return fail(2);
		}
		u.put("gcm_regid", p.get("gcm_regid"));
		st.touch(u);
		return ok();
	}

	private Map<String, Object> withPrefs(P p, String table, String[] keys, String idKey, String prefsKey) {
		Map<String, Object> r = list(st.table(table), keys);
		Map<String, Object> u = user(p);
		if (u != null) {
			r.put("count", st.table(table).size());
			List<Object> prefs = new ArrayList<Object>(ids(Store.s(u, prefsKey)));
			r.put("preferences", prefs);
		}
		return r;
	}

	private Map<String, Object> setPrefs(P p, String param, String prefsKey) {
		Map<String, Object> u = user(p);
		if (u == null || !p.has(param)) {
			return fail(2);
		}
		u.put(prefsKey, ids(p.get(param)).toString().replace(" ", ""));
		st.touch(u);
		return ok();
	}

	// ================================================================ events

	private List<String> appEvents() {
		List<String> l = new ArrayList<String>();
		for (Map<String, Object> e : st.where("events", "event_code", Store.s(st.object("app"), "event_code"))) {
			l.add(Store.s(e, "event_id"));
		}
		return l;
	}

	private List<String> eventsOrApp(P p) {
		List<String> l = events(p);
		return l.isEmpty() ? appEvents() : l;
	}

	private Map<String, Object> registration(String userId, String eventId) {
		return st.find("registrations", "user_id", userId, "event_id", eventId);
	}

	/** Both dialects of an event (detail and list), as seen by the user (favourite, registration). */
	private Map<String, Object> eventRow(Map<String, Object> ev, Map<String, Object> u, String type) {
		Map<String, Object> m = shape(ev, EVENT);
		String id = Store.s(ev, "event_id");
		if (type != null) {
			m.put("event_type", type);
		}
		m.put("expo_name", m.get("event_name"));
		m.put("expo_logo", m.get("event_logo"));
		m.put("expo_description", m.get("event_long_description"));
		m.put("lat_long", m.get("lattitude_longitude"));
		m.put("reg_url", m.get("registration_url"));
		m.put("phone_number", m.get("landline_number"));
		String uid = Store.s(u, "user_id");
		Map<String, Object> fav = uid.isEmpty() ? null : st.find("favourites", "user_id", uid, "event_id", id, "fav_type", "expo");
		m.put("is_favourite", fav == null ? "0" : Store.s(fav, "is_favourite"));
		Map<String, Object> reg = uid.isEmpty() ? null : registration(uid, id);
		m.put("reg_id", Store.s(reg, "reg_id"));
		Map<String, Object> ue = uid.isEmpty() ? null : st.find("user_expos", "user_id", uid, "event_id", id);
		m.put("end_users_expo_id", Store.s(ue, "end_users_expo_id"));
		m.put("status", Store.live(ev) ? "1" : "4");
		List<Object> menu = new ArrayList<Object>();
		for (Map<String, Object> r : st.table("menus")) {
			if (ids(Store.s(ev, "menu_ids")).contains(Store.s(r, "id"))) {
				menu.add(shape(r, MENU));
			}
		}
		m.put("menu_theme", menu);
		return m;
	}

	private Map<String, Object> getEventId(P p) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> e : st.where("events", "event_code", p.get("eventCode"))) {
			l.add(Store.s(e, "event_id"));
		}
		Map<String, Object> r = l.isEmpty() ? fail(11) : ok();
		r.put("data", l);
		return r;
	}

	private Map<String, Object> getEventDetails(P p) {
		Map<String, Object> u = user(p);
		List<Object> data = new ArrayList<Object>();
		for (String id : eventsOrApp(p)) {
			Map<String, Object> ev = st.find("events", "event_id", id);
			if (ev != null) {
				data.add(eventRow(ev, u, null));
			}
		}
		Map<String, Object> r = ok();
		r.put("latestAppVersion", Store.s(st.object("app"), "version_code"));
		r.put("data", data);
		return r;
	}

	private Map<String, Object> getEventTheme(P p) {
		List<Object> data = new ArrayList<Object>();
		for (String id : eventsOrApp(p)) {
			Map<String, Object> t = st.find("event_themes", "event_id", id);
			if (t != null) {
				data.add(shape(t, EVENT_THEME));
			}
		}
		return ok("data", data);
	}

	private Map<String, Object> upcomingExpos(P p) {
		Map<String, Object> u = user(p);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> ev : st.where("events")) {
			if (Store.s(ev, "end_date").compareTo(today()) >= 0) {
				data.add(eventRow(ev, u, "upcomming"));
			}
		}
		return withDate(ok("data", data));
	}

	private Map<String, Object> userExpos(P p) {
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(2);
		}
		long since = since(p);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> ue : st.whereAll("user_expos", "user_id", Store.s(u, "user_id"))) {
			Map<String, Object> ev = st.find("events", "event_id", Store.s(ue, "event_id"));
			if (ev != null && (changed(ue, since) || (since > 1 && Store.mod(ev) > since))) {
				Map<String, Object> m = eventRow(ev, u, "visited");
				m.put("end_users_expo_id", Store.s(ue, "end_users_expo_id"));
				m.put("status", Store.live(ue) ? "1" : "4");
				data.add(m);
			}
		}
		return withDate(ok("data", data));
	}

	private Map<String, Object> deleteVisitedExpo(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		if (u == null || evs.isEmpty()) {
			return fail(2);
		}
		for (String e : evs) {
			for (Map<String, Object> ue : st.where("user_expos", "user_id", Store.s(u, "user_id"), "event_id", e)) {
				st.delete(ue);
			}
		}
		return ok();
	}

	/** A registration of a user for an event (and the event in the user's list). */
	Map<String, Object> register(String userId, String eventId) {
		Map<String, Object> reg = registration(userId, eventId);
		if (reg == null) {
			reg = new LinkedHashMap<String, Object>();
			reg.put("user_id", userId);
			reg.put("event_id", eventId);
			st.add("registrations", "reg_id", reg);
		}
		if (st.find("user_expos", "user_id", userId, "event_id", eventId) == null) {
			Map<String, Object> ue = new LinkedHashMap<String, Object>();
			ue.put("user_id", userId);
			ue.put("event_id", eventId);
			st.add("user_expos", "end_users_expo_id", ue);
		}
		return reg;
	}

	private Map<String, Object> freePreRegistration(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		Map<String, Object> ev = evs.isEmpty() ? null : st.find("events", "event_id", evs.get(0));
		if (u == null) {
			return fail(2);
		}
		if (ev == null) {
			return fail(11);
		}
		if (!Store.s(ev, "visitor_payment_amount").isEmpty()) {
			// a paid event: no free registration
			return fail(4);
		}
		register(Store.s(u, "user_id"), Store.s(ev, "event_id"));
		return ok();
	}

	private Map<String, Object> getUserBadge(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		if (u == null || evs.isEmpty()) {
			return fail(2);
		}
		if (registration(Store.s(u, "user_id"), evs.get(0)) == null) {
			return fail(11);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("pdf_url", "https://events.example/badge/" + Store.s(u, "user_id") + "-" + evs.get(0) + ".pdf");
		return ok("data", one(d));
	}

	// ================================================================ sync

	private List<Map<String, Object>> exhibitorsOf(List<String> events, long since, String onlyExhibitor) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ee : st.whereAll("exhibitor_expos")) {
			Map<String, Object> ex = st.whereAll("exhibitors", "exhibitor_id", Store.s(ee, "exhibitor_id")).isEmpty() ? null
					: st.whereAll("exhibitors", "exhibitor_id", Store.s(ee, "exhibitor_id")).get(0);
			if (ex == null || !events.contains(Store.s(ee, "expo_id"))
					|| (!onlyExhibitor.isEmpty() && !onlyExhibitor.equals(Store.s(ex, "exhibitor_id")))) {
				continue;
			}
			boolean live = Store.live(ee) && Store.live(ex);
			if (since <= 1 ? live : Math.max(Store.mod(ee), Store.mod(ex)) > since) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(ex);
				row.put("event_id", Store.s(ee, "expo_id"));
				row.put("hall_number", Store.s(ee, "hall"));
				row.put("stall_number", Store.s(ee, "stall"));
				if (!live) {
					row.put("_deleted", "1");
				}
				out.add(row);
			}
		}
		return out;
	}

	private Map<String, Object> getAllData(P p) {
		List<String> evs = eventsOrApp(p);
		long since = since(p);
		Map<String, Object> u = user(p);
		String uid = Store.s(u, "user_id");
		int sec;
		try {
			sec = Integer.parseInt(p.get("section"));
		} catch (NumberFormatException e) {
			sec = 0;
		}
		Map<String, Object> r = withDate(ok());
		if (sec == 0 || sec == 1) {
			List<Object> ex = new ArrayList<Object>();
			for (Map<String, Object> row : exhibitorsOf(evs, since, "")) {
				ex.add(emit(row, EXHIBITOR, null));
			}
			r.put("xp_exhibitor", ex);
			r.put("xp_exhibitor_products", rows("products", PRODUCT, evs, since, null));
			r.put("xp_product_category", rows("product_categories", CATEGORY, evs, since, null));
			r.put("xp_category_exhibitor_map", rows("category_exhibitor_map", CATEGORY_MAP, evs, since, null));
			r.put("xp_exhibitor_brands", rows("exhibitor_brands", BRAND, evs, since, null));
			// the app stores exhibitor expos (hall, stall) from deltas only, so a delta carries every live one
			List<Object> expos = rows("exhibitor_expos", EXHIBITOR_EXPO, evs, 1, null);
			for (Object o : since > 1 ? rows("exhibitor_expos", EXHIBITOR_EXPO, evs, since, null) : new ArrayList<Object>()) {
				if (!expos.contains(o)) {
					expos.add(o);
				}
			}
			r.put("xp_exhibitor_expos", expos);
		}
		if (sec == 0 || sec == 2) {
			List<Object> sessions = new ArrayList<Object>();
			for (Map<String, Object> s : st.whereAll("sessions")) {
				Map<String, Object> att = uid.isEmpty() ? null : st.find("attending", "user_id", uid, "session_id", Store.s(s, "session_id"));
				if (inEvent(s, evs) && (changed(s, since) || (since > 1 && att != null && Store.mod(att) > since))) {
					Map<String, Object> m = emit(s, SESSION, null);
					m.put("session_attending", att == null ? "0" : Store.s(att, "attending_status"));
					sessions.add(m);
				}
			}
			r.put("xp_session", sessions);
			r.put("xp_speaker", rows("speakers", SPEAKER, evs, since, null));
			r.put("xp_session_rating", sessionRatings(evs, since, uid));
			r.put("xp_session_speaker", rows("session_speakers", SESSION_SPEAKER, evs, since, null));
		}
		if (sec == 0 || sec == 3) {
			List<Object> services = rows("services", SERVICE, evs, since, null);
			for (Object o : services) {
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) o;
				m.put("expo_id", m.get("event_id"));
			}
			r.put("xp_services", services);
			r.put("xp_news", rows("news", NEWS, evs, since, null));
			List<Object> meetings = new ArrayList<Object>();
			for (Map<String, Object> m : userMeetings(u, evs, since)) {
				meetings.add(meetingRow(m));
			}
			r.put("xp_meetings", meetings);
			r.put("xp_sponsers", rows("sponsors", SPONSOR, evs, since, null));
		}
		if (sec == 0 || sec == 4) {
			favourites(r, uid, evs, since);
		}
		if (sec == 0) {
			List<Object> expos = new ArrayList<Object>();
			for (String id : evs) {
				List<Map<String, Object>> all = st.whereAll("events", "event_id", id);
				Map<String, Object> ev = all.isEmpty() ? null : all.get(0);
				if (ev == null || since <= 1 || Store.mod(ev) > since) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("expo_id", id);
					m.put("status", Store.live(ev) ? "1" : "0");
					expos.add(m);
				}
			}
			r.put("xp_expo", expos);
		}
		return r;
	}

	private List<Object> sessionRatings(List<String> evs, long since, String uid) {
		List<Object> out = new ArrayList<Object>();
		List<String> done = new ArrayList<String>();
		for (Map<String, Object> rt : st.where("ratings")) {
			String sid = Store.s(rt, "session_id");
			if (done.contains(sid) || !inEvent(rt, evs)) {
				continue;
			}
			done.add(sid);
			long latest = 0;
			double sum = 0;
			int n = 0;
			String mine = "";
			for (Map<String, Object> o : st.where("ratings", "session_id", sid)) {
				latest = Math.max(latest, Store.mod(o));
				try {
					sum += Double.parseDouble(Store.s(o, "user_rating"));
					n++;
				} catch (NumberFormatException e) {
					// a rating that is not a number does not count
				}
				if (Store.s(o, "user_id").equals(uid)) {
					mine = Store.s(o, "user_rating");
				}
			}
			if (since <= 1 || latest > since) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("event_id", Store.s(rt, "event_id"));
				m.put("session_id", sid);
				m.put("user_rating", mine);
				m.put("avarage_rating", n == 0 ? "0" : String.format(Locale.US, "%.1f", sum / n));
				m.put("status", "1");
				out.add(m);
			}
		}
		return out;
	}

	/** Section 4: the user's favourites, one array per kind. */
	private void favourites(Map<String, Object> r, String uid, List<String> evs, long since) {
		String[][] kinds = {{"exhibitor", "xp_exhibitor_favourite", "exhibitor_id"},
				{"service", "xp_services_favourite", "service_id"}, {"session", "xp_session_fav", "session_id"},
				{"speaker", "xp_speaker_fav", "speaker_id"}, {"productCategory", "xp_product_category_fav", "event_category_id"},
				{"news", "xp_news_fav", "news_id"}, {"product", "xp_product_fav", "exhibitor_product_id"}};
		for (String[] k : kinds) {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : uid.isEmpty() ? new ArrayList<Map<String, Object>>()
					: st.where("favourites", "user_id", uid, "fav_type", k[0])) {
				if (!inEvent(f, evs) || !(since <= 1 || Store.mod(f) > since)) {
					continue;
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				String ev = Store.s(f, "event_id");
				String id = Store.s(f, "fav_action_id");
				m.put("event_id", ev);
				m.put(k[2], id);
				if (k[0].equals("exhibitor")) {
					m.put("exhibitor_expo_id", Store.s(st.find("exhibitor_expos", "exhibitor_id", id, "expo_id", ev), "exhibitor_expo_id"));
				} else if (k[0].equals("productCategory")) {
					m.put("category_id", id);
				}
				m.put("is_favourite", Store.s(f, "is_favourite"));
				m.put("status", "1");
				l.add(m);
			}
			r.put(k[1], l);
		}
	}

	private Map<String, Object> getAllDelegates(P p) {
		List<String> evs = events(p);
		long since = since(p);
		List<Map<String, Object>> regs = new ArrayList<Map<String, Object>>();
		int count = 0;
		for (Map<String, Object> reg : st.whereAll("registrations")) {
			if (!evs.contains(Store.s(reg, "event_id"))) {
				continue;
			}
			if (Store.live(reg)) {
				count++;
			}
			Map<String, Object> u = st.find("users", "user_id", Store.s(reg, "user_id"));
			if (u != null && (since <= 1 ? Store.live(reg) : Math.max(Store.mod(reg), Store.mod(u)) > since)) {
				regs.add(reg);
			}
		}
		int from = 0;
		int to = regs.size();
		try {
			from = Math.min(regs.size(), Integer.parseInt(p.get("from_limit")));
			to = Math.max(from, Math.min(regs.size(), Integer.parseInt(p.get("to_limit"))));
		} catch (NumberFormatException e) {
			// no window: every row
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> reg : regs.subList(from, to)) {
			Map<String, Object> u = st.find("users", "user_id", Store.s(reg, "user_id"));
			Map<String, Object> m = shape(u, DELEGATE);
			m.put("is_login", Store.s(u, "is_login").isEmpty() ? "0" : Store.s(u, "is_login"));
			m.put("status", Store.live(reg) ? "1" : "0");
			data.add(m);
		}
		Map<String, Object> r = withDate(ok());
		r.put("count", count);
		r.put("data", data);
		return r;
	}

	private Map<String, Object> getAbstractData(P p) {
		Map<String, Object> r = withDate(ok());
		r.put("xp_abstract_category", rows("abstract_categories", ABSTRACT_CAT, events(p), since(p), null));
		r.put("xp_abstract_list", rows("abstracts", ABSTRACT, events(p), since(p), null));
		return r;
	}

	private Map<String, Object> getFloorPlan(P p) {
		List<String> evs = events(p);
		Map<String, Object> r = ok();
		r.put("is_floorplan_available", inEvents(st.table("floor_plans"), evs).isEmpty() ? "no" : "yes");
		r.put("last_modified_date", st.clock());
		r.put("data", rows("floor_plans", FLOOR, evs, since(p), null));
		return r;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> updateAdsImpression(P p) {
		List<Object> banners;
		try {
			banners = (List<Object>) Json.parse(p.get("bannerArray"));
		} catch (RuntimeException e) {
			return fail(1);
		}
		for (Object o : banners) {
			Map<String, Object> b = (Map<String, Object>) o;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("user_id", p.get("user_id"));
			row.put("device_id", p.get("device_id"));
			row.put("banner_id", Store.s(b, "banner_id"));
			row.put("impression", Store.s(b, "impression"));
			row.put("click", Store.s(b, "click"));
			st.add("ad_impressions", null, row);
		}
		return ok();
	}

	private Map<String, Object> getPushNotification(P p) {
		String uid = p.get("user_id", "end_user_id");
		List<String> evs = events(p);
		long since = since(p);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> n : st.where("notifications")) {
			String to = Store.s(n, "user_id");
			if ((to.isEmpty() || to.equals(uid)) && inEvent(n, evs) && (since <= 1 || Store.mod(n) > since)
					&& st.find("notification_deletes", "user_id", uid, "user_notification_id", Store.s(n, "user_notification_id")) == null) {
				Map<String, Object> m = emit(n, NOTIFICATION, null);
				m.put("expo_id", Store.s(n, "event_id"));
				m.put("expo_name", lookup("events", "event_id", Store.s(n, "event_id"), "event_name"));
				data.add(m);
			}
		}
		return withDate(ok("data", data));
	}

	private Map<String, Object> deletePushNotification(P p) {
		String uid = p.get("user_id", "end_user_id");
		List<String> l = ids(p.get("notification_array"));
		if (l.isEmpty()) {
			return fail(1);
		}
		for (String id : l) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("user_id", uid);
			row.put("user_notification_id", id);
			st.add("notification_deletes", null, row);
		}
		return ok();
	}

	/** Adds a notification for everyone at an event and pushes GeneralMsg to its registered users. */
	void notifyEvent(String eventId, String title, String message) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("event_id", eventId);
		n.put("user_id", "");
		n.put("notification_title", title);
		n.put("notification_message", message);
		n.put("added_date", now());
		st.add("notifications", "user_notification_id", n);
		for (Map<String, Object> reg : st.where("registrations", "event_id", eventId)) {
			st.push(Store.s(reg, "user_id"), "GeneralMsg>>" + message);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<String[]> pairs(P p, String jsonKey, String k1, String k2, String list1, String list2) {
		List<String[]> out = new ArrayList<String[]>();
		if (!p.get(jsonKey).isEmpty()) {
			for (Object o : (List<Object>) Json.parse(p.get(jsonKey))) {
				Map<String, Object> m = (Map<String, Object>) o;
				out.add(new String[] {Store.s(m, k1), Store.s(m, k2)});
			}
			return out;
		}
		List<String> a = ids(p.get(list1));
		List<String> b = ids(p.get(list2));
		for (int i = 0; i < a.size() && i < b.size(); i++) {
			out.add(new String[] {a.get(i), b.get(i)});
		}
		return out;
	}

	/** Session ratings kept on the device: session_id=[..] with user_rating=[..], or rating_data=[{sessionId,userRating}]. */
	private Map<String, Object> syncSessionRating(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		if (u == null || evs.isEmpty()) {
			return fail(1);
		}
		List<String> done = new ArrayList<String>();
		for (String[] pr : pairs(p, "rating_data", "sessionId", "userRating", "session_id", "user_rating")) {
			Map<String, Object> row = st.find("ratings", "user_id", Store.s(u, "user_id"), "session_id", pr[0]);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				row.put("user_id", Store.s(u, "user_id"));
				row.put("event_id", evs.get(0));
				row.put("session_id", pr[0]);
				st.add("ratings", null, row);
			}
			row.put("user_rating", pr[1]);
			st.touch(row);
			done.add(pr[0]);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("event_id", evs.get(0));
		d.put("session_id", done.toString().replace(" ", ""));
		return ok("data", d);
	}

	/** Favourites kept on the device: fav_type, fav_action_id=[..] with is_favourite=[..], or fav_data=[{actionId,isFav}]. */
	private Map<String, Object> syncFavourites(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		String type = p.get("fav_type");
		if (u == null || evs.isEmpty() || type.isEmpty()) {
			return fail(1);
		}
		List<String> done = new ArrayList<String>();
		for (String[] pr : pairs(p, "fav_data", "actionId", "isFav", "fav_action_id", "is_favourite")) {
			String ev = type.equals("expo") ? pr[0] : evs.get(0);
			Map<String, Object> row = st.find("favourites", "user_id", Store.s(u, "user_id"), "event_id", ev,
					"fav_type", type, "fav_action_id", pr[0]);
			if (row == null) {
				row = new LinkedHashMap<String, Object>();
				row.put("user_id", Store.s(u, "user_id"));
				row.put("event_id", ev);
				row.put("fav_type", type);
				row.put("fav_action_id", pr[0]);
				st.add("favourites", null, row);
			}
			row.put("is_favourite", pr[1]);
			st.touch(row);
			done.add(pr[0]);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("event_id", evs.get(0));
		d.put("fav_type", type);
		d.put("fav_action_id", done.toString().replace(" ", ""));
		return ok("data", d);
	}

	// ================================================================ agenda, meetings, Q&A, polls

	private Map<String, Object> userAttendingSession(P p) {
		Map<String, Object> u = user(p);
		String sid = p.get("session_id");
		if (u == null || sid.isEmpty() || events(p).isEmpty()) {
			return fail(1);
		}
		Map<String, Object> row = st.find("attending", "user_id", Store.s(u, "user_id"), "session_id", sid);
		if (row == null) {
			row = new LinkedHashMap<String, Object>();
			row.put("user_id", Store.s(u, "user_id"));
			row.put("event_id", events(p).get(0));
			row.put("session_id", sid);
			st.add("attending", null, row);
		}
		row.put("attending_status", "1".equals(p.get("attending_status")) ? "1" : "0");
		st.touch(row);
		return ok();
	}

	private List<Map<String, Object>> userMeetings(Map<String, Object> u, List<String> evs, long since) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (u == null) {
			return out;
		}
		String exhibitor = Store.s(u, "exhibitor_id");
		for (Map<String, Object> m : st.whereAll("meetings")) {
			boolean mine = Store.s(m, "user_id").equals(Store.s(u, "user_id"))
					|| (!exhibitor.isEmpty() && Store.s(m, "exhibitor_id").equals(exhibitor));
			if (mine && inEvent(m, evs) && changed(m, since)) {
				out.add(m);
			}
		}
		return out;
	}

	/** A meeting with the visitor's details and the event name. */
	private Map<String, Object> meetingRow(Map<String, Object> mt) {
		Map<String, Object> m = emit(mt, MEETING, "4");
		Map<String, Object> v = st.find("users", "user_id", Store.s(mt, "user_id"));
		for (String k : new String[] {"first_name", "last_name", "email_id", "mobile_extention", "mobile_number"}) {
			m.put(k, Store.s(v, k));
		}
		m.put("visitor_photo", Store.s(v, "photo_url"));
		m.put("event_name", lookup("events", "event_id", Store.s(mt, "event_id"), "event_name"));
		return m;
	}

	private Map<String, Object> setMeeting(P p) {
		boolean second = !p.has("user_id");
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		String exId = p.get("exhibitor_id");
		if (u == null || evs.isEmpty() || exId.isEmpty() || p.get("meeting_date").isEmpty()) {
			return fail(1);
		}
		Map<String, Object> ev = st.find("events", "event_id", evs.get(0));
		if (ev == null || st.find("exhibitor_expos", "exhibitor_id", exId, "expo_id", evs.get(0)) == null) {
			return fail(2);
		}
		String date = p.get("meeting_date");
		try {
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
		} catch (java.text.ParseException e) {
			// kept as sent
		}
		for (Map<String, Object> m : st.where("meetings", "user_id", Store.s(u, "user_id"), "exhibitor_id", exId, "event_id", evs.get(0))) {
			if (Store.s(m, "meeting_date").equals(date) && !"3".equals(Store.s(m, "status"))) {
				return fail(second ? 11 : 3);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("event_id", evs.get(0));
		m.put("exhibitor_id", exId);
		m.put("user_id", Store.s(u, "user_id"));
		m.put("meeting_subject", p.get("meeting_subject"));
		m.put("meeting_description", p.get("meeting_description").replaceFirst("^\\+", "").trim());
		m.put("meeting_date", date);
		m.put("meeting_time", p.get("meeting_time"));
		m.put("meeting_venue", p.get("meeting_venue").isEmpty() ? Store.s(ev, "address") : p.get("meeting_venue"));
		m.put("reason", "");
		m.put("status", "1");
		st.add("meetings", "meeting_id", m);
		for (Map<String, Object> staff : st.where("users", "exhibitor_id", exId)) {
			st.push(Store.s(staff, "user_id"), "MeetRequest>>" + evs.get(0) + ">>" + Store.s(m, "meeting_id")
					+ ">>Meeting request from " + fullName(u));
		}
		return ok("data", meetingRow(m));
	}

	private Map<String, Object> getExbMeetingList(P p) {
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(2);
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> m : userMeetings(u, events(p), since(p))) {
			data.add(meetingRow(m));
		}
		return withDate(ok("data", data));
	}

	/** Accept ("2"), reject ("3") or cancel ("4") a meeting, by the exhibitor's staff or the visitor. */
	private Map<String, Object> updateMeetingStatus(P p) {
		Map<String, Object> u = user(p);
		Map<String, Object> m = st.find("meetings", "meeting_id", p.get("meeting_id"));
		String status = p.get("status", "meeting_status");
		if (u == null || m == null || !Arrays.asList("2", "3", "4").contains(status)) {
			return fail(1);
		}
		boolean staff = !Store.s(u, "exhibitor_id").isEmpty() && Store.s(u, "exhibitor_id").equals(Store.s(m, "exhibitor_id"));
		boolean visitor = Store.s(u, "user_id").equals(Store.s(m, "user_id"));
		if (!staff && !visitor) {
			return fail(2);
		}
		m.put("reason", p.get("reason"));
		if ("4".equals(status)) {
			st.delete(m);
		} else {
			m.put("status", status);
			st.touch(m);
		}
		String text = "2".equals(status) ? "Meeting accepted" : "3".equals(status) ? "Meeting declined" : "Meeting cancelled";
		List<String> to = new ArrayList<String>();
		if (staff) {
			to.add(Store.s(m, "user_id"));
		} else {
			for (Map<String, Object> s : st.where("users", "exhibitor_id", Store.s(m, "exhibitor_id"))) {
				to.add(Store.s(s, "user_id"));
			}
		}
		for (String id : to) {
			st.push(id, "MeetingMsg>>" + Store.s(m, "event_id") + ">>" + text + ">>" + Store.s(m, "meeting_id"));
		}
		return ok("data", meetingRow(m));
	}

	private Map<String, Object> askQuestion(P p) {
		Map<String, Object> u = user(p);
		if (u == null || p.get("question").isEmpty() || p.get("session_id").isEmpty() || events(p).isEmpty()) {
			return fail(1);
		}
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("user_id", Store.s(u, "user_id"));
		q.put("event_id", events(p).get(0));
		q.put("session_id", p.get("session_id"));
		// the app encodes the question itself before the query string encodes it again
		q.put("ask_question", StubServer.decode(p.get("question")));
		q.put("speaker_reply", "");
		q.put("status", "1");
		st.add("questions", "question_id", q);
		return ok();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> options(Map<String, Object> poll) {
		List<Object> out = new ArrayList<Object>();
		Object o = poll.get("option");
		if (o instanceof List) {
			for (Object opt : (List<Object>) o) {
				out.add(shape((Map<String, Object>) opt, new String[] {"id", "value"}));
			}
		}
		return out;
	}

	private List<Map<String, Object>> polls(P p) {
		return st.where("polls", "session_id", p.get("session_id"), "event_id", p.get("event_id", "expo_id"));
	}

	private Map<String, Object> getPollsQuestion(P p) {
		String uid = p.get("user_id", "end_user_id");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> q : polls(p)) {
			if ("1".equals(Store.s(q, "is_hit_ques"))
					&& st.find("poll_answers", "user_id", uid, "question_id", Store.s(q, "question_id")) == null) {
				Map<String, Object> m = shape(q, new String[] {"question_id", "question"});
				m.put("option", options(q));
				data.add(m);
			}
		}
		Map<String, Object> r = data.isEmpty() ? fail(11) : ok();
		r.put("data", data);
		return r;
	}

	private Map<String, Object> updatePollAnswer(P p) {
		Map<String, Object> u = user(p);
		String qid = p.get("question_id");
		String aid = p.get("answer_id");
		if (u == null || qid.isEmpty() || aid.isEmpty()) {
			return fail(1);
		}
		Map<String, Object> q = st.find("polls", "question_id", qid);
		if (q == null) {
			return fail(2);
		}
		if (st.find("poll_answers", "user_id", Store.s(u, "user_id"), "question_id", qid) != null) {
			return fail(3);
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("user_id", Store.s(u, "user_id"));
		a.put("question_id", qid);
		a.put("answer_id", aid);
		a.put("session_id", Store.s(q, "session_id"));
		a.put("event_id", Store.s(q, "event_id"));
		st.add("poll_answers", null, a);
		return ok();
	}

	private Map<String, Object> orgGetPolls(P p) {
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> q : polls(p)) {
			Map<String, Object> m = shape(q, new String[] {"question_id", "question", "is_hit_ques"});
			m.put("is_hit_ques", "1".equals(Store.s(q, "is_hit_ques")) ? "1" : "0");
			m.put("is_result_available", st.where("poll_answers", "question_id", Store.s(q, "question_id")).isEmpty() ? "no" : "yes");
			m.put("option", options(q));
			data.add(m);
		}
		Map<String, Object> r = data.isEmpty() ? fail(11) : ok();
		r.put("data", data);
		return r;
	}

	private Map<String, Object> organizerHitPolls(P p) {
		Map<String, Object> q = st.find("polls", "question_id", p.get("question_id"));
		if (q == null) {
			return fail(2);
		}
		q.put("is_hit_ques", "1");
		st.touch(q);
		for (Map<String, Object> reg : st.where("registrations", "event_id", Store.s(q, "event_id"))) {
			st.push(Store.s(reg, "user_id"), "pollquestion>>" + Store.s(q, "event_id") + ">>" + Store.s(q, "session_id")
					+ ">>" + Store.s(q, "question"));
		}
		return ok();
	}

	private Map<String, Object> orgGetPollResult(P p) {
		Map<String, Object> q = st.find("polls", "question_id", p.get("question_id"));
		if (q == null) {
			return fail(2);
		}
		List<Map<String, Object>> answers = st.where("poll_answers", "question_id", p.get("question_id"));
		List<Object> data = new ArrayList<Object>();
		for (Object o : options(q)) {
			@SuppressWarnings("unchecked")
			String id = Store.s((Map<String, Object>) o, "id");
			int n = 0;
			for (Map<String, Object> a : answers) {
				if (Store.s(a, "answer_id").equals(id)) {
					n++;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("option_id", id);
			m.put("result", answers.isEmpty() ? "0" : String.format(Locale.US, "%.2f", 100.0 * n / answers.size()));
			data.add(m);
		}
		Map<String, Object> r = answers.isEmpty() ? fail(11) : ok();
		r.put("data", answers.isEmpty() ? new ArrayList<Object>() : data);
		r.put("voter_count", String.valueOf(answers.size()));
		return r;
	}

	private Map<String, Object> getFeedback(P p) {
		List<Map<String, Object>> l = st.where("feedback", "user_id", p.get("user_id", "end_user_id"));
		if (l.isEmpty()) {
			Map<String, Object> r = fail(11);
			r.put("data", new ArrayList<Object>());
			return r;
		}
		return ok("data", one(shape(l.get(l.size() - 1), new String[] {"rating", "message"})));
	}

	private Map<String, Object> feedbackSubmit(P p) {
		if (user(p) == null || p.get("rating").isEmpty()) {
			return fail(1);
		}
		return record("feedback", p, "user_id", "rating", "message", "event_id");
	}

	// ================================================================ contacts, networking

	/** A person of a contact row: a user (type 1), an exhibitor (2) or a speaker (4). */
	private Map<String, Object> person(String id, String type) {
		if ("2".equals(type)) {
			Map<String, Object> ex = st.find("exhibitors", "exhibitor_id", id);
			if (ex == null) {
				return null;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>(ex);
			m.put("name", Store.s(ex, "company_name"));
			m.put("photo_url", Store.s(ex, "company_logo"));
			return m;
		}
		if ("4".equals(type)) {
			Map<String, Object> sp = st.find("speakers", "speaker_id", id);
			if (sp == null) {
				return null;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>(sp);
			m.put("name", fullName(sp));
			return m;
		}
		Map<String, Object> u = st.find("users", "user_id", id);
		return u == null ? null : userRow(u);
	}

	private Map<String, Object> addContact(P p) {
		Map<String, Object> u = user(p);
		boolean oldVariant = p.has("contact_enduser_id");
		List<String> targets = ids(p.get("contact_user_id", "contact_enduser_id"));
		String type = ids(p.get("contact_type")).isEmpty() ? "1" : ids(p.get("contact_type")).get(0);
		if (u == null || targets.isEmpty()) {
			return fail(1);
		}
		String uid = Store.s(u, "user_id");
		for (String t : targets) {
			if (person(t, type) == null || ("1".equals(type) && t.equals(uid))) {
				return fail(2);
			}
		}
		int added = 0;
		for (String t : targets) {
			if (st.find("contacts", "user_id", uid, "contact_user_id", t, "contact_type", type) != null) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("user_id", uid);
			c.put("contact_user_id", t);
			c.put("contact_type", type);
			c.put("event_id", p.get("event_id", "expo_id"));
			st.add("contacts", "contact_id", c);
			added++;
		}
		if (added == 0) {
			return fail(oldVariant ? 5 : 3);
		}
		return ok();
	}

	private Map<String, Object> getContactList(P p) {
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(2);
		}
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> c : st.where("contacts", "user_id", Store.s(u, "user_id"))) {
			Map<String, Object> who = person(Store.s(c, "contact_user_id"), Store.s(c, "contact_type"));
			if (who == null) {
				continue;
			}
			Map<String, Object> m = shape(who, CONTACT);
			m.put("contacted_user_id", Store.s(c, "contact_user_id"));
			m.put("contact_enduser_id", Store.s(c, "contact_user_id"));
			m.put("contact_type", Store.s(c, "contact_type"));
			data.add(m);
		}
		return ok("data", data);
	}

	private Map<String, Object> deleteContactList(P p) {
		Map<String, Object> u = user(p);
		List<String> targets = ids(p.get("contact_user_id", "contact_enduser_id"));
		List<String> types = ids(p.get("contact_type"));
		if (u == null || targets.isEmpty()) {
			return fail(1);
		}
		for (String t : targets) {
			for (Map<String, Object> c : st.where("contacts", "user_id", Store.s(u, "user_id"), "contact_user_id", t)) {
				if (types.isEmpty() || types.contains(Store.s(c, "contact_type"))) {
					st.delete(c);
				}
			}
		}
		return ok();
	}

	private Map<String, Object> getQRCodeDetails(P p) {
		String code = p.get("scannedString");
		if (code.isEmpty()) {
			return fail(1);
		}
		Map<String, Object> scan = new LinkedHashMap<String, Object>();
		scan.put("user_id", p.get("end_user_id", "user_id"));
		scan.put("scanned", code);
		st.add("qr_scans", null, scan);
		Map<String, Object> ee = st.find("exhibitor_expos", "qr_code", code);
		if (ee != null) {
			Map<String, Object> ex = st.find("exhibitors", "exhibitor_id", Store.s(ee, "exhibitor_id"));
			Map<String, Object> ev = st.find("events", "event_id", Store.s(ee, "expo_id"));
			Map<String, Object> m = shape(ex, QR_EXHIBITOR);
			m.put("expo_id", Store.s(ee, "expo_id"));
			m.put("name", Store.s(ex, "coordinator_name").isEmpty() ? Store.s(ex, "company_name") : Store.s(ex, "coordinator_name"));
			m.put("website", Store.s(ex, "website_add"));
			m.put("phone", (Store.s(ex, "mobile_extention") + " " + Store.s(ex, "mobile_number")).trim());
			m.put("address", (Store.s(ex, "address1") + " " + Store.s(ex, "address2")).trim());
			m.put("expo_type", Store.s(ev, "event_type"));
			m.put("cat_status", st.where("category_exhibitor_map", "exhibitor_id", Store.s(ex, "exhibitor_id")).isEmpty() ? "0" : "1");
			return ok("data", m);
		}
		Map<String, Object> ev = st.find("events", "qr_code", code);
		if (ev != null) {
			Map<String, Object> u = user(new P(Collections.singletonMap("user_id", p.get("end_user_id", "user_id"))));
			if (u != null && st.find("user_expos", "user_id", Store.s(u, "user_id"), "event_id", Store.s(ev, "event_id")) == null) {
				Map<String, Object> ue = new LinkedHashMap<String, Object>();
				ue.put("user_id", Store.s(u, "user_id"));
				ue.put("event_id", Store.s(ev, "event_id"));
				st.add("user_expos", "end_users_expo_id", ue);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("expo_id", Store.s(ev, "event_id"));
			m.put("expo_name", Store.s(ev, "event_name"));
			return ok("data", m);
		}
		if (code.contains(":$")) {
			// a person's code is read on the device
			return res(1, 3);
		}
		return fail(11);
	}

	/** "0" none, "1" sent by me, "4" received and pending, "2" friends, "3" rejected. */
	private String requestStatus(String me, String other) {
		for (Map<String, Object> r : st.where("requests")) {
			boolean sent = Store.s(r, "sender_id").equals(me) && Store.s(r, "receiver_id").equals(other);
			boolean got = Store.s(r, "sender_id").equals(other) && Store.s(r, "receiver_id").equals(me);
			if (sent || got) {
				String s = Store.s(r, "status");
				return "1".equals(s) ? (sent ? "1" : "4") : s;
			}
		}
		return "0";
	}

	private Map<String, Object> attendeeRow(Map<String, Object> u, String me) {
		Map<String, Object> m = shape(userRow(u), ATTENDEE);
		m.put("request_status", requestStatus(me, Store.s(u, "user_id")));
		return m;
	}

	private static List<Object> page(List<Object> l, P p) {
		try {
			int from = Math.min(l.size(), Integer.parseInt(p.get("limit_start_val")));
			int n = Integer.parseInt(p.get("limit_end_val"));
			return new ArrayList<Object>(l.subList(from, n <= 0 ? l.size() : Math.min(l.size(), from + n)));
		} catch (NumberFormatException e) {
			return l;
		}
	}

	private Map<String, Object> getAttendees(P p) {
		Map<String, Object> u = user(p);
		List<String> evs = events(p);
		if (u == null || evs.isEmpty()) {
			return fail(2);
		}
		String me = Store.s(u, "user_id");
		String key = p.get("searchKeyword").toLowerCase(Locale.US);
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reg : st.where("registrations", "event_id", evs.get(0))) {
			Map<String, Object> o = st.find("users", "user_id", Store.s(reg, "user_id"));
			if (o == null || Store.s(o, "user_id").equals(me)) {
				continue;
			}
			String hay = (fullName(o) + " " + Store.s(o, "company_name") + " " + Store.s(o, "designation")).toLowerCase(Locale.US);
			if (key.isEmpty() || hay.contains(key)) {
				people.add(o);
			}
		}
		Collections.sort(people, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return fullName(a).compareToIgnoreCase(fullName(b));
			}
		});
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> o : people) {
			data.add(attendeeRow(o, me));
		}
		return ok("data", page(data, p));
	}

	private Map<String, Object> getRequestList(P p) {
		Map<String, Object> u = user(p);
		if (u == null) {
			return fail(2);
		}
		String me = Store.s(u, "user_id");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> r : st.where("requests", "receiver_id", me, "status", "1")) {
			Map<String, Object> o = st.find("users", "user_id", Store.s(r, "sender_id"));
			if (o != null) {
				data.add(attendeeRow(o, me));
			}
		}
		return ok("data", page(data, p));
	}

	private Map<String, Object> addRequestAttendees(P p) {
		Map<String, Object> u = user(p);
		String other = p.get("request_receiver_id");
		String action = p.get("request_status");
		if (u == null || other.isEmpty() || st.find("users", "user_id", other) == null) {
			return fail(1);
		}
		String me = Store.s(u, "user_id");
		Map<String, Object> req = null;
		for (Map<String, Object> r : st.where("requests")) {
			if ((Store.s(r, "sender_id").equals(me) && Store.s(r, "receiver_id").equals(other))
					|| (Store.s(r, "sender_id").equals(other) && Store.s(r, "receiver_id").equals(me))) {
				req = r;
			}
		}
		if ("1".equals(action)) {
			if (req == null) {
				req = new LinkedHashMap<String, Object>();
				st.add("requests", "request_id", req);
			}
			req.put("sender_id", me);
			req.put("receiver_id", other);
			req.put("status", "1");
			st.touch(req);
			st.push(other, "RequestMsg>>" + fullName(u) + " sent you a request");
		} else if ("2".equals(action)) {
			if (req == null || !Store.s(req, "receiver_id").equals(me)) {
				return fail(2);
			}
			req.put("status", "2");
			st.touch(req);
			st.push(other, "FriendRequest>>" + fullName(u) + " accepted your request");
		} else if ("3".equals(action)) {
			if (req == null) {
				return fail(2);
			}
			st.delete(req);
		} else {
			return fail(1);
		}
		return ok();
	}

	// ================================================================ chat (replaces the hosted chat service)

	/** A channel URL names its event and members: group_channel_EVENT_MEMBER_MEMBER[_STAMP]. */
	private static List<String> channelParts(String url) {
		return Arrays.asList(url.replaceFirst("^group_channel_", "").split("_"));
	}

	/** The user's channels of the event, the latest talk first: the other members' names and the last message. */
	private Map<String, Object> getChatChannels(P p) {
		String me = p.get("user_id", "end_user_id");
		if (me.isEmpty()) {
			return fail(1);
		}
		Map<String, Map<String, Object>> channels = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> msg : st.where("chat_messages")) {
			String url = Store.s(msg, "channel_url");
			List<String> parts = channelParts(url);
			List<String> members = parts.subList(1, parts.size());
			if (!members.contains(me) || !(events(p).isEmpty() || events(p).contains(parts.get(0)))) {
				continue;
			}
			StringBuilder name = new StringBuilder();
			for (String id : members) {
				Map<String, Object> u = id.equals(me) ? null : st.find("users", "user_id", id);
				if (u != null) {
					name.append(name.length() > 0 ? ", " : "").append(fullName(u));
				}
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("channel_url", url);
			c.put("name", name.toString());
			c.put("last_message", Store.s(msg, "message"));
			channels.remove(url);
			channels.put(url, c);
		}
		List<Object> data = new ArrayList<Object>(channels.values());
		Collections.reverse(data);
		return ok("data", data);
	}

	private Map<String, Object> getChatMessages(P p) {
		String url = p.get("channel_url");
		if (url.isEmpty()) {
			return fail(1);
		}
		return list(st.where("chat_messages", "channel_url", url), new String[] {"sender_id", "sender_name", "message"});
	}

	private Map<String, Object> sendChatMessage(P p) {
		Map<String, Object> u = user(p);
		String url = p.get("channel_url");
		if (u == null || url.isEmpty() || p.get("message").isEmpty() || !channelParts(url).contains(Store.s(u, "user_id"))) {
			return fail(1);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("channel_url", url);
		m.put("sender_id", Store.s(u, "user_id"));
		m.put("sender_name", p.get("user_name").isEmpty() ? fullName(u) : p.get("user_name"));
		m.put("message", p.get("message"));
		st.add("chat_messages", "message_id", m);
		return ok();
	}

	// ================================================================ leads, check-in, analytics

	private static final String[] LEAD_PARAMS = {"email_id", "gender", "date_of_birth", "marital_status",
			"business_email_id", "mobile_number", "landline_number", "landline_ext", "company_name", "designation",
			"country_id", "city_id", "industry_id", "work_experience", "lead_type", "interested_products",
			"primary_interest", "next_action_type", "sales_cycle", "comment", "badge_number", "existing_user",
			"first_name", "last_name", "mobile_ext", "landline_code", "visitor_type"};

	private Map<String, Object> leadRow(Map<String, Object> l) {
		Map<String, Object> m = shape(l, LEAD);
		m.put("country_name", lookup("countries", "country_id", Store.s(l, "country_id"), "country_name"));
		m.put("city_name", lookup("cities", "city_id", Store.s(l, "city_id"), "city_name"));
		return m;
	}

	private static Map<String, Object> leadFail(int code, String badge, String exhibitorId) {
		Map<String, Object> r = fail(code);
		r.put("data", badge);
		r.put("exhibitor_id", exhibitorId);
		return r;
	}

	private Map<String, Object> generateLeads(P p) {
		// a field the lead never had arrives as the text "null"
		p.m.values().removeIf("null"::equals);
		Map<String, Object> staff = user(p);
		List<String> evs = events(p);
		String badge = p.get("badge_number");
		if (staff == null || evs.isEmpty()) {
			return fail(1);
		}
		String exId = Store.s(staff, "exhibitor_id");
		if (!"2".equals(Store.s(staff, "user_type")) || exId.isEmpty()) {
			return leadFail(10, badge, exId);
		}
		Map<String, Object> visitor = null;
		if ("1".equals(p.get("existing_user"))) {
			visitor = badge.isEmpty() ? null : st.find("users", "badge_number", badge);
			if (visitor == null) {
				return leadFail(4, badge, exId);
			}
		}
		if (!badge.isEmpty() && st.find("leads", "exhibitor_id", exId, "event_id", evs.get(0), "badge_number", badge) != null) {
			return leadFail(9, badge, exId);
		}
		Map<String, Object> l = new LinkedHashMap<String, Object>();
		if (visitor != null) {
			for (String k : new String[] {"first_name", "last_name", "email_id", "gender", "mobile_number", "landline_ext",
					"landline_number", "company_name", "designation", "country_id", "city_id", "industry_id"}) {
				l.put(k, Store.s(visitor, k));
			}
			l.put("mobile_ext", Store.s(visitor, "mobile_extention"));
			l.put("visitor_type", "visitor");
		}
		for (String k : LEAD_PARAMS) {
			if (!p.get(k).isEmpty()) {
				l.put(k, p.get(k));
			}
		}
		if (p.has("name") && Store.s(l, "first_name").isEmpty()) {
			l.put("first_name", p.get("name"));
		}
		l.put("exhibitor_id", exId);
		l.put("event_id", evs.get(0));
		l.put("user_id", Store.s(staff, "user_id"));
		l.put("visited_date", visitedDate(p.get("lead_sync_date", "leads_added_after")));
		st.add("leads", "exhibitor_leads_id", l);
		String id = Store.s(l, "exhibitor_leads_id");
		if (Store.s(l, "badge_number").isEmpty()) {
			l.put("badge_number", "L" + id);
		}
		String base = "https://leadhub.example/files/";
		String[] exts = p.get("user_file_extensions").split(",");
		if (!p.get("photo_url").isEmpty()) {
			l.put("photo_url", saveFile("leads/" + id + "-photo." + ext(p.get("photo_extention"), "jpg"), p.get("photo_url"), base));
		}
		if (!p.get("audio_note").isEmpty()) {
			l.put("audio_note", saveFile("leads/" + id + "-audio." + ext(p.get("audio_note_extension"), "aac"), p.get("audio_note"), base));
		}
		for (int i = 1; i <= 3; i++) {
			if (!p.get("user_files_" + i).isEmpty()) {
				l.put("user_files_" + i, saveFile("leads/" + id + "-file" + i + "." + ext(exts.length >= i ? exts[i - 1] : "", "jpg"),
						p.get("user_files_" + i), base));
			}
		}
		return ok("data", leadRow(l));
	}

	private static String ext(String e, String def) {
		e = e.trim().replace(".", "");
		return e.isEmpty() ? def : e;
	}

	private static String visitedDate(String v) {
		if (v.matches("\\d{9,}")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(v) * 1000L));
		}
		return v.isEmpty() ? now() : v;
	}

	private Map<String, Object> getLeadStatus(P p) {
		Map<String, Object> staff = user(p);
		if (staff == null || Store.s(staff, "exhibitor_id").isEmpty()) {
			return fail(2);
		}
		long since = since(p);
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> l : st.whereAll("leads", "exhibitor_id", Store.s(staff, "exhibitor_id"))) {
			if (inEvent(l, events(p)) && changed(l, since)) {
				data.add(leadRow(l));
			}
		}
		return withDate(ok("data", data));
	}

	private Map<String, Object> userCheckIn(P p) {
		List<String> evs = events(p);
		List<String> badges = ids(p.get("badge_number"));
		List<String> manual = ids(p.get("scan_manual"));
		if (evs.isEmpty() || badges.isEmpty()) {
			return fail(1);
		}
		List<Object> data = new ArrayList<Object>();
		int last = 6;
		for (int i = 0; i < badges.size(); i++) {
			String b = badges.get(i);
			Map<String, Object> u = st.find("users", "badge_number", b);
			Map<String, Object> reg = u == null ? null : registration(Store.s(u, "user_id"), evs.get(0));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("badge_number", b);
			m.put("name", fullName(u));
			if (reg == null) {
				last = 4;
			} else if (st.find("checkins", "event_id", evs.get(0), "badge_number", b) != null) {
				last = 3;
			} else {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("event_id", evs.get(0));
				c.put("badge_number", b);
				c.put("user_id", Store.s(u, "user_id"));
				c.put("scan_manual", i < manual.size() ? manual.get(i) : "");
				c.put("checked_in_by", p.get("user_id", "end_user_id"));
				c.put("check_in_date", now());
				st.add("checkins", null, c);
				last = 6;
			}
			m.put("result", String.valueOf(last));
			data.add(m);
		}
		// a batch (offline sync) is answered 6 once every badge has been handled
		Map<String, Object> r = badges.size() > 1 || last == 6 ? ok() : fail(last);
		r.put("data", data);
		return r;
	}

	private Map<String, Object> addAppAnalytics(P p) {
		if (p.get("device_id").isEmpty()) {
			return fail(1);
		}
		Map<String, Object> row = st.find("analytics", "device_id", p.get("device_id"));
		if (row == null) {
			return record("analytics", p, "device_id", "geo_location", "device_type");
		}
		row.put("geo_location", p.get("geo_location"));
		st.touch(row);
		return ok();
	}
}
