/*
 * A read-only record of nine string fields, all exposed through getters, including price, status,
 * payment type and time. No field is parsed or checked here, so numbers and times stay as the text
 * they were set to.
 */
package com.jalmetor.hemabrush.bean;

public class orderlist {

	private String business_name;
	private String order_id;
	private String clean_type;
	private String clean_price;
	private String order_statue;
	private String business_image;
	private String business_id;
	private String order_pay_type;
	private String order_time;

	public String getOrder_id() {
		return order_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getClean_type() {
		return clean_type;
	}

	public String getClean_price() {
		return clean_price;
	}

	public String getOrder_statue() {
		return order_statue;
	}

	public String getBusiness_image() {
		return business_image;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public String getOrder_pay_type() {
		return order_pay_type;
	}
}
