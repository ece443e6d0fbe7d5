package com.Lorritia.TubbanClient.Helper;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

public class PinyinAPI {

    /**
     * 拼音首字母: the upper-case initial of each character's first pinyin reading; other
     * characters are kept as they are (upper-cased), so "巴黎" gives "BL" and "Roma" "ROMA".
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString().toUpperCase(Locale.US);
    }
}
