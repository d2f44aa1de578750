package oss.lenovows.com.exception;

/**
 * HTTP 503 returned by the storage service.
 */
public class ServiceUnavailableException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceUnavailableException() {
		super("HTTP 503");
	}
}
