/*
 * Static helpers that copy a whole file into a byte array, write a byte array or an input stream
 * out to a file, and close streams. Every method catches its own IOExceptions and prints the stack
 * trace instead of throwing. Callers therefore learn of failure only through a null result or a
 * file that was not written. closeStream is the shared cleanup that each copy method calls from
 * its finally block.
 */
package com.meldarel.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static byte[] readFromFile(File file) {
        // Stays null when the file does not exist or any read fails, because it is assigned only
        // after the whole copy finishes.
        byte[] bytes = null;
        if (file.exists()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                bytes = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(bos, fis);
            }
        }
        return bytes;
    }

    public static void writeFromBytes(byte[] bytes, File file) {
        // Null or empty input returns early and leaves any existing file untouched.
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            // Opening without append truncates an existing file, so its old contents are replaced.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(fos);
        }
    }

    public static void writeInToFile(InputStream is, File file) {
        if (is == null) {
            return;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the caller's input stream as well as the output, so that stream cannot be
            // reused after this call.
            closeStream(fos, is);
        }
    }


    public static void closeStream(Closeable... closeables) {
        // Null entries are skipped, and a failed close is printed and then passed over, so the
        // later closeables still get closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
