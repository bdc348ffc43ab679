/*
 * Unchecked exception type that adds nothing beyond RuntimeException.
 */
package unnamed;

public class InternalException extends RuntimeException {

    public static final long serialVersionUID = -6298857009889503852L;

}
