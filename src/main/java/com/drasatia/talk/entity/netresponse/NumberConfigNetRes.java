/*
 * Response entity that extends BaseEntity with a list of NumberConfigRes entries under configs,
 * which stays null until the setter runs.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.NumberConfigRes;

import java.util.List;

public class NumberConfigNetRes extends BaseEntity {

    private List<NumberConfigRes> configs;

    public List<NumberConfigRes> getConfigs() {
        return configs;
    }

    public void setConfigs(List<NumberConfigRes> configs) {
        this.configs = configs;
    }
}
