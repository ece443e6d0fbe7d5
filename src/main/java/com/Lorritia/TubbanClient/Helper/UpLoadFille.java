/*
 * Uploads a map of parameters as a hand-built multipart/form-data POST and returns the response
 * body as bytes. Each map entry becomes one or more parts: File and InputStream values are
 * streamed as file parts, and anything else is sent as text from its toString. BOUNDARY and
 * FILENAME are static and shared by every caller, so a name for stream parts must be set through
 * setFileName before the upload and stays in effect until changed. Any status other than 200, and
 * any IO failure, yields null rather than an exception.
 */
package com.Lorritia.TubbanClient.Helper;

import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UpLoadFille {

    public static String CONTENT_DISPOSITION = "Content-Disposition: form-data; ";
    public static String NAME = "name";
    /**
     * Generated once when the class loads, so every upload in the process uses the same boundary
     * in both the Content-Type header and the part delimiters.
     */
    public static String BOUNDARY = UUID.randomUUID().toString();//边界标识 随机生成
    public static String NEWLINE = "\r\n";
    /**
     * Used only for InputStream values; null or empty falls back to a timestamp name.
     */
    public static String FILENAME = "";

    /**
     * Sets a static value, so it affects every later upload from any caller, not just the next
     * one.
     */
    public static void setFileName(String filename) {
        FILENAME = filename;
    }

    /**
     * android上传文件到服务器
     *
     * @param RequestURL 请求的url
     * @param params     需要上传的参数，值可以是文件、输入流、普通值或它们的列表
     * @return 返回响应的内容
     */
    public static byte[] upLoadImage(String RequestURL, Map<String, Object> params) {
        // Stays null unless the server answers 200, so null is the caller's only failure signal.
        byte[] out = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            // 统一资源
            URL url = new URL(RequestURL);
            // 连接类的父类，抽象类
            httpUrlConnection = (HttpURLConnection) url
                    .openConnection();
            // 设置连接特性：使用POST方法提交
            httpUrlConnection.setRequestMethod("POST");
            // 5000 ms covers only connecting; no read timeout is set.
            httpUrlConnection.setConnectTimeout(5 * 1000);

            /** 设置头文件 **/
            // Accept 表示客户端可以处理的内容类型，*表示没有限制
            httpUrlConnection.setRequestProperty("Accept", "*/*");
            // Content-Type表示数据主体的网络媒体类型
            httpUrlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);

            // 设置维持长连接
            httpUrlConnection.setRequestProperty("Connection", "keep-alive");

            // 设置输入输出
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            // Post 请求必须设置允许输出 默认false
            /** 设置 输出流 **/
            // 获取URLConnection对象对应的输出流
            OutputStream dos = httpUrlConnection.getOutputStream();

            //遍历map中所有参数拼接成字符串
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries
                    .iterator();
            // Written before every part as CRLF, "--", boundary, CRLF; the leading CRLF ends the
            // previous part's content, and before the first part it is a preamble multipart
            // parsers skip.
            String BN = NEWLINE + "--" + BOUNDARY + NEWLINE;
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator
                        .next();
                String name = entry.getKey();
                Object paramValue = entry.getValue();
                // Values that CommonUtil.isEmpty rejects produce no part at all.
                if (CommonUtil.isEmpty(paramValue))
                    continue;
                List<Object> list = null;
                // A List is sent as several parts sharing the same name, one per element; a single
                // value is wrapped so both cases use one loop.
                if (paramValue instanceof List) {
                    list = (List<Object>) paramValue;
                } else {
                    list = new ArrayList<Object>();
                    list.add(paramValue);
                }
                for (int i = 0; i < list.size(); i++) {
                    Object value = list.get(i);
                    StringBuilder sb = new StringBuilder();
                    // With name "photo" this yields `Content-Disposition: form-data;
                    // name="photo";`, to which a filename or the blank line is appended.
                    sb.append(BN).append(CONTENT_DISPOSITION).append(NAME)
                            .append("=").append("\"" + name + "\"").append(";");
                    if (value instanceof File) {
                        /**
                         * 值为文件时上传文件内容
                         */
                        sb.append("filename=").append("\"").append(((File) value).getName()).append("\"").append(NEWLINE);
                        sb.append("Content-type: ").append("image/*").append(NEWLINE + NEWLINE);
                        dos.write(sb.toString().getBytes("UTF-8"));

                        // Copied in 40960-byte chunks; the finally closes the file even if a write
                        // fails.
                        FileInputStream is = new FileInputStream((File) value);
                        try {
                            byte[] bytes = new byte[1024 * 40];
                            int len = 0;

                            while ((len = is.read(bytes)) != -1) {
                                // 这里往服务器端写数据
                                dos.write(bytes, 0, len);
                            }
                        } finally {
                            is.close();
                        }

                    } else if (value instanceof InputStream) {
                        // Every stream part in one call gets this same name; when unset it becomes
                        // the current milliseconds as a decimal string.
                        String filename = FILENAME;
                        if (filename == null || "".equals(filename)) {
                            filename = System.currentTimeMillis() + "";
                        }
                        sb.append("filename=").append("\"").append(filename).append("\"").append(NEWLINE);
                        sb.append("Content-type: ").append("image/*").append(NEWLINE + NEWLINE);
                        dos.write(sb.toString().getBytes("UTF-8"));

                        byte[] bytes = new byte[1024 * 40];
                        int len = 0;

                        // The caller's stream is read to its end and closed here, so it cannot be
                        // reused afterwards.
                        while ((len = ((InputStream) value).read(bytes)) != -1) {
                            // 这里往服务器端写数据
                            dos.write(bytes, 0, len);
                        }
                        ((InputStream) value).close();

                    } else {
                        // Text parts keep the trailing ";" after the name, then a blank line, then
                        // the value.
                        sb.append(NEWLINE).append(NEWLINE)
                                .append(value.toString());
                        dos.write(sb.toString().getBytes("UTF-8"));
                    }
                    // Prints the part headers and text values to standard output; file bytes are
                    // not included.
                    System.out.print(sb.toString());
                }
            }
            // 请求结束标志
            String lastLine = NEWLINE + "--" + BOUNDARY + "--";
            // The closing delimiter is CRLF, "--", boundary, "--", with no trailing CRLF.
            dos.write(lastLine.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            // 读取服务器端返回的内容
            int code = httpUrlConnection.getResponseCode();
            // Only exactly 200 counts as success; 201 or any redirect is logged and returns null.
            if (code == 200) {
                InputStream input = httpUrlConnection.getInputStream();

                byte[] buff = new byte[1024 * 40];
                ByteArrayOutputStream outs = new ByteArrayOutputStream();
                // Reads until read returns -1, collecting the whole body in memory.
                while (true) {
                    int length = input.read(buff);
                    if (length != -1) {
                        outs.write(buff, 0, length);
                    } else {
                        out = outs.toByteArray();
                        outs.close();
                        input.close();
                        break;
                    }
                }

            } else {
                LogPrint.iPrint(null, "上传", "code = " + code);
            }

        } catch (MalformedURLException e) {
            // The exception is logged and swallowed, leaving the result null.
            e.printStackTrace();
            LogPrint.iPrint(null, "上传", "网址异常");
        } catch (IOException e) {
            e.printStackTrace();
            LogPrint.iPrint(null, "上传", "网络异常");
        } finally {
            // Runs on every path, including failures, releasing the connection.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return out;
    }
}
