package com.drasatia.talk.im.request;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.proto.ImProto;

/**
 * Turns a T into a ByteString for sending, and a header plus ByteString back into a packet.
 */
public interface MessageCodec<T extends GeneratedMessageV3> {

    ByteString serialize(T t);

    ImProto.Packet buildPacket(ImProto.PacketHeader header, ByteString g);

    ImProto.PacketHeader getType();

}
