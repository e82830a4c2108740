/*
 * Lets a logged-in user edit their nickname and send it to the server. onCreate fills the text
 * field from the "name" extra of the launching intent and wires the back and submit buttons.
 * Submit checks for a stored user id and non-empty text, then changeName builds a Volley POST and
 * queues it on the shared queue. A result of "1" returns the new name to the caller with result
 * code 10 and finishes; other results and network errors show a toast. The progress dialog opened
 * before the request is dismissed in the success, failure and error branches.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class ChangenameActivity extends Activity{

	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private RequestQueue mVolleyQueue;
	/**
	 * Tag attached to each request this screen queues.
	 */
	private final String TAG_GET_CODE = "GET_CODE";
	/**
	 * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so the next
	 * request gets a fresh dialog.
	 */
	private ProgDialog sProgDialog;
	private ImageView cnameback;
	private EditText etcname;
	private Button btncname;
	/**
	 * Holds the launching intent after onCreate and is replaced by the result intent on success.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename);
		mVolleyQueue = MyVolley.getRequestQueue();
		cnameback=(ImageView)findViewById(R.id.cnameback);
		etcname=(EditText)findViewById(R.id.etcname);
		btncname=(Button)findViewById(R.id.btncname);
		
		cnameback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		intent=getIntent();
		String name=intent.getStringExtra("name");
		// A null or empty "name" extra leaves the field as the layout defines it.
		if(name!=null&&!name.equals("")){
			etcname.setText(name);
		}
		btncname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// not logged in: send the user to the login screen instead
				if(Utils.getUserId(ChangenameActivity.this)!=null&&Utils.getUserId(ChangenameActivity.this).length()>0){
					// Only an exactly empty field is rejected; whitespace-only text passes and is
					// sent.
					if (etcname.getText().toString().equals("")) {
						Utils.toast(ChangenameActivity.this, "昵称不能为空");
					} else {
						changeName();
					}
				}else{
					Intent intent=new Intent(ChangenameActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

private void changeName() {
	
	startProgressDialog("加载中");
	// Final so the response listener returns exactly the submitted text, even if the field is
	// edited while the request runs.
	final String name = etcname.getText().toString();
	String id = Utils.getUserId(ChangenameActivity.this);
	NetWorkStub builder = new NetWorkBuilder();
	// The body comes from builder.getChangenickname(id, name); Volley parses the reply into
	// GetBaseBean and calls one of the two listeners below.
	mBaseBeanRequest = new GsonPostRequest<GetBaseBean>(
			"http://203.0.113.10/api/index.php/user_name", GetBaseBean.class,
			builder.getChangenickname(id,name),

			new Response.Listener<GetBaseBean>() {

				public void onResponse(GetBaseBean response) {

					try {
						// result "1" means the server accepted the new nickname
						if (response.getResult() != null && !response.getResult().equals("")&&response.getResult().equals("1")) {
							stopProgressDialog();
							Utils.toast(ChangenameActivity.this, "修改昵称成功");
							intent=new Intent();
							intent.putExtra("name", name);
							// The caller reads code 10 and the "name" extra in onActivityResult;
							// ChangephoneActivity uses 14 so one caller can tell them apart.
							setResult(10, intent);
							finish();
						}else{
							stopProgressDialog();
							Utils.toast(ChangenameActivity.this, "信息不能为空");
						}
					} catch (Exception e) {

					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network, timeout and server failures all end here, with the message chosen
					// by MyVolleyError.getError.
					MyVolleyError aMyVolleyError = new MyVolleyError();
					Utils.toast(ChangenameActivity.this,
							aMyVolleyError.getError(error));
					stopProgressDialog();
				}
			});

	mBaseBeanRequest.setTag(TAG_GET_CODE);

	// The request runs asynchronously, so changeName returns at once and the listeners fire later.
	mVolleyQueue.add(mBaseBeanRequest);
}

private void startProgressDialog(String text) {
	// An existing dialog keeps its first message and is only shown again.
	if (sProgDialog == null) {
		sProgDialog = ProgDialog.createDialog(ChangenameActivity.this);

		sProgDialog.setMessage(text + "...");
	}
	sProgDialog.show();
}

private void stopProgressDialog() {
	// The null check makes a second stop call do nothing.
	if (sProgDialog != null) {
		sProgDialog.dismiss();
		sProgDialog = null;
	}
}
}
