/*
 * Reads a whole file into a string by path, buffering the stream and handing it to
 * IoUtils.readFully.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileContentReader implements FileContents.Reader {

    @Override
    public String readFile(File file) throws IOException {
        return readFileText(file.getPath());
    }

    public static String readFileText(String filePath) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            return IoUtils.readFully(in);
        } finally {
            // Runs on success and on failure; if opening the file threw, in is still null here.
            IoUtils.closeQuietly(in);
        }
    }

}
