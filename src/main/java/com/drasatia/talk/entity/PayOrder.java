/*
 * Wrapper whose single field holds a RechargeAlipayOrder, read and written through getOrder and
 * setOrder.
 */
package com.drasatia.talk.entity;

public class PayOrder extends BaseEntity {

    private static final long serialVersionUID = 7755692233972270450L;

    private RechargeAlipayOrder order;

    public RechargeAlipayOrder getOrder() {
        return order;
    }

    public void setOrder(RechargeAlipayOrder order) {
        this.order = order;
    }

}
