/*
 * Holds a list of decoration effects and serializes the whole model to JSON with Gson, either
 * through the static helper or through the instance method, which passes itself to that helper.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;

import java.util.List;

public class PresentEffectModel extends BaseEntity {

    private List<DecorationEffect> decorationEffects;

    public List<DecorationEffect> getDecorationEffects() {
        return decorationEffects;
    }

    public void setDecorationEffects(List<DecorationEffect> decorationEffects) {
        this.decorationEffects = decorationEffects;
    }

    public static String getJsonStringStatic(PresentEffectModel model) {
        // A new Gson instance is built on each call.
        Gson gson = new Gson();
        return gson.toJson(model);
    }

    public String getJsonString() {
        return getJsonStringStatic(this);
    }

}
