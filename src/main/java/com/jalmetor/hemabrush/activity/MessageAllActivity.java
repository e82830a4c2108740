/*
 * Shows a page in a WebView. The title extra goes into the header text, and the url extra is
 * passed through MyVolley.getUrl and loaded into the WebView. Tapping the back image finishes the
 * activity.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.MyVolley;

//网页：协议、规则和消息详情
public class MessageAllActivity extends Activity {
	private ImageView messageallback;
	private TextView tvweb;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_all);
		messageallback = (ImageView) findViewById(R.id.messageallback);
		tvweb = (TextView) findViewById(R.id.tvweb);
		webview = (WebView) findViewById(R.id.webview);
		messageallback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvweb.setText(getIntent().getStringExtra("title"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(MyVolley.getUrl(getIntent().getStringExtra("url")));
	}
}
