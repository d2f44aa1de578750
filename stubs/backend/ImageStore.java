package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's image store (Lenovo cloud object storage, cos/iocos.lenovows.com) and the
 * backend path that hands out its credentials, none available here. Paths under "/v2/", as
 * commons.OssUploader calls them (Authorization = a session from Lenovo/setData):
 * POST bucket/{bucket} creates an object; POST bucket/ops/batch-create/{bucket}?object_count=N
 * creates N; PUT object/{bucket}/{key} (the object's location) stores its bytes;
 * POST object/ops/batch-upload/{bucket} stores multipart file parts named by key. The bytes come
 * back with GET at the object's location, link_url, link_view_url and thumb_url (no session).
 * API path Upload/files takes a spring multipart POST (HttpRequest.upload), no session needed.
 */
class ImageStore {
	static final String BUCKET = "feibao";
	private final BackendServer s;
	private final Set<String> sessions = new HashSet<>();
	private final Map<String, Obj> objects = new HashMap<>(); // key → object
	private final SecureRandom random = new SecureRandom();

	private static class Obj {
		String bucket, key, type;
		byte[] data;
	}

	private ImageStore(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		ImageStore images = new ImageStore(s);
		s.register("Lenovo/setData", images::setData);
		s.register("Upload/files", images::uploadForm);
		s.handle("/v2/", ex -> {
			synchronized (s.store) {
				images.serve(ex);
			}
		});
	}

	/** OssUploader, UploadService: userId; LenovoData {connector, session, bucket}. */
	private JSONObject setData(Request r) {
		if (s.store.user(r.getInt("userId", -1)) == null) return BackendServer.status(-1, "用户不存在");
		String session = hex(16);
		sessions.add(session);
		JSONObject info = new JSONObject();
		info.put("connector", s.host());
		info.put("session", session);
		info.put("bucket", BUCKET);
		return BackendServer.ok(info);
	}

	/** Every file part becomes an object; info {success_count, fail_count, success_keys, fail_keys, objects}. */
	private JSONObject uploadForm(Request r) {
		JSONArray keys = new JSONArray(), objs = new JSONArray();
		for (Request.Part part : r.files) {
			Obj o = create(BUCKET);
			o.type = part.contentType;
			o.data = part.data;
			keys.add(o.key);
			objs.add(json(o));
		}
		JSONObject info = new JSONObject();
		info.put("success_count", keys.size());
		info.put("fail_count", 0);
		info.put("success_keys", keys);
		info.put("fail_keys", new JSONArray());
		info.put("objects", objs);
		return BackendServer.ok(info);
	}

	private void serve(HttpExchange ex) throws Exception {
		List<String> seg = new ArrayList<>();
		for (String p : ex.getRequestURI().getPath().substring("/v2/".length()).split("/")) {
			if (!p.isEmpty()) seg.add(p);
		}
		Request r = new Request(ex, ex.getRequestURI().getPath(), seg);
		String at = String.join("/", seg);
		if (r.method.equals("GET") && seg.size() == 3 && at.matches("(object|link|view|thumb)/.*")) {
			Obj o = objects.get(seg.get(2));
			if (o == null || o.data == null || !o.bucket.equals(seg.get(1))) {
				BackendServer.send(ex, 404, "text/plain", new byte[0]);
			} else {
				BackendServer.send(ex, 200, o.type == null ? "application/octet-stream" : o.type, o.data);
			}
			return;
		}
		if (!sessions.contains(r.header("Authorization"))) {
			BackendServer.sendJson(ex, 401, error("unauthorized"));
		} else if (r.method.equals("POST") && at.matches("bucket/ops/batch-create/[^/]+")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < r.getInt("object_count", 1); i++) {
				list.add(json(create(seg.get(3))));
			}
			BackendServer.sendJson(ex, 200, list);
		} else if (r.method.equals("POST") && at.matches("bucket/[^/]+")) {
			BackendServer.sendJson(ex, 200, json(create(seg.get(1))));
		} else if (r.method.equals("PUT") && at.matches("object/[^/]+/[^/]+")) {
			Obj o = objects.get(seg.get(2));
			if (o == null || !o.bucket.equals(seg.get(1))) {
				BackendServer.sendJson(ex, 404, error("no such object"));
				return;
			}
			o.type = r.header("Content-Type");
			o.data = r.body;
			BackendServer.sendJson(ex, 200, json(o));
		} else if (r.method.equals("POST") && at.matches("object/ops/batch-upload/[^/]+")) {
			JSONArray ok = new JSONArray(), failed = new JSONArray();
			for (Request.Part part : r.files) {
				Obj o = objects.get(part.name);
				if (o != null && o.bucket.equals(seg.get(3))) {
					o.type = part.contentType;
					o.data = part.data;
					ok.add(part.name);
				} else {
					failed.add(part.name);
				}
			}
			JSONObject result = new JSONObject();
			result.put("success_count", ok.size());
			result.put("fail_count", failed.size());
			result.put("success_keys", ok);
			result.put("fail_keys", failed);
			BackendServer.sendJson(ex, 200, result);
		} else {
			BackendServer.sendJson(ex, 404, error("no such path"));
		}
	}

	private Obj create(String bucket) {
		Obj o = new Obj();
		o.bucket = bucket;
		o.key = hex(12);
		objects.put(o.key, o);
		return o;
	}

	private JSONObject json(Obj o) {
		String tail = "/" + o.bucket + "/" + o.key;
		JSONObject j = new JSONObject();
		j.put("bucket_name", o.bucket);
		j.put("key", o.key);
		j.put("location", s.host() + "/v2/object" + tail);
		j.put("link_url", s.host() + "/v2/link" + tail);
		j.put("link_view_url", s.host() + "/v2/view" + tail);
		j.put("thumb_url", s.host() + "/v2/thumb" + tail);
		return j;
	}

	private static JSONObject error(String message) {
		JSONObject j = new JSONObject();
		j.put("error", message);
		return j;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
