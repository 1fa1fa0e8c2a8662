/*
 * Holds a list of RandomMatchTip entries parsed from JSON, filters them by mode and gender, and
 * picks one at random from a given list. getShowTip takes a list such as the one getSpecialTips
 * returns, and that list must not be empty.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnonymousHints extends BaseEntity {

    private static final long serialVersionUID = 1534502344189137869L;
    private List<RandomMatchTip> tips;

    /**
     * Any Gson exception is printed and swallowed, so malformed JSON yields null; unlike
     * BaseEntity.parse, no empty check precedes the call.
     */
    public static AnonymousHints parse(String rawMsg){
        AnonymousHints model = null;
        Gson gson = new Gson();
        try {
            model = gson.fromJson(rawMsg, AnonymousHints.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public List<RandomMatchTip> getTips() {
        return tips;
    }

    public void setTips(List<RandomMatchTip> tips) {
        this.tips = tips;
    }

    /**
     * Requires tips to be non-null; returns a new list, in the original order, that is empty when
     * nothing matches. Example: with targetMode 1 and targetGender 2, a tip with mode 1 and gender
     * 0 is kept and one with mode 1 and gender 1 is dropped.
     */
    public List<RandomMatchTip> getSpecialTips(int targetMode, int targetGender){
        // tips with gender 0 match any gender
        int sizeOfAllTips = tips.size();
        List<RandomMatchTip> specialTips = new ArrayList<>();
        for(int i=0;i<sizeOfAllTips;i++){
            RandomMatchTip sampleTip = tips.get(i);
            int gender = sampleTip.getGender();
            if(sampleTip.getMode()==targetMode && (gender==targetGender || gender==0)){
                specialTips.add(sampleTip);
            }
        }
        return specialTips;
    }

    /**
     * nextInt(size) picks an index from 0 to size-1, so an empty list makes nextInt throw
     * IllegalArgumentException. The tips parameter shadows the field.
     */
    public RandomMatchTip getShowTip(List<RandomMatchTip> tips,Random randomSeed){
        return tips.get(randomSeed.nextInt(tips.size()));
    }
}
