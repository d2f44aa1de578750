package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend server (not available here): the private-key pair that
 * com.jaldaren.feibao.db.Signer decodes. A key is s = rev(b64(rev(b64(rev(N))))) for a decimal
 * N ≥ 0; the app turns it into keyValue (Signer.decodePrivateKey) and sends
 * ".../private_key/{s}/secret_key/{keyValue}" with mobileflag = md5Hex(keyValue + "1"|"2").
 */
public class Keys {
	/** The salt of the app's request signatures (Signer.buildSignature). */
	static final String SALT = "SIGN_SALT_PLACEHOLDER";
	/** Status answered when the pair does not check out (every caller treats it as a failure). */
	public static final int FAILED = -1;
	private final Map<String, String> issued = new HashMap<>(); // s → keyValue
	private final SecureRandom random = new SecureRandom();

	/** A new key; none holds '/' or '+', since the app puts it raw into the URL path. */
	public synchronized String issue() {
		String s;
		long n;
		do {
			n = random.nextLong() & Long.MAX_VALUE;
			s = rev(b64(rev(b64(rev(Long.toString(n))))));
		} while (s.contains("/") || s.contains("+"));
		issued.put(s, keyValue(s, Long.toString(n)));
		return s;
	}

	/** Null when the request's key pair and mobileflag check out, else the failure reply. */
	public synchronized JSONObject check(Request r) {
		String value = issued.get(r.pathParam("private_key"));
		String flag = r.str("mobileflag", "");
		if (value != null && value.equals(r.pathParam("secret_key"))
				&& (flag.equals(md5Hex(value + "1")) || flag.equals(md5Hex(value + "2")))) {
			return null;
		}
		return BackendServer.status(FAILED, "私钥校验失败");
	}

	/** What Signer.decodePrivateKey yields for s, whose decoded number is n. */
	static String keyValue(String s, String n) {
		long l = Long.parseLong(n);
		String salt = md5Hex(s).substring(0, (int) (l % 32));
		String key = n;
		for (int i = 0; i < l % 10 + 1; i++) {
			key = i % 2 == 0 ? md5Hex(key + salt) : hex("SHA-1", key + salt);
		}
		return key;
	}

	/** Signer.buildSignature: md5(md5(a) + salt + md5(b)). */
	static String sig(String a, String b) {
		return md5Hex(md5Hex(a) + SALT + md5Hex(b));
	}

	public static String md5Hex(String s) {
		return hex("MD5", s);
	}

	private static String hex(String algorithm, String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static String rev(String s) {
		return new StringBuilder(s).reverse().toString();
	}
}
