package com.drasatia.talk.entity;

/**
 * An Alipay recharge order (users/me/account/rechargeRequest).
 */
public class RechargeAlipayOrder extends BaseEntity {

    private static final long serialVersionUID = -7264870003725117744L;

    /**
     * The signed order string handed to Alipay's PayTask.pay.
     */
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
