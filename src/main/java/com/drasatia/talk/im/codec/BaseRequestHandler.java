/*
 * Base for request codecs. Each handler carries a service id, a method id and two sequence values,
 * which getType packs into a packet header; buildPacket then wraps that header around a serialized
 * body. Subclasses supply parseResponse to decode their reply, and getKey joins the ids into a
 * string lookup key.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.im.messaging.IdGenerator;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.request.MessageCodec;

public abstract class BaseRequestHandler<TReq extends GeneratedMessageV3, TRes> implements MessageCodec<TReq> {

	protected int serviceId;
	protected int methodId;
	protected long sessionId;
	protected long timestamp;
	protected String tag;
	/**
	 * Static and shared by all handlers: every constructor overwrites it with its own class name,
	 * so it holds the class name of the handler constructed most recently and serves as a log tag
	 * elsewhere.
	 */
	protected static String lastHandlerName = "";


	public BaseRequestHandler(int serviceId, int methodId) {
		this(serviceId, methodId, 0);
	}

	/**
	 * The generated id fills the sessionId slot of the four-argument constructor, and the passed
	 * sessionId becomes timestamp. So a handler made with the two-argument constructor gets a
	 * fresh id as sessionId and 0 as timestamp.
	 */
	public BaseRequestHandler(int serviceId, int methodId, long sessionId) {
		this(serviceId, methodId, IdGenerator.getInstance().nextId(), sessionId);
	}

	/**
	 * The same shift applies here: a fresh id becomes sessionId, the passed value becomes
	 * timestamp, and tag is kept.
	 */
	public BaseRequestHandler(int serviceId, int methodId, long sessionId, String tag) {
		this(serviceId, methodId, IdGenerator.getInstance().nextId(), sessionId, tag);
	}

	public BaseRequestHandler(int serviceId, int methodId, long sessionId, long timestamp) {
		this(serviceId, methodId, sessionId, timestamp, null);
	}

	public BaseRequestHandler(int serviceId, int methodId, long sessionId, long timestamp, String tag) {
		this.lastHandlerName = getClass().getName();
		this.serviceId = serviceId;
		this.methodId = methodId;
		this.sessionId = sessionId;
		this.timestamp = timestamp;
		this.tag = tag;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getMethodId() {
		return methodId;
	}

	public void setMethodId(int methodId) {
		this.methodId = methodId;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public ImProto.PacketHeader getType() {
		// sessionId goes into CseqNo and timestamp into SseqNo. The request time is read anew on
		// each call, so two calls give different headers.
		ImProto.PacketHeader.Builder t = ImProto.PacketHeader.newBuilder().setSid(serviceId).setCid(methodId).setCseqNo(sessionId).setSseqNo(timestamp).setReqTime(System.currentTimeMillis());
		// Protobuf setters reject null strings, so the offline-message type is set only when a tag
		// was given.
		if (tag != null)
			t.setOffMsgType(tag);
		return t.build();
	}

	@Override
	public ImProto.Packet buildPacket(ImProto.PacketHeader header, ByteString body) {
		ImProto.Packet.Builder packet = ImProto.Packet.newBuilder();
		packet.setHeader(header);
		packet.setBody(body);
		return packet.build();
	}

	/**
	 * Returns null, after printing the stack trace, when the body is not a valid SendError.
	 */
	public ImProto.SendError parseAck(ByteString packet) {
		ImProto.SendError re = null;
		try {
			re = ImProto.SendError.parseFrom(packet);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return re;
	}

	/**
	 * Joined with a separator: (1, 23, 4) gives "1_23_4", while (12, 3, 4) gives "12_3_4".
	 */
	public static String formatKey(int serviceId, int methodId, long sessionId) {
		return String.format("%s_%s_%s", serviceId, methodId, sessionId);
	}

	@Override
	public ByteString serialize(TReq obj) {
		return obj.toByteString();
	}

	public String getKey() {
		return formatKey(serviceId, methodId, sessionId);
	}

	public abstract TRes parseResponse(ByteString packet);

}
