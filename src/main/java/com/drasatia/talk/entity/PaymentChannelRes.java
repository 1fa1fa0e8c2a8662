package com.drasatia.talk.entity;

/**
 * A recharge payment channel (system/paymentChannel/Configs).
 */
public class PaymentChannelRes extends BaseEntity {

    private static final long serialVersionUID = 1360215339869385573L;
}
