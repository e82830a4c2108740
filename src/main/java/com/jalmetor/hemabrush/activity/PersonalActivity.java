/*
 * Shows and edits the profile of the stored user id. On creation it posts that id to the user_info
 * endpoint and fills the name, balance, car, plate, purchase time and phone views from the reply.
 * Each row opens an editor activity for result, and the edited text comes back by result code into
 * the matching view. Tapping the avatar opens a bottom popup to take a photo or pick one; the file
 * is uploaded through UploadUtil, whose callbacks are relayed to a Handler that parses the reply,
 * shows the picture and posts its URL to user_image. On leaving, whether head or name changed is
 * handed back to the caller.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.Geturser_info;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.bean.PicUploadBaseBean;
import com.jalmetor.hemabrush.utils.FileUtil;
import com.jalmetor.hemabrush.utils.FileUtils;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.UploadUtil;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.CircleImageView;
import com.jalmetor.hemabrush.view.ProgDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class PersonalActivity extends NetBaseActivity implements OnClickListener ,UploadUtil.OnUploadProcessListener{
    //声明变量
    private RelativeLayout pername;
    private RelativeLayout rlcar;
    private RelativeLayout rlcarnum;
    private RelativeLayout rltime;
    private RelativeLayout perphone;
    private ImageView personalback;
    private CircleImageView pimg;
    private TextView pname;
    private TextView pprice;
    private TextView tvcar;
    private TextView tvcarnum;
    private TextView pphone;
    private TextView tvtime;
    private PopupWindow pop = null;
    private LinearLayout ll_popup;
    private LinearLayout llpo;

    /**
     * Name of the pending camera file under FileUtils.SDPATH, written by getCameraTempFile and
     * read back in onActivityResult; being static, one value is shared by every instance in the
     * process.
     */
    private static String fileName;
    /**
     * Local paths waiting for upload; commitPhoto sends index 0 and the upload handler sends later
     * indices by pos.
     */
    private ArrayList<String> fileList;
    /**
     * Built lazily on the first album pick and reused afterwards.
     */
    private Intent intent_album;
    /**
     * Shared UploadUtil instance; onCreate registers this activity as its listener.
     */
    private  UploadUtil uploadUtil;
    /**
     * Root view, kept as the anchor the popup is shown against.
     */
    private View parentView;
    // 声明各大控件……

    //声明网络访问请求队列
    private RequestQueue mVolleyQueue;
    //声明一个封装网络访问请求队列的类对象
    private GsonPostRequest<GetBaseBean> mBaseBean;
    /**
     * Profile load request, tagged TAG_LOGIN so onDestroy can cancel it.
     */
    private GsonPostRequest<Geturser_info> mBaseBeanRequest;

    /**
     * At most one dialog at a time; stopProgressDialog nulls it, so the next start builds a fresh
     * one with its new message.
     */
    private ProgDialog sProgDialog;
    // 自定义进度栏


    /**
     * 请求标签，这两个不同可以在销毁界面时实现差别化内容</br>
     * 当关闭页面时需要取消两个请求，由于两个请求的类型可能不同，所以需要定义两个标签
     */
    private final String TAG_LOGIN = "LOGIN";
    /**
     * Tag for the avatar URL update sent by upimg.
     */
    private final String TAG = "TAG";
    private Context mContext;

    private Intent intent;
    /**
     * Set only after user_image accepts a new avatar URL; reported to the caller on exit.
     */
    private boolean headChanged = false;
    /**
     * Set only when the name editor returns result code 10.
     */
    private boolean nameChanged =false;

    /**
     * URLs of uploaded pictures; cleared before each album pick so the chooser limit works out to
     * one.
     */
    private ArrayList<String> urlList;

    /**
     * Index in fileList of the file now uploading; starts at 0 to match the first upload in
     * commitPhoto.
     */
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView because the popup is later shown against it.
        parentView = getLayoutInflater().inflate(R.layout.activity_personal, null);
        setContentView(parentView);
        // Must be set before setview, which casts mContext to Activity to inflate the popup.
        mContext = this;
        uploadUtil = UploadUtil.getInstance();
        // Registered here so onUploadDone, onUploadProcess and initUpload reach this activity for
        // any later upload.
        uploadUtil.setOnUploadProcessListener(this);//设置监听器监听上传状态
        urlList = new ArrayList<>();
        fileList = new ArrayList<>();
        setview();
    }

    // 初始化视图
    private void setview() {
        // Fetched before loadUserInfo runs below, since that method adds its request to this
        // queue.
        mVolleyQueue = MyVolley.getRequestQueue();

        pername = (RelativeLayout) findViewById(R.id.pername);
        rlcar = (RelativeLayout) findViewById(R.id.rlcar);
        rlcarnum = (RelativeLayout) findViewById(R.id.rlcarnum);
        rltime = (RelativeLayout) findViewById(R.id.rltime);
        perphone = (RelativeLayout) findViewById(R.id.perphone);

        personalback = (ImageView) findViewById(R.id.personalback);
        pimg = (CircleImageView) findViewById(R.id.pimg);
        pname = (TextView) findViewById(R.id.pname);
        pprice = (TextView) findViewById(R.id.pprice);
        tvcar = (TextView) findViewById(R.id.tvcar);
        tvcarnum = (TextView) findViewById(R.id.tvcarnum);
        pphone = (TextView) findViewById(R.id.pphone);
        tvtime = (TextView) findViewById(R.id.tvtime);
        // Called only after every TextView is found, because the reply writes straight into them.
        loadUserInfo();
        pername.setOnClickListener(mListener);
        personalback.setOnClickListener(mListener);
        rlcarnum.setOnClickListener(mListener);
        rlcar.setOnClickListener(mListener);
        rltime.setOnClickListener(mListener);//跳转到时间的界面
        pimg.setOnClickListener(mListener);
        perphone.setOnClickListener(mListener);


        //设置popupwindow

        pop = new PopupWindow(mContext);

        // The popup content is inflated with the activity's inflater, not attached to any parent.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        llpo = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);


        // A background drawable is needed for PopupWindow to honour outside touches and back-key
        // dismissal on older platforms.
        pop.setBackgroundDrawable(new BitmapDrawable());


        pop.setFocusable(true);


        pop.setOutsideTouchable(true);

        pop.setContentView(view);


        // Tapping the area around the buttons dismisses the popup like the cancel button.
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                llpo.clearAnimation();
            }
        });
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the camera first; its reply arrives in onActivityResult under request
                // code 1.
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
                llpo.clearAnimation();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(intent_album==null){
                    intent_album = new Intent(PersonalActivity.this,CopytwoOfMultiImageChooserActivity.class);
                }
                urlList.clear();// 头像只有一张：每次重新选
                // With urlList just cleared this is 1 - 0 = 1, so only one picture can be picked.
                intent_album.putExtra("MaxSize", 1-urlList.size());
                // The chooser's reply is matched by its result code 100 in onActivityResult, not
                // by this request code.
                startActivityForResult(intent_album, 100);
                pop.dismiss();
                ll_popup.clearAnimation();
                llpo.clearAnimation();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                llpo.clearAnimation();
            }
        });

    }

    /**
     * Routes row taps. Each editor gets the current text as an extra only when it is non-empty, so
     * a blank field opens its editor with no preset value.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pername://昵称
                    intent = new Intent(PersonalActivity.this,
                            ChangenameActivity.class);
                    String name = pname.getText().toString();
                    if (!name.equals("")) {
                        intent.putExtra("name", name);
                    }
                    // Request codes 101 to 105 are not read back; onActivityResult tells editors
                    // apart by result codes 10 to 14.
                    startActivityForResult(intent, 101);
                    break;
                case R.id.rlcar://车型
                    intent = new Intent(PersonalActivity.this,
                            ChangecarActivity.class);
                    String car = tvcar.getText().toString();
                    if (!car.equals("")) {
                        intent.putExtra("car", car);
                    }
                    startActivityForResult(intent, 103);
                    break;
                case R.id.rlcarnum://车牌号
                    intent = new Intent(PersonalActivity.this,
                            ChangecarnumActivity.class);
                    String carnum = tvcarnum.getText().toString();
                    if (!carnum.equals("")) {
                        intent.putExtra("carnum", carnum);
                    }
                    startActivityForResult(intent, 102);
                    break;
                case R.id.rltime://购车时间
                    intent = new Intent(PersonalActivity.this,
                            GocartimeActivity.class);
                    String time = tvtime.getText().toString();
                    if (!time.equals("")) {
                        intent.putExtra("time", time);
                    }
                    startActivityForResult(intent, 104);
                    break;
                // Same exit path as the hardware back key: result code 102 carrying both change
                // flags and the name now on screen.
                case R.id.personalback:
                    Intent data = new Intent();
                    data.putExtra("headChanged",headChanged);
                    data.putExtra("nameChanged",nameChanged);
                    data.putExtra("name",pname.getText().toString());
                    setResult(102, data);
                    finish();
                    break;
                case R.id.pimg:
                    // The slide-in animation starts on the popup content, then the popup appears
                    // along the bottom of the root view.
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(
                            mContext, R.anim.activity_translate_in));
                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.perphone:
                    intent = new Intent(PersonalActivity.this,
                            ChangephoneActivity.class);
                    String phone = pphone.getText().toString();
                    if (!phone.equals("")) {
                        intent.putExtra("phone", phone);
                    }
                    startActivityForResult(intent, 105);
                    break;
                default:
                    break;
            }
        }
    };



    /* 加载个人信息 */
    public void loadUserInfo() {

        // The dialog is closed in both the success and the failure branch of the reply.
        startProgressDialog("加载中");//加载提示
        String userid = Utils.getUserId(this);
        NetWorkStub netWorkStub = new NetWorkBuilder();
        String url ="http://203.0.113.10/api/index.php/user_info";
        // Posts the parameters NetWorkBuilder.getpersonal builds from the user id and parses the
        // reply into Geturser_info.
        mBaseBeanRequest = new GsonPostRequest<Geturser_info>(
                url, Geturser_info.class, netWorkStub.getpersonal(userid),
                new Response.Listener<Geturser_info>() {
                    @Override
                    public void onResponse(Geturser_info data) {
                        // 即使访问成功，也要判断返回结果的result是否符合期望
                        try {
                            // Only result "1" counts as success; null, empty or any other value
                            // falls through to a toast of the server's msg.
                            if (data.getResult() != null
                                    && !data.getResult().equals("") && data.getResult().equals("1")) {

                                stopProgressDialog();

                                pname.setText(data.getData().getUser_name());
                                // The balance is prefixed with a yen sign, so a value of 12 shows
                                // as ￥12.
                                pprice.setText("￥"+data.getData().getWill());
                                // The avatar is fetched only when the image string is non-empty;
                                // otherwise the view keeps its layout default.
                                if(!data.getData().getUser_image().equals("")){
                                    asyncLoadImageGird(pimg,data.getData().getUser_image());
                                }
                                tvcarnum.setText(data.getData().getUser_car_number());
                                tvcar.setText(data.getData().getUser_car_type());
                                tvtime.setText(data.getData().getUser_car_buytime());
                                pphone.setText(data.getData().getUser_lianxidianhua());

                                // 请求成功
                            } else {
                                // 请求失败
                                // 输出错误提示
                                Utils.toast(PersonalActivity.this, data.getMsg()
                                        .toString());
                                stopProgressDialog();

                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求出错时，输出错误提示
                MyVolleyError myVolleyError = new MyVolleyError();
                // MyVolleyError turns the Volley failure into the text shown to the user.
                Utils.toast(mContext, myVolleyError.getError(error));
                stopProgressDialog();
            }
        });
        // 加入标签
        mBaseBeanRequest.setTag(TAG_LOGIN);
        // 将网络访问请求加入到请求队列
        mVolleyQueue.add(mBaseBeanRequest);
    }

    /**
     * Saves an already-uploaded picture URL against the user. On result "1" it sets headChanged
     * and stores the URL through Utils.saveUserHead, so the caller learns of the new head on exit.
     */
    public void upimg(final String url) {

        startProgressDialog("加载中");//加载提示
        String userid = Utils.getUserId(this);
        NetWorkStub netWorkStub = new NetWorkBuilder();
        // The parameters come from NetWorkBuilder.getuser_image with the user id and the picture
        // URL.
        String surl ="http://203.0.113.10/api/index.php/user_image";
        mBaseBean = new GsonPostRequest<GetBaseBean>(
                surl, GetBaseBean.class, netWorkStub.getuser_image(userid,url),
                new Response.Listener<GetBaseBean>() {
                    @Override
                    public void onResponse(GetBaseBean data) {
                        // 即使访问成功，也要判断返回结果的result是否符合期望
                        try {
                            if (data.getResult() != null
                                    && !data.getResult().equals("") && data.getResult().equals("1")) {

                                // 图片上传成功后再更新头像

                                 headChanged = true;

                                Utils.saveUserHead(mContext,url);
                                stopProgressDialog();
                            } else {
                                // 请求失败
                                // 输出错误提示
                                Utils.toast(PersonalActivity.this, data.getMsg()
                                        .toString());
                                stopProgressDialog();

                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求出错时，输出错误提示
                stopProgressDialog();
                MyVolleyError myVolleyError = new MyVolleyError();
                Utils.toast(mContext, myVolleyError.getError(error));
                stopProgressDialog();
            }
        });
        // 加入标签
        mBaseBean.setTag(TAG);
        // 将网络访问请求加入到请求队列
        mVolleyQueue.add(mBaseBean);
    }


    /**
     * EXTRA_OUTPUT makes the camera write the full image to the file below instead of returning it
     * in the result intent; the reply comes back under request code 1.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Creates SDPATH if absent and names the file by the current millisecond, so a clock of 123456
     * ms gives 123456.PNG under SDPATH.
     */
    private Uri getCameraTempFile() {
        File savedir = new File(FileUtils.SDPATH);
        if (!savedir.exists()) {
            savedir.mkdirs();
        }

        fileName = String.valueOf(System.currentTimeMillis()) + ".PNG";
        return Uri.fromFile(new File(FileUtils.SDPATH + fileName));
    }


    // 设置回调函数
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled first; when the camera wrote no file the method returns before
        // the result-code switch.
        switch (requestCode) {
            case 1://从相机返回
                File f = new File(FileUtils.SDPATH + fileName);
                if (f.exists()) {
                    // The new photo is indexed for the gallery, queued, and uploaded at once.
                    this.updateGallery(FileUtils.SDPATH + fileName);
                    FileUtil.name_index = 0;
                    fileList.add(FileUtils.SDPATH + fileName);
                    commitPhoto();
                } else {
                    return;
                }
                break;

            default:
                break;
        }
        // Keyed on result codes set by the editor activities: 10 name, 11 plate, 12 car, 13 time,
        // 14 phone, 100 album chooser; the camera's RESULT_OK (-1) matches none of them.
        switch (resultCode) {
            case 10://点击完成按钮后的界面


                String name = data.getStringExtra("name");

                pname.setText(name);

                // Only a name edit is flagged; the other fields just update their view.
                nameChanged = true;

                break;
            case 11:
                String num = data.getStringExtra("num");
                tvcarnum.setText(num);
                break;
            case 12:
                String car = data.getStringExtra("car");
                tvcar.setText(car);
                break;
            case 13:
                String time = data.getStringExtra("time");
                tvtime.setText(time);
                break;
            case 14:
                String phone = data.getStringExtra("phone");
                pphone.setText(phone);
                break;
            case 100://从相册返回
                // An album reply may carry no intent, so the Files list is added and uploaded only
                // when data is present.
                if (data != null) {
                    fileList.addAll(data.getStringArrayListExtra("Files"));
                    commitPhoto();
                }
                break;



        }
    }

    /**
     * Uploads only fileList index 0 under the form field "photo", titled with the current
     * millisecond; any further files are sent from the upload handler.
     */
    private void commitPhoto() {
        startProgressDialog("正在上传");
        // 发送网络请求
        String PICTURE = "photo";


        ArrayList<String> files = new ArrayList<String>();
        files.add(fileList.get(0));

        Map<String, String> params = new HashMap<String, String>();
        params.put("title", String.valueOf(System.currentTimeMillis()));

        String serviceUrl="http://203.0.113.10/api/index.php/upload_pictures";

        // The server's answer arrives through onUploadDone and then handlerUpload.
        uploadUtil.uploadFilePath(files, PICTURE, serviceUrl,
                params); // 普通
        // 上传
    }



    /**
     * Asks the media scanner to index the new photo so gallery apps can list it; the completion
     * callback does nothing.
     */
    private void updateGallery(String filename) {
        MediaScannerConnection.scanFile(mContext, new String[] { filename },
                null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    /**
     * A Handler built at field initialisation binds to the looper of the thread constructing the
     * activity, so upload callbacks posted here run their UI work on that thread. Only what 2 is
     * acted on; 4 and 5 fall to default.
     */
    private Handler handlerUpload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //上传完成（单张）

                    // A one-file batch just closes the dialog; with more files pos advances and
                    // the next one is uploaded, and the dialog closes after the last.
                    if (fileList == null || fileList.size() == 1) {
                        stopProgressDialog();
                    } else {
                        pos++;
                        if (pos < fileList.size()) {
                            {
                                // The dialog is recreated when an earlier stop has nulled it.
                                if (sProgDialog == null) {
                                    sProgDialog = ProgDialog.createDialog(mContext);
                                    sProgDialog.setMessage("正在上传");
                                    sProgDialog.show();
                                } else {
                                    sProgDialog.setMessage("正在上传");
                                }
                            }
                            // 发送网络请求
                            String PICTURE = "photo";
                            ArrayList<String> files = new ArrayList<String>();
                            files.add(fileList.get(pos));
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("title", String.valueOf(System.currentTimeMillis()));

                            String serviceUrl="http://203.0.113.10/api/index.php/upload_pictures";

                            uploadUtil.uploadFilePath(files, PICTURE, serviceUrl, params); // 普通上传
                        } else {
                            stopProgressDialog();
                        }
                    }

                    // arg1 is the responseCode passed to onUploadDone, where 1 means success and
                    // obj holds the JSON reply.
                    if (msg.arg1 == 1) {//上传成功
                        String json = msg.obj.toString();

                        Gson gson = new Gson();
                        // The reply text is parsed with Gson into PicUploadBaseBean.
                        PicUploadBaseBean picUploadBaseBean = gson.fromJson(json,
                                new TypeToken<PicUploadBaseBean>() {

                                }.getType());

                        if (picUploadBaseBean.getResult() != null&&picUploadBaseBean.getResult().equals("1")) {
                            // 请求成功
                            if(picUploadBaseBean.getData()!=null){
                                // The returned picture URL is shown at once and handed to upimg to
                                // save against the user; fileName and fileList are reset so the
                                // next pick starts empty.
                                String url = picUploadBaseBean.getData().getPicUrlS();
                                urlList.add(url);
                                asyncLoadImageGird(pimg,url);
                                upimg(url);
                                fileName = "";
                                fileList.clear();

                            }
                        } else {
                            // 请求失败
                            // 输出错误提示
                            Utils.toast(mContext, picUploadBaseBean.getMsg());
                            fileList.clear();// 没传上：下次只传新选的
                        }


                    } else {
                        Utils.toast(mContext, "上传图片失败");
                        fileList.clear();// 没传上：下次只传新选的
                    }


                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * 上传状态回调
     */


    @Override
    public void onUploadDone(int responseCode, String message) {
        // Message.obtain takes a pooled message; what 2 marks a finished upload, with the response
        // code in arg1 and the reply body in obj.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = responseCode;
        msg.obj = message;
        handlerUpload.sendMessage(msg);
    }




    @Override
    public void onUploadProcess(int uploadSize) {
        Message msg = Message.obtain();
        // what 5 carries the bytes sent so far; the handler ignores it.
        msg.what = 5;
        msg.arg1 = uploadSize;
        handlerUpload.sendMessage(msg);
    }


    @Override
    public void initUpload(int fileSize) {
        Message msg = Message.obtain();
        // what 4 carries the total file size; the handler ignores it.
        msg.what = 4;
        msg.arg1 = fileSize;
        handlerUpload.sendMessage(msg);

    }

    /**
     * Left empty; all view clicks in this screen go through mListener instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 开启进度条
     */
    private void startProgressDialog(final String msg) {
        // 设置进度栏旋转等待提示
        if (sProgDialog == null) {
            // 创建进度条
            sProgDialog = ProgDialog.createDialog(this);
            // 设置弹出框显示的内容
            sProgDialog.setMessage(msg + "...");
        }

        // Shown even when a dialog already existed, in which case the earlier message stays and
        // the new one is not applied.
        sProgDialog.show();

    }

    /**
     * 关闭进度条
     */
    private void stopProgressDialog() {
        // Nulling the field lets the next start build a dialog with its own message; a second call
        // does nothing.
        if (sProgDialog != null) {
            sProgDialog.dismiss();
            sProgDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling both tags stops Volley from delivering replies to the views of a destroyed
        // screen.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_LOGIN);
            mVolleyQueue.cancelAll(TAG);
        }
        // The dialog is closed before the activity's window goes away.
        stopProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back arrow: result code 102 with both flags and the current name; returning
        // true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("headChanged",headChanged);
            data.putExtra("nameChanged",nameChanged);
            data.putExtra("name",pname.getText().toString());
            setResult(102, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
