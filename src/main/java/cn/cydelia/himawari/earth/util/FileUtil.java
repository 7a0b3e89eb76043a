/*
 * Stream-to-file copying helpers that report success as a boolean instead of throwing. One writes
 * a Retrofit ResponseBody to a path in 4 KB chunks. The two copy overloads copy a file or an open
 * stream to a target file in 1 KB chunks, and the File overload opens the stream and delegates to
 * the stream overload.
 */
package cn.cydelia.himawari.earth.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {
    /**
     * Creates or overwrites the file at path and streams the whole body into it; any IOException
     * while reading, writing or closing yields false.
     */
    public static boolean writeResponseBodyToDisk(String path, ResponseBody body) {
        try {
            File file = new File(path);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                inputStream = body.byteStream();
                // Output is opened after the input stream, so if this throws, the finally still
                // closes the input that was already obtained.
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(File from, File to) {
        try {
            // If from cannot be opened, no stream exists yet, so nothing needs closing and false
            // is returned.
            return copy(new FileInputStream(from), to);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies in 1 KB chunks and overwrites to. Both streams are closed, on error too.
     */
    public static boolean copy(InputStream from, File to) {
        try (InputStream in = from; FileOutputStream out = new FileOutputStream(to)) {
            byte[] bytes = new byte[1024];
            int c;
            while ((c = in.read(bytes)) != -1) {
                out.write(bytes, 0, c);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
