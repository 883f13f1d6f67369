/*
 * Stand-in of the event backend, written for this project's tests and runs (not the real server).
 * StubServer: listens on 127.0.0.1 port 443 (TLS through Conscrypt) and port 80, reads each request
 * leniently (the app sends raw '[', ']', spaces and '+' in its URLs, which a strict URI parser
 * rejects), gathers the parameters from the query string, a form body or a JSON body, and hands
 * user.php operations to Ops and everything else (files, web pages, third-party hosts) to Web.
 * The hosts the app names are pointed at 127.0.0.1 by the test JVM's hosts file.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static final String TAG = "StubServer";
	private static StubServer sInstance;

	private final Store mStore;
	private final Ops mOps;
	private final Web mWeb;
	private final ExecutorService mPool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});

	private StubServer(File dir) throws Exception {
		mStore = new Store(new File(dir, "data/seed.json"));
		mOps = new Ops(mStore);
		mWeb = new Web(mStore, mOps, new File(dir, "files"));
	}

	/** Starts the server once per JVM; later calls return at once. */
	public static synchronized void ensureStarted() {
		if (sInstance != null) {
			return;
		}
		try {
			StubServer s = new StubServer(baseDir());
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			s.listen(new ServerSocket(80, 50, lo));
			s.listen(tls().getServerSocketFactory().createServerSocket(443, 50, lo));
			sInstance = s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
	}

	private static File baseDir() {
		String d = System.getProperty("stubserver.dir");
		if (d != null) {
			return new File(d);
		}
		File rel = new File("stubs/server");
		return rel.isDirectory() ? rel : new File("/work/main/stubs/server");
	}

	private static SSLContext tls() throws Exception {
		String path = System.getProperty("stubserver.keystore");
		if (path == null) {
			path = new File("/work/main/target/tls.p12").isFile() ? "/work/main/target/tls.p12" : "target/tls.p12";
		}
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(path);
		try {
			ks.load(in, pw);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pw);
		// A JDK TLS server fails its handshake once Robolectric has put Conscrypt first among
		// the providers, so the server side uses Conscrypt itself.
		SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---------------------------------------------------------------- test hooks

	/** The data the server holds, including what the app has sent. */
	public static Store store() {
		ensureStarted();
		return sInstance.mStore;
	}

	/** Queues a GCM message (the "price" extra, e.g. "GeneralMsg>>text") for a user. */
	public static void queuePush(String userId, String message) {
		store().push(userId, message);
	}

	/** Adds a general notification for an event and pushes GeneralMsg to its registered users. */
	public static void sendNotification(String eventId, String title, String message) {
		store();
		sInstance.mOps.notifyEvent(eventId, title, message);
	}

	/** The GCM messages sent so far (user_id, gcm_regid, price); they are then forgotten. */
	public static List<Map<String, String>> takePushes() {
		return store().takePushes();
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println(TAG + ": listening on 127.0.0.1:80 and 127.0.0.1:443");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void listen(final ServerSocket ss) {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						if (s instanceof javax.net.ssl.SSLSocket) {
							// Conscrypt would otherwise look up the peer's name by reflection into
							// java.net, which Java 17 refuses without --add-opens
							org.conscrypt.Conscrypt.setHostname((javax.net.ssl.SSLSocket) s, s.getInetAddress().getHostAddress());
						}
						mPool.execute(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						});
					} catch (IOException e) {
						System.err.println(TAG + ": accept failed: " + e);
					}
				}
			}
		});
	}

	/** One request a connection, answered with Connection: close. */
	private void serve(Socket sock) {
		try {
			sock.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			String line = readLine(in);
			if (line == null || line.trim().isEmpty()) {
				return;
			}
			int a = line.indexOf(' ');
			int b = line.lastIndexOf(' ');
			String method = line.substring(0, a);
			// everything between the method and the version is the target, spaces included
			String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String h;
			while ((h = readLine(in)) != null && !h.isEmpty()) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.US), h.substring(c + 1).trim());
				}
			}
			byte[] body = readBody(in, headers);
			Req req = new Req(method, target, headers, body, sock.getInetAddress().getHostAddress());
			Web.Resp resp;
			try {
				resp = route(req);
			} catch (Exception e) {
				e.printStackTrace();
				resp = Web.Resp.text(500, "text/plain", "server error: " + e);
			}
			write(sock.getOutputStream(), resp);
		} catch (Exception e) {
			// the client went away or spoke no HTTP (e.g. a failed handshake)
			if (Boolean.getBoolean("stubserver.debug")) {
				e.printStackTrace();
			}
		} finally {
			try {
				sock.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private Web.Resp route(Req req) {
		String op = req.params.get("operation");
		if (op != null && !req.host.equals("api.twitter.com")) {
			Map<String, Object> out;
			synchronized (mStore) {
				out = mOps.handle(op, req.params, req.bodyText());
			}
			return Web.Resp.text(200, "application/json; charset=utf-8", Json.write(out));
		}
		return mWeb.handle(req);
	}

	private static void write(OutputStream os, Web.Resp r) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(r.code).append(r.code < 300 ? " OK" : r.code < 400 ? " Found" : " Error").append("\r\n");
		sb.append("Content-Type: ").append(r.type).append("\r\n");
		sb.append("Content-Length: ").append(r.body.length).append("\r\n");
		sb.append("Cache-Control: no-cache\r\n");
		for (Map.Entry<String, String> e : r.headers.entrySet()) {
			sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		sb.append("Connection: close\r\n\r\n");
		os.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		os.write(r.body);
		os.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				bo.write(c);
			}
		}
		if (c == -1 && bo.size() == 0) {
			return null;
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			while (true) {
				String sz = readLine(in);
				int n = Integer.parseInt(sz.split(";")[0].trim(), 16);
				if (n == 0) {
					while ((sz = readLine(in)) != null && !sz.isEmpty()) {
						// trailers
					}
					break;
				}
				copy(in, bo, n);
				readLine(in);
			}
		} else if (headers.containsKey("content-length")) {
			copy(in, bo, Integer.parseInt(headers.get("content-length")));
		}
		return bo.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream bo, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, n));
			if (r < 0) {
				throw new IOException("short body");
			}
			bo.write(buf, 0, r);
			n -= r;
		}
	}

	/** One parsed request: host, path and the merged parameters. */
	static final class Req {
		final String method;
		final String host;
		final String path;
		final String query;
		final Map<String, String> headers;
		final byte[] body;
		final String remote;
		final Map<String, String> params = new LinkedHashMap<String, String>();

		@SuppressWarnings("unchecked")
		Req(String method, String target, Map<String, String> headers, byte[] body, String remote) {
			this.method = method;
			this.headers = headers;
			this.body = body;
			this.remote = remote;
			String hostHdr = headers.containsKey("host") ? headers.get("host") : "";
			if (target.startsWith("http://") || target.startsWith("https://")) {
				int s = target.indexOf('/', target.indexOf("//") + 2);
				hostHdr = target.substring(target.indexOf("//") + 2, s < 0 ? target.length() : s);
				target = s < 0 ? "/" : target.substring(s);
			}
			int colon = hostHdr.indexOf(':');
			host = (colon < 0 ? hostHdr : hostHdr.substring(0, colon)).toLowerCase(Locale.US);
			int q = target.indexOf('?');
			path = q < 0 ? target : target.substring(0, q);
			query = q < 0 ? "" : target.substring(q + 1);
			boolean api = path.endsWith(".php") && path.contains("user");
			// web pages get "?" appended to URLs that already hold one, so there it separates too
			parseForm(api ? query : query.replace('?', '&'), params);
			String text = bodyText().trim();
			String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
			if (text.startsWith("{")) {
				try {
					for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(text)).entrySet()) {
						Object v = e.getValue();
						params.put(e.getKey(), v instanceof String ? (String) v : Json.write(v));
					}
				} catch (IllegalArgumentException e) {
					// not JSON after all
				}
			} else if (type.contains("form-urlencoded") || (text.contains("=") && !type.contains("json"))) {
				parseForm(text, params);
			}
		}

		String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String part : s.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int e = part.indexOf('=');
			String k = decode(e < 0 ? part : part.substring(0, e));
			into.put(k, e < 0 ? "" : decode(part.substring(e + 1)));
		}
	}

	/** URL decoding that keeps a stray '%' as it is instead of failing. */
	static String decode(String s) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				bo.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				bo.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				bo.write(b, 0, b.length);
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
