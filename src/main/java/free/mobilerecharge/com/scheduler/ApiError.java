/*
 * Plain value pairing a numeric failure code with its display message.
 */
package free.mobilerecharge.com.scheduler;

/**
 * Failure of a request. Code 2 means there was no network; other codes come with a message to
 * show: 1 the request could not be sent or read, 3 the reply could not be parsed, or the HTTP
 * status of a refused request.
 */
public class ApiError {
	private int code;
	private String message;

	public ApiError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
