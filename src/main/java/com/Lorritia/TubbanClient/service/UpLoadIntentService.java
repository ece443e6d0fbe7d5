/*
 * Uploads a comment and its photos in the background and reports each stage by broadcast.
 * onHandleIntent runs on the IntentService worker thread, reads the serialized Msg from the "msg"
 * extra and broadcasts UPLOAD_START. getMap compresses each photo and adds the signed request
 * fields, and upLoadFile posts them synchronously. paraseResponse broadcasts the photo result and
 * returns the server's image list, which toComment joins into the payload's images string.
 * commitToNet then runs through mHandler and submits whichever payload Msg carries, and
 * PAsyncHttpResponseHandler broadcasts the comment result tagged with getFrom's source code.
 */
package com.Lorritia.TubbanClient.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Gson.Gson_tubban;
import com.Lorritia.TubbanClient.Helper.RequestHelper;
import com.Lorritia.TubbanClient.Helper.UpLoadFille;
import com.Lorritia.TubbanClient.Helper.UrlInterfaceHelper;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.BitmapUtils;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.NetManager;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

public class UpLoadIntentService extends IntentService {

    /**
     * Receivers filter on this action and read two extras: "type", one of the UPLOAD_* codes or 0,
     * and "from", a FROM_* code. "from" is 0 for start and photo-stage events and -1 when getFrom
     * finds no payload.
     */
    public static final String BROCASE_ACTION = "com.smitch.uploadIntentService";
    public static final String KEY_STATE_TYPE = "type";
    public static final String KEY_FROM = "from";
    /**
     * Each FROM_* code matches the Msg payload field that getFrom finds set.
     */
    public static final int FROM_RESTAURANTDETAIL = 1;

    public static final int FROM_GROUPBUY = 2;

    public static final int FROM_DISCOVER = 3;

    public static final int UPLOAD_START = 1;

    public static final int UPLOAD_PIC_SUC = 2;

    /**
     * Each failure code is the negative of its success code: -2 for the photo stage and -3 for the
     * comment stage.
     */
    public static final int UPLOAD_PIC_FAIL = -2;

    public static final int UPLOAD_COMMENT_SUC = 3;

    public static final int UPLOAD_COMMENT_FAIL = -3;


    /**
     * Set to this service in onCreate and used as the Context for toasts shown from the response
     * callbacks.
     */
    UpLoadIntentService context;

    /**
     * Built during field initialisation, so it binds to the looper of the thread that constructs
     * the service. That is the main thread, not the worker thread that runs onHandleIntent.
     */
    Handler mHandler = new Handler();

    public UpLoadIntentService() {
        super("UpLoadIntentService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without extras produces no broadcast. A bundle without a Msg still sends
        // UPLOAD_START and then nothing more.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            doSendBrocast(UPLOAD_START);
            Msg msg = (Msg) bundle.getSerializable("msg");
            if (msg != null) {
                upLoadFile(msg);
            }
        }
    }

    /**
     * A null map means there are no photos, and the comment is submitted directly. With photos, a
     * null upload result broadcasts UPLOAD_PIC_FAIL and stops there, without submitting the
     * comment.
     */
    private void upLoadFile(Msg msg) {
        if (msg == null) {
            LogPrint.iPrint(null, "uploadFile_err", "msg == null");
            return;
        }
        Map<String, Object> map = getMap(msg);
        if (!CommonUtil.isEmpty(map)) {
            String url = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_UPLOAD_UGC);
            LogPrint.iPrint(null, "uploadFile_url", url);
            LogPrint.iPrint(null, "uploadFile_params", map.keySet().toString());

            // This blocks the worker thread until the upload returns. IntentService handles
            // intents one at a time, so later jobs wait behind it.
            byte[] result = UpLoadFille.upLoadImage(url, map);
            if (result == null) {
                doSendBrocast(UPLOAD_PIC_FAIL);
            } else {
                try {
                    String response = new String(result, "UTF-8");
                    // If the photo response is rejected or unparseable, data is null, and
                    // toComment still submits the comment with an empty images string.
                    String data = paraseResponse(response);
                    toComment(msg, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        } else {//评论没有照片
            toComment(msg, null);
        }
    }

    /**
     * Code "0" yields UPLOAD_PIC_SUC and the data string. Any other code yields UPLOAD_PIC_FAIL,
     * and "-2" also logs the user out. On a JSONException, sendType stays 0, so a type-0 broadcast
     * goes out and null is returned.
     */
    private String paraseResponse(String response) {
        LogPrint.iPrint(null, "upLoadFile_picResponse", response);
        String data = null;
        int sendType = 0;
        try {
            Gson_tubban gson = Gson_tubban.generateInstance(response);
            if ("0".equals(gson.code)) {
                sendType = UPLOAD_PIC_SUC;
                data = gson.data;
            } else {
                if ("-2".equals(gson.code)) {
                    MyApplication.logout();
                    ToastUtils.show(context, R.string.err__2);
                }
                sendType = UPLOAD_PIC_FAIL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doSendBrocast(sendType);
        return data;
    }

    /**
     * data is a JSON array of strings: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg" after the trailing
     * comma is removed. An empty array leaves the builder empty, so the deletion is skipped and
     * imgs stays "".
     */
    private void toComment(final Msg msg, String data) {
        String imgs = "";
        if (!CommonUtil.isEmpty(data)) {
            List<String> datas = new ArrayList<String>();
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            Gson gson = new Gson();
            datas = gson.fromJson(data, listType);
            StringBuilder sbuilder = new StringBuilder();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                sbuilder.append(datas.get(i)).append(",");
            }
            int strSize = sbuilder.length();
            if (strSize > 0) {
                sbuilder.deleteCharAt(strSize - 1);
            }
            imgs = sbuilder.toString();
            if (msg.params == null) {
                LogPrint.iPrint(null, "upLoadFile_err", "msg.params == null");
            } else if (msg.discoverComment == null) {
                LogPrint.iPrint(null, "upLoadFile_err", "msg.discover == null, discover_comment");
            }
        }

        // Uses the same order as commitToNet and getFrom, so the payload that receives the images
        // is the one that gets submitted and tagged.
        if (msg.params != null) {
            msg.params.images = imgs;
        } else if (msg.discoverComment != null) {
            msg.discoverComment.images = imgs;
        } else if (msg.createComment_groupbuy != null) {
            msg.createComment_groupbuy.setImages(imgs);
        }
        //通过handler切换到主线程提交评论
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                commitToNet(msg);
            }
        });
    }

    /**
     * If no payload field is set, nothing is sent and no comment-stage broadcast follows.
     */
    private void commitToNet(Msg msg) {
        if (msg.params != null) {
            NetManager.PutCommentAdd(msg.params, new PAsyncHttpResponseHandler(msg));
        } else if (msg.discoverComment != null) {
            NetManager.discoverCommentAdd(msg.discoverComment,new PAsyncHttpResponseHandler(msg));
        } else if (msg.createComment_groupbuy != null) {
            NetManager.pullCreateMealComments(msg.createComment_groupbuy, new PAsyncHttpResponseHandler(msg));
        }
    }

    /**
     * Returns -1 when msg is empty or carries no payload, otherwise the FROM_* code of the first
     * non-null field in the params, discoverComment, createComment_groupbuy order.
     */
    public int getFrom(Msg msg) {
        int from = -1;
        if (!CommonUtil.isEmpty(msg)) {
            if (msg.params != null) {
                from = FROM_RESTAURANTDETAIL;
            } else if (msg.discoverComment != null) {
                from = FROM_DISCOVER;
            } else if (msg.createComment_groupbuy != null) {
                from = FROM_GROUPBUY;
            }
        }
        return from;
    }

    /**
     * Keeps the Msg so that every result broadcast can carry its source code.
     */
    class PAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        Msg msg;

        public PAsyncHttpResponseHandler(Msg msg) {
            this.msg = msg;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            int from = getFrom(msg);
            try {
                String response = new String(responseBody, "UTF-8");
                LogPrint.iPrint(null, "upLoadFile_comResponse", response);
                Gson gson = new Gson();
                Gson_tubban gson_com = Gson_tubban.generateInstance(response);
                if ("0".equals(gson_com.code)) {
                    doSendBrocast(UPLOAD_COMMENT_SUC, from);
                } else {
                    if ("-2".equals(gson_com.code)) {
                        MyApplication.logout();
                        ToastUtils.show(context, R.string.err__2);
                    }
                    LogPrint.iPrint(null, "upLoadFile_err", "code=" + gson_com.code);
                    doSendBrocast(UPLOAD_COMMENT_FAIL, from);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                doSendBrocast(UPLOAD_COMMENT_FAIL, from);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogPrint.iPrint(null, "upLoadFile_err", "statusCode=" + statusCode);
            doSendBrocast(UPLOAD_COMMENT_FAIL, getFrom(msg));
        }

    }

    /**
     * Start and photo-stage events use this form, so their "from" extra is 0.
     */
    private void doSendBrocast(int type) {
        doSendBrocast(type, 0);
    }

    private void doSendBrocast(int type, int from) {
        Intent intent = new Intent();
        intent.setAction(BROCASE_ACTION);
        intent.putExtra(KEY_STATE_TYPE, type);
        intent.putExtra(KEY_FROM, from);
        sendBroadcast(intent);
    }

    /**
     * Returns null when the Msg has no local files. Otherwise the map holds the compressed Files
     * under "upload" plus the _i18n_, SESSIONID, sign and s fields sent with them.
     */
    private Map<String, Object> getMap(Msg msg) {
        List<LocalFile> localFiles = msg.localFile;

        Map<String, Object> map = null;

        if (CommonUtil.isEmpty(localFiles)) {
            LogPrint.iPrint(null, "upLoadFile_hint", "no pic");
        } else {
            map = new HashMap<>();
            List<Object> files = new ArrayList<>();
            map.put("upload", files);
            int size = localFiles.size();
            String picPath;
            File oldFile;
            File temp;
            for (int i = 0; i < size; i++) {
                picPath = localFiles.get(i).path;
                oldFile = new File(picPath);
                LogPrint.iPrint(this, "uploadFile", i + "=" + picPath);
                File file;
                // The target folder "image_upload" is looked up on every pass and created when
                // missing, before each photo is compressed into it with the limit 200000L.
                temp = getExternalFilesDir("image_upload");
                if (!temp.exists()) {
                    temp.mkdirs();
                }
                file = BitmapUtils.compress(temp.getAbsolutePath(), oldFile, 200000L);
                LogPrint.iPrint(this, "uploadFile new", i + "=" + file.getName() + "length=" + file.length());

                files.add(file);
            }

            // One s value is generated per upload. It is passed to initParams and getSign and then
            // sent alongside the signature it produced.
            String s = RequestHelper.getS(null);
            RequestHelper.initParams(s);
            String sign = RequestHelper.getSign(s);
            String sessionid = RequestHelper.getSessionid();
            String lang = RequestHelper.get_i18n_();
            map.put("_i18n_", lang);
            map.put("SESSIONID", sessionid);
            map.put("sign", sign);
            map.put("s", s);
        }

        return map;
    }
}
