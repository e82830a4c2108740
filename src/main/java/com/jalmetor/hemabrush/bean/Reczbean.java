/*
 * Pairs a balance string with a list of Recharge_list options; the list field is camel-case
 * rechargeList, while the balance field is snake-case.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Reczbean {

    private String user_balance_money;
    private List<Recharge_list> rechargeList;

    public List<Recharge_list> getRechargeList() {
        return rechargeList;
    }

    public String getUser_balance_money() {
        return user_balance_money;
    }
}
