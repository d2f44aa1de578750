package oss.lenovows.com.exception;

/**
 * HTTP 502 returned by the storage service.
 */
public class BadGatewayException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadGatewayException() {
		super("HTTP 502");
	}
}
