/*
 * Asks a GsonPostRequest's retry policy directly how it handles repeated TimeoutError values, with
 * no network traffic.
 */
package com.jalmetor.hemabrush.bean;

import static org.junit.Assert.fail;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GsonPostRequestTest {

	// 超时重试一次；再超时就交给请求的错误回调，不再无休止地重试（真跑一次超时要 45 秒，这里直接问重试策略）
	@Test
	public void aTimedOutRequestIsRetriedOnceThenFails() throws VolleyError {
		GsonPostRequest<GetBaseBean> request = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/login",
				GetBaseBean.class, new HashMap<String, String>(), null, null);
		// Volley's RetryPolicy.retry returns while an attempt remains and rethrows the given error
		// once none is left, so this first timeout must not throw.
		request.getRetryPolicy().retry(new TimeoutError());
		try {
			request.getRetryPolicy().retry(new TimeoutError());
			fail("第二次超时还在重试");
		} catch (TimeoutError expected) {
		}
	}
}
