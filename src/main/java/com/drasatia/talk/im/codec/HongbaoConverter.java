/*
 * Copies hongbao fields between protobuf messages and the app's models. HongbaoRes is converted in
 * both directions, while ChatRoomHongbaoModel is only built from its protobuf. The fromProto
 * methods first look the model up by hongbao id through the model's static get, passing
 * createIfNeed on. They then overwrite the fields of whatever instance get returns with the values
 * from the message.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.im.proto.ImProto.ChatRoomHongbaoProto;
import com.drasatia.talk.im.proto.ImProto.HongbaoProto;

public class HongbaoConverter {

    public static HongbaoProto toProto(HongbaoRes hongbao) {
        HongbaoProto.Builder builder = HongbaoProto.newBuilder();
        // The protobuf field is spelled amout (setAmout/getAmout), while the model uses
        // getAmount/setAmount.
        builder.setAmout(hongbao.getAmount());
        builder.setContent(hongbao.getContent());
        builder.setFromUserId(hongbao.getFromUserId());
        builder.setToUserId(hongbao.getToUserId());
        builder.setHongbaoId(hongbao.getHongbaoId());
        builder.setStatus(hongbao.getStatus());
        return builder.build();
    }


    public static HongbaoRes fromProto(HongbaoProto hongbaoProto, boolean createIfNeed) {

        // The hongbao id is only used for this lookup and is not set again afterwards, unlike in
        // fromChatRoomProto.
        final HongbaoRes hongbao = HongbaoRes.get(hongbaoProto.getHongbaoId(), createIfNeed);
        hongbao.setAmount(hongbaoProto.getAmout());
        hongbao.setContent(hongbaoProto.getContent());
        hongbao.setFromUserId(hongbaoProto.getFromUserId());
        hongbao.setToUserId(hongbaoProto.getToUserId());
        hongbao.setStatus(hongbaoProto.getStatus());

        return hongbao;
    }


    public static ChatRoomHongbaoModel fromChatRoomProto(ChatRoomHongbaoProto chatRoomHongbaoData, boolean createIfNeed) {
        final ChatRoomHongbaoModel hongbao = ChatRoomHongbaoModel.get(chatRoomHongbaoData.getHongbaoId(), createIfNeed);
        hongbao.setAmount(chatRoomHongbaoData.getAmount());
        hongbao.setUserId(chatRoomHongbaoData.getUserId());
        hongbao.setHongbaoId(chatRoomHongbaoData.getHongbaoId());
        hongbao.setChatRoomId(chatRoomHongbaoData.getChatRoomId());
        hongbao.setIsClaim(chatRoomHongbaoData.getIsClaim());
        hongbao.setCount(chatRoomHongbaoData.getCount());
        return hongbao;
    }
}
