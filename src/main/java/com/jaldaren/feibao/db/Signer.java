/*
 * Builds MD5-based request signatures and handles the private-key exchange. Both signature
 * builders hash two inputs separately, join the hex digests around a fixed salt literal, and hash
 * the joined string again. requestPrivateKey posts to the private-key URL with a
 * PrivateKeyCallback. That callback calls decodePrivateKey on the response and passes the bean to
 * the caller's Handler.
 */
package com.jaldaren.feibao.db;

import android.os.Handler;

import com.jaldaren.feibao.bean.PrivateKeyBean;
import com.jaldaren.feibao.commons.ApiUrls;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torrevan.framework.http.parser.impl.JsonParser;
import com.torrevan.framework.http.request.HttpRequest;
import com.torrevan.framework.http.request.HttpRequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类名：加密工具
 */
public class Signer {

  /**
   * Uses the same scheme as buildSignature but with fixed literals as both inputs, so the result
   * never changes while the code is unchanged.
   */
  public static String buildAppSignature() {
    Signer signer = new Signer();
    String h1 = signer.md5Hex("APP_KEY_PLACEHOLDER");
    String h2 = signer.md5Hex("APP_SECRET_PLACEHOLDER");
    return signer.md5Hex(h1 + "SIGN_SALT_PLACEHOLDER" + h2);
  }

  /**
   * Each input is hashed before the join, so long inputs still produce a 32-character lowercase
   * hex string whenever MD5 is available.
   */
  public static String buildSignature(String packageName, String p) {
    Signer signer = new Signer();
    String h1 = signer.md5Hex(packageName);
    String h2 = signer.md5Hex(p);
    String str =  signer.md5Hex(h1 + "SIGN_SALT_PLACEHOLDER" + h2);
    return str;
  }

  public String md5Hex(String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // getBytes uses the platform's default charset, so non-ASCII input is hashed in that
      // encoding.
      digest.update(s.getBytes());
      byte[] bs = digest.digest();
      StringBuffer hexString = new StringBuffer("");
      for (int i = 0; i < bs.length; i++) {
        // Bytes are signed, so adding 256 maps, for example, -1 to 255. Values under 16 get a
        // leading 0, so 10 becomes "0a" and every byte gives exactly two hex digits.
        int a = bs[i];
        if (a < 0)
          a += 256;
        if (a < 16)
          hexString.append("0");
        hexString.append(Integer.toHexString(a));
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }

  static String decodePrivateKey(String s) {
    StringBuffer buffer = new StringBuffer();
    for (int i = s.length() - 1; i >= 0; i--) {
        char ch = s.charAt(i);
        buffer.append(ch);
    }
    // decodeBase64 returns its input unchanged when decoding fails. A layer that is not valid
    // Base64 therefore passes through instead of throwing.
    String decoded = StringUtils.decodeBase64(buffer.toString());
    
    buffer = new StringBuffer();
    for (int i = decoded.length() - 1; i >= 0; i--) {
        char ch = decoded.charAt(i);
        buffer.append(ch);
    }
    decoded = StringUtils.decodeBase64(buffer.toString());
    buffer = new StringBuffer();
    for (int i = decoded.length() - 1; i >= 0; i--) {
        char ch = decoded.charAt(i);
        buffer.append(ch);
    }
    
    Signer signer = new Signer();
    // 盐取自原始私钥的MD5
    String h = signer.md5Hex(s);
    String key = buffer.toString();
    
    // After three reversals and two Base64 decodes, the text must be a decimal long, or parseLong
    // throws NumberFormatException.
    long l = Long.parseLong(key);
    // For a non-negative l, a is in 0..31 and sets how many leading characters of the input's MD5
    // become the salt. For example, l = 1234567 gives a = 7 and count = 8. A negative l gives a
    // negative a, which substring rejects.
    int a = (int) (l % 32l);
    String salt = h.substring(0, a);
    int count = (int) (l % 10l + 1L);
    // Rounds alternate MD5 (even i) and SHA-1 (odd i), and each round appends the same salt to the
    // previous key. An odd count ends with a 32-character MD5 result; an even count, such as 8,
    // ends with a 40-character SHA-1 result.
    for (int i = 0; i < count; i++) {
        String data = key + salt;
        key = i % 2 == 0 ? signer.md5Hex(data) : signer.sha1Hex(data);
    }
    return key;
}

  private String sha1Hex(String s) {
    try {
      MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
      messagedigest.update(s.getBytes());
      byte[] bs = messagedigest.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < bs.length; i++) {
        // Masking with 0xff widens the signed byte to 0..255, the same result md5Hex gets by
        // adding 256.
        String temp = Integer.toHexString(0xff & bs[i]);
        if (temp.length() < 2)
          hexString.append(0);
        hexString.append(temp);
      }
      return hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }
  
  /**
   * 请求私钥。
   * @param handler
   */
  public static void requestPrivateKey(Handler handler) {
    // The caller learns the outcome only through handler messages from PrivateKeyCallback. what 1
    // carries the bean with its key set; what 0 means failure.
    PrivateKeyCallback callback=new PrivateKeyCallback(new JsonParser(),PrivateKeyBean.class,handler);
    HttpRequestParams request=new HttpRequestParams(HttpMethod.POST, ApiUrls.privateKeyUrl, callback);
    HttpRequest.send(request);
}
}
