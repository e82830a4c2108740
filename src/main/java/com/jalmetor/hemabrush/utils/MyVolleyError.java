/*
 * Maps a Volley request failure to a short Chinese text message, chosen by the error's type. Any
 * type not matched falls through to a generic request-failed text.
 */
package com.jalmetor.hemabrush.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class MyVolleyError {

	 public String getError(VolleyError error){
		String result = null;
		// This is an exact class match, so NoConnectionError, a NetworkError subclass, skips this
		// branch and gets its own message further down.
		if (error.getClass() == NetworkError.class) { 
			result = "网络连接异常";
		} else if (error instanceof ClientError) { 
			result = "网络连接异常";
		} else if (error instanceof ServerError) { 
			result = "服务器响应异常";
		} else if (error instanceof AuthFailureError) { 
			result = "HTTP的身份验证异常";
		} else if (error instanceof ParseError) { 
			result = "数据格式异常";
		} else if (error instanceof NoConnectionError) { 
			result = "暂无网络,请检查您的网络情况";
		} else if (error instanceof TimeoutError) { 
			result = "请求超时,请重试";
		} else{
			result = "请求失败";
		}
		return result;
	 }
}
