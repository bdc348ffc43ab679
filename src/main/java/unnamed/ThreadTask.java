/*
 * Gives Stringifier<Thread> its own name and adds no members.
 */
package unnamed;

public interface ThreadTask extends Stringifier<Thread> {
}
