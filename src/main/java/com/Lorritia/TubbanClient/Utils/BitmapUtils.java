package com.Lorritia.TubbanClient.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 压缩图片: writes a JPEG copy of source of at most maxBytes into dirPath, under a new name so
     * the source stays. Returns the copy, or null when source is not a readable image or the copy
     * cannot be written.
     */
    public static File compress(String dirPath, File source, long maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        byte[] data = compressToSize(bitmap, maxBytes);
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("compress_", ".jpg", new File(dirPath));
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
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

    /**
     * Re-encodes an image as a JPEG of at most maxBytes; null when data is not an image.
     */
    public static byte[] compressBitmap(byte[] data, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        return compressToSize(bitmap, maxBytes);
    }

    /**
     * Lowers the JPEG quality from 100 in steps of 10; if quality 10 is still too large, halves
     * the picture and tries again.
     */
    private static byte[] compressToSize(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            for (int quality = 100; quality >= 10; quality -= 10) {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                if (baos.size() <= maxBytes) {
                    return baos.toByteArray();
                }
            }
            int width = bitmap.getWidth() / 2;
            int height = bitmap.getHeight() / 2;
            if (width < 1 || height < 1) {
                return baos.toByteArray();
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
