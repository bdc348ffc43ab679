/*
 * Stateless shared Provider2 whose get returns the immutable empty set from Collections on every
 * call.
 */
package unnamed;

import java.util.Collections;

public final class EmptySetProvider
  implements Provider2
{
  public static final EmptySetProvider INSTANCE = new EmptySetProvider();
  
  public static Provider2 getInstance()
  {
    return INSTANCE;
  }
  
  @Override
  public Object get()
  {
    return Collections.emptySet();
  }
}
