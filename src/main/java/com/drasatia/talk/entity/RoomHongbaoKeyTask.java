/*
 * Looks up a ChatRoomHongbaoModel by string key in the default JuziSqliteManager database. call
 * delegates to loadRoomHongbaoByKey, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class RoomHongbaoKeyTask implements Callable<ChatRoomHongbaoModel> {
    final String hongbaoKey;

    RoomHongbaoKeyTask(final String hongbaoKey){
        this.hongbaoKey = hongbaoKey;
    }

    @Override
    public ChatRoomHongbaoModel call() throws Exception {
        return loadRoomHongbaoByKey();
    }

    public ChatRoomHongbaoModel loadRoomHongbaoByKey() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getChatRoomHongbao(hongbaoKey);
    }
}
