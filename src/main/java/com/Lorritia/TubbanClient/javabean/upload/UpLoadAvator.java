package com.Lorritia.TubbanClient.javabean.upload;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传头像。toMap gives only uid (it becomes s); RequestHelper.getPicUpLoadParams adds the file
 * itself as the multipart part named KEY_UPLOAD.
 */
public class UpLoadAvator extends AbsParams {
    public final String KEY_UID = "uid";
    public final String KEY_UPLOAD = "upload";

    public String uid;
    public File upload;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_UID, uid);
        return map;
    }
}
