/*
 * Declares, with no state or code of its own, the contract a concrete subclass must fill: many
 * accessors that each return a TimeField or a TimeDuration, two read methods driven by long
 * arguments, and two methods that hand back another AbstractTimeoutSource. Callers work only
 * through these abstract methods, so all behaviour comes from whichever subclass is chosen at
 * runtime.
 */
package unnamed;

public abstract class AbstractTimeoutSource {
    /**
     * Takes a TimePartial and a long and returns a long; the subclass defines how they relate.
     */
    public abstract long readInto(TimePartial partial, long j);

    public abstract DeviceFeatureInfo getOptions();

    /**
     * Returns an AbstractTimeoutSource for the given DeviceFeatureInfo; whether that is this
     * object or another is up to the subclass.
     */
    public abstract AbstractTimeoutSource withOptions(DeviceFeatureInfo deviceFeatureInfo);

    public abstract TimeField getBuffer();
    public abstract TimeField getCursor();
    public abstract TimeField getIndex();
    public abstract TimeField getNodes();
    public abstract TimeField getPorts();
    public abstract TimeField getEntries();

    public abstract TimeDuration getSource();
    public abstract TimeDuration getNames();
    public abstract TimeField getValues();
    public abstract TimeField getMeta();

    public abstract TimeField getHeader();
    public abstract TimeField getBody();
    public abstract TimeField getTrailer();

    public abstract TimeField getDigest();
    public abstract TimeDuration getCounts();
    public abstract TimeField getLabels();
    public abstract TimeField getFooter();
    public abstract TimeField getRoots();
    public abstract TimeField getEncoder();
    public abstract TimeField getMarker();
    public abstract TimeDuration getSink();
    public abstract TimeDuration getStream();
    public abstract TimeField getChannel();
    public abstract TimeDuration getWriter();
    public abstract TimeDuration getKeys();
    /**
     * Takes a TimePeriod and two long values and returns an int array whose length and contents
     * the subclass decides.
     */
    public abstract int[] readIndexes(TimePeriod period, long j, long j2);
    public abstract TimeField getSlots();
    public abstract TimeField getTags();
    public abstract TimeField getHasher();
    public abstract TimeDuration getFlags();
    public abstract TimeField getReader();
    public abstract TimeField getPayload();
    public abstract TimeDuration getDecoder();
    public abstract TimeDuration getPaths();
    public abstract TimeDuration getLeaves();
    public abstract TimeDuration getEdges();

    /**
     * Takes no argument, so whatever differs in the returned source is fixed by the subclass
     * alone.
     */
    public abstract AbstractTimeoutSource withTimeout();
}
