/*
 * Small UTF-8 text-file helpers that log I/O errors instead of throwing them. readFromFile returns
 * only the first line, and appendWriteToFile uses it only to decide whether the file already holds
 * content before writing through writeToFile.
 */
package fr.evbelix.judopro.pluginandroid.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {

    public static String readFromFile(File file) {
        String line = null;
        try {
            if(!file.exists()) {
                return null;
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF8"));
            // Only the first line is read; an empty file also yields null here.
            line = br.readLine();
            br.close();
        }
        catch (Exception e) {
            Log.e("JudoproDaoService", "readFromFile", e);
            line = null;
        }

        return line;
    }

    public static boolean writeToFile(File file, String dataLine, boolean isAppendMode, boolean isNewLine) {
        String content = isNewLine ? "\n" + dataLine : dataLine;
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, isAppendMode), "UTF8"));
            out.write(content);
            out.close();
        } catch (Exception e) {
            Log.e("JudoproDaoService", "writeToFile", e);
        }

        return true;
    }

    public static boolean appendWriteToFile(File file, String dataLine) {
        String existingStr = readFromFile(file);

        // Example: a missing or empty file gets "b" written as-is; a file holding "a" becomes
        // "a\nb", because the newline is put before the new data rather than after it.
        if(existingStr == null) {
            writeToFile(file, dataLine, false, false);
        } else {
            writeToFile(file, dataLine, true, true);
        }

        return true;
    }

}
