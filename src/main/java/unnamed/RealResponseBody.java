/*
 * Response body over an existing source, with a fixed length and a content type parsed on demand.
 */
package unnamed;

public final class RealResponseBody extends ResponseBody2 {
    public final String contentType;
    public final long contentLength;
    public final BufferSource source;

    public RealResponseBody(String contentType, long contentLength, BufferSource source) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return this.contentLength;
    }

    @Override
    public MediaType contentType() {
        // A null type string gives a null media type; otherwise the string is parsed again on each
        // call.
        return this.contentType != null ? MediaType.parse(this.contentType) : null;
    }

    @Override
    public BufferSource source() {
        return this.source;
    }
}
