/*
 * Routes decoded IM push packets to local storage, events and broadcasts. dispatch reads the
 * service id (getSid) and method id (getCid) from the session header and decodes the body into the
 * protobuf type for that pair. It then saves to the database, updates preferences, posts an
 * EventBus event or calls GlobalNotifyReceiver.broadcast. Pairs not listed produce no action. When
 * a comment or praise refers to a daily status not stored locally, the status is requested over
 * HTTP and DailyStatusCommentCallback or DailyPraiseCallback completes the work. sendReceipt is
 * separate and answers a session that carries a positive sequence number.
 */
package com.drasatia.talk.im.codec;

import android.content.SharedPreferences;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.TaskHelper;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.NotificationModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserCondition;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.entity.VoiceValueConfigRes;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.im.events.ConnectEvent;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.proto.ImProto.AnonymousPraiseResponse;
import com.drasatia.talk.im.proto.ImProto.CallApplyProto;
import com.drasatia.talk.im.proto.ImProto.ChatRoomMembersProto;
import com.drasatia.talk.im.proto.ImProto.ChatRoomNotifyProto;
import com.drasatia.talk.im.proto.ImProto.DailyPraiseProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusIdProto;
import com.drasatia.talk.im.proto.ImProto.UserIdProto;
import com.drasatia.talk.im.proto.ImProto.FriendAddProto;
import com.drasatia.talk.im.proto.ImProto.FriendRemoveProto;
import com.drasatia.talk.im.proto.ImProto.FriendUpdateProto;
import com.drasatia.talk.im.proto.ImProto.ImSession;
import com.drasatia.talk.im.proto.ImProto.LoudSpeakerEnvelopeProto;
import com.drasatia.talk.im.proto.ImProto.LoudSpeakerProto;
import com.drasatia.talk.im.proto.ImProto.MessageProto;
import com.drasatia.talk.im.proto.ImProto.OffSiteLoginProto;
import com.drasatia.talk.im.proto.ImProto.Packet;
import com.drasatia.talk.im.proto.ImProto.RequestMessage;
import com.drasatia.talk.im.proto.ImProto.TruthOrDareResponse;
import com.drasatia.talk.im.proto.ImProto.VoiceValueProto;
import com.drasatia.talk.im.manager.SocketManager;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.ToastUtil;

public class PushDispatcher {

    private static final String TAG = "HeaderParser";

    /**
     * Acknowledges a push with a TypedRequest built from 100 and 103, the session's sequence
     * number and its offline message type, sent with an empty body. A sequence number of zero or
     * below sends nothing; for example, getSseqNo 57 sends a receipt for 57, while 0 returns at
     * once.
     */
    public static void sendReceipt(ImSession ims) {
        long uid = ims.getSseqNo();
        if (uid > 0) {
            String sk = ims.getOffMsgType();
            TypedRequest tr = new TypedRequest(100, 103, uid, sk);
            Packet pk = tr.buildPacket(tr.getType(), ByteString.EMPTY);
            SocketManager.getInstance().sendMessage(pk, null, null);
        }
    }


    /**
     * Errors from parseFrom are not caught here and reach the caller as
     * InvalidProtocolBufferException. The parsers used for 310/101 and 310/105 print the error and
     * return null instead.
     */
    public static void dispatch(ImSession ims, RequestMessage msg) throws InvalidProtocolBufferException {

        // The service id selects the outer switch and cid the inner one. For example, sid 310 with
        // cid 103 stores a comment marked normal, and cid 104 stores one marked deleted.
        final int sid = ims.getSid();
        final int mid = ims.getCid();

        switch (sid) {

            case 200:
                if (mid == 103) {
                    // The kicked-off event is posted before the body is parsed, so listeners
                    // receive it even if parseFrom then throws.
                    de.greenrobot.event.EventBus.getDefault().post(ConnectEvent.KICKED_OFF);
                    OffSiteLoginProto proto = OffSiteLoginProto.parseFrom(msg.getBody());
                    GlobalNotifyReceiver.broadcast(OffSiteLoginHandler.toOffSiteLogin(proto));
                }
                break;

            case 300: // 私信消息
                LogUtil.d(TAG, "私信消息");
            {

                // For any other cid under 300, only the log line above runs.
                if (
                        mid == 102
                        || mid == 105
                        ) {

                    MessageProto mProto = MessageProto.parseFrom(msg.getBody());
                    JuziMessage juziMsg = MessageConverter.fromMessageProto(mProto, false);

                    // save to local db
                    JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                    // Every message with cid 102 or 105 is saved, whatever its direction; only
                    // received ones go on to the refresh flag and the notification.
                    dbm.saveMessageReturnId(juziMsg);

                    if (juziMsg.getDirection() == JuziMessage.MSG_RECEIVE) {
                        // Set for each received message, read or unread, so the database manager
                        // records that a refresh is pending.
                        JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;

                        // Only unread received messages raise a notification; messages already
                        // marked read are saved without one.
                        if (juziMsg.getReadStatus() == JuziMessage.STATE_UNREAD) {
                            NotificationModel notiModel = NotificationModel.createModelByMessage(
                                    juziMsg, juziMsg.getBasic(), false);
                            // The application context is used here, while the call apply branch
                            // passes BaseActivity.getInstance().
                            NotificationHelper.getInstance().notify(JuziApplication.mContext, notiModel);
                        }
                    }
                }
            }
            break;

            case 310:
                LogUtil.d(TAG, "日常变更通知");

                switch (mid) {

                    case 101:
                    {
                        // The pushed id is resolved against the local table, and the status found
                        // there is handed to removeDailyStatusAsync.
                        long statusId = ((DailyStatusIdProto) new DailyStatusIdParser(sid, mid)
                                .parseResponse(msg.getBody())).getDailyStatusId();

                        final JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                        final DailyStatus status = dbm.getDailyStatusById(statusId);
                        dbm.removeDailyStatusAsync(status);
                    }
                    break;

                    case 103:
                    {
                        DailyStatusCommentRequest dscRequest = new DailyStatusCommentRequest(sid, mid);
                        // The body is decoded into a protobuf comment and converted to a
                        // DailyStatusComment, which is marked normal before it is stored.
                        DailyStatusComment comment = dscRequest.toDailyStatusComment(dscRequest.parseDailyStatusComment(msg.getBody()));
                        comment.setStatus(DailyStatusComment.STATUS_NORMAL);

                        final JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                        final DailyStatusRes dsRes = dbm.getDailyStatusRes(comment.getDailyStatusId());

                        // A missing status is requested from the server, and
                        // DailyStatusCommentCallback then saves it and may save the reminder. A
                        // status already stored only needs its reminder updated.
                        if (dsRes == null) {
                            fetchDailyStatus(comment);
                        } else {
                            if (comment.isNeedCreateReminder(dsRes)) {
                                JuziSqliteManager.initDefaultDbName().updateMessageReminder(
                                        comment.createMsgReminder(dsRes.getDailyStatus()), true);
                            }
                        }

                        // The comment carries a reminder unless the current user wrote it. For
                        // example, with getUid 42, a comment from user 42 is stored with
                        // hasReminder false and one from user 7 with true.
                        boolean hasReminder = comment.getCommentUserFrom() != JuziApplication.getUid();
                        dbm.updateDailyStatusComment(comment, hasReminder);
                    }
                    break;

                    case 104:
                    {
                        DailyStatusCommentRequest dscRequest = new DailyStatusCommentRequest(sid, mid);
                        DailyStatusComment comment = dscRequest.toDailyStatusComment(dscRequest.parseDailyStatusComment(msg.getBody()));
                        // Deleted comments use the same parser as cid 103. They differ only in
                        // this status and in passing hasReminder true in every case.
                        comment.setStatus(DailyStatusComment.STATUS_DELETE);

                        JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                        dbm.updateDailyStatusComment(comment, true);
                    }
                    break;

                    case 105:
                    {
                        ExtraInfoParser parser = new ExtraInfoParser(sid, mid);
                        UserIdProto infoProto = (UserIdProto) parser.parseResponse(msg.getBody());
                        long uid = infoProto.getUserId();
                        JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                        // Looks up the stored basic info for the pushed user id and notifies with
                        // DbOperation.EXTRA; nothing from the push beyond the id is written.
                        dbm.notifyUserBasic(DbOperation.EXTRA, dbm.getUserBasicById(uid));
                    }
                    break;

                    case 106:
                    {
                        DailyPraiseProto dpProto = DailyPraiseProto.parseFrom(msg.getBody());

                        if (dpProto != null) {
                            DailyPraiseUser praiseUser = new DailyPraiseUser();
                            // The praise is copied field by field into a DailyPraiseUser, which
                            // serves both the reminder and the storage below.
                            praiseUser.setDailyStatusKey(dpProto.getDailyStatusKey());
                            praiseUser.setUserId(dpProto.getUserId());
                            praiseUser.setUserName(dpProto.getUserName());
                            praiseUser.setPraiseCreatedOn(dpProto.getCreatedOn());

                            JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();

                            // The local lookup uses the status key, while a missing status is
                            // fetched by the numeric status id from the same packet.
                            final DailyStatus dailyStatus = dbm.getDailyStatusByKey(praiseUser.getDailyStatusKey());

                            if (dailyStatus == null) {
                                fetchPraisedStatus(praiseUser, dpProto.getDailyStatusId());
                            } else {
                                if (praiseUser.isNeedCreateReminder(dailyStatus)) {
                                    JuziSqliteManager.initDefaultDbName().updateMessageReminder(
                                            praiseUser.createMsgReminder(dailyStatus), true);
                                }
                            }
                            // The praise is saved in both branches, whether or not its status had
                            // to be fetched.
                            dbm.saveDailyPraiseUser(praiseUser);
                        }
                    }
                    break;
                }
                break;

            case 320:

                switch (mid) {

                    case 102:
                    {
                        AnonymousPraiseResponse praiseResponse = AnonymousPraiseResponse.parseFrom(msg.getBody());
                        // Anonymous praise and truth-or-dare pushes are not stored; they are only
                        // converted and broadcast for receivers.
                        GlobalNotifyReceiver.broadcast(AnonymousPraiseRequest.toAnonymousPraise(praiseResponse));
                    }
                    break;

                    case 103:
                    {
                        TruthOrDareResponse truthOrDareResponse = TruthOrDareResponse.parseFrom(msg.getBody());
                        GlobalNotifyReceiver.broadcast(TruthOrDareRequest.toTruthOrDareRes(truthOrDareResponse));
                    }
                    break;
                }
                break;

            case 400:
                // A heartbeat push has no body to decode; it only posts RCV_HEART_BEAT on the
                // EventBus.
                de.greenrobot.event.EventBus.getDefault().post(ImEventType.RCV_HEART_BEAT);
                break;

            case 410:

                switch (mid) {

                    case 100:
                    {
                        // parseFrom is outside the try below, so a malformed body still reaches
                        // the caller. Errors while building or saving the message are printed and
                        // swallowed.
                        CallApplyProto proto = CallApplyProto.parseFrom(msg.getBody());
                        try {
                            long userId = proto.getRequestedFrom();
                            String nickName = proto.getNickName();
                            String time = proto.getRequestedOn();
                            String content = proto.getComment();
                            // The id and nickname from the packet are set on whatever instance get
                            // returns for the requesting user id.
                            final UserBasic fromBasic = UserBasic.get(userId, false);
                            fromBasic.setUserId(userId);
                            fromBasic.setNickName(nickName);
                            // The call request becomes a received person message of type
                            // CALLAPPLY. It is sent from the requesting user to the current user,
                            // carries the request comment as content and has a freshly generated
                            // id.
                            JuziMessage juziMessage = JuziMessage.createReceiveMsg(ToastUtil.generateId(),
                                    null,
                                    1,
                                    JuziMessage.GROUP_PERSON,
                                    "CALLAPPLY",
                                    String.valueOf(userId),
                                    JuziMessage.getMyId(),
                                    content,
                                    JuziMessage.MessageSource.im,
                                    JuziConversation.TYPE_CALL_APPLY);
                            // Both the timestamp and the modify time take the requestedOn string
                            // from the packet.
                            juziMessage.setTimeStamp(time, true);
                            juziMessage.setTimeModify(time, true);
                            juziMessage.setBasic(fromBasic);
                            JuziSqliteManager.initDefaultDbName().saveMessageInBack(juziMessage);

                            JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;

                            // The message is saved either way; a notification is shown only when
                            // updateForegroundState returns false.
                            if (!TaskHelper.getInstance().updateForegroundState()) {
                                NotificationModel notiModel = NotificationModel.createModelByMessage(
                                        juziMessage, juziMessage.getBasic(), false);
                                NotificationHelper.getInstance().notify(BaseActivity.getInstance(), notiModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                break;

            case 500:
                LogUtil.d(TAG, "好友信息变更");

                UserBasic friendBasic = null;
                long version = 0;

                // Preferences are opened for every service 500 push before the cid is checked,
                // because the version check after the switch needs them.
                SharedPreferences prefs =
                        PreferencesUtil.getInstance(JuziApplication.mContext)
                                .getUserPrefs("juzi_run_config");

                // Stored friend list version, 0 if none has been written; it is compared with the
                // pushed version after the switch.
                final long prefsVersion = prefs.getLong("friendListVersion", 0);

                switch (mid) {

                    case 100:
                    {
                        FriendAddProto proto = FriendAddProto.parseFrom(msg.getBody());
                        // The pushed basic info is converted first because the relation is keyed
                        // by its user id.
                        friendBasic = UserBasicRequest.toUserBasic(proto.getUserBasic());
                        FriendRelation fr = new FriendRelation(friendBasic.getUserId());
                        // Each handled cid sets version from its own proto; an unhandled cid
                        // leaves it at 0.
                        version = proto.getVersion();
                        // store friend relation
                        JuziSqliteManager dbm = JuziSqliteManager.initDefaultDbName();
                        // The stored basic info for this user is removed before the relation is
                        // saved; the pushed basic info is not saved in this branch.
                        dbm.removeUserBasic(friendBasic);
                        dbm.saveFriendRelation(fr, false);
                    }
                    break;

                    case 101:
                    {
                        FriendRemoveProto frp = FriendRemoveProto.parseFrom(msg.getBody());

                        long userId = frp.getUserId();
                        FriendRelation fr = new FriendRelation(userId);
                        version = frp.getVersion();
                        // Only the user id is needed to delete the relation.
                        JuziSqliteManager.initDefaultDbName().deleteFriendRelation(fr, false);
                    }
                    break;

                    case 102:
                    {
                        FriendUpdateProto fup = FriendUpdateProto.parseFrom(msg.getBody());
                        friendBasic = UserBasicRequest.toUserBasic(fup.getUserBasic());

                        // own profile changed: when banned, reload the attended chat rooms
                        if (friendBasic.getUserId() == JuziApplication.getUid()) {
                            // The in-memory profile is replaced as well as the database row saved
                            // below; the ban check reads the pushed object.
                            JuziApplication.getUserInfo().getUser().setUserBasic(friendBasic);
                            if (friendBasic.isBanned()) {
                                // runOnMainThread receives the task; it requests the attended
                                // rooms, and ChatRoomAttendCallback rewrites the stored list.
                                ToastUtil.runOnMainThread(new ChatRoomFetchTask());
                            }
                        }

                        version = fup.getVersion();
                        // Every updated basic info is saved, whether it is the user's own or a
                        // friend's.
                        JuziSqliteManager.initDefaultDbName().saveUserBasic(friendBasic, false);
                    }
                    break;
                } // switch mid


                // 更新好友版本号
                if (version != 0 && version > prefsVersion) {
                    // Only a newer non-zero version is kept. For example, stored 5 and pushed 7
                    // writes 7, pushed 3 keeps 5, and an unhandled cid leaves version 0, so
                    // nothing is written.
                    PreferencesUtil.putLong(prefs, "friendListVersion", version);
                }
                break;

            case 600:
                switch (mid) {

                    case 100:
                    {
                        LogUtil.d(TAG, "hongbao condition completed");
                        // No body is read for this push; it only sets the hongbaoCondition flag in
                        // the run config preferences.
                        PreferencesUtil.putBoolean(PreferencesUtil.getRunConfigPrefs(), "hongbaoCondition" , true);
                    }
                    break;

                    case 101:
                    {
                        LogUtil.d(TAG, "im condition completed");
                        UserIdProto userConditionProto = UserIdProto.parseFrom(msg.getBody());
                        // The condition holds only the user id from the packet with imCondition
                        // true; it is saved and then broadcast.
                        UserCondition userCondition = new UserCondition();
                        userCondition.setUserId(userConditionProto.getUserId());
                        userCondition.setImCondition(true);
                        JuziSqliteManager.initDefaultDbName().saveUserCondition(userCondition);
                        GlobalNotifyReceiver.broadcast(userCondition);
                    }
                    break;
                }
                break;

            case 610:

                switch (mid) {

                    case 100:
                    {
                        VoiceValueProto voiceValueProto = VoiceValueProto.parseFrom(msg.getBody());
                        // The packet is split into two stored objects. The config keeps the
                        // request count, level name, max recording session and voice value; the
                        // basic keeps the voice value, level name and level.
                        VoiceValueConfigRes config = new VoiceValueConfigRes();
                        VoiceValueBasic basic = new VoiceValueBasic();

                        config.setFriendsRequestCount(voiceValueProto.getFriendsRequestCount());
                        config.setLevelName(voiceValueProto.getLevelName());
                        config.setMaxRecordingSession(voiceValueProto.getMaxRecordingSession());
                        config.setVoiceValue(voiceValueProto.getVoiceValue());

                        basic.setVoiceValue(voiceValueProto.getVoiceValue());
                        basic.setLevelName(voiceValueProto.getLevelName());
                        basic.setLevel(voiceValueProto.getLevel());

                        // The same config object is written under both the upgrade key and the
                        // plain config key; the basic goes under voice_value.
                        PrefsObjectStore.putObject(config, PreferencesUtil.getRunConfigPrefs(), "voice_value_config_upgrade");
                        PrefsObjectStore.putObject(config, PreferencesUtil.getRunConfigPrefs(), "voice_value_config");
                        PrefsObjectStore.putObject(basic, PreferencesUtil.getRunConfigPrefs(), "voice_value");
                    }
                    break;
                }
                break;

            case 710:

                switch (mid) {

                    case 100:
                    {
                        LoudSpeakerEnvelopeProto loudSpeakerEnvelopeProto = LoudSpeakerEnvelopeProto.parseFrom(msg.getBody());
                        // The loudspeaker is nested in the envelope. Its fields are copied into a
                        // LoudSpeaker that is only broadcast, not stored.
                        LoudSpeakerProto speakerProto = loudSpeakerEnvelopeProto.getLoudspeaker();
                        LoudSpeaker speaker = new LoudSpeaker();
                        speaker.setSpeakerType(speakerProto.getType());
                        speaker.setFromUserId(speakerProto.getFromUserId());
                        speaker.setToUserId(speakerProto.getToUserId());
                        speaker.setContent(speakerProto.getContent());
                        speaker.setMaxAmount(speakerProto.getMaxAmount());
                        speaker.setChatRoomsId(speakerProto.getChatRoomsId());
                        GlobalNotifyReceiver.broadcast(speaker);
                    }
                    break;
                }
                break;

            case 800:

                switch (mid) {

                    case 100:
                    {
                        // cid 100 and 101 decode the same proto and differ only in the DbOperation
                        // given to the converter, CREATE or DELETE.
                        ChatRoomMembersProto chatRoomMembersProto = ChatRoomMembersProto.parseFrom(msg.getBody());
                        GlobalNotifyReceiver.broadcast(
                                ChatRoomConverter.toChatRoomMembersResp(chatRoomMembersProto, DbOperation.CREATE));
                    }
                    break;

                    case 101:
                    {
                        ChatRoomMembersProto chatRoomMembersProto = ChatRoomMembersProto.parseFrom(msg.getBody());
                        GlobalNotifyReceiver.broadcast(
                                ChatRoomConverter.toChatRoomMembersResp(chatRoomMembersProto, DbOperation.DELETE));
                    }
                    break;

                    case 102:
                    {
                        ChatRoomNotifyProto chatRoomNotifyProto = ChatRoomNotifyProto.parseFrom(msg.getBody());
                        // Chat room notices are converted and broadcast without being stored.
                        GlobalNotifyReceiver.broadcast(ChatRoomConverter.toChatRoomNotify(chatRoomNotifyProto));
                    }
                    break;
                }
                break;
        }
    }


    /**
     * Requests one daily status through getSync by formatting its id into the DAILYSTATUS path.
     * DailyStatusCommentCallback receives the response and saves the status and, if needed, the
     * reminder.
     */
    private static void fetchDailyStatus(DailyStatusComment comment) {

        AppClient.getInstance(JuziApplication.mContext)
                .getSync(
                        String.format(ApiEndpoint.DAILYSTATUS.getPath(), comment.getDailyStatusId()),
                        null,
                        new SynchronousResponseHandler(null, new DailyStatusCommentCallback(comment), ApiEndpoint.DAILYSTATUS)
                );
    }


    /**
     * Sends the same request as fetchDailyStatus, but the id comes from the praise packet and
     * DailyPraiseCallback handles the response.
     */
    private static void fetchPraisedStatus(final DailyPraiseUser praiseUser, long dailyStatusId) {

        AppClient.getInstance(JuziApplication.mContext)
                .getSync(
                        String.format(ApiEndpoint.DAILYSTATUS.getPath(), dailyStatusId),
                        null,
                        new SynchronousResponseHandler(null, new DailyPraiseCallback(praiseUser), ApiEndpoint.DAILYSTATUS)
                );
    }

}
