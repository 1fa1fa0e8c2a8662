/*
 * Fills a ChatRoomRelationModel's chatRoomModel from the default database, keyed by that model's
 * chatRoomId.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

class ChatRoomModelLoader implements Runnable {
    final ChatRoomRelationModel relationModel;

    ChatRoomModelLoader(final ChatRoomRelationModel relationModel){
        this.relationModel = relationModel;
    }

    @Override
    public void run() {
        // The result is written into the shared model, not returned, so a reader must wait for run
        // to finish before using chatRoomModel.
        relationModel.chatRoomModel = JuziSqliteManager.initDefaultDbName().getChatRoomBasicInfoById(relationModel.chatRoomId);
    }
}
