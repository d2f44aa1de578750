package oss.lenovows.com.exception;

/**
 * HTTP 504 returned by the storage service.
 */
public class GatewayTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public GatewayTimeoutException() {
		super("HTTP 504");
	}
}
