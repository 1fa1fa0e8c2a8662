package com.drasatia.talk.entity;

import java.util.List;

/**
 * Quantities offered when sending gifts (type 1) or decorations (type 2), with the largest
 * quantity allowed. Cached in prefs, so it must stay Serializable.
 */
public class NumberConfigRes extends BaseEntity {

    private static final long serialVersionUID = -2318340712208040455L;

    private int type;
    private List<Integer> number;
    private int maxValue;

    public int getType() {
        return type;
    }

    public List<Integer> getNumber() {
        return number;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
