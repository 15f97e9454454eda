// Stand-in for the app's server (the /Circle/... JSON interfaces, the upload and the /upload file host), in memory on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

	/** Answers one path: the reply body, any object Gson can write or a JsonElement. */
	public interface Handler {
		Object handle(JsonObject head, JsonObject body, JsonObject user);
	}

	/** Thrown by a handler: answered as {"head":{"status":"500","exception":message}}. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	public static final String UPLOAD_PATH = "/Circle/upload/upload.do";

	public final JsonObject data = new JsonObject();

	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Handler> mHandlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, JsonObject> mSessions = new ConcurrentHashMap<String, JsonObject>();
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, AtomicLong> mIds = new HashMap<String, AtomicLong>();
	private final java.util.concurrent.atomic.AtomicInteger mBusy = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long mLastDone;
	private final File mDir;
	private HttpServer mServer;
	private ExecutorService mExecutor;

	private StandInServer() {
		mDir = new File(System.getProperty("standin.dir", "stubs/standin"));
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.loadSeeds();
		s.register();
		s.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.mExecutor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		s.mServer.setExecutor(s.mExecutor);
		s.mServer.createContext("/", s::serve);
		s.mServer.start();
		return s;
	}

	private void register() {
		AccountPaths.register(this);
		HomePaths.register(this);
		SchoolPaths.register(this);
		SchoolContentPaths.register(this);
		FilePaths.register(this);
		ExamPaths.register(this);
		ProfilePaths.register(this);
		GroupPaths.register(this);
		PeoplePaths.register(this);
		CirclePaths.register(this);
	}

	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	public void on(String path, Handler handler) {
		mHandlers.put(path, handler);
	}

	/** A new id of the given kind, unique for this server run. */
	public synchronized String nextId(String kind) {
		AtomicLong counter = mIds.get(kind);
		if (counter == null) {
			counter = new AtomicLong(1000);
			mIds.put(kind, counter);
		}
		return String.valueOf(counter.incrementAndGet());
	}

	/** Opens a session for the user and gives its token. */
	public String newSession(JsonObject user) {
		String token = java.util.UUID.randomUUID().toString().replace("-", "");
		mSessions.put(token, user);
		return token;
	}

	public void endSession(String token) {
		if (token != null)
			mSessions.remove(token);
	}

	/** The first user in data.users whose field has the value, or null. */
	public JsonObject user(String field, String value) {
		JsonArray users = data.getAsJsonArray("users");
		if (users == null || value == null)
			return null;
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (u.has(field) && value.equals(u.get(field).getAsString()))
				return u;
		}
		return null;
	}

	/** Drops all state and reads the seeds again. */
	public void reset() throws IOException {
		synchronized (data) {
			for (String key : new java.util.ArrayList<String>(data.keySet()))
				data.remove(key);
			mSessions.clear();
			loadSeeds();
		}
	}

	private void loadSeeds() throws IOException {
		File[] seeds = mDir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
		if (seeds == null)
			throw new IOException("no seed directory " + mDir.getAbsolutePath());
		Arrays.sort(seeds);
		for (File f : seeds) {
			JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				JsonElement old = data.get(e.getKey());
				if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
					old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
				} else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
					for (Map.Entry<String, JsonElement> m : e.getValue().getAsJsonObject().entrySet())
						old.getAsJsonObject().add(m.getKey(), m.getValue());
				} else {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
	}

	/** True when no request has been open for the given time. */
	public boolean quietFor(long millis) {
		return mBusy.get() == 0 && System.currentTimeMillis() - mLastDone > millis;
	}

	private void serve(HttpExchange ex) throws IOException {
		mBusy.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.equals(UPLOAD_PATH) && method.equals("POST")) {
				upload(ex);
			} else if (path.startsWith("/upload/") && (method.equals("GET") || method.equals("HEAD"))) {
				serveFile(ex, URLDecoder.decode(path.substring("/upload".length()), "UTF-8"));
			} else if (mHandlers.containsKey(path) && method.equals("POST")) {
				envelope(ex, mHandlers.get(path));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			mLastDone = System.currentTimeMillis();
			mBusy.decrementAndGet();
		}
	}

	private void envelope(HttpExchange ex, Handler handler) throws IOException {
		JsonObject replyHead = new JsonObject();
		JsonObject reply = new JsonObject();
		reply.add("head", replyHead);
		try {
			JsonObject request = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			JsonObject head = request.has("head") && request.get("head").isJsonObject()
					? request.getAsJsonObject("head") : new JsonObject();
			JsonObject body;
			if (request.has("body") && request.get("body").isJsonObject()) {
				body = request.getAsJsonObject("body");
			} else {
				// a bare value as body (a class id string, say) is handed over as {"value": …}
				body = new JsonObject();
				if (request.has("body"))
					body.add("value", request.get("body"));
			}
			JsonObject user = head.has("token") ? mSessions.get(head.get("token").getAsString()) : null;
			Object result;
			synchronized (data) {
				result = handler.handle(head, body, user);
			}
			replyHead.addProperty("status", "200");
			replyHead.addProperty("exception", "");
			reply.add("body", result instanceof JsonElement ? (JsonElement) result : mGson.toJsonTree(result));
		} catch (Fail f) {
			replyHead.addProperty("status", "500");
			replyHead.addProperty("exception", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			replyHead.addProperty("status", "500");
			replyHead.addProperty("exception", "服务器错误: " + e);
		}
		send(ex, 200, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** Stores each non-empty file part of a multipart/form-data body and answers {"fileList":[…]}. */
	private void upload(HttpExchange ex) throws IOException {
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = null;
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.startsWith("boundary="))
					boundary = param.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			send(ex, 400, "text/plain; charset=utf-8", "multipart/form-data with a boundary expected".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] all = readAll(ex.getRequestBody());
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		JsonArray fileList = new JsonArray();
		int pos = indexOf(all, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-')
				break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(all, delimiter, start);
			if (next < 0)
				break;
			int headerEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next)
				break;
			String headers = new String(all, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = next - 2; // CRLF before the next delimiter
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			if ((filename != null || "image".equals(name) || "file".equals(name)) && contentEnd > contentStart) {
				String stored = "/files/" + nextId("file") + extension(filename);
				mFiles.put(stored, Arrays.copyOfRange(all, contentStart, Math.max(contentStart, contentEnd)));
				fileList.add(stored);
			}
			pos = next;
		}
		JsonObject reply = new JsonObject();
		reply.add("fileList", fileList);
		send(ex, 200, "application/json; charset=utf-8", mGson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static String headerParam(String headers, String param) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition"))
				continue;
			for (String part : line.split(";")) {
				part = part.trim();
				if (part.startsWith(param + "=")) {
					String v = part.substring(param.length() + 1);
					if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
						v = v.substring(1, v.length() - 1);
					return v;
				}
			}
		}
		return null;
	}

	private static String extension(String filename) {
		if (filename == null)
			return "";
		String base = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
		int dot = base.lastIndexOf('.');
		return dot >= 0 ? base.substring(dot).toLowerCase() : "";
	}

	/** A stored upload, else a file under www/; honours a single "Range: bytes=a-b". */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] content = mFiles.get(path);
		if (content == null) {
			File www = new File(mDir, "www").getCanonicalFile();
			File f = new File(www, path).getCanonicalFile();
			if (f.toPath().startsWith(www.toPath()) && f.isFile())
				content = Files.readAllBytes(f.toPath());
		}
		if (content == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String type = contentType(path);
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
			send(ex, 200, type, content);
			return;
		}
		String spec = range.substring("bytes=".length()).trim();
		int dash = spec.indexOf('-');
		long total = content.length;
		long from;
		long to;
		try {
			if (dash == 0) {
				from = Math.max(0, total - Long.parseLong(spec.substring(1)));
				to = total - 1;
			} else {
				from = Long.parseLong(spec.substring(0, dash));
				to = dash == spec.length() - 1 ? total - 1 : Math.min(total - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (NumberFormatException e) {
			send(ex, 200, type, content);
			return;
		}
		if (from >= total || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		send(ex, 206, type, Arrays.copyOfRange(content, (int) from, (int) to + 1));
	}

	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put(".html", "text/html; charset=utf-8");
		TYPES.put(".htm", "text/html; charset=utf-8");
		TYPES.put(".txt", "text/plain; charset=utf-8");
		TYPES.put(".json", "application/json; charset=utf-8");
		TYPES.put(".jpg", "image/jpeg");
		TYPES.put(".jpeg", "image/jpeg");
		TYPES.put(".png", "image/png");
		TYPES.put(".gif", "image/gif");
		TYPES.put(".amr", "audio/amr");
		TYPES.put(".mp3", "audio/mpeg");
		TYPES.put(".mp4", "video/mp4");
		TYPES.put(".pdf", "application/pdf");
		TYPES.put(".doc", "application/msword");
		TYPES.put(".xls", "application/vnd.ms-excel");
		TYPES.put(".zip", "application/zip");
	}

	private static String contentType(String path) {
		String t = TYPES.get(extension(path));
		if (t == null)
			t = URLConnection.guessContentTypeFromName(path);
		return t != null ? t : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] content) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		if (content.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(content);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static int indexOf(byte[] all, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= all.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (all[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}
}
