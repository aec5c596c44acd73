/*
 * A checked exception that carries an integer error code, read back through getErrorCode.
 */
package free.mobilerecharge.com.scheduler;

public class StatusException extends Exception {
	private int errorCode;

	public StatusException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
