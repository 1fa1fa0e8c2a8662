/*
 * Callback for an incoming packet; it receives only the packet's event type.
 */
package com.drasatia.talk.im.request;

import com.drasatia.talk.im.events.ImEventType;

public interface PacketListener {

    void onPacket(ImEventType eventType);

}
