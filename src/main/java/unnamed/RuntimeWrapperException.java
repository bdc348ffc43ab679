package unnamed;

/**
 * Unchecked wrapper that carries a checked failure as its cause.
 */
public class RuntimeWrapperException extends RuntimeException
{
    public RuntimeWrapperException(Throwable cause)
    {
        super(cause);
    }
}
