/*
 * Posts form parameters through Volley and parses the JSON reply into the given class with Gson.
 * Volley takes the body from getParams, decodes and parses the reply in parseNetworkResponse, then
 * calls deliverResponse, which passes the object to the listener; malformed JSON reaches the error
 * listener as a ParseError instead.
 */
package com.jalmetor.hemabrush.bean;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonPostRequest<T> extends Request<T> {

    private Gson mGson;
    private Class<T> mJavaClass;
    private final Response.Listener<T> mListener;
    private Map<String ,String> mRequestBody;
    private RetryPolicy mRetryPolicy;

    public GsonPostRequest(String url, Class<T> Javaclass, Map<String,String> requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mGson = new Gson();
        this.mJavaClass = Javaclass;
        this.mListener = listener;
        this.mRequestBody = requestBody;
    }


    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley URL-encodes this map as the request body; a null or empty map sends no body.
        return mRequestBody;
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when
            // none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            System.out.println(jsonString);
            // An empty body parses to null, which is still delivered as a success.
            T parsedGSON = mGson.fromJson(jsonString, mJavaClass);
            result = Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je){
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Example: the first attempt times out at 15000 ms, the one retry grows that by 15000 × 1
        // to 30000 ms, and then the error is reported.
        final int MY_SOCKET_TIMEOUT_MS = 15000;
        final int DEFAULT_MAX_RETRIES = 1;
        if (mRetryPolicy == null) {
            // 每个请求一个策略：它记着已重试的次数，重试用完才报错
            mRetryPolicy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        return mRetryPolicy;
    }
}
