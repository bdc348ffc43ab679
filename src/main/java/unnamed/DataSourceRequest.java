/*
 * An empty subclass of RequestBase that adds no members or behaviour.
 */
package unnamed;

public class DataSourceRequest extends RequestBase
{
}
