/*
 * Response entity that groups decorations into four lists on top of BaseEntity. Backgrounds use
 * their own element type, BackGroundRes, while headwear, pendant and dynamicdecoration all share
 * DecorationMyRes, so code that handles one of those three lists works for the others. Each list
 * is null until its setter runs.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BackGroundRes;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.DecorationMyRes;

import java.util.List;

public class DecorationMyNetRes extends BaseEntity {
    private List<BackGroundRes> background;
    private List<DecorationMyRes> headwear;
    private List<DecorationMyRes> pendant;
    private List<DecorationMyRes> dynamicdecoration;

    public List<BackGroundRes> getBackground() {
        return background;
    }

    public void setBackground(List<BackGroundRes> background) {
        this.background = background;
    }

    public List<DecorationMyRes> getHeadwear() {
        return headwear;
    }

    public void setHeadwear(List<DecorationMyRes> headwear) {
        this.headwear = headwear;
    }

    public List<DecorationMyRes> getPendant() {
        return pendant;
    }

    public void setPendant(List<DecorationMyRes> pendant) {
        this.pendant = pendant;
    }

    public List<DecorationMyRes> getDynamicdecoration() {
        return dynamicdecoration;
    }

    public void setDynamicdecoration(List<DecorationMyRes> dynamicdecoration) {
        this.dynamicdecoration = dynamicdecoration;
    }
}
