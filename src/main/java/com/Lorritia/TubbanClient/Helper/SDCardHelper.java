package com.Lorritia.TubbanClient.Helper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's private directories on the SD card (getExternalFilesDir).
 */
public class SDCardHelper {

    /**
     * Path of the private directory dirName, created if absent; null when the SD card is not
     * available.
     */
    public static String getSDCardFilePath(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes data to getSDCardFilePath(context, dirName) + "/" + fileName, replacing an older
     * file of that name. Returns whether the file was written.
     */
    public static boolean saveFileToSDCardPrivateDir(byte[] data, String dirName, String fileName, Context context) {
        String path = getSDCardFilePath(context, dirName);
        if (path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path, fileName));
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
