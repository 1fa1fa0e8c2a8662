/*
 * Response entity that extends BaseEntity with a list of PaymentChannelRes entries under channels,
 * kept as the reference the setter receives.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.PaymentChannelRes;

import java.util.List;

public class PaymentChannelResNet extends BaseEntity{

    private List<PaymentChannelRes> channels;

    public List<PaymentChannelRes> getChannels() {
        return channels;
    }

    public void setChannels(List<PaymentChannelRes> channels) {
        this.channels = channels;
    }
}
