/*
 * HTTP entity whose body a MultipartWriter writes straight into the output stream; it offers no
 * readable content stream. A content length of -1 marks the size as unknown, which makes the
 * entity non-repeatable, chunked and streaming at once.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartFormEntity implements HttpEntity {

    public final MultipartWriter writer;
    public final Header contentType;
    public final long contentLength;

    public MultipartFormEntity(MultipartWriter writer, String contentType, long contentLength) {
        this.writer = writer;
        // The content type string is wrapped once in a Content-Type header, which getContentType
        // returns unchanged.
        this.contentType = new BasicHeader("Content-Type", contentType);
        this.contentLength = contentLength;
    }

    @Override
    public boolean isRepeatable() {
        // Any length other than -1, including 0, counts as repeatable.
        return contentLength != -1L;
    }

    @Override
    public boolean isChunked() {
        return !isRepeatable();
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public Header getContentType() {
        return contentType;
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        // Callers must use writeTo to obtain the body.
        throw new UnsupportedOperationException("Multipart form entity does not implement #getContent()");
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        writer.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return !isRepeatable();
    }

    @Override
    public void consumeContent() throws IOException, UnsupportedOperationException {
        // A repeatable entity has nothing to release, while a streaming one, with length -1,
        // throws instead.
        if (this.isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }
}
