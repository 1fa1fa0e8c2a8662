/*
 * A chat message entity that holds identity, routing (from, to, session), status flags, content,
 * image paths and optional attached objects. Creation and modification times are kept twice, as
 * formatted strings and as epoch-millisecond stamps, and the setters keep the two forms in step
 * only when asked to. The static factories fill the common fields in setMessage, then set
 * direction-specific flags, then take userId from the peer address. Several getters fill gaps
 * lazily, and static helpers map call-record subtypes to drawables and labels and load a message
 * by id on a background executor with a bounded wait.
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.library.DatabaseUpgradeTask;
import com.drasatia.talk.model.CallResult;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JuziMessage extends BaseEntity {

    /**
     * MSG_SEND and MSG_RECEIVE are the values stored in direction; getShowUri switches on them,
     * and the factories set them through setSendMessage and setReceiveMessage.
     */
    public static final int      MSG_SEND             = 0;
    public static final int      MSG_RECEIVE          = 1;

    /**
     * Values stored in messageStatus; the factories set STATUS_SEND_SUCCESS for outgoing and
     * STATUS_RECEIVEED for incoming messages, so a factory-built message never starts in
     * STATUS_SEND_PROGRESS.
     */
    public static final int      STATUS_SEND_PROGRESS = 0;
    public static final int      STATUS_SEND_SUCCESS  = 1;
    public static final int      STATUS_SEND_FAILED   = 2;
    public static final int      STATUS_RECEIVEED     = 3;

    /**
     * Values stored in readStatus: factory-built outgoing messages start read and incoming ones
     * unread.
     */
    public static final int      STATE_UNREAD         = 0;
    public static final int      STATE_READ           = 1;

    public static final int      SUB_TYPE_FACE_GIF    = 0;
    public static final int      SUB_TYPE_FACE_PNG    = 1;

    /**
     * Values stored in groupType; createSingleSenderMsg passes GROUP_PERSON and
     * createGroupSenderMsg passes GROUP_GROUP.
     */
    public static final int      GROUP_PERSON         = 1;
    public static final int      GROUP_GROUP          = 2;

    public static final int      TYPE_MSG_OPEN_ENVELOPE      = 3;
    public static final int      TYPE_MSG_ENVELOPE_OUTDATE   = 4;

    /**
     * Call outcome codes matched against the subType argument of getCallRecordDrawable and
     * getCallRecordTextBySubType; duration has a drawable but no text label, so its label comes
     * back empty.
     */
    public static class CallRecordType {

        public static final int missed      = 1;
        public static final int cancelled   = 2;
        public static final int timedOut    = 3;
        public static final int rejected    = 4;
        public static final int duration    = 5;
        public static final int busy        = 6;
    }

    /**
     * Within this class only typeSeven is read, in getCallRecordDrawable; its value 7 lies outside
     * CallRecordType's 1 to 6, so it cannot collide with a call case in that switch.
     */
    public static class ImNotifyType {

        public static final int none        = -1;
        public static final int typeOne     = 1;
        public static final int typeTwo     = 2;
        public static final int typeThree   = 3;
        public static final int typeFive    = 5;
        public static final int typeSix     = 6;
        public static final int typeSeven   = 7;
        public static final int typeEight   = 8;
        public static final int typeNine    = 9;
        public static final int typeTen     = 10;
        public static final int typeEleven  = 11;


    }

    public static class MessageStateCode {

        public static final int stateZero        = 0;
        public static final int stateOne         = 1;

        public static final int codeZero         = 0;
        public static final int codeOne          = 1;
        public static final int codeTwo          = 2;
        public static final int codeThree        = 3;
        public static final int codeFour         = 4;
        public static final int codeFive         = 5;
        public static final int codeSix          = 6;
        public static final int codeSeven        = 7;

    }


    public static class MessageSource {

        public static String jpush       = "Jpush";
        public static String local       = "Local";
        public static String im          = "IM";
        public static String offline     = "Offline";
    }

    private static final long   serialVersionUID = -2087949162224139817L;

    private String messageId;
    private String sessionId;
    /**
     * Zero means unknown, and getUserId then tries to derive the id from the from field.
     */
    private long userId;
    private String from;
    private String to;

    private String serviceId;
    /**
     * Formatted date-time strings paired with createStamp and modifyStamp; their setters re-derive
     * the stamp only when keepStamp is true, so otherwise the two forms can differ.
     */
    private String timeStamp;
    private String timeModify;

    private String messageSender;
    private String messageContent;
    private int  direction;
    private int messageStatus;
    private int readStatus;
    private int messageType;
    private int conversationType;
    private String extraJson;
    private int subType; // 0 gif ; 1 png
    private int groupType; // GROUP_PERSON 或 GROUP_GROUP
    private int length;

    private String remotePath; // 图片远程地址
    private String localPath; // 图片本地地址
    private String unsupported; // 该消息是否是不支持的消息
    private BaseMsgExtra extra;
    private UserBasic basic;

    private ChatRoomUserRes chatRoomUserRes;

    /**
     * Epoch milliseconds, set from System.currentTimeMillis by the short constructors;
     * getCreateStamp and getModifyStamp treat values of 0 or below as unset.
     */
    private long createStamp;
    private long modifyStamp;


    /**
     * Generates a fresh id through ToastUtil.generateId and stamps both times with the current
     * clock; every other field keeps its Java default, so direction is 0 (MSG_SEND) and readStatus
     * is 0 (STATE_UNREAD) until set.
     */
    public JuziMessage(){
        this(ToastUtil.generateId(), System.currentTimeMillis(), System.currentTimeMillis());
    }

    public JuziMessage(String messageId) {
        this(messageId, System.currentTimeMillis(), System.currentTimeMillis());
    }

    /**
     * Both stamps are stored as given; timeStamp and timeModify stay null, so their getters format
     * these stamps instead.
     */
    public JuziMessage(String messageId, long createStamp, long modifyStamp) {
        this.messageId = messageId;
        this.createStamp = createStamp;
        this.modifyStamp = modifyStamp;
    }

    /**
     * Copies every scalar field directly, with no normalization; extra, basic and chatRoomUserRes
     * are not parameters and stay null.
     */
    public JuziMessage(String messageId, String sessionId, long userId, String serviceId, String timeStamp, String timeModify, String messageSender, String messageContent, int direction, int messageStatus,
                       int readStatus, int messageType, int conversationType, String extraJson, int subType, int groupType, int length,
                       String remotePath, String localPath, String unsupported, String from, String to, long createStamp, long modifyStamp) {
        this.messageId = messageId;
        this.sessionId = sessionId;
        this.userId = userId;
        this.serviceId = serviceId;
        this.timeStamp = timeStamp;
        this.timeModify = timeModify;
        this.messageSender = messageSender;
        this.messageContent = messageContent;
        this.direction = direction;
        this.messageStatus = messageStatus;
        this.readStatus = readStatus;
        this.messageType = messageType;
        this.conversationType = conversationType;
        this.extraJson = extraJson;
        this.subType = subType;
        this.groupType = groupType;
        this.length = length;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.unsupported = unsupported;
        this.from = from;
        this.to = to;

        this.createStamp = createStamp;
        this.modifyStamp = modifyStamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * A positive stored userId is returned first; otherwise a non-empty numeric from is parsed and
     * cached, so userId 0 with from "1024" returns 1024 and stores it; anything else returns 0
     * without caching.
     */
    public long getUserId() {
        if (userId > 0L) {
            return userId;
        }

        if (!TextUtils.isEmpty(from) && ToastUtil.isNumeric(from)) {
            userId = Long.parseLong(from);
            return userId;
        }

        return 0L;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }


    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTimeStamp() {
        // An empty string falls back to formatting createStamp with the given pattern; the
        // formatted value is rebuilt on each call and never stored in timeStamp.
        if(TextUtils.isEmpty(timeStamp)){
            return DateUtil.formatWithPattern(new Date(createStamp),"yyyy-MM-dd HH:mm:ss");
        }
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        setTimeStamp(timeStamp, false);
    }

    /**
     * keepStamp true re-parses the new string into createStamp through
     * DatabaseUpgradeTask.parseStamp so both forms agree; false leaves createStamp untouched,
     * which setMessage relies on to keep the constructor's millisecond stamp.
     */
    public void setTimeStamp(String timeStamp, boolean keepStamp) {
        this.timeStamp = timeStamp;
        if(keepStamp)
            this.createStamp = DatabaseUpgradeTask.parseStamp(timeStamp);
    }

    public String getTimeModify() {
        if(TextUtils.isEmpty(timeModify)){
            return DateUtil.formatWithPattern(new Date(modifyStamp),"yyyy-MM-dd HH:mm:ss");
        }
        return timeModify;
    }

    public void setTimeModify(String timeModify) {
        setTimeModify(timeModify, false);
    }

    /**
     * Mirrors setTimeStamp for the timeModify and modifyStamp pair.
     */
    public void setTimeModify(String timeModify, boolean keepStamp) {
        this.timeModify = timeModify;
        if(keepStamp)
            this.modifyStamp = DatabaseUpgradeTask.parseStamp(timeModify);
    }

    /**
     * A stamp of 0 or below is recovered by parsing timeStamp and cached, so a message that
     * carries only the string form still yields a numeric time on first read.
     */
    public long getCreateStamp(){
        if(createStamp <= 0L)
            createStamp = DatabaseUpgradeTask.parseStamp(timeStamp);
        return createStamp;
    }

    public void setCreateStamp(long createStamp) {
        setCreateStamp(createStamp, false);
    }

    /**
     * keepTimeStamp true rewrites timeStamp from the stamp through DateUtil.formatDateTime, the
     * reverse of setTimeStamp with keepStamp true.
     */
    public void setCreateStamp(long createStamp, boolean keepTimeStamp) {
        this.createStamp = createStamp;
        if(keepTimeStamp)
            this.timeStamp = DateUtil.formatDateTime(createStamp);
    }

    /**
     * Same lazy recovery as getCreateStamp, parsed from timeModify instead.
     */
    public long getModifyStamp(){
        if(modifyStamp <= 0L)
            modifyStamp = DatabaseUpgradeTask.parseStamp(timeModify);
        return modifyStamp;
    }

    public void setModifyStamp(long modifyStamp) {
        setModifyStamp(modifyStamp, false);
    }

    public void setModifyStamp(long modifyStamp, boolean keepTimeStamp) {
        this.modifyStamp = modifyStamp;
        if(keepTimeStamp)
            this.timeModify = DateUtil.formatDateTime(modifyStamp);
    }

    public String getMessageSender() {
        return messageSender;
    }


    public void setMessageSender(String messageSender) {
        this.messageSender = messageSender;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUnsupported() {
        return unsupported;
    }

    public void setUnsupported(String unsupported) {
        this.unsupported = unsupported;
    }


    public BaseMsgExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseMsgExtra extra) {
        this.extra = extra;
    }

    public UserBasic getBasic() {
        return basic;
    }

    public void setBasic(UserBasic basic) {
        this.basic = basic;
    }

    public ChatRoomUserRes getChatRoomUserRes() {
        return chatRoomUserRes;
    }

    public void setChatRoomUserRes(ChatRoomUserRes chatRoomUserRes) {
        this.chatRoomUserRes = chatRoomUserRes;
    }

    /**
     * Blocks the calling thread for up to 2000 ms while MessageByIdTask runs on
     * BackgroundExecutor. Returns the task's result cast to JuziMessage, or null when no Future is
     * returned, on timeout or interruption, or when the task fails.
     */
    public static JuziMessage querySyncInBack(String messageId) {
        Future task = BackgroundExecutor.getInstance().submitEntity(new MessageByIdTask(messageId));
        if(task == null)
            return null;
        try {
            return (JuziMessage) task.get(2000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isFrom picks the _from or _to variant, so subType 4 with isFrom false gives call_reject_to;
     * ImNotifyType.typeSeven gives call_remind_from whatever isFrom is, and any other value
     * returns -1, which is not a usable resource id.
     */
    public static int getCallRecordDrawable(int subType, boolean isFrom) {
        int resId = -1;
        switch (subType) {
            case CallRecordType.missed:
                resId = isFrom ? R.drawable.call_miss_from : R.drawable.call_miss_to;
                break;
            case CallRecordType.cancelled:
                resId = isFrom ? R.drawable.call_cancle_from : R.drawable.call_cancle_to;
                break;
            case CallRecordType.timedOut:
                resId = isFrom ? R.drawable.call_time_out_from : R.drawable.call_time_out_to;
                break;
            case CallRecordType.rejected:
                resId = isFrom ? R.drawable.call_reject_from : R.drawable.call_reject_to;
                break;
            case CallRecordType.duration:
                resId = isFrom ? R.drawable.call_duration_from : R.drawable.call_duration_to;
                break;
            case CallRecordType.busy:
                resId = isFrom ? R.drawable.call_busy_from : R.drawable.call_busy_to;
                break;
            case ImNotifyType.typeSeven:
                resId = R.drawable.call_remind_from;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Returns the CallResult label for missed, cancelled, timed-out, rejected and busy; duration
     * and every other subtype return the empty string.
     */
    public static String getCallRecordTextBySubType(int subType) {
        String content = "";
        switch (subType) {
            case CallRecordType.missed:
                content = CallResult.CALL_MISS.getLabel();
                break;
            case CallRecordType.cancelled:
                content = CallResult.CALL_CANCEL.getLabel();
                break;
            case CallRecordType.timedOut:
                content = CallResult.CALL_TIME_OUT.getLabel();
                break;
            case CallRecordType.rejected:
                content = CallResult.CALL_REJECT.getLabel();
                break;
            case CallRecordType.busy:
                content = CallResult.CALL_BUSY.getLabel();
                break;
            default:
                break;
        }
        return content;
    }


    /*************************************************
     * 获取我的id
     *************************************************/
    static public String getMyId() {
        return String.valueOf(JuziApplication.getUid());
    }

    /**
     * The constructor receives messageId as given, and setMessage then replaces it with a
     * generated id when it is empty; userId is parsed from to when to is numeric, so for outgoing
     * messages it names the recipient.
     */
    static public JuziMessage createSenderMsg(String messageId, String serviceId, int messageType, int groupType, String sessionId, String from, String to, String content, String messageSender, int conversationType) {
        JuziMessage msg = new JuziMessage(messageId);
        setMessage(msg, ToastUtil.isEmpty(messageId) ? ToastUtil.generateId() : messageId, serviceId, messageType, groupType, sessionId, content, messageSender, conversationType);
        setSendMessage(msg);
        msg.setFrom(from);
        msg.setTo(to);
        if (ToastUtil.isNumeric(to)) {
            msg.setUserId(Long.parseLong(to));
        }
        return msg;
    }

    /**
     * Incoming counterpart of createSenderMsg: the flags come from setReceiveMessage, and userId
     * is parsed from a numeric from, the sender.
     */
    static public JuziMessage createReceiveMsg(String messageId, String serviceId, int messageType, int groupType, String sessionId, String from, String to, String content, String messageSender, int conversationType) {
        JuziMessage msg = new JuziMessage(messageId);
        setMessage(msg, ToastUtil.isEmpty(messageId) ? ToastUtil.generateId() : messageId, serviceId, messageType, groupType, sessionId, content, messageSender, conversationType);
        setReceiveMessage(msg);
        msg.setFrom(from);
        msg.setTo(to);
        if (ToastUtil.isNumeric(from)) {
            msg.setUserId(Long.parseLong(from));
        }
        return msg;
    }

    /**
     * This shortcut and createGroupSenderMsg both pass a null serviceId and differ only in the
     * fixed groupType.
     */
    static public JuziMessage createSingleSenderMsg(String messageId, int messageType, String sessionId, String from, String to, String content, String messageSender, int conversationType) {
        return createSenderMsg(messageId, null, messageType, GROUP_PERSON, sessionId, from, to, content, messageSender, conversationType);
    }

    static public JuziMessage createGroupSenderMsg(String messageId, int messageType, String sessionId, String from, String to, String content, String messageSender, int conversationType) {
        return createSenderMsg(messageId, null, messageType, GROUP_GROUP, sessionId, from, to, content, messageSender, conversationType);
    }

    /*************************************************
     * 设置公有属性
     *************************************************/
    protected static void setMessage(JuziMessage msg, String messageId, String serviceId, int messageType, int groupType, String sessionId, String content, String messageSender, int conversationType) {
        // One formatted "now" string is used for both timeStamp and timeModify, so the two match
        // exactly; keepStamp false leaves createStamp and modifyStamp at the constructor's
        // currentTimeMillis values instead of re-parsing the string.
        String timeStamp = DateUtil.formatNow();
        msg.setMessageId(messageId);
        msg.setServiceId(serviceId);
        msg.setSessionId(sessionId);
        msg.setMessageContent(content);
        msg.setMessageSender(messageSender);
        msg.setMessageType(messageType);
        msg.setGroupType(groupType);
        msg.setConversationType(conversationType);
        msg.setTimeStamp(timeStamp, false);
        msg.setTimeModify(timeStamp, false);
    }

    /*************************************************
     * 设置发送者属性
     *************************************************/
    protected static void setSendMessage(JuziMessage msg) {
    	// Outgoing messages start read and already successful rather than in STATUS_SEND_PROGRESS;
    	// code that tracks sending progress has to change messageStatus after creation.
    	msg.setReadStatus(STATE_READ);
        msg.setMessageStatus(STATUS_SEND_SUCCESS);
        msg.setDirection(MSG_SEND);
    }

    /*************************************************
     * 设置接收者属性
     *************************************************/
    static private void setReceiveMessage(JuziMessage msg) {
        msg.setReadStatus(STATE_UNREAD);
        msg.setMessageStatus(STATUS_RECEIVEED);
        msg.setDirection(MSG_RECEIVE);
    }

    /**
     * Call-apply and system conversations get fixed labels; any other conversationType delegates
     * to basic, which must be set first.
     */
    public String getDisplayName(){
        if(conversationType == JuziConversation.TYPE_CALL_APPLY)
            return "通话申请";
        else if(conversationType == JuziConversation.TYPE_SYSTEM)
            return "系统消息";
        return basic.getDisplayName();
    }

    /**
     * picUrl is an alias, and both it and getPicUrl read and write remotePath.
     */
    public void setPicUrl(String picUrl) {
        this.remotePath = picUrl;
    }
    public String getPicUrl() {
        return remotePath;
    }

    /**
     * For MSG_SEND, an existing local file is preferred and wrapped with the image loader's file
     * scheme; MSG_RECEIVE and any other direction value return remotePath, which may be null.
     */
    public String getShowUri(){
        switch (direction) {
            case MSG_SEND:{
                if(isLoacPicExist()) {
                    return ImageDownloader.Scheme.FILE.wrap(localPath);
                }
            }
            // no local file: fall through to the remote path
            case MSG_RECEIVE:{
                return remotePath;
            }
        }
        return remotePath;
    }

    /**
     * True only when localPath is non-empty and names an existing regular file; directories,
     * missing paths and any exception thrown by the file checks all give false.
     */
    public boolean isLoacPicExist() {

        if(TextUtils.isEmpty(localPath)) {
            return false;
        }

        try {
            File file = new File(localPath);
            if (file.exists() && file.isFile()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
