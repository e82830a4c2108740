/*
 * Runs once at app start to set up process-wide state: it keeps itself and the main thread's
 * handler, thread and id in static fields, then initializes the map SDK, the shared Volley queue
 * and the global ImageLoader before any activity uses them.
 */
package com.example.hemabrush;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalmetor.hemabrush.bean.MyVolley;

public class MyApplication extends Application {
	
	private static int mMainThreadId = -1;  
    private static Thread mMainThread;  
    private static Handler mMainThreadHandler;  
	
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		SDKInitializer.initialize(this);
		
		// Application.onCreate runs on the main thread, so this Handler binds to the main looper
		// and the thread and tid below are the UI thread's.
		mMainThreadHandler = new Handler();  
        mMainThread = Thread.currentThread();  
        mMainThreadId = android.os.Process.myTid(); 
		
		this.initVolley();
		initImageLoader(getApplicationContext());
	}
	
	private void initVolley(){
		MyVolley.init(this);
	}

	public static void initImageLoader(Context context) {
		// Thread priority is 5 - 2 = 3, LIFO loads the newest requests first, and in-memory copies
		// are capped at 120x120 with one size kept per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.memoryCacheExtraOptions(120, 120)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
