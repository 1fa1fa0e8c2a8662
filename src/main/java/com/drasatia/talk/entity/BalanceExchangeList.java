/*
 * Wraps the list of BalanceExchangeRes records and builds itself from JSON with Gson.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class BalanceExchangeList extends BaseEntity {

    private static final long serialVersionUID = -3122329423933151192L;
    private List<BalanceExchangeRes> balanceExchange;

    public List<BalanceExchangeRes> getBalanceExchange() {
        return balanceExchange;
    }

    public void setBalanceExchange(List<BalanceExchangeRes> balanceExchange) {
        this.balanceExchange = balanceExchange;
    }

    /**
     * Returns null when rawMsg is empty per ToastUtil.isEmpty or when Gson throws, and only prints
     * the exception; it follows BaseEntity.parse for this one class.
     */
    public static BalanceExchangeList parse(String rawMsg){
        BalanceExchangeList em = null;
        if(!ToastUtil.isEmpty(rawMsg)){
            try {
                Gson gson = new Gson();
                em = gson.fromJson(rawMsg, BalanceExchangeList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return em;
    }
}
