/*
 * Stand-in for ShareSDK's OnekeyShareTheme (cn.sharesdk.onekeyshare): the share page's look, which
 * Android's chooser does not use.
 */
package cn.sharesdk.onekeyshare;

/**
 * Only CLASSIC here, while ShareSDK also has SKYBLUE.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
