/*
 * Random-access list that can be frozen and sliced from a start index.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ImmutableList<E> extends List<E>, RandomAccess
{
	void freeze();
	boolean isImmutable();
	ImmutableList<E> subListFrom( int startIndex );
}
