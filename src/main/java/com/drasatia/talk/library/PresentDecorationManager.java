/*
 * Singleton holding three decoration slots (headwear, pendant and dynamic, picked by type 0, 1 or
 * 2) and one selected present config. Toggle calls select or clear by id, wear and setPresent
 * assign directly, and the query methods compare ids against the current selection. Unlike
 * DecorationManager, it has no background and no save call. reset discards the slots, the present
 * and the instance.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationMyRes;
import com.drasatia.talk.entity.PresentConfigRes;

public class PresentDecorationManager {

    private DecorationMyRes headwearSlot;
    private DecorationMyRes pendantSlot;
    private DecorationMyRes dynamicSlot;

    private PresentConfigRes presentConfig;

    private static PresentDecorationManager instance;

    /**
     * Each slot starts with its in-use flag set, so isSlotInUse comes down to matching ids.
     */
    private PresentDecorationManager() {
        headwearSlot = new DecorationMyRes();
        pendantSlot = new DecorationMyRes();
        dynamicSlot = new DecorationMyRes();

        headwearSlot.setInuse(true);
        pendantSlot.setInuse(true);
        dynamicSlot.setInuse(true);
    }

    public static PresentDecorationManager getInstance() {
        if (instance == null) {
            instance = new PresentDecorationManager();
        }

        return instance;
    }

    /**
     * A null config is ignored. Choosing the config already in its slot clears that slot.
     */
    public void toggleDecoration(DecorationConfigRes decorationConfig) {
        if (decorationConfig != null) {
            DecorationMyRes decoration = getSlot(decorationConfig.getDecorationType());
            if (isSlotInUse(decoration, decorationConfig.getDecorationConfigId())) {
                decoration.setDecorationConfigRes(null);
            }
            else {
                decoration.setDecorationConfigRes(decorationConfig);
            }
        }
    }

    public void wearDecoration(DecorationConfigRes decorationConfig) {
        if (decorationConfig != null) {
            getSlot(decorationConfig.getDecorationType()).setDecorationConfigRes(decorationConfig);
        }
    }

    /**
     * Choosing the currently selected present again clears the selection; any other present
     * replaces it.
     */
    public void togglePresent(PresentConfigRes present) {
        if (isPresentInUse(present)) {
            presentConfig = null;
        }
        else {
            presentConfig = present;
        }
    }

    public void setPresent(PresentConfigRes present) {
        presentConfig = present;
    }

    /**
     * An unknown type falls back to the headwear slot, so wear or toggle with type 5 changes
     * headwear.
     */
    private DecorationMyRes getSlot(int decorationType) {
        switch (decorationType) {
            case 0:
                return headwearSlot;
            case 1:
                return pendantSlot;
            case 2:
                return dynamicSlot;
            default:
                return headwearSlot;
        }
    }

    /**
     * Unlike getSlot, an unknown type gives null here instead of the headwear config.
     */
    public DecorationConfigRes getDecorationConfig(int decorationType) {
        switch (decorationType) {
            case 0:
                return headwearSlot.getDecorationConfigRes();
            case 1:
                return pendantSlot.getDecorationConfigRes();
            case 2:
                return dynamicSlot.getDecorationConfigRes();
            default:
                return null;
        }
    }

    public PresentConfigRes getPresentConfig() {
        return presentConfig;
    }

    public boolean isDecorationInUse(DecorationConfigRes decoration) {
        return isSlotInUse(getSlot(decoration.getDecorationType()), decoration.getDecorationConfigId());
    }

    /**
     * Compares ids only. The argument must be non-null whenever a present is selected.
     */
    public boolean isPresentInUse(PresentConfigRes present) {
        return (presentConfig != null && presentConfig.getPresentConfigId() == present.getPresentConfigId());
    }

    private boolean isSlotInUse(DecorationMyRes decoration, long decorationConfigId) {
        if (decoration != null && decoration.getDecorationConfigRes() != null) {
            if (decoration.getDecorationConfigRes().getDecorationConfigId() == decorationConfigId) {
                // 如果当前装饰已经被应用,则直接返回其使用状态
                return decoration.isInuse();
            }
        }

        return false;
    }

    /**
     * The next getInstance builds fresh slots with their in-use flags set and no present.
     */
    public void reset() {
        headwearSlot = null;
        pendantSlot = null;
        dynamicSlot = null;

        presentConfig = null;

        instance = null;
    }
}
