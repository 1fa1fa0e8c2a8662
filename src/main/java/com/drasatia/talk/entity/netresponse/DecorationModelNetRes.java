/*
 * Response entity that extends BaseEntity with one DecorationModelRes under model, which stays
 * null until its setter runs.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.DecorationModelRes;

public class DecorationModelNetRes extends BaseEntity {
    private DecorationModelRes model;

    public DecorationModelRes getModel() {
        return model;
    }

    public void setModel(DecorationModelRes model) {
        this.model = model;
    }
}
