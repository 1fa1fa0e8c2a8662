/*
 * Replays a deferred IMController call once the IM service exists: the controller packs a command
 * id with its arguments, RetryTask posts this task, and run calls the matching controller method.
 */
package com.drasatia.talk.im.manager;

import com.drasatia.talk.im.manager.IMController.CommandType;
import com.drasatia.talk.im.proto.ImProto.Packet;
import com.drasatia.talk.im.request.RequestCallback;
import com.drasatia.talk.model.InviteCount;

class CommandTask implements Runnable {
    final IMController manager;
    final int commandId;
    final Object[] args;

    CommandTask(IMController manager, int command, Object[] args) {
        this.manager = manager;
        this.commandId = command;
        this.args = args;
    }

    @Override
    public void run() {

        // Ids of zero or below are ignored, as is any id not listed in the switch.
        if (commandId <= 0)
            return;

        switch (commandId) {
            case CommandType.SEND_MESSAGE:
                manager.sendMessage((InviteCount) args[0], (String) args[1]);
                break;

            case CommandType.SUSPEND:
                manager.suspend();
                break;

            case CommandType.INTERRUPT:
                manager.interrupt();
                break;

            case CommandType.DISCONNECT:
                manager.disconnect();
                break;

            case CommandType.SEND_REQUEST:
                // Casts args in the order sendRequest passed them to postCommand; a wrong type or
                // a short array throws at run time.
                manager.sendRequest((Packet) args[0], (String) args[1], (RequestCallback) args[2]);
                break;

        }
    }
}
