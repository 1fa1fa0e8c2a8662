/*
 * Copies gift data between the local PresentModel and the wire PresentProto, field for field in
 * both directions. Only the incoming path also reads the decoration effect list, turning it into a
 * PresentEffectModel whose JSON string is stored in the model's extra.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.DecorationEffect;
import com.drasatia.talk.entity.PresentEffectModel;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.im.proto.ImProto;

import java.util.ArrayList;
import java.util.List;

public class PresentConverter {
    /**
     * Used by MessageConverter for outgoing type-7 messages; decoration effects and extra are not
     * sent. Protobuf setters reject null, so any string field read from the model must be
     * non-null.
     */
    public static ImProto.PresentProto toPresentProto(PresentModel model) {
        ImProto.PresentProto.Builder builder = ImProto.PresentProto.newBuilder();
        builder.setPresentConfigId(model.getPresentConfigId());
        builder.setPresentKey(model.getPresentKey());
        builder.setVip(model.getVip());
        builder.setPresentName(model.getPresentName());
        builder.setVoiceValue(model.getVoiceValue());
        builder.setEffect(model.getEffect());
        builder.setPresentThumb(model.getPresentThumb());
        builder.setAmount(model.getAmount());
        builder.setFromUserId(model.getFromUserId());
        builder.setToUserId(model.getToUserId());
        builder.setCount(model.getCount());
        builder.setPrivateGive(model.getPrivateGive());
        builder.setPresentDynamicEffect(model.getPresentDynamicEffect());
        builder.setVisibleType(model.getVisibleType());
        return builder.build();
    }

    /**
     * Used when an incoming type-7 message is applied. The new model has no msgId, and the caller
     * sets it afterwards.
     */
    public static PresentModel toPresentModel(ImProto.PresentProto proto) {
        PresentModel model = new PresentModel();
        model.setPresentConfigId(proto.getPresentConfigId());
        model.setPresentKey(proto.getPresentKey());
        model.setVip(proto.getVip());
        model.setPresentName(proto.getPresentName());
        model.setVoiceValue(proto.getVoiceValue());
        model.setEffect(proto.getEffect());
        model.setPresentThumb(proto.getPresentThumb());
        model.setAmount(proto.getAmount());
        model.setFromUserId(proto.getFromUserId());
        model.setToUserId(proto.getToUserId());
        model.setCount(proto.getCount());
        model.setPrivateGive(proto.getPrivateGive());
        model.setPresentDynamicEffect(proto.getPresentDynamicEffect());
        model.setVisibleType(proto.getVisibleType());
        List<ImProto.DecorationEffectProto> decorationEffectProtos = proto.getDecorationEffectModelList();
        // An absent or empty effect list leaves extra untouched, so only gifts that have effects
        // carry the JSON.
        if (decorationEffectProtos != null && !decorationEffectProtos.isEmpty()) {
            model.setExtra(toPresentEffectModel(decorationEffectProtos).getJsonString());
        }
        return model;
    }

    /**
     * Builds one DecorationEffect per proto in list order; for example, two protos give a two-item
     * list, and an empty input gives a model with an empty list.
     */
    public static PresentEffectModel toPresentEffectModel(List<ImProto.DecorationEffectProto> decorationEffectProtos) {
        PresentEffectModel presentEffectModel = new PresentEffectModel();
        List<DecorationEffect> decorationEffects = new ArrayList<DecorationEffect>();
        for (ImProto.DecorationEffectProto effectProto : decorationEffectProtos) {
            DecorationEffect effect = new DecorationEffect();
            effect.setDecorationName(effectProto.getDecorationName());
            effect.setGradeType(effectProto.getGradeType());
            effect.setDecorationType(effectProto.getDecorationType());
            effect.setDecorationTypeName(effectProto.getDecorationTypeName());
            effect.setGoodsNum(effectProto.getGoodsNum());
            effect.setDay(effectProto.getDay());
            decorationEffects.add(effect);
        }
        presentEffectModel.setDecorationEffects(decorationEffects);
        return presentEffectModel;
    }

}
