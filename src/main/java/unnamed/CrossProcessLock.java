/*
 * Provides an exclusive lock on a named file in the app's files directory, so that code in
 * different processes can take turns. acquire opens the file read-write, blocks until the lock is
 * granted, and returns a holder for the channel and lock. If an IOException occurs, it undoes what
 * it opened and returns null. The caller must call release on the holder when done.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class CrossProcessLock {
    public final FileChannel channel;
    public final FileLock lock;

    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String file) {
        FileChannel channel = null;
        FileLock lock = null;

        try {
            File lockFile = new File(context.getFilesDir(), file);
            channel = (new RandomAccessFile(lockFile, "rw")).getChannel();
            // Blocks until no other process holds the file. A FileLock is held for the whole Java
            // process, so it excludes other processes but not other threads in this one.
            lock = channel.lock();
            CrossProcessLock crossProcessLock = new CrossProcessLock(channel, lock);
            return crossProcessLock;
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }

            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }

            // Callers must handle null, which means the lock was not obtained.
            return null;
        }
    }

    public void release() {
        try {
            // The lock is released before the channel is closed; an IOException is logged and not
            // rethrown.
            this.lock.release();
            this.channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }

    }
}
