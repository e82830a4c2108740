package com.jalmetor.hemabrush.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyVolleyTest {

	@Test
	public void bothFixedHostsGoToTheApiServerSetting() {
		MyVolley.init(RuntimeEnvironment.getApplication());
		assertEquals("http://127.0.0.1:18080/api/index.php/login", MyVolley.getUrl("http://203.0.113.10/api/index.php/login"));
		assertEquals("http://127.0.0.1:18080/api/index.php/go_pay ", MyVolley.getUrl("http://203.0.113.1/api/index.php/go_pay "));
	}
}
