package unnamed;

/**
 * Stub whose methods are not implemented.
 */
public class UnimplementedStub
{
    public void run()
    {
        // throw null raises a NullPointerException, so every call fails.
        throw null;
    }
    
    public void execute( StubContext p0, String p1 )
    {
        throw null;
    }
}
