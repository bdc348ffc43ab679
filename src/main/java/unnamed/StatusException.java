/*
 * An ApiException that also carries an integer status code fixed at construction.
 */
package unnamed;

public class StatusException extends ApiException {

    public static final long serialVersionUID = 1;
    public final int mStatusCode;

    public StatusException(String str, int i) {
        super(str);
        this.mStatusCode = i;
    }
}
