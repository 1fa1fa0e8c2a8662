/*
 * Converts chat messages between the local JuziMessage entity and the wire MessageProto. Outgoing
 * messages go through toMessageProto. Incoming ones go through fromMessageProto, which first
 * builds the message shell and its conversation in createMessage and then applies type-specific
 * payloads in applyMessageProto. For hongbao, friend-request and chat-room-invite messages, the
 * bind helpers link the payload to an already stored message and may take that message's id and
 * times. Other time fields come from the proto's messageOn through setTimes.
 */
package com.drasatia.talk.im.codec;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.im.messaging.LogUtil;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;

public class MessageConverter extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString packet) {
		return parseMessageResponse(packet);
	}

	public MessageConverter(int serviceId, int methodId) {
		super(serviceId, methodId);
	}

	/**
	 * Returns null, after printing the stack trace, when the body is not a valid MessageProto;
	 * parseResponse passes that null on.
	 */
	public ImProto.MessageProto parseMessageResponse(ByteString packet) {
		ImProto.MessageProto re = null;
		try {
			re = ImProto.MessageProto.parseFrom(packet);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * The sender is always the given uid, and messageOn is the moment of sending rather than any
	 * time stored on msg. The subtype is set before the switch, so every type carries it.
	 */
	public static ImProto.MessageProto toMessageProto(JuziMessage msg, long uid) {
		ImProto.MessageProto.Builder messageBuilder = ImProto.MessageProto.newBuilder();
		messageBuilder.setMessageId(msg.getMessageId());
		messageBuilder.setMessageOn(System.currentTimeMillis());
		messageBuilder.setFrom(String.valueOf(uid));
		messageBuilder.setTo(msg.getTo());
		messageBuilder.setGroupType(msg.getGroupType());
		messageBuilder.setMsgSubType(msg.getSubType());
		int messageType = msg.getMessageType();
		messageBuilder.setMsgType(messageType);
		// Only the listed types add payload fields; any other type sends just the common fields
		// and the content.
		switch (messageType) {
		case 3:
			messageBuilder.setImageId(msg.getLocalPath());
			messageBuilder.setUrl(msg.getPicUrl());
			messageBuilder.setMsgSubType(msg.getSubType());
			break;
		case 5:
			messageBuilder.setUrl(msg.getPicUrl());
			break;
		case 9:
			messageBuilder.setUrl(msg.getRemotePath());
			messageBuilder.setLength(msg.getLength());
			break;
		case 7:
			// 送礼物
			if (msg.getExtra() != null) {
				// For type 7 the extra must be a PresentModel, and for type 8 a DecorationModel. A
				// null extra is only logged, and the message goes out without that payload.
				PresentModel model = (PresentModel) msg.getExtra();
				messageBuilder.setPresent(PresentConverter.toPresentProto(model));
			} else {
				LogUtil.d(lastHandlerName, "Present model is null");
			}
			break;
		case 8:
			if (msg.getExtra() != null) {
				DecorationModel model = (DecorationModel) msg.getExtra();
				messageBuilder.setDecoration(DecorationConverter.toProto(model));
			} else {
				LogUtil.d(lastHandlerName, "Decoration model is null");
			}
			break;
		}
		// Content is set for every type after the payload. unsupported is copied only when
		// non-null, because protobuf setters reject null.
		messageBuilder.setContent(msg.getMessageContent());
		if (msg.getUnsupported() != null) {
			messageBuilder.setUnsupported(msg.getUnsupported());
		}
		return messageBuilder.build();
	}

	/**
	 * createMessage must run first: applyMessageProto switches on the message type and group type
	 * that createMessage sets, and the bind steps may change the message's id.
	 */
	public static JuziMessage fromMessageProto(ImProto.MessageProto proto, boolean fromCache) {
		JuziMessage msg = createMessage(proto, fromCache);
		msg = applyMessageProto(msg, proto, fromCache);
		return msg;
	}

	public static JuziMessage applyMessageProto(JuziMessage msg, ImProto.MessageProto proto, boolean fromCache) {
		msg.setUnsupported(proto.getUnsupported());
		msg.setSubType(proto.getMsgSubType());
		msg.setRemotePath(proto.getUrl());
		msg.setLength(proto.getLength());
		// With isSave false only the modify time and modify stamp change, so the creation time set
		// by createMessage stays.
		setTimes(msg, proto.getMessageOn(), false);
		switch (msg.getMessageType()){
			case 2://2:红包消息
                // Chat-room hongbao payloads are read from chatRoomHongbao and private ones from
                // hongbao; any other group type leaves the extra unset.
                if (msg.getGroupType() == JuziMessage.GROUP_GROUP) {
                    ChatRoomHongbaoModel chatRoomHongbao = HongbaoConverter.fromChatRoomProto(proto.getChatRoomHongbao(), fromCache);
                    chatRoomHongbao.setMsgId(msg.getMessageId());
                    msg.setExtra(chatRoomHongbao);
                } else if (msg.getGroupType() == JuziMessage.GROUP_PERSON) {
    				// 支持所有私聊红包
                    HongbaoRes res = HongbaoConverter.fromProto(proto.getHongbao(), fromCache);
                    // bindHongbao mutates and returns the same message, possibly with a stored
                    // message's id and times.
                    msg = bindHongbao(msg, res, proto.getMessageOn(), fromCache);
                    msg.setExtra(res);
                }
                break;
			case 3:
				msg.setRemotePath(proto.getUrl());
				msg.setLocalPath(proto.getImageId());
				msg.setSubType(proto.getMsgSubType());
				break;
			case 5:
				msg.setRemotePath(proto.getUrl());
				break;
			case 9:
				msg.setLength(proto.getLength());
				msg.setRemotePath(proto.getUrl());
				// The current read status is kept as a string in the extra JSON; for example,
				// status 1 becomes "1".
				msg.setExtraJson(String.valueOf(msg.getReadStatus()));
				break;
			case 10://10:好友关系请求
				// The request is looked up by this message's id before bindRelationRequest can
				// replace that id with a stored one.
				UserRelationRequest relationRequest = InviteMessageConverter.buildUserRelationRequest(msg.getMessageId(), proto.getUserRelationRequest());
				msg = bindRelationRequest(msg, relationRequest, proto.getMessageOn());
				msg.setExtra(relationRequest);
				break;
			case 7: // 7 送礼物
				ImProto.PresentProto presentProto = proto.getPresent();
				PresentModel presentModel = PresentConverter.toPresentModel(presentProto);
				presentModel.setMsgId(msg.getMessageId());
				msg.setExtra(presentModel);
				break;
			case 8: //8 送装扮
				ImProto.DecorationProto decorationProto = proto.getDecoration();
				DecorationModel decorationModel = DecorationConverter.toDecorationModel(decorationProto);
				decorationModel.setMsgId(msg.getMessageId());
				msg.setExtra(decorationModel);
				break;
			case 11: // 11 邀请入群
				ChatRoomInvite invite = InviteMessageConverter.buildChatRoomInvite(msg.getMessageId(), proto.getChatRoomInvite());
				msg = bindChatRoomInvite(msg, invite, proto.getMessageOn());
				msg.setExtra(invite);
				break;
		}

		return msg;
	}

	private static JuziMessage createMessage(ImProto.MessageProto proto, boolean fromCache) {
		String from = proto.getFrom();
		String to = proto.getTo();
		String conversationId = from;
		String messageSource = JuziMessage.MessageSource.im;
		int groupType = proto.getGroupType();
		String messageId = proto.getMessageId();
		String messageContent = proto.getContent();
		int messageType = proto.hasMsgType() ? proto.getMsgType() : 1;
		// Chat-room messages (group type 2) go to the room's conversation, built from to and 4, in
		// both directions.
		boolean hasType = groupType == JuziMessage.GROUP_GROUP;
		JuziMessage msg;
		// System messages get the conversation id "SYSTEM" and the system conversation type, and
		// they skip the creation-time step below.
		if (from.equals(String.valueOf(UserBasic.SYSTEM_USER))) { // 系统消息
			msg = JuziMessage.createReceiveMsg(messageId, null, messageType, groupType, "SYSTEM", from, to, messageContent, messageSource, JuziConversation.TYPE_SYSTEM);
			msg.setReadStatus(proto.getStatus());
		} else {
			// The current user is the sender when from equals their uid. For example, with uid 100
			// in a private chat, from "100" and to "200" gives conversation "200" and attaches
			// user 200's profile; from "200" gives conversation "200" taken from from.
			boolean isSender = from.equals(String.valueOf(JuziApplication.getUid()));
			if (hasType) {
				conversationId = JuziConversation.createId(to, 4);
                if (isSender) {
                    msg = JuziMessage.createSenderMsg(messageId, null, messageType, groupType, conversationId, from, to, messageContent, messageSource, JuziConversation.TYPE_CHAT_ROOM);
                } else {
                    msg = JuziMessage.createReceiveMsg(messageId, null, messageType, groupType, conversationId, from, to, messageContent, messageSource, JuziConversation.TYPE_CHAT_ROOM);
                    msg.setReadStatus(proto.getStatus());
                    // A profile is loaded only for numeric ids, since Long.parseLong would throw
                    // on any other string.
                    if (ToastUtil.isNumber(from)) {
                        msg.setBasic(loadUserBasic(Long.parseLong(from), fromCache));
                    }
                }
			} else if (isSender) {
				msg = JuziMessage.createSenderMsg(messageId, null, messageType, groupType, to, from, to, messageContent, messageSource, JuziConversation.TYPE_CONTACT_RECORD);
				if (ToastUtil.isNumber(to)) {
					msg.setBasic(loadUserBasic(Long.parseLong(to), fromCache));
				}
			} else {
				msg = JuziMessage.createReceiveMsg(messageId, null, messageType, groupType, conversationId, from, to, messageContent, messageSource, JuziConversation.TYPE_CONTACT_RECORD);
				msg.setReadStatus(proto.getStatus());
				if (ToastUtil.isNumber(from)) {
					msg.setBasic(loadUserBasic(Long.parseLong(from), fromCache));
				}
			}
			setTimes(msg, proto.getMessageOn(), true);
		}
		return msg;
	}

	/**
	 * An empty msgId on the payload marks it as new: it is stamped with this message's id, and the
	 * message takes time as both its creation and modify time. Otherwise the stored message with
	 * that id, when found, lends its id and all four time fields; when no such message is stored,
	 * time is used.
	 */
	private static JuziMessage bindHongbao(JuziMessage msg, HongbaoRes res, long time, boolean fromCache) {
		if (TextUtils.isEmpty(res.getMsgId())) {
			res.setMsgId(msg.getMessageId());
			setCurrentTimes(msg, time);
		} else {
			JuziSqliteManager dbManager = JuziSqliteManager.initDefaultDbName();
			JuziMessage hongbaoMsg = dbManager.getMessageById(res.getMsgId());
			if (hongbaoMsg != null) {
				msg.setMessageId(hongbaoMsg.getMessageId());
				msg.setTimeStamp(hongbaoMsg.getTimeStamp(), false);
				msg.setTimeModify(hongbaoMsg.getTimeModify(), false);
				msg.setCreateStamp(hongbaoMsg.getCreateStamp());
				msg.setModifyStamp(hongbaoMsg.getModifyStamp());
			} else {
				setCurrentTimes(msg, time);
			}
		}
		return msg;
	}

	/**
	 * Same steps as bindHongbao, applied to a friend relation request.
	 */
	private static JuziMessage bindRelationRequest(JuziMessage msg, UserRelationRequest request, long time) {
		if (TextUtils.isEmpty(request.getMsgId())) {
			request.setMsgId(msg.getMessageId());
			setCurrentTimes(msg, time);
		} else {
			JuziSqliteManager dbManager = JuziSqliteManager.initDefaultDbName();
			JuziMessage message = dbManager.getMessageById(request.getMsgId());
			if (message != null) {
				msg.setMessageId(message.getMessageId());
				msg.setTimeStamp(message.getTimeStamp(), false);
				msg.setTimeModify(message.getTimeModify(), false);
				msg.setCreateStamp(message.getCreateStamp());
				msg.setModifyStamp(message.getModifyStamp());
			} else {
				setCurrentTimes(msg, time);
			}
		}
		return msg;
	}

	/**
	 * Same steps as bindHongbao, applied to a chat-room invite.
	 */
	private static JuziMessage bindChatRoomInvite(JuziMessage msg, ChatRoomInvite inviteModel, long time) {
		if (TextUtils.isEmpty(inviteModel.getMsgId())) {
			inviteModel.setMsgId(msg.getMessageId());
			setCurrentTimes(msg, time);
		} else {
			JuziSqliteManager dbManager = JuziSqliteManager.initDefaultDbName();
			JuziMessage inviteMessage = dbManager.getMessageById(inviteModel.getMsgId());
			if (inviteMessage != null) {
				msg.setMessageId(inviteMessage.getMessageId());
				msg.setTimeStamp(inviteMessage.getTimeStamp(), false);
				msg.setTimeModify(inviteMessage.getTimeModify(), false);
				msg.setCreateStamp(inviteMessage.getCreateStamp());
				msg.setModifyStamp(inviteMessage.getModifyStamp());
			} else {
				setCurrentTimes(msg, time);
			}
		}
		return msg;
	}

	private static UserBasic loadUserBasic(long id, boolean fromCache) {
		// fromCache picks UserBasic.get over a database read. A missing user falls back to a new
		// UserBasic built from the id, so the result is never null.
		UserBasic user = fromCache ? UserBasic.get(id) : JuziSqliteManager.initDefaultDbName().getUserBasicById(id);
		return user == null ? new UserBasic(id) : user;
	}

	private static void setCurrentTimes(JuziMessage msg, long time) {
		setTimes(msg, time, true);
	}

	/**
	 * The time is formatted once by DateUtil. The modify time and modify stamp are always set, and
	 * isSave also sets the creation stamp and timestamp.
	 */
	private static void setTimes(JuziMessage msg, long time, boolean isSave) {
		String timeStr = DateUtil.formatDateTime(time);
		msg.setTimeModify(timeStr, false);
		msg.setModifyStamp(time);
		if (isSave) {
			msg.setCreateStamp(time);
			msg.setTimeStamp(timeStr, false);
		}
	}

}
