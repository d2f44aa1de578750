package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend server (http://app.service-host.example/index.php/API_3.1/) and
 * its image store (cos/iocos.lenovows.com), neither available here: a small in-memory HTTP server
 * on 127.0.0.1. API paths take form-encoded POST bodies and answer HTTP 200 with
 * {"status":…, "message":…, "info":…}.
 *
 * Areas add their paths in their own class in this package, named in {@link #AREAS}, with a
 * {@code static void register(BackendServer s)} that calls {@link #register} for each path; data
 * goes in {@link #store}, key pairs are checked with {@link #keys}.
 */
public class BackendServer {
	public static final String API = "/index.php/API_3.1/";
	/** Classes of this package whose register(BackendServer) is called at start, if present. */
	static final String[] AREAS = {"StartupRoutes", "ImageStore", "DiscoverRoutes", "PosterRoutes", "UserRoutes", "ShopRoutes"};

	public final Store store = new Store();
	public final Keys keys = new Keys();
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final HttpServer http;

	private BackendServer(HttpServer http) {
		this.http = http;
	}

	/** Starts on the port (0 = a free one) with every area's paths registered. */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
			s.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			s.handle(API, s::api);
			for (String area : AREAS) {
				Class<?> c;
				try {
					c = Class.forName("backend." + area);
				} catch (ClassNotFoundException e) {
					continue;
				}
				Method m = c.getDeclaredMethod("register", BackendServer.class);
				m.setAccessible(true);
				m.invoke(null, s);
			}
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Serves the API path (the part after API_3.1/, e.g. "Check/privateKey") and the paths below it. */
	public void register(String path, Route route) {
		routes.put(path, route);
	}

	/** A handler of a raw context: reads the exchange and sends the whole reply. */
	public interface RawHandler {
		void handle(HttpExchange exchange) throws Exception;
	}

	/** Serves a raw context (e.g. the image store's "/v2/"); the handler should hold the store's lock. */
	public void handle(String context, RawHandler handler) {
		http.createContext(context, ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", the image store's address too. */
	public String host() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The value for ApiUrls.baseUrl. */
	public String baseUrl() {
		return host() + API;
	}

	public void stop() {
		http.stop(0);
	}

	/** Points the app here; call before ApiUrls and AppConfig load (they read these once). */
	public static void pointApp(BackendServer s) {
		System.setProperty("feibao.baseUrl", s.baseUrl());
		System.setProperty("feibao.oss.cos", s.host());
		System.setProperty("feibao.oss.iocos", s.host());
	}

	public static JSONObject ok(Object info) {
		JSONObject o = status(1, "成功");
		o.put("info", info);
		return o;
	}

	public static JSONObject status(int status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		return o;
	}

	/** Dispatches by the longest registered prefix (whole segments) of the path after API_3.1/. */
	private void api(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath().substring(API.length());
		List<String> segs = new ArrayList<>();
		for (String seg : path.split("/")) {
			if (!seg.isEmpty()) segs.add(seg);
		}
		for (int n = segs.size(); n > 0; n--) {
			Route route = routes.get(String.join("/", segs.subList(0, n)));
			if (route != null) {
				Request req = new Request(ex, path, new ArrayList<>(segs.subList(n, segs.size())));
				JSONObject reply;
				synchronized (store) {
					reply = route.handle(req);
				}
				sendJson(ex, 200, reply);
				return;
			}
		}
		System.err.println("backend: no route for " + path);
		sendJson(ex, 404, status(-404, "no route for " + path));
	}

	static void sendJson(HttpExchange ex, int code, Object json) throws IOException {
		send(ex, code, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs on the port given by -Dfeibao.port or the first argument (default 8089) until killed. */
	public static void main(String[] args) {
		int port = Integer.parseInt(System.getProperty("feibao.port", args.length > 0 ? args[0] : "8089"));
		BackendServer s = start(port);
		System.out.println("backend: " + s.baseUrl() + " (image store " + s.host() + "/v2/)");
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
