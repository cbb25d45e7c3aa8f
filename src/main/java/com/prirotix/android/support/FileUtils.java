package com.prirotix.android.support;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Convenience wrappers for reading/writing to files.
 */
public class FileUtils {

    /**
     * Replaces any existing app-private file of that name. Failures are only printed, so the
     * caller cannot tell whether the write happened.
     */
    public static void writeInternalFile(String name, String data, Context context) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(data.getBytes()); // Returns a byte array
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a file
     *
     * @param file    the File object to write to
     * @param data    the data to write
     * @param context the application context
     */
    public static void writeFile(File file, String data, Context context) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Replaces the file's previous contents, and the parent directory must already exist.
            // Failures are only printed.
            out.write(data.getBytes()); // Returns a byte array
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from a file
     *
     * @param name    the name of the file
     * @param context the application context
     * @return a string containing the file's contents
     */
    public static String readInternalFile(String name, Context context) {
        // Each byte becomes one char, so the text matches only for single-byte characters. Returns
        // null if the file is missing or unreadable, and "" if it is empty.
        StringBuffer data = new StringBuffer("");
        try (FileInputStream in = context.openFileInput(name)) {
            int ch;
            while ((ch = in.read()) != -1)
                data.append((char) ch);
            return data.toString();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads a file
     *
     * @param file    the File object to read from
     * @param context the application context
     * @return a string containing the file's contents
     */
    public static String readFile(File file, Context context) {
        // Same byte-to-char reading as readInternalFile. Returns null when the file is missing or
        // a read fails.
        StringBuffer data = new StringBuffer("");
        try (FileInputStream in = new FileInputStream(file)) {
            int ch;
            while ((ch = in.read()) != -1)
                data.append((char) ch);
            return data.toString();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Deletes a file
     *
     * @param name    the name of the file
     * @param context the application context
     * @return whether the file was deleted
     */
    public static boolean deleteInternalFile(String name, Context context) {
        // Returns false when the file did not exist.
        return context.deleteFile(name);
    }

    /**
     * Reads an InputStream
     *
     * @param is      the InputStream to read from
     * @param context the application context
     * @return a string containing the stream's data
     */
    public static String readStream(InputStream is, Context context) {
        // Reads to the end of the stream but never closes it; the caller keeps ownership. Returns
        // null on a read failure.
        StringBuffer data = new StringBuffer("");
        try {
            int ch;
            while ((ch = is.read()) != -1)
                data.append((char) ch);

            return data.toString();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
}
