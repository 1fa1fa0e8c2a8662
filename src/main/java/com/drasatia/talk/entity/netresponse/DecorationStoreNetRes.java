/*
 * Response entity that holds decoration configuration in four lists on top of BaseEntity.
 * Backgrounds use BackgroundConfigRes, while headwear, pendant and dynamicdecoration share
 * DecorationConfigRes. The field names match DecorationMyNetRes, but the element types differ, so
 * a list from one class cannot be assigned to the other. Each list is null until set.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BackgroundConfigRes;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.DecorationConfigRes;

import java.util.List;

public class DecorationStoreNetRes extends BaseEntity {
    private List<BackgroundConfigRes> background;
    private List<DecorationConfigRes> headwear;
    private List<DecorationConfigRes> pendant;
    private List<DecorationConfigRes> dynamicdecoration;

    public List<BackgroundConfigRes> getBackground() {
        return background;
    }

    public void setBackground(List<BackgroundConfigRes> background) {
        this.background = background;
    }

    public List<DecorationConfigRes> getHeadwear() {
        return headwear;
    }

    public void setHeadwear(List<DecorationConfigRes> headwear) {
        this.headwear = headwear;
    }

    public List<DecorationConfigRes> getPendant() {
        return pendant;
    }

    public void setPendant(List<DecorationConfigRes> pendant) {
        this.pendant = pendant;
    }

    public List<DecorationConfigRes> getDynamicdecoration() {
        return dynamicdecoration;
    }

    public void setDynamicdecoration(List<DecorationConfigRes> dynamicdecoration) {
        this.dynamicdecoration = dynamicdecoration;
    }
}
