/*
 * Unchecked exception that carries only a message.
 */
package unnamed;

public class PhenotypeException extends RuntimeException
{
	public PhenotypeException( String msg )
	{
		super( msg );
	}
}
