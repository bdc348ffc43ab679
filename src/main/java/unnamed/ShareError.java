/*
 * Carries a share error message, which falls back to a fixed text when the object is built without
 * arguments.
 */
package unnamed;

public class ShareError {
    public String errorMessage = "not install weibo client!!!!!";

    public ShareError() {
    }

    public ShareError(String errorMessage, String extra) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
