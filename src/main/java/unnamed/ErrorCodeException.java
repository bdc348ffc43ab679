/*
 * Checked exception that carries an integer error code next to its message, read back through
 * getErrorCode.
 */
package unnamed;

public final class ErrorCodeException extends Exception {

    public final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
