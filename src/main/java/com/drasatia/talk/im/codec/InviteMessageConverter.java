/*
 * Maps invite-related protobuf messages onto local entities. When an entity is already stored for
 * the message id it is reused, so an already-known message updates that entity instead of creating
 * a new one. Both methods only copy fields; the entity's msgId is left for MessageConverter's bind
 * helpers to fill.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.im.proto.ImProto;

public class InviteMessageConverter {

    public static UserRelationRequest buildUserRelationRequest(String msgId, ImProto.UserRelationRequestProto protoRequest) {
        UserRelationRequest relationRequest = UserRelationRequest.getByMsgId(msgId, false);
        // When nothing is stored for msgId a fresh entity is built; either way, every field below
        // is then overwritten from the proto.
        if (relationRequest == null) {
            relationRequest = new UserRelationRequest();
        }
        relationRequest.setUserRelationRequestId(protoRequest.getUserRelationRequestId());
        relationRequest.setFromUserId(protoRequest.getFromUserId());
        relationRequest.setToUserId(protoRequest.getToUserId());
        relationRequest.setRelationType(protoRequest.getRelationType());
        relationRequest.setStatus(protoRequest.getStatus());
        return relationRequest;
    }

    public static ChatRoomInvite buildChatRoomInvite(String msgId, ImProto.ChatRoomInviteProto proto) {
        ChatRoomInvite inviteModel = ChatRoomInvite.getByMsgId(msgId, false);
        // Same lookup-or-create rule as for relation requests, here for chat-room invites.
        if (inviteModel == null) {
            inviteModel = new ChatRoomInvite();
        }
        inviteModel.setChatRoomId(proto.getChatRoomId());
        inviteModel.setChatRoomNum(proto.getChatRoomNum());
        inviteModel.setChatRoomName(proto.getChatRoomName());
        inviteModel.setContent(proto.getContent());
        inviteModel.setFromUserId(proto.getFromUserId());
        inviteModel.setToUserId(proto.getToUserId());
        return inviteModel;
    }

}
