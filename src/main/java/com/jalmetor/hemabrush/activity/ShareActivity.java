/*
 * Screen with one button that opens the OnekeyShare share panel; the static fields hold the fixed
 * title, text, image and links that every share sends. showShare is static and takes any Context,
 * so other code can call it without this activity. Its arguments choose between one direct
 * platform and the full menu, and decide whether the edit page appears.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.example.hemabrush.R;

public class ShareActivity extends Activity implements View.OnClickListener{
	/**
	 * Static and never reassigned in this class, so every share carries the same content.
	 */
	private static String shareTitle="河马洗车"; // 分享标题
	
	private static String shareTitleUrl="http://203.0.113.20/admin.php?r=api/home/download"; // 分享标题url
	private static String shareContent="河马洗车-汽车服务手机软件";// 分享内容
	private static String shareImageUrl="http://share.example/file/512.png";// 分享图片Url
	private static String shareUrl="http://203.0.113.20/admin.php?r=api/home/download";// 分享的url（app下载地址）
	private Button shareBtn;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		setview();
	}
	
	/**
	 * 设置view
	 */
	private void setview() {
		mContext=this;
		shareBtn=(Button)findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(this);
	}

	/** 
     * 分享功能 
     *  
     * @param context 
     *            上下文 
     * @param platformToShare 
     *            指定直接分享平台名称 
     * @param showContentEdit 
     *            是否显示编辑页 
     */  
       public static void showShare(Context context, String platformToShare,  
               boolean showContentEdit) {  
           OnekeyShare oks = new OnekeyShare();  
           // 是否显示编辑页  
           oks.setSilent(!showContentEdit);  
           // A null platform leaves the choice to the user in the share menu; a platform name goes
           // straight to that platform.
           if (platformToShare != null) {  
               oks.setPlatform(platformToShare);  
           }  
           // 改变弹出页的菜单页的主题色(皮肤)  
           oks.setTheme(OnekeyShareTheme.CLASSIC);  
           // 编辑页面显示为Dialog模式  
           oks.setDialogMode();  
           // 在自动授权时禁用SSO方式  
           oks.disableSSOWhenAuthorize();  
           // title标题  
           oks.setTitle(shareTitle);  
           // titleUrl是标题的网络链接  
           oks.setTitleUrl(shareTitleUrl);  
           // text是分享文本  
           oks.setText(shareContent);  
           // imageUrl是图片的网络路径  
           oks.setImageUrl(shareImageUrl);  
           // 分享的链接  
           oks.setUrl(shareUrl);  
           oks.setShareFromQQAuthSupport(false);
            
          // Every option must be set before show, which opens the panel with them.
          oks.show(context);  
       }  
       /**
        * 点击分享按钮
        */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			 // A null platform together with true opens the full share menu with the edit page
			 // shown.
			 showShare(this,null,true);  
			break;

		default:
			break;
		}
	}
       
	
	
}
