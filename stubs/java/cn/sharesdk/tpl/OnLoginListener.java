/*
 * Stand-in for the ThirdPartyLogin sample's OnLoginListener (cn.sharesdk.tpl). LoginActivity never
 * assigns one, so only the member it names is here.
 */
package cn.sharesdk.tpl;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onSignin(String platform, HashMap<String, Object> res);
}
