/*
 * Uploads data on a background thread and reports back on the main thread. excute builds a fresh
 * AsyLoadFile and load stores the url and handler. execute then runs doInBackground, which sends
 * the first AbsParams as a map through UpLoadFille.upLoadImage. onPostExecute passes the returned
 * bytes to onSuccess, or calls onFail when nothing came back.
 */
package com.Lorritia.TubbanClient.Helper;

import android.os.AsyncTask;

import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.javabean.AbsParams;

/**
 * 用于上传图片
 */

public class AsyUpLoadFile {
    public static class AsyLoadFile extends AsyncTask<AbsParams, Integer, byte[]>{

        public String url = "";
        public AsyHandler asyHandler;
        /**
         * Must run before execute, because doInBackground reads url; it returns this so the two
         * calls chain.
         */
        public AsyLoadFile load(String url, AsyHandler asyHandler) {
            this.url = url;
            this.asyHandler = asyHandler;
            return this;
        }

        //耗时操作，为上传函数
        @Override
        protected byte[] doInBackground(AbsParams... params) {
            // An empty url or no params gives null, which onPostExecute turns into onFail; only
            // params[0] is uploaded and any further params are ignored.
            byte[] data;
            //如果url或者参数为空，那么返回空
            if (CommonUtil.isEmpty(url) || CommonUtil.isEmpty(params))
                return null;
            //开始上传
            data = UpLoadFille.upLoadImage(url, params[0].toMap ());
            return data;
        }

        /**
         * When CommonUtil.isEmpty judges the handler empty, the result is dropped in both branches
         * and no callback runs.
         */
        @Override
        protected void onPostExecute(byte[] bytes) {
            if(CommonUtil.isEmpty(bytes)){
                if(CommonUtil.isEmpty(asyHandler)) return;
                asyHandler.onFail();
            }
            else{
                if(CommonUtil.isEmpty(asyHandler)) return;
                asyHandler.onSuccess(bytes);
            }
        }}


    /**
     * 上传结束后的回调
     */
    public interface AsyHandler{
        void onSuccess(byte[] imgInfo);
        //出现错误后执行
        void onFail();
    }

    /**
     * 传入url地址以及上传的数据
     * @param url
     * @param imgModel                所上传的数据,存入AbsParams 直接提交
     * @param asyHandler
     */
    public static void excute(String url, AbsParams imgModel, final AsyHandler asyHandler) {
        // A new task is created for each call, because an AsyncTask instance can be executed only
        // once.
        new AsyLoadFile().load(url, asyHandler).execute(imgModel);
    }
}
