/*
 * A read-only holder of three strings, an amount, a bonus amount and a time, exposed only through
 * getters.
 */
package com.jalmetor.hemabrush.bean;

public class rechargelist {

	private String recharge_money;
	private String give_money;
	private String recharge_time;

	public String getRecharge_time() {
		return recharge_time;
	}
	
	public String getRecharge_money() {
		return recharge_money;
	}

	public String getGive_money() {
		return give_money;
	}
}
