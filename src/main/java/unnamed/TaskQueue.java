/*
 * Abstract queue base joining AbstractQueue's defaults with the ExtendedQueue contract.
 */
package unnamed;

import java.util.AbstractQueue;

public abstract class TaskQueue<E> extends AbstractQueue<E> implements ExtendedQueue<E> {
}
