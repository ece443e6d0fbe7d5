/*
 * Parses the image upload reply: the usual envelope, with data as a list of returned image path
 * strings printed whole by toString.
 */
package com.Lorritia.TubbanClient.Gson.UpLoadPic;

import java.util.List;

/**
 * 存放基本的图片上传信息，data 为返回的图片路径
 */

public class Gson_LoadPic {

    public String SESSIONID;
    public String code;
    public String message;
    public List<String> data;

    @Override
    public String toString() {
        return "Gson_LoadPic{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }
}
