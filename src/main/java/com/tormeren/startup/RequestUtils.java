/*
 * Blocking HTTP GET helper; fetch simply delegates to getRequest. getRequest opens an
 * HttpURLConnection with identity encoding and 10-second connect and read timeouts, reads the
 * whole body as UTF-8 in 1024-char chunks and returns it. Any exception is logged and leaves the
 * result as an empty string. The connection, reader and stream are closed in finally on every
 * path.
 */
package com.tormeren.startup;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestUtils {
    /**
     * 请求数据
     *
     * @param url
     * @return 返回的内容，失败时为空字符串
     */
    public static String fetch(String url) {
        return getRequest(url);
    }

    protected static String getRequest(String url) {
        int dataLength = 0;
        int statusCode = 0;
        String response = "";

        HttpURLConnection con = null;
        InputStream in = null;
        InputStreamReader reader = null;

        try {
            URL apiUrl = new URL(url);
            con = (HttpURLConnection) apiUrl.openConnection();
            // Identity encoding asks for an uncompressed body, so the content length matches the
            // bytes read; getContentLength returns -1 when the server sends no length.
            con.setRequestProperty("Accept-Encoding", "identity");
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestMethod("GET");
            // 获得返回内容的长度
            dataLength = con.getContentLength();
            // 得到输入流
            in = con.getInputStream();
            // getInputStream has already thrown for an error status of 400 or above, so that case
            // goes to the catch block. An error body is never read and the caller gets an empty
            // string.
            statusCode = con.getResponseCode();
            Log.d("JsonUtils", "statusCode = " + statusCode + ", dataLength = " + dataLength);

            // 把获得的内容读出来
            StringBuffer st = new StringBuffer();
            reader = new InputStreamReader(in, "UTF-8");

            char temp[] = new char[1024];
            int len = 0;
            // read returns -1 at end of stream, and the > 0 test stops the loop on that as well.
            while ((len = reader.read(temp)) > 0) {
                st.append(temp, 0, len);
            }

            response = st.toString();
        } catch (Exception e) {
            Log.e("JsonUtils.getRequest", e.toString());
        } finally {
            if (null != con) {
                try {
                    con.disconnect();
                } catch (Exception exx) {
                }
            }

            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception exx) {
                }
            }

            if (null != in) {
                try {
                    in.close();
                } catch (Exception exx) {
                }
            }
        }

        // The full body is logged on every call, including the empty result after a failure.
        Log.e("JsonUtils", "response = " + response);
        return response;
    }
}
