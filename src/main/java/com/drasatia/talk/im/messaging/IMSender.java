/*
 * Central entry point for IM traffic. One eagerly created instance connects through IMController,
 * turns entities into protocol packets and hands each one to IMController.sendRequest with a
 * callback that gets the server's answer later. Message sends use one of three callbacks:
 * SendMessageCallback, StatusSendCallback or MessageIdSendCallback. Some of these call back into
 * handleSendSuccess or handleSendError to set the status, attach server data and store the message
 * locally. Login events that the controller reports to onPacket are relayed as Android Message
 * codes to every registered Handler. Handlers receive nothing until start has registered this
 * object as the controller's listener.
 */
package com.drasatia.talk.im.messaging;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.im.codec.ChatRoomRequest;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.codec.DailyStatusRequest;
import com.drasatia.talk.im.codec.DecorationConverter;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.codec.DeleteStatusRequest;
import com.drasatia.talk.im.codec.MessageBodyParser;
import com.drasatia.talk.im.codec.MessageConverter;
import com.drasatia.talk.im.codec.PresentConverter;
import com.drasatia.talk.im.codec.UserInfoRequestHandler;
import com.drasatia.talk.im.codes.ResultCode;
import com.drasatia.talk.im.events.ImEventType;
import com.drasatia.talk.im.manager.IMController;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.PacketListener;
import com.drasatia.talk.im.request.RequestCallback;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class IMSender implements PacketListener {
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static IMSender INSTANCE = new IMSender();

    /**
     * These are the what codes posted to registered handlers. onPacket sends the first three for
     * the matching login events, each as an empty message.
     */
    public static final int LOGIN_SUCCESS_WHAT = 10000;
    public static final int LOGIN_PROGRESS_WHAT = 10001;
    public static final int LOGIN_FAILED_WHAT = 10002;
    public static final int MESSAGE_STATUS_WHAT = 10003;

    private static String TAG = "IMHelper";
    
    private IMController connection;

    /**
     * notifyHandlers walks this list in insertion order. A handler added twice is notified twice,
     * and removeHandler takes out one entry per call.
     */
    private List<Handler> handlers = new ArrayList<Handler>();


    /**
     * onError can receive a null entity and a null error, for example when a request fails with no
     * server reply or no local message exists.
     */
    public interface SendListener<T extends BaseEntity> {
        void onSuccess(T o);

        void onError(T o, ImProto.SendError error);

    }

    private IMSender() {}

    public void addHandler(Handler handler) {
        LogUtil.d(TAG, "添加新的handler");
        handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        if (handlers.remove(handler)) {
            LogUtil.i(TAG, "移除handler成功");
        } else {
            LogUtil.w(TAG, "移除handler失败，数组中无此handler");
        }
    }

    private void notifyHandlers(int what, Object obj) {
        for (Handler handler : handlers) {
            // A null payload becomes an empty message with only what set; otherwise a Message from
            // obtainMessage carries obj.
            if (obj == null) {
                handler.sendEmptyMessage(what);
            } else {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = obj;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Returns the controller singleton directly, so it works even before start has assigned the
     * connection field.
     */
    public IMController getConnection() {
        return IMController.getInstance();
    }

    public void start(Context context) {
        connection = IMController.getInstance();
        // The listener is set before connect, so events raised while connecting reach onPacket.
        connection.setListener(this);

        ResultCode code = connection.connect(context);
        AppManager.log('i', TAG, "start code-->" + code.name());
    }


    public static IMSender getInstance() {
        return INSTANCE;
    }

    /**
     * Both failure overloads route to handleSendError with save set to true, so the message is
     * stored unless the gift rejection case applies.
     */
    private void handleSendFailure(JuziMessage newMessage) {
        handleSendFailure(newMessage,null);
    }

    private void handleSendFailure(JuziMessage newMessage, ImProto.SendError error) {
        handleSendError(newMessage,error, true);
    }

    /**
     * Marks msg failed, then decides whether to store it and which toast to show. Type 7 with
     * error code 98000 shows the server's error text and skips the save. Type 7 with any other
     * error, or a null error, shows the generic failure toast and saves when save is true. Type 8
     * always shows the generic toast, and other types show nothing. The status changes in memory
     * even when nothing is saved.
     */
    void handleSendError(final JuziMessage msg, final ImProto.SendError error, boolean save)
    {
        if (error != null) {
            AppManager.log('e',TAG,"error code --> " + error.getErrorCode());
        }
        msg.setMessageStatus(JuziMessage.STATUS_SEND_FAILED);
        // 服务器拒绝礼物时只提示服务器返回的信息，不保存消息
        boolean sendPresent = false;
        String toastCont = null;
        switch (msg.getMessageType()) {
            // 礼物
            case 7:
                if(error != null && error.getErrorCode() == 98000){
                        toastCont = error.getErrorMsg();
                        sendPresent = true;
                }else{
                    toastCont = "赠送失败" ;
                }
                break;
            case 8:
                toastCont = "赠送失败";
                break;
            default:
                break;
        }
        // sendPresent is true only in the 98000 branch, so that branch skips the save even when
        // save is true.
        if (!sendPresent && save) {
            JuziSqliteManager.initDefaultDbName().saveMessage(msg);
        }
        if (toastCont != null) {
            ToastUtil.showToast(toastCont);
        }
    }

    /**
     * SendMessageCallback calls this only when saving was requested. It copies server fields into
     * msg, then sets success and saves. With a null response, only the status changes before the
     * save.
     */
    void handleSendSuccess(final JuziMessage msg, ImProto.MessageProto response) {
        if (response != null) {
            msg.setModifyStamp(response.getMessageOn(),true);
            switch (msg.getMessageType()) {
                case 9:
                    msg.setRemotePath(response.getUrl());
                    break;
                // 礼物
                case 7:
                    // The gift and decoration models are rebuilt from the response and tied to
                    // this message id before being attached as extra.
                    PresentModel presentModel = PresentConverter.toPresentModel(response.getPresent());
                    presentModel.setMsgId(msg.getMessageId());
                    msg.setExtra(presentModel);
                    break;
                case 8:
                    DecorationModel decorationModel = DecorationConverter.toDecorationModel(response.getDecoration());
                    decorationModel.setMsgId(msg.getMessageId());
                    msg.setExtra(decorationModel);
                    ToastUtil.showToast("赠送成功");
                    break;
                default:
                    break;
            }
        }
        // Server fields are copied first, so the saved row includes them; the save runs for every
        // success, with or without a response.
        msg.setMessageStatus(JuziMessage.STATUS_SEND_SUCCESS);
        JuziSqliteManager.initDefaultDbName().saveMessage(msg);
    }


    /**
     * 发送消息
     * @param msg 消息
     */
    public ResultCode sendMessage(JuziMessage msg) {
        // Defaults: no listener, save on success and save on error.
        return sendMessage(msg, null, true, true);
    }

    /**
     * 发送消息
     * @param msg       消息
     * @param save      是否保存消息
     */
    public ResultCode sendMessage(JuziMessage msg, boolean save) {
        return sendMessage(msg, (SendListener<JuziMessage>) null, save);
    }


    /**
     * 发送消息
     * @param msg       消息
     * @param listener  监听器
     * @param save      是否保存消息
     */
    public ResultCode sendMessage(JuziMessage msg, SendListener<JuziMessage> listener, boolean save) {
        return sendMessage(msg, listener, save, true);
    }

    /**
     * 发送消息
     *
     * @param msg           消息
     * @param listener      监听器
     * @param save          是否保存消息
     * @param saveOnError   是否在出错时保存消息
     */
    public ResultCode sendMessage(JuziMessage msg, SendListener<JuziMessage> listener, boolean save, boolean saveOnError) {
        // A new converter is made for each call and kept by the callback with msg and the flags.
        // The returned code only reports the immediate send attempt; the outcome arrives later
        // through SendMessageCallback.
        final MessageConverter request = new MessageConverter(300, 101);
        ResultCode code = sendMessageRequest(msg, request, new SendMessageCallback(this, request, msg, save, listener, saveOnError));
        AppManager.log('i', TAG, "send msg code-->" + code.name());
        return code;
    }


    /**
     * 发送消息
     *
     * @param msg           消息
     * @param save          是否保存消息
     * @param listener      监听器
     */
    public ResultCode sendMessageWithId(final JuziMessage msg, final boolean save, final SendListener<JuziMessage> listener) {
        // Only the message id is sent as text; StatusSendCallback later copies the server's
        // message into the given msg.
        MessageBodyParser request = new MessageBodyParser(300, 104);
        ResultCode code = sendStringRequest(msg.getMessageId(), request,
                new StatusSendCallback(this, request, msg, save, listener));

        AppManager.log('i', TAG, "send msg code-->" + code.name());
        return code;
    }

    /**
     * 发送消息
     *
     * @param requestId     请求id
     * @param save          是否保存消息
     * @param listener      监听器
     */
    public ResultCode sendMessageById(final String requestId, final boolean save, final SendListener<JuziMessage> listener) {
        // Works like sendMessageWithId but has no local message, so MessageIdSendCallback builds a
        // new one from the reply.
        MessageBodyParser request = new MessageBodyParser(300, 104);
        ResultCode code = sendStringRequest(requestId, request,
                new MessageIdSendCallback(this, request, requestId, save, listener));

        AppManager.log('i', TAG, "send msg code-->" + code.name());
        return code;
    }
    
    /**
     * 发送聊天室请求
     */
    public ResultCode sendChatRoomRequest(ChatRoomActivity.ChatRoomParams params, ChatRoomRequest request, RequestCallback<ImProto.RequestMessage> responseHandler) {
        // Every send helper does the same steps: build the body, serialize it, wrap it in a packet
        // of the request's type, then give the packet, the request's key and the callback to the
        // controller.
        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(ChatRoomRequest.buildMessage(params.roomId,
                        params.senderId, params.timestamp, params.isSystem,
                        params.type)));
        ResultCode result = IMController.getInstance().sendRequest(packet,request.getKey(), responseHandler);
        return result;
    }

    public ResultCode sendStringRequest(String str, MessageBodyParser request, RequestCallback<ImProto.RequestMessage> responseHandler) {
        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(MessageBodyParser.buildTextRequest(str)));
        ResultCode result = IMController.getInstance().sendRequest(packet,request.getKey(), responseHandler);
        return result;
    }

    public ResultCode sendMessageRequest(JuziMessage msg, MessageConverter request, RequestCallback<ImProto.RequestMessage> responseHandler) {
        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(MessageConverter.toMessageProto(msg, JuziApplication.getUid())));
        ResultCode result = IMController.getInstance().sendRequest(packet,request.getKey(), responseHandler);
        return result;
    }


    public ResultCode sendRequest(String userId, UserInfoRequestHandler request,
                                  RequestCallback<ImProto.RequestMessage> responseHandler) {
        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(request.buildUserInfoRequest(userId)));
        ResultCode result = IMController.getInstance().sendRequest(packet,request.getKey(), responseHandler);
        return result;
    }

    public ResultCode sendDailyStatus(String content, String imgId, List<CommonImg> commonImgs, DailyStatusRequest request,
                                      RequestCallback<ImProto.RequestMessage> responseHandler) {

        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(request.buildRequest(content, imgId, commonImgs)));
        ResultCode result = IMController.getInstance().sendRequest(packet,
                request.getKey(), responseHandler);

        AppManager.log('d', "DailyStatus", result.toString());
        return result;
    }

    public ResultCode sendStatusDelete(long statusId, DeleteCommentRequest request,
                                       RequestCallback<ImProto.RequestMessage> responseHandler) {

        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(request.buildRequest(statusId)));
        ResultCode result = IMController.getInstance().sendRequest(packet,
                request.getKey(), responseHandler);

        AppManager.log('d', "DailyStatus", result.toString());
        return result;
    }

    public ResultCode sendStatusLike(long statusId, DeleteStatusRequest request,
                                     RequestCallback<ImProto.RequestMessage> responseHandler) {

        ImProto.Packet packet = request.buildPacket(
                request.getType(), request.serialize(request.buildRequest(statusId)));
        ResultCode result = IMController.getInstance().sendRequest(packet,
                request.getKey(), responseHandler);

        AppManager.log('d', "DailyStatus", result.toString());
        return result;
    }

	public ResultCode sendStatusComment(long statusId, long replyTo,
			long statusOwnerId, String content,
			DailyStatusCommentRequest request,
			RequestCallback<ImProto.RequestMessage> responseHandler) {

		ImProto.Packet packet = request.buildPacket(request.getType(),
				request.serialize(request.buildRequest(statusId, replyTo, statusOwnerId, content)));
		ResultCode result = IMController.getInstance().sendRequest(packet,request.getKey(), responseHandler);

        AppManager.log('d', "DailyStatusComment", result.toString());
        return result;
		
	}

    @Override
    public void onPacket(ImEventType type) {
        // -1 marks events that are not login events; those are ignored and nothing is posted.
        int what = -1;
        switch (type) {
            case LOGIN_SUCCESS:
                what = LOGIN_SUCCESS_WHAT;
                break;
            case LOGIN_PROGRESS:
                what = LOGIN_PROGRESS_WHAT;
                break;
            case LOGIN_FAILED:
                what = LOGIN_FAILED_WHAT;
                break;
            default:
                break;
        }

        if (what != -1) {
            notifyHandlers(what, null);
        }

    }

    /**
     * 登出
     */
    public void logout() {
        // Only the controller is interrupted; the registered handlers and the listener stay as
        // they are.
        IMController.getInstance().interrupt();
	}

}
