/*
 * Shows the signed-in user's appointments page by page in a pull-to-refresh list, and lets the
 * user cancel one or go on to pay for it. Pages are fetched with Volley POST requests. The
 * response callback either replaces the list (page 1) or appends to it, then refreshes the adapter
 * and the list's load-more state. The page counter is shared by onCreate, onResume, the refresh
 * and load-more listener and the error handler, which steps it back when a later page fails. A
 * cancelled row is removed only after the server confirms. onResume also reloads page 1 and, after
 * a push notification click with JSON custom content, lowers the stored appointment count and
 * broadcasts.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Aappointment_list;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.Getyuyue;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.jalmetor.hemabrush.view.XListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YuActivity extends Activity {
    private ImageView yuback;
    private XListView lvshow;
    private RequestQueue mVolleyQueue;
    private GsonPostRequest<Getyuyue> mBaseBeanRequest;
    private GsonPostRequest<GetBaseBean> mRequest;
    private Context mContext;
    private Intent intent;
    private MyYuadapter yuadapter;
    private List<Aappointment_list> list;
    private ProgDialog sProgDialog;


    /**
     * Number of the page last requested, starting at 1. Load-more raises it, refresh and resume
     * reset it to 1, and a failed request for a later page lowers it again.
     */
    private int page = 1;


    private final String TAG_LOGIN = "LOGIN";
    private final String TAG_YU = "YU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue);
        mContext = this;
        // Shown before the first request; each success, failure, exception and error path in
        // getyuyue dismisses it.
        startProgressDialog("加载中");
        // Starts empty so the adapter's getCount has a list to size before any response arrives.
        list = new ArrayList<Aappointment_list>();
        mVolleyQueue = MyVolley.getRequestQueue();
        yuback = (ImageView) findViewById(R.id.yuback);
        lvshow = (XListView) findViewById(R.id.lvshow);

        yuadapter = new MyYuadapter();
        lvshow.setAdapter(yuadapter);

        getyuyue(page+"");
        yuback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvshow.setPullLoadEnable(true);
        lvshow.setPullRefreshEnable(true);
        // Refresh and load-more gestures are routed to mListViewListener, which drives the page
        // counter.
        lvshow.setXListViewListener(mListViewListener);

    }

    /**
     * Posts a request for page pagg for the stored user id. A result of "1" counts as success; any
     * other result shows the server's message, and an exception while handling the reply shows a
     * parse-failure toast. Each path dismisses the progress dialog and stops the list's refresh
     * and load-more animations so the next pull is accepted.
     */
    public void getyuyue(final String pagg) {
        String uid = Utils.getUserId(this);
        NetWorkStub netWorkStub = new NetWorkBuilder();
        mBaseBeanRequest = new GsonPostRequest<Getyuyue>("http://203.0.113.10/api/index.php/appointment_list",
                Getyuyue.class, netWorkStub.getappp(uid, pagg, ""),
                new Response.Listener<Getyuyue>() {
                    @Override
                    public void onResponse(Getyuyue response) {
                        try {
                            if ((response.getResult() != null)
                                    && (!response.getResult().equals(""))
                                    && response.getResult().equals("1")) {
                                    stopProgressDialog();
                                    // Checks the page field, not pagg, so the no-appointments
                                    // toast appears only when the current page is 1 and it came
                                    // back with no rows.
                                    if (page == 1) {
                                        if (response.getData().size() == 0) {
                                            Utils.toast(YuActivity.this, "您还没有进行过预约洗车");
                                        }
                                    }

                                    if (list == null) {
                                        list = response.getData();
                                        yuadapter.notifyDataSetChanged();
                                    }
                                    // 判断是否是刷新
                                    if (pagg != null && pagg.equals("1")) {
                                        list = response.getData();
                                        lvshow.requestLayout();
                                    } else {
                                        if (list == null) {
                                            list = new ArrayList<Aappointment_list>();
                                        }
                                            // Later pages are appended to the rows already shown.
                                            list.addAll(response.getData());
                                    }
                                    // 判断是否加载更多
                                    if (response.getData() != null && response.getData().size() >= 10)
                                        lvshow.setPullLoadEnable(true);
                                    else
                                        lvshow.setPullLoadEnable(false);
                                    // 是否滚动到最上面
                                    if (pagg != null && pagg.equals("1"))
                                        lvshow.setSelection(0);

                                    yuadapter.notifyDataSetChanged();
                                    lvshow.stopLoadMore();
                                    lvshow.stopRefresh();

                            } else {
                                stopProgressDialog();
                                lvshow.stopLoadMore();
                                lvshow.stopRefresh();
                                // Non-success results show the message text sent with the
                                // response.
                                Utils.toast(YuActivity.this,
                                        response.getMsg().toString());
                            }
                        } catch (Exception e) {
                            stopProgressDialog();
                            lvshow.stopLoadMore();
                            lvshow.stopRefresh();
                            Utils.toast(YuActivity.this, "解析失败,请重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyVolleyError nVolleyError = new MyVolleyError();
                Utils.toast(mContext, nVolleyError.getError(error));
                stopProgressDialog();
                lvshow.stopLoadMore();
                lvshow.stopRefresh();
                // Only load-more raises page, so only a later page is stepped back: if the request
                // for page 3 fails, page returns to 2 and the next load-more asks for page 3
                // again.
                if (page > 1) {
                    page--;// 加载更多没取到，下次还取这一页
                }
            }
        });
        mBaseBeanRequest.setTag(TAG_LOGIN);
        mVolleyQueue.add(mBaseBeanRequest);
    }

    /**
     * Asks the server to cancel the given appointment. On result "1" the row is removed with
     * list.remove(item) and the adapter redrawn; otherwise the server's message is shown. Removal
     * has no effect if list no longer holds an equal item when the reply arrives, for example
     * after a refresh replaced it.
     */
    public void delete(final Aappointment_list item) {
        startProgressDialog("加载中");
        String uid = Utils.getUserId(this);
        NetWorkStub netWorkStub = new NetWorkBuilder();
        mRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/cancellation", GetBaseBean.class,
                netWorkStub.getcancellation(uid, item.getAppointment_id()),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean response) {
                        try {
                            if ((response.getResult() != null)
                                    && (!response.getResult().equals(""))
                                    && response.getResult().equals("1")) {
                                    stopProgressDialog();
                                    list.remove(item);// 服务器取消了才从列表去掉
                                    yuadapter.notifyDataSetChanged();
                            } else {
                                stopProgressDialog();
                                Utils.toast(YuActivity.this,
                                        response.getMsg().toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyVolleyError nVolleyError = new MyVolleyError();
                Utils.toast(mContext, nVolleyError.getError(error));
                stopProgressDialog();
            }
        });
        mRequest.setTag(TAG_YU);
        mVolleyQueue.add(mRequest);
    }
    /**
     * Creates the dialog and sets its message only when none exists, so a title passed while a
     * dialog is already open is not applied; the message gets "..." appended.
     */
    private void startProgressDialog(String title) {
        if (sProgDialog == null) {
            sProgDialog = ProgDialog.createDialog(this);
            sProgDialog.setMessage(title + "...");
        }
        sProgDialog.show();
    }

    /***
     * 关闭dialog
     */
    private void stopProgressDialog() {
        // Clearing the field lets the next startProgressDialog build a fresh dialog with its own
        // message; a second call finds null and does nothing.
        if (sProgDialog != null) {
            sProgDialog.dismiss();
            sProgDialog = null;
        }
    }
    /**
     * Pull-to-refresh restarts at page 1; pull-to-load-more moves page forward by one before
     * requesting it.
     */
    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            getyuyue(page+"");
        }

        @Override
        public void onLoadMore() {
            page++;
            getyuyue(page+"");

        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the intent that
        // first started the activity.
        setIntent(intent);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Reports the stop to the push manager, paired with onActivityStarted in onResume.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A non-null result carries the push notification click that opened the activity.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String customContent = click.getCustomContent();
            // Empty or null custom content takes this empty branch, so such a click triggers no
            // reload.
            if (customContent == null || customContent.length() == 0) {
            } else {
                try {
                    // Parsing only checks that the custom content is valid JSON; the object is not
                    // kept, and invalid JSON skips the reload, the count change and the broadcast.
                    new JSONObject(customContent);
                    page = 1;
                    getyuyue(page+"");
                    // Lowers the stored appointment count by one without going below zero: a count
                    // of 3 is saved as 2, a count of 0 stays 0.
                    if (Utils.getYuyuecount(mContext) -1 >= 0) {
                        Utils.saveYuyuecount(mContext, Utils.getYuyuecount(mContext) -1);
                    } else {
                        Utils.saveYuyuecount(mContext,0);
                    }
                    Intent YuyueInt = new Intent();
                    // Sent as an implicit broadcast with this action string; a receiver has to
                    // register the same string to get it.
                    YuyueInt.setAction("HomeMapActivity.YuyueInfo");
                    sendBroadcast(YuyueInt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else { // 无推送点击结果时直接刷新列表
            page = 1;
            getyuyue(page+"");
        }
    }

    /**
     * Reads the activity's list field on every call, so a list replaced in getyuyue is picked up
     * as soon as notifyDataSetChanged runs.
     */
    class MyYuadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int postion) {
            // Returns the position rather than the appointment; the row code below reads from list
            // directly.
            return postion;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(final int postion, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;
            // Looks up the row's views only when a new row is inflated; recycled rows reuse the
            // holder stored in their tag.
            if (convertview == null) {
                convertview = getLayoutInflater().inflate(R.layout.yuyueitem, null);
                viewHolder = new ViewHolder();
                viewHolder.yutime = (TextView) convertview.findViewById(R.id.yutime);
                viewHolder.yutitle = (TextView) convertview.findViewById(R.id.yutitle);
                viewHolder.yuprice = (TextView) convertview.findViewById(R.id.yuprice);
                viewHolder.yulei = (TextView) convertview.findViewById(R.id.yulei);
                viewHolder.gobuy = (Button) convertview.findViewById(R.id.gobuy);
                viewHolder.deleteyu = (Button) convertview.findViewById(R.id.deleteyu);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

        viewHolder.yutime.setText(Utils.timet(list.get(postion).getAppointment_time()));
        viewHolder.yutitle.setText(list.get(postion).getBusiness_name());
        viewHolder.yuprice.setText("￥" + list.get(postion).getAppointment_price());
        // Type codes 1 to 3 map to three labels; any other code leaves the label as the recycled
        // row last showed it.
        if (list.get(postion).getAppointment_type().equals("1")) {
            viewHolder.yulei.setText("蒸汽洗");
        } else if (list.get(postion).getAppointment_type().equals("2")) {
            viewHolder.yulei.setText("精洗");
        } else if (list.get(postion).getAppointment_type().equals("3")) {
            viewHolder.yulei.setText("水洗");
        }
        // Status 1 shows a disabled grey waiting button and hides cancel; status 2 enables the pay
        // button and shows cancel. Each branch sets every property it touches so a recycled row
        // switches cleanly between them, while other codes keep the previous row's state.
        if (list.get(postion).getAppointment_statue().equals("1")) {
            viewHolder.gobuy.setEnabled(false);
            viewHolder.gobuy.setText("等待确定");

            viewHolder.gobuy.setTextColor(getResources().getColor(R.color.hui));
            viewHolder.gobuy.setBackgroundResource(R.drawable.waitbutton);
            viewHolder.deleteyu.setVisibility(View.GONE);
        } else if (list.get(postion).getAppointment_statue().equals("2")) {
            viewHolder.gobuy.setText("去支付");
            viewHolder.gobuy.setEnabled(true);
            viewHolder.gobuy.setBackgroundResource(R.drawable.gobuybutton);
            viewHolder.gobuy.setTextColor(getResources().getColor(R.color.lan));
            viewHolder.deleteyu.setVisibility(View.VISIBLE);
        }


        // Listeners are set again on each bind so they capture this row's position, not the one
        // the recycled view showed before.
        viewHolder.deleteyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确认将取消预约");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The item is read from list when the user confirms, through the
                                // position captured at bind time.
                                delete(list.get(postion));
                            }
                        });

                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });

        viewHolder.gobuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked on each click: with a non-empty user id the pay screen opens with this
                // appointment's id, time and business name plus an empty businessId; otherwise the
                // login screen opens.
                if (Utils.getUserId(mContext) != null && Utils.getUserId(mContext).length() > 0) {
                    intent = new Intent(YuActivity.this, NowPayActivity.class);
                    intent.putExtra("id", list.get(postion).getAppointment_id());
                    intent.putExtra("time", list.get(postion).getAppointment_time());
                    intent.putExtra("name", list.get(postion).getBusiness_name());
                    intent.putExtra("businessId", "");
                    intent.putExtra("cd", "yu");
                    startActivity(intent);
                } else {
                    intent = new Intent(YuActivity.this, LoginActivity.class);
                    startActivity(intent);


                }
            }
        });
        return convertview;
    }

    /**
     * Holds the row's views in the row's tag so getView fills recycled rows without looking them
     * up again.
     */
    class ViewHolder {
        private TextView yutime;
        private TextView yutitle;
        private TextView yuprice;
        private TextView yulei;
        private Button gobuy;
        private Button deleteyu;
    }

}
}
