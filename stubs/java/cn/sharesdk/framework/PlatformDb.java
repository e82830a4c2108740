/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in user's id, name and icon,
 * filled by Platform.showUser.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;

	PlatformDb() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
