/*
 * Static factory methods, each returning a new instance of one fixed implementation, so callers
 * see only the declared return types. createMemoryBuffer passes a limit of 1048576 (2^20) to
 * BoundedMemoryBuffer, and createLogSink builds a FixedTagProvider that always yields "log".
 */
package unnamed;

public class ComponentFactory {

	public static MemoryBuffer createMemoryBuffer( ){
		return new BoundedMemoryBuffer( 1048576L );
	}

	public static StringArrayCallback createStorage( ) {
		return new StringArrayCallbackImpl();
	}
	
	public static StampedStringSource createLogSink( )
	{
		return new FixedTagProvider( "log" );
	}
	
	public static TaskQueue createTaskQueue( )
	{
		return new TaskQueueImpl();
	}
	
	public static TextFormatter createStream( )
	{
		return new LogMessageFormatter();
	}

	public static Codec createCodec() {
		return new CodecImpl();
	}

	public static ThreadTask createSerializer() {
		return new ThreadTaskImpl();
	}

	public static ThrowableConsumer createHasher() {
		return new ThrowableConsumerImpl();
	}

	public static StringSource createTracker() {
		return new StringSourceImpl();
	}
}
