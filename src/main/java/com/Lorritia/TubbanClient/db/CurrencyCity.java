/*
 * Reads the tb_city row whose info column equals BuildConfig.CURRENTCITY, through the
 * application-wide helper, and turns the first match into a City object.
 */
package com.Lorritia.TubbanClient.db;

import com.Lorritia.TubbanClient.BaseClass.BuildConfig;
import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.CommenInfo.City;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.util.List;
import java.util.Map;

public class CurrencyCity {
    public static List<Map<String,Object>> fromDb() {
        String sql = "select * from tb_city where info=?";
        List<Map<String, Object>> result = MyApplication.sqLiteOpenHelper.selectList(sql, new String[]{BuildConfig.CURRENTCITY});
        return result;
    }

    public static City getCurrencyCity() {
        City mCity=null;
        List<Map<String, Object>> result = CurrencyCity.fromDb();
        // When no row matches, the method logs and returns null, so callers must check for null.
        if (!CommonUtil.isEmpty(result)) {
            mCity = new City();
            // Each column value is cast to String, so a non-string value in these columns would
            // throw a ClassCastException.
            mCity.setId((String) result.get(0).get("id"));
            mCity.setHot((String) result.get(0).get("hot"));
            mCity.setLon((String) result.get(0).get("lon"));
            mCity.setName((String) result.get(0).get("name"));
            mCity.setLat((String) result.get(0).get("lat"));
        }else{
            LogPrint.iPrint(null,"err_getCurrencyCity","当前城市为空");
        }
        return mCity;
    }
}
