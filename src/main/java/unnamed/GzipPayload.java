/*
 * Holds a named byte body and exposes it two ways. openStream reads the raw bytes, while
 * getMetadata gzips them into a report PayloadFile whose filename is name. A null or zero-length
 * body counts as empty, and then both return null; getMetadata also returns null when compression
 * throws.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class GzipPayload
  implements StreamSource
{
  public final String contentType;
  public final byte[] body;
  public final String name;
  
  public GzipPayload(String name, String contentType, byte[] body)
  {
    this.name = name;
    this.contentType = contentType;
    this.body = body;
  }
  
  public final boolean isEmpty()
  {
    return (this.body == null) || (this.body.length == 0);
  }
  
  public final byte[] gzipBody()
  {
    if (isEmpty()) {
      return null;
    }
    try (ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream))
    {
      gzipStream.write(this.body);
      // finish writes the gzip trailer before the bytes are copied out; the streams close only
      // after the return value is taken, so without it the array would lack the stream's tail.
      gzipStream.finish();
      return byteStream.toByteArray();
    }
    catch (IOException e)
    {
      return null;
    }
  }
  
  @Override
  public InputStream openStream()
  {
    if (isEmpty()) {
      return null;
    }
    return new ByteArrayInputStream(this.body);
  }
  
  @Override
  public String getName()
  {
    return this.contentType;
  }
  
  @Override
  public ReportModel.FilesPayload.PayloadFile getMetadata()
  {
    byte[] compressed = gzipBody();
    if (compressed == null) {
      return null;
    }
    ReportModel.FilesPayload.PayloadFile.Builder builder = ReportModel.FilesPayload.PayloadFile.builder();
    builder.setContents(compressed);
    builder.setFilename(this.name);
    return builder.build();
  }
}
