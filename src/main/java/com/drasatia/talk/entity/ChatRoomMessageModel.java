package com.drasatia.talk.entity;

/**
 * A chat room message of a ChatRoomMessageResp.
 */
public class ChatRoomMessageModel extends BaseEntity {

    private static final long serialVersionUID = 2962711218093286153L;
}
