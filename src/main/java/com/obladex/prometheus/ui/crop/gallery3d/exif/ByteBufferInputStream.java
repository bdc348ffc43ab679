/*
 * An InputStream that reads bytes from a ByteBuffer and advances its position. It returns -1 once
 * no bytes remain.
 */
package com.obladex.prometheus.ui.crop.gallery3d.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {

    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        return mBuf.get() & 0xFF;
    }

    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }

        // Reads are clamped to what remains: asking for 10 bytes with 4 left copies 4 and returns
        // 4.
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
