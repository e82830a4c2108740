/*
 * Stand-in for the ThirdPartyLogin sample's SignupPage (cn.sharesdk.tpl). LoginActivity reaches it only
 * through an OnLoginListener it never assigns, so the page does nothing.
 */
package cn.sharesdk.tpl;

import android.content.Context;
import android.content.Intent;

public class SignupPage {

	public void setOnLoginListener(OnLoginListener listener) {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context, Intent intent) {
	}
}
