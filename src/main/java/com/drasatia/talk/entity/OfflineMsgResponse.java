/*
 * Holds offline messages by kind; the one kind held here is a list of OfflineMsg envelopes whose
 * payload is HongbaoRes.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class OfflineMsgResponse extends BaseEntity {

    private static final long serialVersionUID = 6550138057561312111L;
    private List<OfflineMsg<HongbaoRes>> hongbao;

    public List<OfflineMsg<HongbaoRes>> getHongbao() {
        return hongbao;
    }

    public void setHongbao(List<OfflineMsg<HongbaoRes>> hongbao) {
        this.hongbao = hongbao;
    }

}
