/*
 * Looks up a ChatRoomHongbaoModel by numeric id in the default JuziSqliteManager database. call
 * delegates to loadRoomHongbaoById, so the lookup can run on an executor or be called inline.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.concurrent.Callable;

final class RoomHongbaoIdTask implements Callable<ChatRoomHongbaoModel> {
    final long hongbaoId;

    RoomHongbaoIdTask(final long hongbaoId){
        this.hongbaoId = hongbaoId;
    }

    @Override
    public ChatRoomHongbaoModel call() throws Exception {
        return loadRoomHongbaoById();
    }

    public ChatRoomHongbaoModel loadRoomHongbaoById() throws Exception {
        return JuziSqliteManager.initDefaultDbName().getChatRoomHongbaoById(hongbaoId);
    }
}
