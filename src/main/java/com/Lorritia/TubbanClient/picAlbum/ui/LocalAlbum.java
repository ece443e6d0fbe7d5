/*
 * Lets the user pick photos from the device. A list of folders shows first; tapping a folder swaps
 * the list for a grid of that folder's images, and tapping an image toggles it in the helper's
 * checked list, up to a limit set when the screen opens. initData reads the image index on a
 * background thread and then fills the folder list on the UI thread, so folderMap stays null until
 * that load ends. The back button and the back key both go through back(), and the finish button
 * reports RESULT_OK before closing.
 */
package com.Lorritia.TubbanClient.picAlbum.ui;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Lorritia.TubbanClient.BaseClass.BaseActivity;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.Lorritia.TubbanClient.picAlbum.common.LocalImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：先选文件夹，再勾选图片；勾选的图片留在 LocalImageHelper 中，
 * 点“完成”后 setResultOk(true) 返回编辑页
 */
public class LocalAlbum extends BaseActivity implements View.OnClickListener {

    /** 编辑页最多 5 张 */
    private static final int MAX_SIZE = 5;

    private LinearLayout linear_back;
    private TextView textView_title, textView_finish, textView_empty;
    private ListView listView_folder;
    private GridView gridView_image;

    /**
     * Shared instance from LocalImageHelper.getInstance(); it supplies the folders, the checked
     * list and the current count.
     */
    private LocalImageHelper helper;
    /**
     * List reference taken from the helper; toggle adds to and removes from it, and ImageAdapter
     * reads it to set each checkbox.
     */
    private List<LocalImageHelper.LocalFile> checkedItems;
    /**
     * Folder name to its files; it stays null until showFolders runs after the background load.
     */
    private Map<String, List<LocalImageHelper.LocalFile>> folderMap;
    /**
     * The map's keys in the map's iteration order; FolderAdapter and the folder click handler both
     * index this list, so a row position always names the same folder in both.
     */
    private List<String> folderNames = new ArrayList<String>();
    /**
     * Files of the open folder; the grid's positions index into this list, not into folderMap.
     */
    private List<LocalImageHelper.LocalFile> currentFolder = new ArrayList<LocalImageHelper.LocalFile>();
    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    private DisplayImageOptions options;
    /** 本次还能选的张数 */
    private int max;

    @Override
    public void initView() {
        setContentView(R.layout.activity_local_album);
        linear_back = (LinearLayout) findViewById(R.id.linear_titlebar_back);
        textView_title = (TextView) findViewById(R.id.textview_lineartitlebar_title);
        textView_finish = (TextView) findViewById(R.id.textview_album_finish);
        textView_empty = (TextView) findViewById(R.id.textview_album_empty);
        listView_folder = (ListView) findViewById(R.id.listview_album_folder);
        gridView_image = (GridView) findViewById(R.id.gridview_album_image);
    }

    @Override
    public void initData() {
        textView_title.setText("相册");
        helper = LocalImageHelper.getInstance();
        checkedItems = helper.getCheckedItems();
        // Example: with getCurrentSize() at 3, max is 5 - 3 = 2, so at most two more images can be
        // checked on this visit.
        max = MAX_SIZE - helper.getCurrentSize();
        // Must come after checkedItems and max are set, because the button text reads both.
        updateFinish();

        // Thumbnails are cached in memory only, and RGB_565 takes 2 bytes per pixel instead of
        // ARGB_8888's 4. One placeholder stands for an empty URI, a failure and loading.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageForEmptyUri(R.drawable.dangkr_no_picture_small)
                .showImageOnFail(R.drawable.dangkr_no_picture_small)
                .showImageOnLoading(R.drawable.dangkr_no_picture_small)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Adapters are attached before the load starts, so showFolders only needs to notify them.
        folderAdapter = new FolderAdapter();
        listView_folder.setAdapter(folderAdapter);
        imageAdapter = new ImageAdapter();
        gridView_image.setAdapter(imageAdapter);

        // 读媒体库较慢，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.initImage();
                // showFolders changes views and adapter data, so it is posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFolders();
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds the name list from the current map keys and shows the empty label only when there
     * are no folders.
     */
    private void showFolders() {
        folderMap = helper.getFolderMap();
        folderNames.clear();
        folderNames.addAll(folderMap.keySet());
        folderAdapter.notifyDataSetChanged();
        textView_empty.setVisibility(folderNames.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        linear_back.setOnClickListener(this);
        textView_finish.setOnClickListener(this);
        listView_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes folderNames, the same list FolderAdapter draws from.
                openFolder(folderNames.get(position));
            }
        });
        gridView_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(currentFolder.get(position));
            }
        });
    }

    /**
     * Fills currentFolder with the chosen folder's files, redraws the grid, puts the folder name
     * in the title, and shows the grid in place of the list.
     */
    private void openFolder(String name) {
        currentFolder.clear();
        currentFolder.addAll(folderMap.get(name));
        imageAdapter.notifyDataSetChanged();
        textView_title.setText(name);
        listView_folder.setVisibility(View.GONE);
        gridView_image.setVisibility(View.VISIBLE);
    }

    /**
     * Only swaps the views back; currentFolder and the checked list are left as they are.
     */
    private void closeFolder() {
        textView_title.setText("相册");
        gridView_image.setVisibility(View.GONE);
        listView_folder.setVisibility(View.VISIBLE);
    }

    /**
     * Three cases. A checked file is always unchecked, even at the limit. An unchecked file is
     * refused with a toast once size reaches max. Otherwise the file is added. Example: with max 2
     * and two files checked, tapping a third shows the toast and returns before anything is
     * redrawn.
     */
    private void toggle(LocalImageHelper.LocalFile file) {
        if (checkedItems.contains(file)) {
            checkedItems.remove(file);
        } else if (checkedItems.size() >= max) {
            ToastUtils.show(this, "最多还能选择" + max + "张图片");
            return;
        } else {
            checkedItems.add(file);
        }
        // Redraw so the tapped cell's checkbox matches the list, then refresh the count on the
        // button.
        imageAdapter.notifyDataSetChanged();
        updateFinish();
    }

    private void updateFinish() {
        // Example: one checked with max 2 reads 完成(1/2).
        textView_finish.setText("完成(" + checkedItems.size() + "/" + max + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_titlebar_back:
                back();
                break;
            case R.id.textview_album_finish:
                // Marks the helper's result before the activity result is set and the screen
                // closes.
                helper.setResultOk(true);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 在图片页时先回到文件夹列表
     */
    private void back() {
        // A visible grid means a folder is open, so back returns to the folder list instead of
        // closing the screen.
        if (gridView_image.getVisibility() == View.VISIBLE) {
            closeFolder();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so super never closes the activity on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One row per folder name, with the file count and the first file's thumbnail as the cover.
     */
    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            return folderNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled row when there is one; otherwise inflates a new one.
            if (view == null) {
                view = LayoutInflater.from(LocalAlbum.this).inflate(R.layout.item_local_album_folder, parent, false);
            }
            ImageView cover = (ImageView) view.findViewById(R.id.imageview_folder_cover);
            TextView name = (TextView) view.findViewById(R.id.textview_folder_name);
            TextView num = (TextView) view.findViewById(R.id.textview_folder_num);
            // The row's name is looked up again in folderMap to get its files.
            List<LocalImageHelper.LocalFile> files = folderMap.get(folderNames.get(position));
            name.setText(folderNames.get(position));
            num.setText(files.size() + "张");
            ImageLoader.getInstance().displayImage(files.get(0).getThumbnailUri(), cover, options);
            return view;
        }
    }

    /**
     * One cell per file in currentFolder; the checkbox mirrors membership in checkedItems.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentFolder.size();
        }

        @Override
        public Object getItem(int position) {
            return currentFolder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(LocalAlbum.this).inflate(R.layout.item_local_album_image, parent, false);
            }
            ImageView image = (ImageView) view.findViewById(R.id.imageview_album_image);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_album);
            LocalImageHelper.LocalFile file = currentFolder.get(position);
            // Set on every call, because a recycled cell still carries the check state of the file
            // it showed before.
            checkBox.setChecked(checkedItems.contains(file));
            ImageLoader.getInstance().displayImage(file.getThumbnailUri(), image, options);
            return view;
        }
    }
}
