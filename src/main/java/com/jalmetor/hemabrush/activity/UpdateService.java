/*
 * Downloads a package from the url extra, rewritten by MyVolley.getUrl, into hemabrush.apk under
 * the app's external files directory. onStartCommand posts an ongoing progress notification and
 * starts a worker thread. The worker streams the file and sends progress, success or failure
 * messages to the handler, which updates the notification on the main thread. On success it opens
 * the system installer for the file; on either outcome it cancels the notification and stops the
 * service.
 */
package com.jalmetor.hemabrush.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载新版本安装包，通知栏显示进度，下载完交给系统安装
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {
	/**
	 * One fixed id, so each notify call replaces the same progress notification.
	 */
	private static final int NOTIFY_ID = 1;
	private static final int DOWN_PROGRESS = 1;
	private static final int DOWN_OK = 2;
	private static final int DOWN_ERROR = 3;

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private File apkFile;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		apkFile = new File(getExternalFilesDir(null), "hemabrush.apk");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.update_downfile);
		contentView.setTextViewText(R.id.tvProcess, "0%");
		contentView.setProgressBar(R.id.pbDownload, 100, 0, false);
		notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
				.setTicker("开始下载").setContent(contentView).setOngoing(true).build();
		notificationManager.notify(NOTIFY_ID, notification);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		// Not sticky: if the process dies mid-download, the service is not restarted.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(MyVolley.getUrl(url)).openConnection();
			// This is -1 when the server sends no length; then no progress messages are sent at
			// all.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			int len, count = 0, percent = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// 每多 5% 更新一次通知
				if (total > 0 && count * 100L / total >= percent + 5) {
					// Multiplying by 100L does the math in long, so counts above about 21 MB don't
					// overflow int. With total 1,000,000, the first update fires at count 50,000
					// (5%).
					percent = (int) (count * 100L / total);
					handler.sendMessage(handler.obtainMessage(DOWN_PROGRESS, percent, 0));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.sendEmptyMessage(DOWN_OK);
		} catch (Exception e) {
			handler.sendEmptyMessage(DOWN_ERROR);
		}
	}

	/**
	 * Built with the service on the main thread, so handleMessage runs there while download() runs
	 * on the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_PROGRESS:
				contentView.setTextViewText(R.id.tvProcess, msg.arg1 + "%");
				contentView.setProgressBar(R.id.pbDownload, 100, msg.arg1, false);
				notificationManager.notify(NOTIFY_ID, notification);
				break;
			case DOWN_OK:
				notificationManager.cancel(NOTIFY_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// Required because the installer activity is started from a service context, not
				// from an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
				break;
			case DOWN_ERROR:
				notificationManager.cancel(NOTIFY_ID);
				Utils.toast(UpdateService.this, "下载失败");
				stopSelf();
				break;
			default:
				break;
			}
		}
	};
}
