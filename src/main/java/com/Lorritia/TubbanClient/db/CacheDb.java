/*
 * Keeps string content in the tb_cache table under a string key. Every method creates its own
 * MySQLiteOpenHelper; save2Db writes through replace, loadDb and getCount both read through query,
 * and clear empties the whole table. Lookups return an empty string or zero when no row matches
 * the key.
 */
package com.Lorritia.TubbanClient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.List;
import java.util.Map;

public class CacheDb {
    public static final String TABLE="tb_cache";
    public static final String KEY_HOMEPAGE="homepager_list";
    public static final String KEY_DISCOVER="discover_list";
    public static final String KEY_GROUPPURCHASE="grouppurchase_list";
    public static final String KEY_CURRENCY_COUNTRY="currency_country";
    public static final String KEY="key";
    public static final String VALUE="content";

    /**
     * Returns whatever execData reports for the delete statement, which has no bound arguments.
     */
    public static boolean clear(Context context){
        boolean b=false;
        MySQLiteOpenHelper db_helper = new MySQLiteOpenHelper(context);
        StringBuilder sb = new StringBuilder();
        sb.append(" delete from ").append(TABLE);
        b=db_helper.execData(sb.toString(),null);
        return b;
    }

    public static void save2Db(Context context, String key, String content) {
        MySQLiteOpenHelper db_helper = new MySQLiteOpenHelper(context);
        SQLiteDatabase db = db_helper.getDb();
        ContentValues cv = new ContentValues();
        cv.put(KEY, key);
        cv.put(VALUE, content);
        // SQLiteDatabase.replace inserts the row, or first deletes any row that conflicts on a
        // unique column, so saving the same key again can overwrite the old content.
        db.replace(TABLE, null, cv);
        db.close();
    }

    public static String loadDb(Context context, String key){
        String content="";
        List<Map<String,Object>> result = query(context,key);
        if(result!=null&&!result.isEmpty()){
            // Only the first matching row is read; when nothing matches, the empty string set
            // above is returned and a message is logged.
            content = (String) result.get(0).get(VALUE);
        }else {
            LogPrint.iPrint(null,key,"本地没有缓存");
        }
        return content;
    }

    public static int getCount(Context context,String key){
        int count = 0;
        List<Map<String,Object>> result = query(context,key);
        if(result!=null&&!result.isEmpty()){
            // The count is the number of rows for this key, and stays 0 for a null or empty
            // result.
            count = result.size();
        }else {
            LogPrint.iPrint(null,key,"本地没有缓存");
        }
        return count;
    }

    public static List<Map<String, Object>> query(Context context,String key) {
        MySQLiteOpenHelper db_helper = new MySQLiteOpenHelper(context);
        StringBuilder sb = new StringBuilder();
        // The key is bound as a query parameter rather than joined into the SQL text.
        sb.append(" select * from ").append(TABLE).append(" where key=? ");
        List<Map<String, Object>> result = db_helper.selectList(sb.toString(), new String[]{key});
        return result;
    }

}
