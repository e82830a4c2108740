/*
 * Turns the arguments of each NetWorkStub method into a new HashMap from fixed field-name keys to
 * the given string values. Each call builds and returns its own map, and no state is kept between
 * calls, so the caller owns the result and may change it. Most keys repeat the parameter names,
 * but several methods store an argument under a different key. HashMap accepts null values, so a
 * null argument still creates its key with a null value. The map's iteration order does not follow
 * the order of the put calls.
 */
package com.jalmetor.hemabrush.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Must implement every NetWorkStub method, so adding a declaration to the interface stops this
 * class compiling until a matching method is added here.
 */
public class NetWorkBuilder implements NetWorkStub {
    /**
     * Example: getLogin("a", "b", "c") returns {tel=a, password=b, token=c}.
     */
    @Override
    public Map<String, String> getLogin(String tel, String password, String token) {
        Map<String, String> param = new HashMap<>();
        param.put("tel", tel);
        param.put("password", password);
        param.put("token", token);
        return param;
    }

    /**
     * Two keys, tel and type; unlike getLogin it carries no password or token.
     */
    @Override
    public Map<String, String> getBind(String tel, String type) {
        Map<String, String> param = new HashMap<>();
        param.put("tel", tel);
        param.put("type", type);
        return param;
    }

    /**
     * Uses the same tel and password keys as getLogin, with identifying_code in place of token.
     */
    @Override
    public Map<String, String> getRegist(String tel, String password, String identifying_code) {
        Map<String, String> param = new HashMap<>();
        param.put("tel", tel);
        param.put("password", password);
        param.put("identifying_code", identifying_code);
        return param;
    }

    /**
     * The uid parameter is stored under "user_id", not "uid". page is copied unparsed, so whether
     * paging starts at 0 or 1 is up to the caller.
     */
    @Override
    public Map<String, String> getrechargelist(String uid,String page) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("page",page);
        return param;
    }

    /**
     * Builds exactly the same two keys as getrechargelist.
     */
    @Override
    public Map<String, String> getnewslist(String uid,String page) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("page",page);
        return param;
    }

    /**
     * Nine keys. Coordinates, page and count arrive already formatted as strings and are neither
     * parsed nor range-checked, and an empty filter string is stored as an empty value rather than
     * being left out.
     */
    @Override
    public Map<String, String> getBusinesses(String business_service, String business_area, String business_evaluate, String business_screen, String user_longitude, String user_latitude, String page, String count,String key) {
        Map<String, String> param = new HashMap<>();
        param.put("business_service", business_service);
        param.put("business_area", business_area);
        param.put("business_evaluate", business_evaluate);
        param.put("business_screen", business_screen);
        param.put("user_longitude", user_longitude);
        param.put("user_latitude", user_latitude);
        param.put("page", page);
        param.put("count", count);
        param.put("key",key);
        return param;
    }

    /**
     * Keys are business_id and user_id, taken in that argument order.
     */
    @Override
    public Map<String, String> getBusiness_detail(String business_id, String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("business_id", business_id);
        param.put("user_id", user_id);
        return param;
    }

    /**
     * The key "type" also appears in getBind and getuser_collect, but each call returns its own
     * map, so these values never collide.
     */
    @Override
    public Map<String, String> getEvaluation_list(String business_id, String type, String page) {
        Map<String, String> param = new HashMap<>();
        param.put("business_id", business_id);
        param.put("type", type);
        param.put("page", page);
        return param;
    }

    /**
     * use_id is stored under "user_id". appointment_id, order_id and coupons_id are all put
     * unconditionally, so the map always has all five keys even when a caller has only one of the
     * two ids.
     */
    @Override
    public Map<String, String> getolpay(String use_id, String appointment_id, String order_id, String pay_type, String coupons_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", use_id);
        param.put("appointment_id", appointment_id);
        param.put("order_id", order_id);
        param.put("pay_type", pay_type);
        param.put("coupons_id", coupons_id);
        return param;
    }

    /**
     * Holds two coordinate pairs, longitude/latitude and my_longitude/my_latitude, as unparsed
     * strings, so the decimal format is whatever the caller passes.
     */
    @Override
    public Map<String, String> getNearBusinesses(String longitude, String latitude, String my_longitude, String my_latitude) {
        Map<String, String> param = new HashMap<>();
        param.put("longitude", longitude);
        param.put("latitude", latitude);
        param.put("my_longitude", my_longitude);
        param.put("my_latitude", my_latitude);
        return param;
    }

    /**
     * use_id becomes "user_id". The key "order_statue" must keep exactly this spelling, whatever
     * the parameter is renamed to.
     */
    @Override
    public Map<String, String> getOrder_list(String use_id, String order_statue, String page) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", use_id);
        param.put("order_statue", order_statue);
        param.put("page", page);
        return param;
    }

    /**
     * Takes no arguments and returns an empty but modifiable map, so callers still get a non-null
     * map to work with.
     */
    @Override
    public Map<String, String> getbus_area() {
        Map<String, String> param = new HashMap<>();
        return param;
    }

    /**
     * use_id is stored as "user_id", giving the keys user_id, business_id and type.
     */
    @Override
    public Map<String, String> getuser_collect(String use_id, String business_id,String type) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", use_id);
        param.put("business_id", business_id);
        param.put("type", type);
        return param;
    }

    /**
     * The user id is the last argument but is stored under "user_id", next to business_id and
     * business_clean_type.
     */
    @Override
    public Map<String, String> getready_pay(String business_id, String business_clean_type,String use_id) {
        Map<String, String> param = new HashMap<>();
        param.put("business_id", business_id);
        param.put("business_clean_type", business_clean_type);
        param.put("user_id", use_id);
        return param;
    }

    /**
     * Seven keys. The contact value goes under "lianxidianhua", the same key getPay and getpppp
     * use, whereas getcarphone uses "user_lianxidianhua".
     */
    @Override
    public Map<String, String> getapp(String business_id, String user_id, String appointment_remarks, String clean_time, String business_type, String business_car,String lianxidianhua) {
        Map<String, String> param = new HashMap<>();
        param.put("business_id", business_id);
        param.put("user_id", user_id);
        param.put("appointment_remarks", appointment_remarks);
        param.put("clean_time", clean_time);
        param.put("business_type", business_type);
        param.put("business_car", business_car);
        param.put("lianxidianhua",lianxidianhua);
        return param;
    }

    /**
     * Paged like getrechargelist, but it takes user_id directly, so no key is renamed.
     */
    @Override
    public Map<String, String> getcoupons(String user_id,String page) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("page", page);
        return param;
    }

    /**
     * Returns a one-entry map keyed by order_id.
     */
    @Override
    public Map<String, String> getdetail(String order_id) {
        Map<String, String> param = new HashMap<>();
        param.put("order_id", order_id);
        return param;
    }

    /**
     * Has a single coordinate pair plus paging: user_id, longitude, latitude, page and count.
     */
    @Override
    public Map<String, String> getuserlike(String user_id,String longitude,String latitude,String page,String count) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("longitude",longitude);
        param.put("latitude",latitude);
        param.put("page",page);
        param.put("count",count);
        return param;
    }

    /**
     * uid is stored as "user_id", giving the same key set that getappp builds.
     */
    @Override
    public Map<String, String> getuserinvoicelist(String uid, String page, String count) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("page", page);
        param.put("count", count);
        return param;
    }

    /**
     * Unlike getrechargelist it takes no page, so its map holds only user_id.
     */
    @Override
    public Map<String, String> getrecharge_list(String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        return param;
    }

    @Override
    public Map<String, String> getappp(String user_id, String page, String count) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("page", page);
        param.put("count", count);
        return param;
    }

    /**
     * getGetuser builds an identical one-key map from its uid parameter.
     */
    @Override
    public Map<String, String> getpersonal(String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        return param;
    }

    /**
     * Carries no user_id. The account is identified by user_tel, sent together with the old
     * password, new_password and captcha.
     */
    @Override
    public Map<String, String> getChangepassword(String password, String new_password, String user_tel,String captcha) {
        Map<String, String> param = new HashMap<>();
        param.put("password", password);
        param.put("new_password", new_password);
        param.put("user_tel",user_tel);
        param.put("captcha",captcha);
        return param;
    }

    /**
     * use_id becomes "user_id"; the appointment id is stored as given.
     */
    @Override
    public Map<String, String> getcancellation(String use_id, String appointment_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", use_id);
        param.put("appointment_id", appointment_id);
        return param;
    }

    /**
     * The nickname argument is stored under "user_name", the same name as Personal's user_name
     * field.
     */
    @Override
    public Map<String, String> getChangenickname(String uid,String nickname) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("user_name",nickname);
        return param;
    }

    /**
     * car is stored under "user_car_type", matching Personal's field of that name.
     */
    @Override
    public Map<String, String> getcar(String uid, String car) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("user_car_type",car);
        return param;
    }

    /**
     * num is stored under "user_car_number", matching Personal's field of that name.
     */
    @Override
    public Map<String, String> getcarnum(String uid, String num) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("user_car_number",num);
        return param;
    }

    /**
     * Takes the order id first and the user id second.
     */
    @Override
    public Map<String, String> getgopay(String order_id, String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("order_id", order_id);
        param.put("user_id", user_id);
        return param;
    }

    /**
     * feedback_content is stored as given, with no trimming or length limit here.
     */
    @Override
    public Map<String, String> getquestion(String user_id, String feedback_content) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("feedback_content",feedback_content);
        return param;
    }

    /**
     * uid becomes "user_id"; the user_car_buytime value is neither parsed nor checked.
     */
    @Override
    public Map<String, String> getuser_car_buytime(String uid, String user_car_buytime) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",uid);
        param.put("user_car_buytime",user_car_buytime);
        return param;
    }

    @Override
    public Map<String, String> getGetuser(String uid) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",uid);
        return param;
    }

    /**
     * getppp builds the same four-key shape, with appointment_id in place of order_id.
     */
    @Override
    public Map<String, String> getpayorder(String user_id, String password, String order_id, String pay_type) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("password",password);
        param.put("order_id",order_id);
        param.put("pay_type",pay_type);
        return param;
    }

    /**
     * Takes the appointment id first, then use_id, which is stored as "user_id".
     */
    @Override
    public Map<String, String> getggpay(String appointment_id, String use_id) {
        Map<String, String> param = new HashMap<>();
        param.put("appointment_id",appointment_id);
        param.put("user_id",use_id);
        return param;
    }

    @Override
    public Map<String, String> getppp(String user_id, String password, String appointment_id, String pay_type) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("password",password);
        param.put("appointment_id",appointment_id);
        param.put("pay_type",pay_type);
        return param;
    }

    /**
     * Seven keys. invoice_money stays a string, so the amount's format and precision are whatever
     * the caller passes.
     */
    @Override
    public Map<String, String> getuserinvoicesave(String user_id, String invoice_money, String invoice_name, String get_invoice_name, String get_invoice_address,String get_invoice_tel,String get_invoice_type) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("invoice_money",invoice_money);
        param.put("invoice_name",invoice_name);
        param.put("get_invoice_name",get_invoice_name);
        param.put("get_invoice_address",get_invoice_address);
        param.put("get_invoice_tel",get_invoice_tel);
        param.put("get_invoice_type",get_invoice_type);
        return param;
    }

    /**
     * Takes user_id before order_id, the reverse of getgopay's argument order.
     */
    @Override
    public Map<String, String> getrefund(String user_id, String order_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("order_id",order_id);
        return param;
    }

    /**
     * use_id is stored under "user_id".
     */
    @Override
    public Map<String, String> getuserinvoicecontent(String use_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",use_id);
        return param;
    }

    /**
     * evaluate_images is a single string value, not a list.
     */
    @Override
    public Map<String, String> getEvaluate(String business_id, String user_id, String evaluate_level, String evaluate_content, String order_id,String evaluate_images) {
        Map<String, String> param = new HashMap<>();
        param.put("business_id",business_id);
        param.put("user_id",user_id);
        param.put("evaluate_level",evaluate_level);
        param.put("evaluate_content",evaluate_content);
        param.put("order_id",order_id);
        param.put("evaluate_images",evaluate_images);
        return param;
    }

    /**
     * The largest map here, with eleven keys. getpppp builds the same map minus pay_price,
     * business_clean_time and appointment_id, so it has 8 entries to this method's 11.
     */
    @Override
    public Map<String, String> getPay(String user_id, String password, String pay_price, String business_clean_time, String order_mark, String business_car_type, String business_clean_type, String pay_type, String business_id, String appointment_id,String lianxidianhua) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("password",password);
        param.put("pay_price",pay_price);
        param.put("business_clean_time",business_clean_time);
        param.put("order_mark",order_mark);
        param.put("business_car_type",business_car_type);
        param.put("business_clean_type",business_clean_type);
        param.put("pay_type", pay_type);
        param.put("business_id",business_id);
        param.put("appointment_id", appointment_id);
        param.put("lianxidianhua",lianxidianhua);
        return param;
    }

    /**
     * The version argument is stored under "now_number", not "version".
     */
    @Override
    public Map<String, String> getVersionUpdate(String version) {
        Map<String, String> param = new HashMap<>();
        param.put("now_number",version);
        return param;
    }

    /**
     * "uid" is used as a key only here; every other method stores the user id under "user_id".
     */
    @Override
    public Map<String, String> getTokenUpdate(String token,String uid) {
        Map<String, String> param = new HashMap<>();
        param.put("token",token);
        param.put("uid",uid);
        return param;
    }

    /**
     * The key coupons_number is distinct from the coupons_id key that getolpay uses.
     */
    @Override
    public Map<String, String> getchange_coupons_number(String user_id, String coupons_number) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("coupons_number",coupons_number);
        return param;
    }

    @Override
    public Map<String, String> getpppp(String user_id, String password, String order_mark, String business_car_type, String business_clean_type, String pay_type, String business_id, String lianxidianhua) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("password",password);
        param.put("order_mark",order_mark);
        param.put("business_car_type",business_car_type);
        param.put("business_clean_type",business_clean_type);
        param.put("pay_type",pay_type);
        param.put("business_id",business_id);
        param.put("lianxidianhua",lianxidianhua);
        return param;
    }

    /**
     * The key user_image matches Personal's field of the same name.
     */
    @Override
    public Map<String, String> getuser_image(String user_id, String user_image) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id",user_id);
        param.put("user_image",user_image);
        return param;
    }

    /**
     * The token goes under "user_token", whereas getLogin and getThirdLogin use "token".
     */
    @Override
    public Map<String, String> getLoginOut(String user_token, String user_id) {
        Map<String, String> param = new HashMap<>();
        param.put("user_token",user_token);
        param.put("user_id",user_id);
        return param;
    }

    /**
     * Five keys and no user id. total_fee and timestamp are copied unchanged, so their units and
     * format come from the caller.
     */
    @Override
    public Map<String, String> getWXOrderCreate(String device_info, String total_fee, String body, String out_trade_no, String timestamp) {
        Map<String, String> param = new HashMap<>();
        param.put("device_info", device_info);
        param.put("total_fee", total_fee);
        param.put("body", body);
        param.put("out_trade_no", out_trade_no);
        param.put("timestamp", timestamp);
        return param;
    }

    /**
     * Shares only the token key with getLogin and has no tel or password.
     */
    @Override
    public Map<String, String> getThirdLogin(String tag, String name, String head_image, String login_info, String token) {
        Map<String, String> param = new HashMap<>();
        param.put("tag", tag);
        param.put("name", name);
        param.put("head_image", head_image);
        param.put("login_info", login_info);
        param.put("token", token);
        return param;
    }

    /**
     * @param user_id     用户id
     * @param recharge_id 充值的金额id
     * @param pay_type    用户的充值方式
     * @return map
     */
    @Override
    public Map<String, String> getRechargePay(String user_id, String recharge_id, String pay_type) {
        // recharge_id has the same name as the field in Recharge_list.
        Map<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("recharge_id", recharge_id);
        param.put("pay_type", pay_type);
        return param;
    }

    /**
     * phone is stored under "user_lianxidianhua", the field name that Personal and Readypay use,
     * rather than under getapp's "lianxidianhua".
     */
    @Override
    public Map<String, String> getcarphone(String uid, String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("user_lianxidianhua", phone);
        return param;
    }
}
