/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework). Sign-in is not rebuilt: showUser answers
 * from the device's own account for the platform (Android AccountManager, one account type per
 * platform). With an account it completes (ACTION_USER_INFOR) with the account's name as the user id,
 * its "nickname" user data (else the name) as the user name and its "icon" user data (else "") as the
 * icon; without one it cancels.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private final String accountType;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String accountType) {
		this.context = context;
		this.accountType = accountType;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public PlatformDb getDb() {
		return db;
	}

	public void showUser(String account) {
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType(accountType);
		if (accounts.length == 0) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		Account user = accounts[0];
		String nickname = manager.getUserData(user, "nickname");
		String icon = manager.getUserData(user, "icon");
		db.userId = user.name;
		db.userName = nickname != null ? nickname : user.name;
		db.userIcon = icon != null ? icon : "";
		listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
	}
}
