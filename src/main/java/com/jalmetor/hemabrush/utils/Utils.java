/*
 * Static helpers shared across the app: regex and whitespace input checks, formatting of epoch
 * seconds as dates, Toast and soft-keyboard helpers, and save/get pairs for login flags, user
 * identifiers, coordinates and counters. Each save method stores the value in a static field and
 * then in the private preferences file "erhuo" with a synchronous commit. Each matching get
 * re-reads that key, uses the cached field as the default, and writes the result back into the
 * field. These fields are process-wide state seen by every caller until the process ends.
 */
package com.jalmetor.hemabrush.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class Utils {
	/**
	 * These are in-memory copies of stored values. Each starts at the value a getter returns when
	 * its key was never saved, for example 0 for the counts.
	 */
	private static String user_zhucema = "";
	private static String user_id = "";
	private static String user_name = "";
	private static String user_head = "";
	private static String session_key = "";
	private static String user_num = "";
	private static String stoken = "";
	private static int yuyue_count = 0;
	private static int book_count = 0;
	private static int message_count = 0;
	private static String longitude = "";
	private static String latitude = "";
	private static String tab_num = "1";
	private static String new_message = "";
	private static String new_time = "";
	private static boolean is_new = true;
	private static boolean is_push =false;
	private static boolean IsVoice =true;
	private static String selected_city = null;
	private static String selected_cityid = null;
	private static String local_cityid = "";
	private static String selected_city_nothome = null;
	private static String selected_cityid_nothome = null;
	private static String register_type = "1";
	private static String forget_type = "1";
	private static String phone_register_agree = "2";
	private static String email_register_agree = "2";
	/**
	 * Set on the first hideInput call from that call's context, then reused.
	 */
	private static InputMethodManager manager;
	private static String group_update = "";
	private static String friend_update = "";
	private static boolean is_refresh_friendlist = false;
	private static boolean is_refresh_messagelist = false;
	private static boolean is_refresh_temporary = false;
	private static boolean is_refresh_newfriend = false;
	private static String MyFriendGroup_id = "";
	private static boolean IsShock = false;
	private static boolean isTuisong = false;
	private static boolean isTuisongNewFriend = false;
	private static boolean isTuisongFriend = false;
	private static boolean isTuisongFriendMessage = false;
	private static boolean isTuisongTemporaryMessage = false;
	private static int newFriendNum = 0;
	private static int newNotifyNum = 0;
	private static String head_url = "";
	private static String register_go = "";
	private static boolean is_refreshfriend = false;
	private static boolean is_refreshmessage = false;
	private static boolean is_loginOtherDevice = false;
	private static String loginOtherDevice_time = "";
	/**
	 * These are public and mutable, so any class can change the sharing texts directly.
	 */
	public static String shareTitle="二货";
	public static String shareContent="";
	public static String shareImageUrl="";
	private static boolean is_login=false; 
	private static boolean is_Check=false; 
	private static boolean is_Third=false; 

	/**
	 * A single Toast, reused by showToast and closed by cancelToast.
	 */
	private static Toast toast;
	//判断字符串是否为空或仅含空白字符
	public static boolean isEmpty(String str) {
		// Null, "" or text made only of spaces, tabs, CR and LF counts as empty. For example, "
		// \t" returns true, while " a" returns false as soon as the loop reaches 'a'.
		boolean flag = true;
		if (str == null || "".equals(str)) {
			return flag;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ' && str.charAt(i) != '\t'
					&& str.charAt(i) != '\r' && str.charAt(i) != '\n') {
				return false;
			}
		}
		return flag;
	}

	// 验证手机号码
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly eleven digits whose prefix is 13x, 14x, 15x, 18x or 170, such as
		// 13812345678. The pattern is compiled on every call, and a null argument throws.
		Pattern p = Pattern
				.compile("^((13[0-9])|170|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 验证浮点数字符串
	public static boolean isFloatCode(String price) {
		// matches() needs the whole string to fit one alternative. The first is a number of 1 or
		// more with a dot and optional decimals ("12.", "3.50"); the second is 0 followed by
		// decimals containing a nonzero digit ("0.05"). So "0.0" and "7" both fail.
		Pattern p = Pattern.compile("^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*");
		Matcher m = p.matcher(price);
		return m.matches();
	}

	// 验证整数字符串
	public static boolean isIntegerCode(String price) {
		// Accepts positive whole numbers without leading zeros: "25" passes, while "0", "025" and
		// "-3" fail.
		Pattern p = Pattern.compile("^[1-9]\\d*");
		Matcher m = p.matcher(price);
		return m.matches();
	}
	/**
	 * Updates the cached flag first, then persists it. commit blocks until the write finishes, and
	 * its boolean result is ignored.
	 */
	public static void saveIsLogin(Context context, boolean islogin) {
		is_login = islogin;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_login", is_login);
		editor.commit();
	}
	/**
	 * Stored under "is_Third", the key that getIsThirdCheck reads.
	 */
	public static void saveIsThirdLogin(Context context, boolean islogin) {
		is_Third = islogin;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_Third", is_Third);
		editor.commit();
	}
	/**
	 * Reads "is_Check" from the file on every call. The cached field is used only when the key was
	 * never saved.
	 */
	public static boolean getIsCheck(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		is_Check = sp.getBoolean("is_Check", is_Check);
		return is_Check;
	}
	/**
	 * Returns the flag written by saveIsThirdLogin, and false before any save because the field
	 * starts false.
	 */
	public static boolean getIsThirdCheck(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		is_Third = sp.getBoolean("is_Third", is_Third);
		return is_Third;
	}

	public static void saveIsCheck(Context context, boolean isCheck) {
		is_Check = isCheck;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_Check", is_Check);
		editor.commit();
	}

	/**
	 * Returns false until saveIsLogin has stored a value, since the field starts false.
	 */
	public static boolean getIsLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		is_login = sp.getBoolean("is_login", is_login);
		return is_login;
	}

	
	/**
	 * Treats the text as seconds since the epoch and formats the day in the device's default time
	 * zone. For example, "86400" gives 1970-01-02 under UTC. Non-numeric text throws
	 * NumberFormatException, as does any value outside int range because of parseInt.
	 */
	public static String times(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int seconds = Integer.parseInt(time);
		// The 1000L literal makes the multiplication long, so 2000000000 seconds becomes
		// 2000000000000 ms without int overflow.
		return sdr.format(new Date(seconds * 1000L));
	}
	
	/**
	 * Uses the same conversion as times but adds hours and minutes. For example, "90" gives
	 * 1970-01-01 00:01 under UTC, with the seconds dropped.
	 */
	public static String timet(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int seconds = Integer.parseInt(time);
		return sdr.format(new Date(seconds * 1000L));
	}
	/**
	 * getIsNew returns true until this is called with false, because the field starts true.
	 */
	public static void saveIsNew(Context context, boolean isNew) {
		is_new = isNew;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("is_new", isNew);
		editor.commit();
	}

	public static boolean getIsNew(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		is_new = sp.getBoolean("is_new", is_new);
		return is_new;
	}

	/**
	 * Cached and persisted under "user_name". Unlike the setters below, no null or empty
	 * substitution happens here.
	 */
	public static void saveUserName(Context context, String userName) {
		user_name = userName;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_name", user_name);
		editor.commit();
	}

	/**
	 * Null is replaced by "" before saving, so the cache and the file hold a string.
	 */
	public static void saveUserHead(Context context, String userHead) {
		user_head = userHead;
		if (user_head == null) {
			user_head = "";
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_head", user_head);
		editor.commit();
	}
	/**
	 * Reads the file only while the cache is null, empty or whitespace. Once a value is cached, it
	 * is returned without touching the preferences.
	 */
	public static String getUserHead(Context context) {
		if (isEmpty(user_head)) {
			SharedPreferences sp = context.getSharedPreferences("erhuo",
					Context.MODE_PRIVATE);
			user_head = sp.getString("user_head", user_head);
		}
		return user_head;
	}
	
	//保存经度
	public static void savelongitude(Context context, String longitudeS) {
		// Coordinates are kept as the strings given; no numeric check is applied.
		longitude = longitudeS;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("longitude", longitude);
		editor.commit();
	}

	/**
	 * Re-reads the file on each call and returns "" if nothing was ever saved.
	 */
	public static String getlongitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		longitude = sp.getString("longitude", longitude);
		return longitude;
	}

	//保存纬度
	public static void saveLatitude(Context context, String latitudeS) {
		// Stored under "latitude" and read back by getLatitude in the same way as longitude.
		latitude = latitudeS;
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("latitude", latitude);
		editor.commit();
	}

	public static String getLatitude(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		latitude = sp.getString("latitude", latitude);
		return latitude;
	}

	/**
	 * Null or empty input is normalised to "", so the cache never holds null after this call.
	 */
	public static void saveZhucema(Context context, String userZhucema) {
		user_zhucema = userZhucema;
		if (user_zhucema == null || user_zhucema.length() == 0) {
			user_zhucema = "";
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_zhucema", user_zhucema);
		editor.commit();
		
	}

	/**
	 * Falls back to the cached field, which is "" unless saveZhucema ran earlier in this process.
	 */
	public static String getZhucema(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		user_zhucema =  sp.getString("user_zhucema",  user_zhucema);
		return  user_zhucema;
	}

	

	/**
	 * Null or empty input is stored as "", the same rule saveZhucema follows.
	 */
	public static void saveUserId(Context context, String userId) {
		user_id = userId;
		if (user_id == null || user_id.length() == 0) {
			user_id = "";
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("user_id", user_id);
		editor.commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		user_id =  sp.getString("user_id", user_id);
		return user_id;
	}
//保存/获取token
	
	public static void saveToken(Context context, String token) {
		// Persisted under the key "token", not the field name; getToken reads the same key.
		stoken = token;
		if (stoken == null || stoken.length() == 0) {
			stoken = "";
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("token", stoken);
		editor.commit();
	}

	/**
	 * Returns "" when no token was ever saved.
	 */
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		stoken =  sp.getString("token", stoken);
		return stoken;
	}
	//预约数量
	public static void saveYuyuecount(Context context, int yuyueount) {
		// Negative counts are clamped to 0 before saving, so -2 is stored as 0.
		yuyue_count = yuyueount;
		if (yuyue_count < 0) {
			yuyue_count = 0;
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("yuyue_count", yuyue_count);
		editor.commit();
	}

	/**
	 * Reads the stored count, using the cached value as the default.
	 */
	public static int getYuyuecount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		yuyue_count =  sp.getInt("yuyue_count", yuyue_count);
		return yuyue_count;
	}
	
	//记账数量

	public static void saveBookcount(Context context, int bookcount) {
		// Same clamp as the reservation count: any negative value becomes 0.
		book_count = bookcount;
		if (book_count < 0) {
			book_count = 0;
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("book_count", book_count);
		editor.commit();
	}

	/**
	 * Returns 0 if no count was ever saved.
	 */
	public static int getBookcount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		book_count =  sp.getInt("book_count", book_count);
		return book_count;
	}

	
	//私信数量
	
	public static void saveMessagecount(Context context, int messagecount) {
		// Clamped like the other counts, so a negative value is saved as 0.
		message_count = messagecount;
		if (message_count < 0) {
			message_count = 0;
		}
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("message_count", message_count);
		editor.commit();
	}

	/**
	 * Reads "message_count" from the file, defaulting to the cached value.
	 */
	public static int getMessagecount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("erhuo",
				Context.MODE_PRIVATE);
		message_count =  sp.getInt("message_count",  message_count);
		return  message_count;
	}
	
	// Toast方法
		public static void toast(Context context, String text) {
			// text must not be null, since equals is called on it. An empty string shows nothing;
			// any other text shows a new short Toast on every call.
			if (!text.equals("")) {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		}
		// dp转px
		public static int dip2px(Context context, float dpValue) {
			// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at
			// density 1.5 is 4.5, plus 0.5 gives 5.
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
		
		/**
		 * 显示Toast
		 * 
		 * @param context
		 * @param message
		 */
		public static void showToast(Context context, String message) {
			// The Toast is built once, with the first caller's context and message. Later calls
			// only replace its text and show it again, so messages overwrite each other instead of
			// queuing.
			if (toast == null) {
				toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			}

			// Null and this one specific message are never shown, although the Toast may already
			// have been created above.
			if(message!=null && !message.equals("无用户ID")){
				toast.setText(message);
				toast.show();
			}
		}
		
		/**
		 * 关闭Toast
		 */
		public static void cancelToast() {
			// The cached Toast is kept after cancelling, so the next showToast reuses it.
			if (toast != null) {
				toast.cancel();
			}
		}
		
		/**
		 * 隐藏输入法
		 * 
		 * @param context
		 */
		public static void hideInput(Context context) {
			
			// Uses the context from the first call; later contexts are not used to fetch the
			// service.
			if (manager == null) {
				manager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}

			// context must be an Activity, or the cast throws. A NullPointerException, as when no
			// view has focus, is swallowed, and nothing is hidden.
			try {
				manager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (NullPointerException e) {
			}
		}
		
}
