/*
 * Fetches offline messages from the server once per start command and stores them locally.
 * onCreate records the app version code in preferences, and onStartCommand submits the HTTP
 * request. The result comes back through onSuccess or onFailure. A parsed response is posted to
 * TaskQueue as an OfflineMsgTask, which gets this service and the response. saveOfflineMessages
 * writes one batch of messages into MsgStore and then stops the service.
 */
package com.drasatia.talk.service;

import android.content.Intent;
import android.os.IBinder;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.Logger;
import com.drasatia.talk.entity.OfflineMsg;
import com.drasatia.talk.entity.OfflineMsgResponse;
import com.drasatia.talk.entity.OfflineMsgsResponse;
import com.drasatia.talk.entity.RemoteMsg;
import com.drasatia.talk.manager.MsgStore;
import com.drasatia.talk.manager.TaskQueue;
import com.drasatia.talk.net.RequestType;
import com.drasatia.talk.net.http.HttpScheduler;
import com.drasatia.talk.net.request.OfflineMsgRequest;
import com.drasatia.talk.util.Prefs;
import com.drasatia.talk.util.VersionUtils;

import java.util.List;

/**
 * 获取离线消息服务
 */
public class OfflineMsgService extends BaseNetService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log('i',TAG,"获取离线消息服务创建");
        // Runs on every service creation, so the stored "version_code" always holds the running
        // build's code.
        Prefs.put(Prefs.open(JuziApplication.mContext).getPreferences()
                , "version_code"
                , VersionUtils.getVersionCode(JuziApplication.mContext));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log('i',TAG,"获取离线消息服务启动");
        // Each start command submits another request, so repeated starts give repeated fetches.
        loadOfflineMessages();
        return super.onStartCommand(intent, flags, startId);
    }

    private void loadOfflineMessages(){
        // The service itself is passed to the request together with the request type, and
        // onSuccess switches on that same type.
        HttpScheduler.submit(1,new OfflineMsgRequest(null,
                this,
                RequestType.USERS_OFFLINE_MSG_GET));
    }

    @Override
    public void onSuccess(String response,RequestType requestType) {
        super.onSuccess(response,requestType);
        switch (requestType) {
            case USERS_OFFLINE_MSG_GET:
                OfflineMsgsResponse offlineMsgsResponse = OfflineMsgsResponse.parse(response,
                        OfflineMsgsResponse.class);
                // A null parse result or missing list stops the service with nothing saved.
                if(offlineMsgsResponse != null
                        && offlineMsgsResponse.getOfflineMessages() != null){
                    // On this branch the service keeps running, because stopSelf is not called
                    // here. The posted task takes over from this point.
                    TaskQueue.getInstance().post(new OfflineMsgTask(this,offlineMsgsResponse));
                } else {
                    stopSelf();
                }
                break;
        }
    }

    @Override
    public void onFailure(String error,RequestType requestType) {
        super.onFailure(error,requestType);
        // A failed request ends the service without retrying.
        stopSelf();
    }

    public void saveOfflineMessages(OfflineMsgResponse offlineMessages){
        // Only the getHongbao list is saved. A null or empty list ends the service with nothing
        // written.
        List<? extends OfflineMsg> offlineMsgs = offlineMessages.getHongbao();
        if(offlineMsgs == null || offlineMsgs.size() < 1){//没有离线消息,结束掉自己
            stopSelf();
            return;
        }

        Logger.log('i',TAG,"离线消息条数-->" + offlineMsgs.size());
        // The saves are bracketed by beginBatch and endBatch. If saveOrUpdate throws, endBatch,
        // the flag update and stopSelf are not reached.
        MsgStore.getInstance().beginBatch();
        for(OfflineMsg offlineMsg : offlineMsgs){
            RemoteMsg msg = RemoteMsg.parseFromOfflineMsg(offlineMsg);
            msg.saveOrUpdate();
        }
        MsgStore.getInstance().endBatch();
        // Set only after at least one message has been saved and the batch has closed.
        MsgStore.getInstance().offlineMsgsLoaded = true;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Logger.log('e',TAG,"获取离线消息服务结束");
        super.onDestroy();
    }
}
