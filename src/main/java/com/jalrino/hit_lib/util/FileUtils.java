/*
 * Streams a local file into a content URI, such as a document the user picked, in 8 KB chunks;
 * try-with-resources closes both streams whether the copy ends or fails.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the file into the document at target, through the content resolver.
     */
    public static void copy(Context context, File source, Uri target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(target)) {
            // openOutputStream may return null, so it is reported as an IOException rather than
            // failing later on a null stream.
            if (out == null) throw new IOException("Cannot write " + target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
