/*
 * Keeps one static Volley request queue and a server address read from the api_server meta-data
 * entry of the app manifest. init must run first. It reads that setting and builds the queue on a
 * HurlStack whose rewriter sends every request URL through getUrl. getUrl replaces a fixed leading
 * http host pattern with the setting, and returns the URL unchanged when no setting was read or
 * the pattern doesn't match at the start.
 */
package com.jalmetor.hemabrush.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列。接口地址里固定的 http://203.0.113.x 由清单里的 api_server 设置换成实际的服务器。
 */
public class MyVolley {

    private static RequestQueue mRequestQueue;
    private static String apiServer;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            apiServer = info.metaData.getString("api_server");
        } catch (PackageManager.NameNotFoundException e) {
            apiServer = null;
        }
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return getUrl(originalUrl);
            }
        }));
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /** 把固定的 http://203.0.113.x 主机换成 api_server 设置的服务器 */
    public static String getUrl(String url) {
        if (apiServer == null) {
            return url;
        }
        return url.replaceFirst("^http://203\\.0\\.113\\.\\d+", apiServer);
    }
}
