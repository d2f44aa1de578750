package oss.lenovows.com.exception;

/**
 * HTTP 404 returned by the storage service.
 */
public class NotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotFoundException() {
		super("HTTP 404");
	}
}
