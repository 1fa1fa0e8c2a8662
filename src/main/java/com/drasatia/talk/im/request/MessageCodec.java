package com.drasatia.talk.im.request;

import com.google.a.ar;
import com.google.a.g;
import com.drasatia.talk.im.proto.ImProto;

/**
 * Turns a T into a g for sending, and a header plus g back into a packet.
 */
public interface MessageCodec<T extends ar> {

    g encode(T t);

    ImProto.Packet decode(ImProto.PacketHeader header, g g);

    ImProto.PacketHeader getType();

}
