/*
 * Writes each source in a list into a directory as a gzip-compressed file named after the source.
 * writeStreamsToDir opens and closes each source and hands it to gzipToFile, which does the
 * compression.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class GzipArchiver
{
    /**
     * A source whose stream is null, or whose write throws IOException, is skipped and the loop
     * moves on; the stream is closed in every case.
     */
    public static void writeStreamsToDir(final File file, final List<StreamSource> list) {
        for (final StreamSource streamSource : list) {
            InputStream inputStream = null;
            try {
                inputStream = streamSource.openStream();
                if (inputStream != null) {
                    gzipToFile(inputStream, new File(file, streamSource.getName()));
                }
            }
            catch (IOException ex) {
                // a source that cannot be written is skipped
            }
            finally {
                IoUtils.closeQuietly((Closeable)inputStream);
            }
        }
    }

    public static void gzipToFile(final InputStream source, final File file) throws IOException {
        if (source == null) {
            return;
        }
        final byte[] buffer = new byte[8192];
        GZIPOutputStream gzipOutputStream = null;
        try {
            // FileOutputStream replaces any existing file of that name.
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = source.read(buffer);
                if (read <= 0) {
                    break;
                }
                gzipOutputStream.write(buffer, 0, read);
            }
            // finish writes the gzip trailer, and the quiet close afterwards also closes the
            // underlying file stream.
            gzipOutputStream.finish();
        }
        finally {
            IoUtils.closeQuietly(gzipOutputStream);
        }
    }
}
