/*
 * Stores records in tb_up, each identified by an id and a type and carrying a state and a num, all
 * as strings. saveUpToDb logs the record and delegates to replace, which derives the row key _id
 * from id and type so that saving the same pair again replaces the earlier row. upFromDb reads a
 * record back by id and type and returns null when none exists. Each method creates its own helper
 * and closes the database it opened.
 */
package com.Lorritia.TubbanClient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.List;
import java.util.Map;

public class DiscoverUpDb {
    public static final String TABLE_UP="tb_up";
    public static final String ID="_id";
    public static final String KEY_UP_ID="id";
    public static final String KEY_UP_TYPE="type";
    public static final String KEY_UP_STATE="state";
    public static final String KEY_UP_NUM="num";

    public static void saveUpToDb(Context context,UpDb mode) {
        LogPrint.iPrint(null,"saveUpToDb",mode.toString());
        replace(context,mode);
    }

    public static UpDb upFromDb(Context context, String id, String type) {
        MySQLiteOpenHelper db_helper = new MySQLiteOpenHelper(context);
        StringBuilder sb = new StringBuilder();
        sb.append(" select * from ").append(TABLE_UP).append(" where id=? and type=? ");
        List<Map<String, Object>> result = db_helper.selectList(sb.toString(), new String[]{id, type});
        // The database is closed right after the query; only the returned list is used after this
        // point.
        db_helper.getDb().close();
        UpDb db = null;
        if (!CommonUtil.isEmpty(result)) {
            db = new UpDb();
            // Only the first matching row is copied, and every column is cast to String.
            db.id = (String) result.get(0).get(KEY_UP_ID);
            db.type = (String) result.get(0).get(KEY_UP_TYPE);
            db.state = (String) result.get(0).get(KEY_UP_STATE);
            db.num = (String) result.get(0).get(KEY_UP_NUM);
            LogPrint.iPrint(null, "upfromdb", db.toString());
        }else {
            LogPrint.iPrint(null, "upfromdb", "null");
        }
        return db;
    }
    public static long replace(Context context, UpDb data) {
        long result=0;
        MySQLiteOpenHelper db_helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = db_helper.getDb();
        ContentValues cv = new ContentValues();
        //"_id" 由 id 和 type 拼接而成，整个数据表唯一
        String _id=data.id+data.type;
        cv.put(ID, _id);
        cv.put(KEY_UP_ID, data.id);
        cv.put(KEY_UP_TYPE, data.type);
        cv.put(KEY_UP_STATE, data.state);
        cv.put(KEY_UP_NUM, data.num);
        // SQLiteDatabase.replace returns the new row ID, or -1 on error.
        result=db.replace(TABLE_UP, null, cv);
        db.close();
        return result;
    }

    /**
     * Holds one tb_up row; the TYPE_ constants are meant for type and the STATE_ constants for
     * state.
     */
    public static class UpDb {
        public static final String TYPE_WANT_EAT="1";
        public static final String TYPE_HAS_EAT="2";
        public static final String STATE_CHOSE="0";
        public static final String STATE_NOCHOSE="1";
        public String id;
        public String type;
        public String state;
        public String num;

        @Override
        public String toString() {
            return "UpDb{" +
                    "id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", state='" + state + '\'' +
                    ", num='" + num + '\'' +
                    '}';
        }
    }
}
