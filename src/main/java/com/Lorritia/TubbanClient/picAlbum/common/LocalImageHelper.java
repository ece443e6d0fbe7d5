package com.Lorritia.TubbanClient.picAlbum.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册: the device's images by folder, read through MediaStore, and the picks of the open
 * comment editor. One instance, made by init in MyApplication.
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;

    private final Context context;
    /** 选中的图片 */
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    /** 文件夹名 -> 图片, newest first */
    private final Map<String, List<LocalFile>> folders = new LinkedHashMap<String, List<LocalFile>>();
    /** 编辑页已有的图片数 */
    private int currentSize;
    /** 相册确认选择后为 true */
    private boolean resultOk;
    private boolean inited;

    private LocalImageHelper(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new LocalImageHelper(context.getApplicationContext());
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    /**
     * Reads every image MediaStore knows into folders, newest first. It queries the provider, so
     * call it off the main thread.
     */
    public synchronized void initImage() {
        if (inited) {
            return;
        }
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String path = cursor.getString(1);
                String folder = cursor.getString(2);
                int orientation = cursor.getInt(3);
                String thumbnailUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                List<LocalFile> files = folders.get(folder);
                if (files == null) {
                    files = new ArrayList<LocalFile>();
                    folders.put(folder, files);
                }
                files.add(new LocalFile(path, thumbnailUri, orientation));
            }
            cursor.close();
        }
        inited = true;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    /**
     * Folder name to its images, in the order initImage found them.
     */
    public synchronized Map<String, List<LocalFile>> getFolderMap() {
        return folders;
    }

    /**
     * The live list of picks: the album adds to it, the editors read, remove and clear it.
     */
    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * Forgets the picks, the count and the result of an earlier editor, and the folders, so the
     * album reads the device again.
     */
    public synchronized void clear() {
        checkedItems.clear();
        currentSize = 0;
        resultOk = false;
        folders.clear();
        inited = false;
    }

    public static class LocalFile {
        private String path;
        private String thumbnailUri;
        private int orientation;

        public LocalFile(String path, String thumbnailUri, int orientation) {
            this.path = path;
            this.thumbnailUri = thumbnailUri;
            this.orientation = orientation;
        }

        /** 图片的绝对路径 */
        public String getPath() {
            return path;
        }

        /** 给 ImageLoader 的 content:// 地址 */
        public String getThumbnailUri() {
            return thumbnailUri;
        }

        /** 旋转角度 */
        public int getOrientation() {
            return orientation;
        }
    }
}
