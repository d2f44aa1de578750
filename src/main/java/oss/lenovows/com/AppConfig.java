/*
 * Mutable static settings read by HttpUtil: timeouts in milliseconds, and a proxy applied only
 * when useProxy is true.
 */
package oss.lenovows.com;

public class AppConfig {

	private static String baseUrl = "http://video.example/";
	public static String apiVersion = "v1";
	/**
	 * Both storage hosts can be overridden by JVM system properties; the literal is used only when
	 * the property is unset.
	 */
	public static String cosHost = System.getProperty("feibao.oss.cos", "https://cos.lenovows.com");
	public static String iocosHost = System.getProperty("feibao.oss.iocos", "https://iocos.lenovows.com");
	public static long sessionTimeout = 18000L;
	public static boolean useProxy = false;
	public static String proxyHost = "proxy_user" + ":" + "PROXY_PASSWORD"
			+ "@" + "10.100.1.72" + "";
	public static int proxyPort = 8080;
	public static int connectTimeout = 3000;
	public static int soTimeout = 120000;

}
