package com.Lorritia.TubbanClient.Utils;

import android.content.Context;
import android.content.res.Resources;

import com.Lorritia.TubbanClient.Gson.ResDetail.Image;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonUtil {

    /**
     * True for null, an empty text, and an empty collection, map or array; any other object is
     * not empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    /**
     * 当前时间, 用作刷新时间, e.g. "03-08 14:05".
     */
    public static String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Formats a server time given in epoch seconds, e.g. "1457416800" gives "2016-03-08 14:00"
     * in UTC+8.
     */
    public static String getTime(String time) {
        long seconds = Long.parseLong(time);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The cover first, then the other images; an image with the cover's uuid is not repeated.
     */
    public static List<Image> getImage(List<Image> images, String cover) {
        List<Image> list = new ArrayList<Image>();
        if (!isEmpty(cover)) {
            Image image = new Image();
            image.uuid = cover;
            list.add(image);
        }
        if (!isEmpty(images)) {
            for (Image image : images) {
                if (!list.contains(image)) {
                    list.add(image);
                }
            }
        }
        return list;
    }

    /**
     * 字符串乘法: both must be decimal numbers. The product is rounded half up to two decimals
     * without trailing zeros, so "12.5" × "2" gives "25" and "28" × "7.5" gives "210".
     */
    public static String getResult_mul(String a, String b) {
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return toText(b1.multiply(b2));
    }

    /**
     * 字符串加法, rounded the same way: "25" + "3" gives "28".
     */
    public static String getResult_add(String a, String b) {
        BigDecimal b1 = new BigDecimal(a);
        BigDecimal b2 = new BigDecimal(b);
        return toText(b1.add(b2));
    }

    private static String toText(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
