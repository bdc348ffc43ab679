/*
 * Adds nothing to DialogBase; it only gives that behavior a separate type.
 */
package unnamed;

public class DialogFragmentBase extends DialogBase {

}
