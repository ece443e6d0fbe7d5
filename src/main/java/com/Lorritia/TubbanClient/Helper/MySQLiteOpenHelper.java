package com.Lorritia.TubbanClient.Helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's local database. It is built before MyApplication reads the app version, so it must
 * not touch BuildConfig or LogPrint.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "app_data.db";
    private static final int DB_VERSION = 1;

    public MySQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 当前城市与历史城市, info 区分
        db.execSQL("create table if not exists tb_city(lat text, hot text, lon text, id text, name text, country_id text, info text)");
        // 列表缓存, key 唯一, 以便 replace 覆盖
        db.execSQL("create table if not exists tb_cache(key text unique, content text)");
        // 想吃/吃过, _id = id + type
        db.execSQL("create table if not exists tb_up(_id text unique, id text, type text, state text, num text)");
        // 搜索历史
        db.execSQL("create table if not exists search_history(id integer primary key autoincrement, key text)");
        // 消息
        db.execSQL("create table if not exists tb_news(sender text, title text, read text, text text, extra text, time text, _id text, uid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    /**
     * Runs one statement with its ? arguments (null when it has none); false when SQLite rejects
     * it.
     */
    public boolean execData(String sql, Object[] args) {
        try {
            if (args == null) {
                getWritableDatabase().execSQL(sql);
            } else {
                getWritableDatabase().execSQL(sql, args);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every row becomes a map of column name to text (null for NULL). Returns null when the query
     * fails.
     */
    public List<Map<String, Object>> selectList(String sql, String[] args) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < columns.length; i++) {
                    map.put(columns[i], cursor.getString(i));
                }
                list.add(map);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
