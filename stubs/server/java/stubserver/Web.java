/*
 * Stand-in of the event backend, written for this project's tests and runs (not the real server).
 * Web: what is not a user.php operation: static files and uploads, badge PDFs, the web pages the
 * app opens in WebViews (registration, surveys, session check-in, the payment page, which never
 * takes a payment), and plain stand-ins of the third-party hosts the app calls (Google geocoding,
 * ip-api.com, the Play Store page, the Twitter API as twitter4j calls it).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Web {

	/** One answer: status code, content type, body and extra headers. */
	static final class Resp {
		final int code;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Resp text(int code, String type, String body) {
			return new Resp(code, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final Store st;
	private final Ops ops;
	private final File mFiles;

	Web(Store store, Ops ops, File files) {
		st = store;
		this.ops = ops;
		mFiles = files;
	}

	Resp handle(StubServer.Req r) {
		synchronized (st) {
			if (r.host.endsWith("twitter.com") && r.host.startsWith("api.")) {
				return twitter(r);
			}
			if (r.path.contains("/geocode/")) {
				return geocode(r);
			}
			if (r.host.equals("ip-api.com")) {
				return ipLookup(r);
			}
			if (r.path.startsWith("/store/apps/details")) {
				return Resp.text(200, "text/html; charset=utf-8", page("App", "<div itemprop=\"softwareVersion\"> "
						+ esc(Store.s(st.object("app"), "version_name")) + " </div>"));
			}
			if (r.path.matches("/files/floorplan\\d+\\.html")) {
				return floorPlan(r.path.replaceAll("\\D", ""));
			}
			if (r.path.startsWith("/files/")) {
				return file(r.path.substring("/files/".length()));
			}
			if (r.path.startsWith("/badge/")) {
				return badge(r.path.substring("/badge/".length()).replace(".pdf", ""));
			}
			if (r.path.endsWith("payment-mode.php")) {
				return payment(r.params);
			}
			if (r.path.endsWith("register.php")) {
				return register(r);
			}
			if (r.path.endsWith("survey.php")) {
				return survey(r);
			}
			if (r.path.endsWith("session-checkin.php")) {
				return sessionCheckin(r);
			}
			if (r.path.equals("/") || r.path.endsWith("index.html") || r.path.endsWith("contact.html")) {
				Map<String, Object> o = st.object("organizer");
				return Resp.text(200, "text/html; charset=utf-8", page(Store.s(o, "company_name"),
						"<p>" + esc(Store.s(o, "description")) + "</p><p>" + esc(Store.s(o, "address")) + "<br>"
								+ esc(Store.s(o, "landline")) + "<br>" + esc(Store.s(o, "email_id")) + "</p>"));
			}
			return Resp.text(404, "text/html; charset=utf-8", page("Not found", "<p>Nothing here.</p>"));
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	/** A page that sends the WebView to one of the app's callback URLs. */
	private static Resp go(String title, String text, String url) {
		return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta http-equiv=\"refresh\" content=\"1;url=" + esc(url) + "\"><title>" + esc(title) + "</title></head><body><h2>"
				+ esc(title) + "</h2><p>" + esc(text) + "</p><p><a id=\"next\" href=\"" + esc(url) + "\">Continue</a></p>"
				+ "<script>setTimeout(function(){location.href=document.getElementById('next').href;},500);</script></body></html>");
	}

	// ---------------------------------------------------------------- files

	/**
	 * The hall plan of an event (getFloorPlan's floorplan<event id>.html): one stall per exhibitor of the
	 * event, four a row over floor.png, with the page functions the app calls (ClientSideMethod,
	 * put_cat_marker, DrawPath); a tapped stall calls activity.TestMethod(exhibitor id, exhibitor expo id).
	 */
	private Resp floorPlan(String eventId) {
		StringBuilder divs = new StringBuilder();
		Map<String, Object> stalls = new LinkedHashMap<String, Object>();
		int i = 0;
		for (Map<String, Object> ee : st.where("exhibitor_expos", "expo_id", eventId)) {
			String id = Store.s(ee, "exhibitor_id");
			Map<String, Object> ex = st.find("exhibitors", "exhibitor_id", id);
			int x = 20 + i % 4 * 100;
			int y = 20 + i / 4 * 140;
			divs.append("<div class=\"stall\" id=\"s").append(esc(id)).append("\" style=\"left:").append(x).append("px;top:").append(y)
					.append("px\" onclick=\"tap('").append(esc(id)).append("')\">").append(esc(Store.s(ee, "stall"))).append("</div>\n");
			List<Object> v = new ArrayList<Object>();
			v.add(Store.s(ee, "exhibitor_expo_id"));
			v.add(ex == null ? "" : Store.s(ex, "company_name"));
			v.add(x + 40);
			v.add(y + 30);
			stalls.put(id, v);
			i++;
		}
		int h = 40 + (i + 3) / 4 * 140;
		return Resp.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><style>\nbody{margin:0;font-family:sans-serif}\n"
				+ "#plan{position:relative;width:420px;height:" + h + "px;background:url(floor.png)}\n"
				+ ".stall{position:absolute;width:80px;height:60px;border:2px solid #90A4AE;box-sizing:border-box;font-size:11px;text-align:center;padding-top:20px}\n"
				+ ".stall.mark{border-color:#d32f2f;background:rgba(211,47,47,.15)}\n#path{position:absolute;left:0;top:0}\n#info{padding:6px;font-size:13px}\n"
				+ "</style></head><body>\n<div id=\"plan\"><canvas id=\"path\" width=\"420\" height=\"" + h + "\"></canvas>\n" + divs
				+ "</div>\n<div id=\"info\"></div>\n<script>\n// exhibitor id -> [exhibitor expo id, company, stall centre x, centre y]\n"
				+ "var stalls = " + Json.write(stalls) + ";\n"
				+ "function id(s){return String(s).split('~')[0].trim();}\n"
				+ "function mark(i){var e=document.getElementById('s'+i);if(e){e.className='stall mark';}return e;}\n"
				+ "function ClientSideMethod(s){var e=mark(id(s));document.getElementById('info').innerHTML=e?('Stall '+e.innerHTML+': '+stalls[id(s)][1]):'';}\n"
				+ "function put_cat_marker(ids){var s=document.querySelectorAll('.stall');for(var i=0;i<s.length;i++){s[i].className='stall';}"
				+ "for(var j=0;j<ids.length;j++){mark(id(ids[j]));}}\n"
				+ "function DrawPath(src,dst){var a=stalls[id(src)],b=stalls[id(dst)],c=document.getElementById('path').getContext('2d');"
				+ "c.clearRect(0,0,420," + h + ");if(!a||!b){return;}mark(id(src));mark(id(dst));c.strokeStyle='#d32f2f';c.lineWidth=3;c.beginPath();"
				+ "c.moveTo(a[2],a[3]);c.lineTo(a[2],a[3]+70);c.lineTo(b[2],a[3]+70);c.lineTo(b[2],b[3]);c.stroke();}\n"
				+ "function tap(i){ClientSideMethod(i);if(window.activity&&activity.TestMethod){activity.TestMethod(i,stalls[i][0]);}}\n"
				+ "</script></body></html>\n");
	}

	private Resp file(String name) {
		if (name.contains("..")) {
			return Resp.text(404, "text/plain", "not found");
		}
		byte[] data = st.file(name);
		if (data == null) {
			File f = new File(mFiles, name);
			if (!f.isFile()) {
				return Resp.text(404, "text/plain", "not found");
			}
			try {
				data = Files.readAllBytes(f.toPath());
			} catch (IOException e) {
				return Resp.text(500, "text/plain", e.toString());
			}
		}
		return new Resp(200, type(name), data);
	}

	static String type(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".pdf")) {
			return "application/pdf";
		}
		if (n.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (n.endsWith(".js")) {
			return "application/javascript";
		}
		if (n.endsWith(".css")) {
			return "text/css";
		}
		if (n.endsWith(".doc")) {
			return "application/msword";
		}
		return "application/octet-stream";
	}

	/** The badge of a registered visitor as a one-page PDF. */
	private Resp badge(String userAndEvent) {
		String[] ue = userAndEvent.split("-");
		Map<String, Object> u = ue.length == 2 ? st.find("users", "user_id", ue[0]) : null;
		Map<String, Object> ev = ue.length == 2 ? st.find("events", "event_id", ue[1]) : null;
		if (u == null || ev == null || st.find("registrations", "user_id", ue[0], "event_id", ue[1]) == null) {
			return Resp.text(404, "text/plain", "no badge");
		}
		return new Resp(200, "application/pdf", pdf(Store.s(ev, "event_name"), Ops.fullName(u), Store.s(u, "company_name"),
				"Badge " + Store.s(u, "badge_number")));
	}

	/** A minimal PDF with one line of Helvetica text per argument. */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 16 Tf 24 380 Td");
		for (String l : lines) {
			text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj 0 -26 Td");
		}
		text.append(" ET");
		String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 288 432]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
				"<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.length; i++) {
			offsets.add(sb.length());
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets) {
			sb.append(String.format("%010d 00000 n \n", o));
		}
		sb.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------- web pages

	/** The payment page: no payment can be taken here, so it answers fail unless the registration is marked paid (only a test can do that). */
	private Resp payment(Map<String, String> p) {
		String uid = p.containsKey("end_user_id") ? p.get("end_user_id") : "";
		String eid = p.containsKey("expo_id") ? p.get("expo_id") : "";
		if (st.find("events", "event_id", eid) == null) {
			return go("Payment", "This event no longer exists.", "RecordNotExist://xporience.com");
		}
		Map<String, Object> reg = st.find("registrations", "user_id", uid, "event_id", eid);
		if (reg != null && "1".equals(Store.s(reg, "paid"))) {
			return go("Payment", "Your registration is paid.", "success://xporience.com");
		}
		return go("Payment", "Online payment is not available.", "fail://xporience.com");
	}

	private static String param(StubServer.Req r, String... names) {
		for (String n : names) {
			String v = r.params.get(n);
			if (v != null && !v.trim().isEmpty()) {
				return v.trim();
			}
		}
		return "";
	}

	/**
	 * Visitor registration (reg_url). A signed-in visitor is registered at once; otherwise a form
	 * makes the account and hands the e-mail and password hash back through success://; it registers
	 * the account only for a free event, since a paid one needs payment first.
	 * Organiser staff (user_type 7) register walk-in visitors and stay on the page.
	 */
	private Resp register(StubServer.Req r) {
		String eid = param(r, "event_id", "expo_id");
		Map<String, Object> ev = st.find("events", "event_id", eid);
		if (ev == null) {
			return go("Registration", "This event no longer exists.", "RecordNotExist://xporience.com");
		}
		boolean staff = "7".equals(param(r, "user_type"));
		String uid = param(r, "end_user_id", "user_id");
		boolean paid = !Store.s(ev, "visitor_payment_amount").isEmpty();
		if (!staff && !uid.isEmpty() && st.find("users", "user_id", uid) != null && !"POST".equals(r.method)) {
			if (paid && st.find("registrations", "user_id", uid, "event_id", eid) == null) {
				return go("Registration", "This event needs payment first.", "visitorRegFail://xporience.com");
			}
			ops.register(uid, eid);
			return go("Registration", "You are registered for " + Store.s(ev, "event_name") + ".", "visitorReg://xporience.com");
		}
		String error = "";
		if ("POST".equals(r.method)) {
			String email = param(r, "email");
			String pass = param(r, "password");
			if (!email.contains("@") || (!staff && pass.length() < 6) || param(r, "first_name").isEmpty()) {
				error = "Please give a name, an e-mail address and a password of at least 6 characters.";
			} else if (st.find("users", "email_id", email) != null) {
				error = "This e-mail address is already registered.";
			} else {
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("email_id", email);
				String md5 = Ops.md5(staff ? Ops.md5(email + st.tick()) : pass);
				u.put("password", md5);
				u.put("first_name", param(r, "first_name"));
				u.put("last_name", param(r, "last_name"));
				u.put("mobile_number", param(r, "mobile"));
				u.put("company_name", param(r, "company"));
				u.put("user_type", "1");
				st.add("users", "user_id", u);
				u.put("badge_number", "B" + (1000 + Long.parseLong(Store.s(u, "user_id"))));
				if (staff || !paid) {
					ops.register(Store.s(u, "user_id"), eid);
				}
				if (staff) {
					return Resp.text(200, "text/html; charset=utf-8", page("Registered",
							"<p>" + esc(Ops.fullName(u)) + " is registered. Badge number: <b>" + esc(Store.s(u, "badge_number"))
									+ "</b></p><p><a href=\"register.php?event_id=" + esc(eid) + "&user_type=7\">Next visitor</a></p>"));
				}
				return go("Registration", "Your account is ready.", "success://xporience.com?u=" + email + "&p=" + md5);
			}
		}
		String form = (error.isEmpty() ? "" : "<p style=\"color:#c00\">" + esc(error) + "</p>")
				+ "<form method=\"post\" action=\"register.php?event_id=" + esc(eid) + (staff ? "&user_type=7" : "") + "\">"
				+ field("first_name", "First name", "text") + field("last_name", "Last name", "text")
				+ field("email", "E-mail", "email") + (staff ? "" : field("password", "Password", "password"))
				+ field("mobile", "Mobile", "tel") + field("company", "Company", "text")
				+ "<p><button type=\"submit\">Register</button></p></form>";
		return Resp.text(200, "text/html; charset=utf-8", page("Register for " + Store.s(ev, "event_name"), form));
	}

	private static String field(String name, String label, String type) {
		return "<p><label>" + esc(label) + "<br><input name=\"" + name + "\" type=\"" + type + "\"></label></p>";
	}

	/** Visitor and exhibitor surveys: three questions, kept with the user and event. */
	private Resp survey(StubServer.Req r) {
		String eid = param(r, "event_id");
		String type = param(r, "type");
		if ("POST".equals(r.method)) {
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("event_id", eid);
			a.put("user_id", param(r, "user_id"));
			a.put("type", type);
			a.put("rating", param(r, "rating"));
			a.put("recommend", param(r, "recommend"));
			a.put("comment", param(r, "comment"));
			st.add("survey_answers", null, a);
			return Resp.text(200, "text/html; charset=utf-8", page("Thank you", "<p>Your answers are saved.</p>"));
		}
		String q = "event_id=" + esc(eid) + "&type=" + esc(type) + "&user_id=" + esc(param(r, "user_id"));
		StringBuilder f = new StringBuilder("<form method=\"post\" action=\"survey.php?" + q + "\"><p>How would you rate the event?<br>");
		for (int i = 1; i <= 5; i++) {
			f.append("<label><input type=\"radio\" name=\"rating\" value=\"").append(i).append("\">").append(i).append("</label> ");
		}
		f.append("</p><p>Would you come again?<br><label><input type=\"radio\" name=\"recommend\" value=\"yes\">Yes</label> ")
				.append("<label><input type=\"radio\" name=\"recommend\" value=\"no\">No</label></p>")
				.append("<p><label>Comments<br><textarea name=\"comment\"></textarea></label></p>")
				.append("<p><button type=\"submit\">Send</button></p></form>");
		return Resp.text(200, "text/html; charset=utf-8", page(("exhibitor".equals(type) ? "Exhibitor" : "Visitor") + " survey", f.toString()));
	}

	/** Session check-in: a visitor checks into a session of the day; staff check in a badge number. */
	private Resp sessionCheckin(StubServer.Req r) {
		String eid = param(r, "event_id");
		String uid = param(r, "user_id");
		boolean staff = "7".equals(param(r, "user_type"));
		if ("POST".equals(r.method)) {
			Map<String, Object> who = staff ? st.find("users", "badge_number", param(r, "badge_number")) : st.find("users", "user_id", uid);
			Map<String, Object> s = st.find("sessions", "session_id", param(r, "session_id"), "event_id", eid);
			if (who == null || s == null || st.find("registrations", "user_id", Store.s(who, "user_id"), "event_id", eid) == null) {
				return Resp.text(200, "text/html; charset=utf-8", page("Session check-in", "<p>Not registered for this event.</p>"));
			}
			if (st.find("session_checkins", "user_id", Store.s(who, "user_id"), "session_id", Store.s(s, "session_id")) != null) {
				return Resp.text(200, "text/html; charset=utf-8", page("Session check-in", "<p>Already checked in.</p>"));
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("event_id", eid);
			c.put("session_id", Store.s(s, "session_id"));
			c.put("user_id", Store.s(who, "user_id"));
			c.put("checked_in_by", uid);
			st.add("session_checkins", null, c);
			return Resp.text(200, "text/html; charset=utf-8", page("Session check-in",
					"<p>" + esc(Ops.fullName(who)) + " is checked in to " + esc(Store.s(s, "title")) + ".</p>"));
		}
		StringBuilder f = new StringBuilder("<form method=\"post\" action=\"session-checkin.php?event_id=" + esc(eid) + "&user_id="
				+ esc(uid) + (staff ? "&user_type=7" : "") + "\"><p><select name=\"session_id\">");
		for (Map<String, Object> s : st.where("sessions", "event_id", eid)) {
			f.append("<option value=\"").append(esc(Store.s(s, "session_id"))).append("\">").append(esc(Store.s(s, "session_date")))
					.append(' ').append(esc(Store.s(s, "start_time"))).append(" - ").append(esc(Store.s(s, "title"))).append("</option>");
		}
		f.append("</select></p>").append(staff ? field("badge_number", "Badge number", "text") : "")
				.append("<p><button type=\"submit\">Check in</button></p></form>");
		return Resp.text(200, "text/html; charset=utf-8", page("Session check-in", f.toString()));
	}

	// ---------------------------------------------------------------- third parties

	private static String norm(String s) {
		return s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Google geocoding answered from the venues: an event's address, then a city name (an exhibitor's address gives its city). */
	private Resp geocode(StubServer.Req r) {
		// Google's geocoding service resolves any address, but this one knows only the seeded
		// event addresses, exhibitor addresses and city names. Any other query gives ZERO_RESULTS.
		// A hit carries just formatted_address and geometry.location, without the
		// address_components, place_id and other result fields Google sends.
		String q = norm(param(r, "address"));
		String latLng = "";
		String found = "";
		if (!q.isEmpty()) {
			for (Map<String, Object> ev : st.where("events")) {
				String a = norm(Store.s(ev, "address"));
				if (!a.isEmpty() && (q.contains(a) || a.contains(q))) {
					latLng = Store.s(ev, "lattitude_longitude");
					found = Store.s(ev, "address");
					break;
				}
			}
			for (Map<String, Object> ex : latLng.isEmpty() ? st.where("exhibitors") : new ArrayList<Map<String, Object>>()) {
				String a = norm(Store.s(ex, "address1"));
				if (!a.isEmpty() && q.contains(a)) {
					q = q + " " + norm(Store.s(ex, "city_name"));
					break;
				}
			}
			for (Map<String, Object> c : latLng.isEmpty() ? st.where("cities") : new ArrayList<Map<String, Object>>()) {
				if (!Store.s(c, "lat_long").isEmpty() && (" " + q + " ").contains(" " + norm(Store.s(c, "city_name")) + " ")) {
					latLng = Store.s(c, "lat_long");
					found = Store.s(c, "city_name");
					break;
				}
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		List<Object> results = new ArrayList<Object>();
		String[] ll = latLng.split(",");
		if (ll.length == 2) {
			Map<String, Object> loc = new LinkedHashMap<String, Object>();
			loc.put("lat", Double.valueOf(ll[0].trim()));
			loc.put("lng", Double.valueOf(ll[1].trim()));
			Map<String, Object> geo = new LinkedHashMap<String, Object>();
			geo.put("location", loc);
			Map<String, Object> res = new LinkedHashMap<String, Object>();
			res.put("formatted_address", found);
			res.put("geometry", geo);
			results.add(res);
		}
		out.put("results", results);
		out.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		return Resp.text(200, "application/json; charset=utf-8", Json.write(out));
	}

	/** ip-api.com: the caller's address looked up in the seeded address ranges. */
	private Resp ipLookup(StubServer.Req r) {
		// ip-api.com looks the caller up in its geolocation data, but here the connecting address
		// is matched only against the seeded ip_locations prefixes. A miss gives status fail with
		// the other fields as empty strings and no message field, whereas ip-api.com answers a
		// failure with a message giving the reason.
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Map<String, Object> hit = null;
		for (Map<String, Object> range : st.where("ip_locations")) {
			if (r.remote.startsWith(Store.s(range, "prefix"))) {
				hit = range;
				break;
			}
		}
		out.put("status", hit == null ? "fail" : "success");
		for (String k : new String[] {"country", "countryCode", "regionName", "city", "lat", "lon", "timezone"}) {
			out.put(k, Store.s(hit, k));
		}
		if (hit != null) {
			out.put("lat", Double.valueOf(Store.s(hit, "lat")));
			out.put("lon", Double.valueOf(Store.s(hit, "lon")));
		}
		out.put("query", r.remote);
		return Resp.text(200, "application/json; charset=utf-8", Json.write(out));
	}

	/** The Twitter API calls twitter4j makes for sign-in (OAuth 1.0a) and for app-only timelines. */
	private Resp twitter(StubServer.Req r) {
		String path = r.path.replace(".json", "");
		// None of the Twitter endpoints here checks the OAuth signature or the consumer key. The
		// Twitter API rejects any request whose signature does not verify.
		if (path.equals("/oauth/request_token")) {
			String cb = oauthParam(r, "oauth_callback");
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("token", Ops.md5("rt" + st.tick()));
			t.put("secret", Ops.md5("rs" + st.tick()));
			t.put("callback", cb.isEmpty() ? "oob" : cb);
			t.put("verifier", Ops.md5("v" + st.tick()).substring(0, 8));
			st.add("twitter_tokens", null, t);
			return Resp.text(200, "text/plain", "oauth_token=" + t.get("token") + "&oauth_token_secret=" + t.get("secret")
					+ "&oauth_callback_confirmed=true");
		}
		if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
			Map<String, Object> t = st.find("twitter_tokens", "token", param(r, "oauth_token"));
			if (t == null) {
				return Resp.text(401, "text/html", page("Twitter", "<p>Unknown request token.</p>"));
			}
			String url = Store.s(t, "callback") + (Store.s(t, "callback").contains("?") ? "&" : "?") + "oauth_token="
					+ Store.s(t, "token") + "&oauth_verifier=" + Store.s(t, "verifier");
			return Resp.text(200, "text/html; charset=utf-8", page("Authorize app",
					"<p>Allow the app to use your account?</p><p><a id=\"allow\" href=\"" + esc(url) + "\">Authorize app</a></p>"));
		}
		if (path.equals("/oauth/access_token")) {
			Map<String, Object> t = st.find("twitter_tokens", "token", oauthParam(r, "oauth_token"));
			// The access token always belongs to the first seeded Twitter user, whoever the
			// request token was made for; Twitter returns the account that authorized it. The
			// verifier is compared, but the request token stays in the table, so it can be
			// exchanged again, unlike Twitter's single-use request tokens.
			Map<String, Object> u = st.table("twitter_users").isEmpty() ? null : st.table("twitter_users").get(0);
			if (t == null || !Store.s(t, "verifier").equals(oauthParam(r, "oauth_verifier")) || u == null) {
				return Resp.text(401, "text/plain", "Invalid request token");
			}
			return Resp.text(200, "text/plain", "oauth_token=" + Store.s(u, "id") + "-" + Ops.md5("at" + st.tick())
					+ "&oauth_token_secret=" + Ops.md5("as" + st.tick()) + "&user_id=" + Store.s(u, "id") + "&screen_name="
					+ Store.s(u, "screen_name"));
		}
		if (path.equals("/oauth2/token")) {
			// A bearer token is issued without checking the Basic credentials or grant_type that
			// Twitter requires. A fresh token is made on every call, where Twitter keeps returning
			// the same token for an app until it is invalidated.
			return Resp.text(200, "application/json; charset=utf-8", "{\"token_type\":\"bearer\",\"access_token\":\""
					+ Ops.md5("bearer" + st.tick()) + "\"}");
		}
		if (path.equals("/1.1/users/show") || path.equals("/1.1/account/verify_credentials")) {
			Map<String, Object> u = twitterUser(param(r, "user_id"), param(r, "screen_name"));
			return u == null ? twitterError(50, "User not found.")
					: Resp.text(200, "application/json; charset=utf-8", Json.write(twitterUserJson(u)));
		}
		if (path.equals("/1.1/statuses/user_timeline")) {
			Map<String, Object> u = twitterUser(param(r, "user_id"), param(r, "screen_name"));
			if (u == null) {
				return twitterError(34, "Sorry, that page does not exist.");
			}
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> tweets = st.where("tweets", "screen_name", Store.s(u, "screen_name"));
			// The seeded tweets are walked from last to first, so the last row of the tweets table
			// comes out first. count, since_id, max_id and the other paging parameters Twitter
			// honours are ignored, and every matching tweet is returned.
			for (int i = tweets.size() - 1; i >= 0; i--) {
				Map<String, Object> t = tweets.get(i);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("created_at", twitterDate(Store.s(t, "created_at")));
				m.put("id", Long.valueOf(Store.s(t, "id")));
				m.put("id_str", Store.s(t, "id"));
				m.put("text", Store.s(t, "text"));
				m.put("full_text", Store.s(t, "text"));
				m.put("source", "web");
				m.put("truncated", Boolean.FALSE);
				m.put("favorited", Boolean.FALSE);
				m.put("retweeted", Boolean.FALSE);
				// Favourite and retweet counts are fixed at zero and the entity lists are always
				// empty, whereas Twitter fills them from the tweet's content and activity.
				m.put("favorite_count", 0);
				m.put("retweet_count", 0);
				m.put("lang", "en");
				Map<String, Object> ent = new LinkedHashMap<String, Object>();
				for (String k : new String[] {"hashtags", "urls", "user_mentions", "symbols"}) {
					ent.put(k, new ArrayList<Object>());
				}
				m.put("entities", ent);
				m.put("user", twitterUserJson(u));
				out.add(m);
			}
			return Resp.text(200, "application/json; charset=utf-8", Json.write(out));
		}
		return twitterError(34, "Sorry, that page does not exist.");
	}

	private static Resp twitterError(int code, String message) {
		return Resp.text(404, "application/json; charset=utf-8", "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
	}

	private Map<String, Object> twitterUser(String id, String screenName) {
		if (!id.isEmpty()) {
			return st.find("twitter_users", "id", id);
		}
		return screenName.isEmpty() ? null : st.find("twitter_users", "screen_name", screenName.replace("@", ""));
	}

	private static Map<String, Object> twitterUserJson(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", Long.valueOf(Store.s(u, "id")));
		m.put("id_str", Store.s(u, "id"));
		m.put("name", Store.s(u, "name"));
		m.put("screen_name", Store.s(u, "screen_name"));
		m.put("location", Store.s(u, "location"));
		m.put("description", Store.s(u, "description"));
		m.put("url", "");
		m.put("protected", Boolean.FALSE);
		m.put("verified", Boolean.FALSE);
		// The follower, friend, status, favourite and listed counts are always zero here, and url,
		// protected and verified are fixed values. Twitter reports the account's actual values for
		// all of these.
		m.put("followers_count", 0);
		m.put("friends_count", 0);
		m.put("statuses_count", 0);
		m.put("favourites_count", 0);
		m.put("listed_count", 0);
		m.put("created_at", twitterDate(Store.s(u, "created_at")));
		m.put("profile_image_url", Store.s(u, "profile_image_url"));
		m.put("profile_image_url_https", Store.s(u, "profile_image_url"));
		m.put("lang", "en");
		return m;
	}

	/** "yyyy-MM-dd HH:mm:ss" (UTC) as Twitter writes dates. */
	static String twitterDate(String v) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			in.setTimeZone(TimeZone.getTimeZone("UTC"));
			SimpleDateFormat out = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			out.setTimeZone(TimeZone.getTimeZone("UTC"));
			return out.format(in.parse(v));
		} catch (java.text.ParseException e) {
			return v;
		}
	}

	/** A value from the OAuth Authorization header (twitter4j sends the OAuth parameters there). */
	private static String oauthParam(StubServer.Req r, String name) {
		String h = r.headers.containsKey("authorization") ? r.headers.get("authorization") : "";
		for (String part : h.replaceFirst("^OAuth\\s*", "").split(",")) {
			int e = part.indexOf('=');
			if (e > 0 && part.substring(0, e).trim().equals(name)) {
				return StubServer.decode(part.substring(e + 1).trim().replace("\"", ""));
			}
		}
		return param(r, name);
	}
}
