/*
 * Response entity that extends BaseEntity with a list of PresentConfigRes entries under the field
 * named list, which stays null until assigned.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.PresentConfigRes;

import java.util.List;

public class PresentNetRes extends BaseEntity {
    private List<PresentConfigRes> list;

    public List<PresentConfigRes> getList() {
        return list;
    }

    public void setList(List<PresentConfigRes> list) {
        this.list = list;
    }
}
