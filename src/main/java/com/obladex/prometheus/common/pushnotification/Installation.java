package com.obladex.prometheus.common.pushnotification;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's files, so it names this installation
 * until the app is removed.
 */
public class Installation {
    private static final String FILE_NAME = "installation_id";
    private static String sId;

    public static synchronized String id(Context context) {
        if (sId == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(UUID.randomUUID().toString().getBytes(Charset.forName("UTF-8")));
                    } finally {
                        out.close();
                    }
                }
                byte[] bytes = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                } finally {
                    in.close();
                }
                sId = new String(bytes, Charset.forName("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sId;
    }
}
