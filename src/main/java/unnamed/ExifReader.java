/*
 * Turns a JPEG stream into ExifData by pulling numbered events from ExifParser until the end
 * event, filing tags into per-IFD containers and copying thumbnail and strip bytes. Tags whose
 * values are not yet present are handed back to the parser, and tags can also arrive through a
 * separate event.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ExifReader {
    public final ExifOptions options;

    public ExifReader(ExifOptions options) {
        this.options = options;
    }

    public ExifData readExif(InputStream jpeg) throws ExifFormatException, IOException {
        ExifParser parser = ExifParser.parse(jpeg, this.options);
        ExifData data = new ExifData(parser.getByteOrder());
        // event 5 marks the end of the parsed data
        for(int event = parser.next(); event != 5; event = parser.next()) {
            switch (event) {
                case 0:
                    // a new IFD begins
                    data.addIfdData(new IfdData(parser.getCurrentIfd()));
                    break;
                // A tag whose value is already present is stored at once; otherwise it is passed
                // to deferTagValue and not stored here.
                case 1:
                    final ExifTag t = parser.getTag();
                    if (t.hasValue()) {
                        data.getIfdData(t.getIfd()).setTag(t);
                    } else {
                        parser.deferTagValue(t);
                    }
                    break;
                case 2:
                    final ExifTag t2 = parser.getTag();
                    // Tags of data type 7 have their value read explicitly before storing; others
                    // are stored as delivered.
                    if(t2.getDataType() == 7) {
                        parser.readTagValue(t2);
                    }
                    data.getIfdData(t2.getIfd()).setTag(t2);
                    break;
                case 3:
                    final byte[] buf = new byte[parser.getCompressedImageSize()];
                    // Bytes are kept only when the read fills the whole buffer; a short read logs
                    // a warning and parsing continues without them.
                    if(buf.length == parser.read(buf)) {
                        data.setCompressedThumbnail(buf);
                    } else {
                        Log.w("ExifReader", "Failed to read the compressed thumbnail");
                    }
                    break;
                case 4:
                    final byte[] buf2 = new byte[parser.getStripSize()];
                    if(buf2.length == parser.read(buf2)) {
                        data.setStripBytes(parser.getStripIndex(), buf2);
                    } else {
                        Log.w("ExifReader", "Failed to read the strip bytes");
                    }
                    break;
                default:
                    break;
            }
        }
        return data;
    }
}
