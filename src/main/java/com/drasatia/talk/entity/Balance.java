/*
 * Holds a balance amount parsed from JSON and formats it for display with exactly two decimals,
 * truncating rather than rounding.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Balance extends BaseEntity {

    private static final long serialVersionUID = 4721342176409642911L;

    private double balance;

    /**
     * Shared by all instances and created lazily on the first getBalanceFormat call; DecimalFormat
     * is not thread-safe, so formatting must stay on one thread at a time.
     */
    private static DecimalFormat format;

    /**
     * Returns null when rawMsg is empty per ToastUtil.isEmpty or when Gson throws, and only prints
     * the exception.
     */
    public static Balance parse(String rawMsg){
        Balance em = null;
        if(!ToastUtil.isEmpty(rawMsg)){
            try {
                Gson gson = new Gson();
                em = gson.fromJson(rawMsg, Balance.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return em;
    }

    public String getBalanceFormat() {
        if(format==null){
            // Example: 7.999 becomes "7.99" and 0.5 becomes "0.50"; RoundingMode.DOWN cuts extra
            // digits toward zero, so -1.239 gives "-1.23".
            format = new DecimalFormat("#########0.00"); // 转换
            format.setRoundingMode(RoundingMode.DOWN);
        }
        return format.format(balance);
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

}
