/*
 * Declares one method per parameter map, each taking only String arguments and returning
 * Map<String, String>; NetWorkBuilder is the implementation here. Because every parameter is a
 * String, the compiler cannot catch two arguments passed in the wrong order, and the mistake only
 * shows up as a value stored under the wrong key. Changing a signature here forces the same change
 * in every implementing class.
 */
package com.jalmetor.hemabrush.bean;

import java.util.Map;

public interface NetWorkStub {

    Map<String, String> getLogin(String tel, String password, String token);

    Map<String, String> getBind(String tel, String type);

    Map<String, String> getRegist(String tel, String password, String identifying_code);

    Map<String, String> getrechargelist(String uid,String page);

    Map<String, String> getnewslist(String uid,String page);

    /**
     * Nine String parameters in a fixed order: the four filters, the two coordinates, then page,
     * count and, last, key.
     */
    Map<String, String> getBusinesses(String business_service, String business_area, String business_evaluate, String business_screen, String user_longitude, String user_latitude, String page, String count, String key);

    Map<String, String> getBusiness_detail(String business_id, String user_id);

    Map<String, String> getEvaluation_list(String business_id, String type, String page);

    /**
     * Declares both appointment_id and order_id, so a caller must supply a value, possibly null,
     * for whichever one it lacks.
     */
    Map<String, String> getolpay(String use_id, String appointment_id, String order_id, String pay_type, String coupons_id);

    Map<String, String> getNearBusinesses(String longitude, String latitude, String my_longitude, String my_latitude);

    Map<String, String> getOrder_list(String use_id, String order_statue, String page);

    /**
     * The only declaration with no parameters.
     */
    Map<String, String> getbus_area();

    Map<String, String> getuser_collect(String use_id, String business_id,String type);

    /**
     * The user id is the last of the three parameters here.
     */
    Map<String, String> getready_pay(String business_id, String business_clean_type,String use_id);

    Map<String, String> getapp(String business_id, String user_id, String appointment_remarks, String clean_time, String business_type, String business_car, String lianxidianhua);

    Map<String, String> getcoupons(String user_id,String page);

    Map<String, String> getdetail(String order_id);

    Map<String, String> getuserlike(String user_id, String longitude, String latitude, String page, String count);

    Map<String, String> getuserinvoicelist(String uid, String page, String count);

    Map<String, String> getrecharge_list(String user_id);

    Map<String, String> getappp(String user_id, String page, String count);

    Map<String, String> getpersonal(String user_id);

    Map<String, String> getChangepassword(String password, String new_password,String user_tel,String captcha);

    Map<String, String> getcancellation(String use_id, String appointment_id);

    Map<String, String> getChangenickname(String uid,String nickname);

    Map<String, String> getcar(String uid,String car);

    Map<String, String> getcarnum(String uid, String num);

    /**
     * Order id first, then user id; getggpay uses the same order with an appointment id.
     */
    Map<String, String> getgopay(String order_id, String user_id);

    Map<String, String> getquestion(String user_id, String feedback_content);

    Map<String, String> getuser_car_buytime(String uid, String user_car_buytime);

    Map<String, String> getGetuser(String uid);

    Map<String, String> getpayorder(String user_id, String password, String order_id, String pay_type);

    Map<String, String> getggpay(String appointment_id, String use_id);

    Map<String, String> getppp(String user_id, String password, String appointment_id, String pay_type);

    Map<String, String> getuserinvoicesave(String user_id, String invoice_money, String invoice_name, String get_invoice_name, String get_invoice_address,String get_invoice_tel,String get_invoice_type);

    /**
     * Takes user_id first and order_id second, the reverse of getgopay.
     */
    Map<String, String> getrefund(String user_id, String order_id);

    Map<String, String> getuserinvoicecontent(String use_id);

    Map<String, String> getEvaluate(String business_id, String user_id, String evaluate_level, String evaluate_content, String order_id,String evaluate_images);

    /**
     * Eleven parameters, with lianxidianhua last, after appointment_id.
     */
    Map<String, String> getPay(String user_id, String password, String pay_price, String business_clean_time, String order_mark, String business_car_type, String business_clean_type, String pay_type, String business_id, String appointment_id,String lianxidianhua);

    Map<String, String> getVersionUpdate(String version);

    Map<String, String> getTokenUpdate(String token,String uid);

    Map<String, String> getchange_coupons_number(String user_id,String coupons_number);

    /**
     * Same order as getPay with pay_price, business_clean_time and appointment_id removed.
     */
    Map<String, String> getpppp(String user_id, String password, String order_mark, String business_car_type, String business_clean_type, String pay_type, String business_id,String lianxidianhua);

    Map<String, String> getuser_image(String user_id, String user_image);

    Map<String, String> getLoginOut(String user_token, String user_id);

    Map<String, String> getWXOrderCreate(String device_info, String total_fee, String body, String out_trade_no, String timestamp);

    Map<String, String> getThirdLogin(String tag, String name, String head_image, String login_info, String token);

    /**
     * @param user_id 用户id
     * @param recharge_id 充值的金额id
     * @param pay_type 用户的充值方式
     * @return map
     */
    Map<String, String> getRechargePay(String user_id,String recharge_id,String pay_type);

    Map<String, String> getcarphone(String uid, String phone);
}
