/*
 * Collects free-text feedback, shows a live character count while the user types, and posts the
 * text with the stored user id to the server. onCreate wires the back and submit buttons and calls
 * init to hook the edit box to the counter. A submit click rejects an empty box and otherwise
 * calls sendFeedback. sendFeedback builds a Gson POST request from the NetWorkBuilder parameters
 * and adds it to the shared Volley queue. Its listeners toast the outcome and close the screen
 * only when the server's result is "1".
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class QuestionActivity extends Activity {
    private ImageView questionback;// 返回
    private Button btnquestion;
    private TextView chCounterText;
    private EditText statusEdit;
    /**
     * Used only as the text after the slash in the counter.
     */
    private String MAX_LENGTH = "200";
    private GsonPostRequest<GetBaseBean> mRequest = null;
    private RequestQueue mVolleyQueue;
    /**
     * Tag attached to each feedback request so it can be identified in the shared queue.
     */
    private final String TAG = "TAG";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mVolleyQueue = MyVolley.getRequestQueue();
        questionback=(ImageView)findViewById(R.id.questionback);
        btnquestion=(Button) findViewById(R.id.btnquestion);
        
        questionback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // init assigns statusEdit and chCounterText, which the submit listener and the counter
        // read.
        init();
        
        btnquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an exactly empty string is rejected, so whitespace-only text is still sent.
                if(statusEdit.getText().toString().equals("")){
                    Utils.toast(QuestionActivity.this, "没有填写意见");
                }else{
                    sendFeedback();
                }
            }
        });
    }
    
    /**
     * Reads the user id and the current text at click time, pairs them with the response and error
     * handlers, and queues the request asynchronously.
     */
    public void sendFeedback(){
        String uid = Utils.getUserId(this);
        String data = statusEdit.getText().toString();
        NetWorkStub helper = new NetWorkBuilder();
        mRequest = new GsonPostRequest<GetBaseBean>(
                "http://203.0.113.10/api/index.php/user_feedback", GetBaseBean.class, helper.getquestion(uid, data),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            // Any result other than "1", including null or empty, falls to the
                            // else branch and shows the server's message.
                            if ( (response.getResult() != null) && (!response.getResult().equals(""))
                                    && (response.getResult().equals("1"))) {
                                System.out.println("pay===="+response.getResult());
                                Utils.toast(QuestionActivity.this, "意见提交成功，谢谢你的建议！");
                                finish();
                            } else {
                                Utils.toast(QuestionActivity.this, response.getMsg().toString());
                            }
                        } catch (Exception e) {
                            Utils.toast(QuestionActivity.this, response.getMsg());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // MyVolleyError converts the network failure into the text shown to the
                        // user.
                        MyVolleyError err = new MyVolleyError();
                        Utils.toast(QuestionActivity.this, err.getError(error));
                    }
                });
        mRequest.setTag(TAG);
        mVolleyQueue.add(mRequest);
    }
    public void init() {
       
        chCounterText = (TextView)this.findViewById(R.id.renren_sdk_status_ch_counter);
        statusEdit = (EditText)this.findViewById(R.id.renren_sdk_status_edit_text);
        statusEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                // The count is recomputed from the whole current text on each change, so 37
                // characters show "37/200".
                String ch = statusEdit.getText().toString();
                chCounterText.setText(ch.length() + "/" + MAX_LENGTH);
            }
            
        });
    }
}
