/*
 * Holds the query fields for listing a business's comments and exposes them as a map under the
 * KEY_ constants, with toString printing the same four fields.
 */
package com.Lorritia.TubbanClient.javabean.commentlist;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class CommentListParams extends AbsParams{

    /**
     * Every field starts as an empty string, so toMap yields empty strings rather than nulls until
     * a caller assigns values.
     */
    public String business_uuid="";
    public String lang_code="";
    public String p="";
    public String ps="";

    public final String KEY_BUSINESS_UUID= "business_uuid";
    public final String KEY_LANG_CODE= "lang_code";
    public final String KEY_P= "p";
    public final String KEY_PS= "ps";

    @Override
    public Map<String, Object> toMap() {
        Map<String,Object> ret = new HashMap<>();
        ret.put(KEY_BUSINESS_UUID,business_uuid);
        ret.put(KEY_LANG_CODE,lang_code);
        ret.put(KEY_P,p);
        ret.put(KEY_PS,ps);
        return ret;
    }

    @Override
    public String toString() {
        return "CommentListParams{" +
                "business_uuid='" + business_uuid + '\'' +
                ", lang_code='" + lang_code + '\'' +
                ", p='" + p + '\'' +
                ", ps='" + ps + '\'' +
                '}';
    }
}
