/*
 * Builds header-only protocol packets: a request object keeps command, type, sequence id and
 * timestamp, and buildPacket writes them into a PacketHeader with an empty body and the current
 * time.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.ByteString;
import com.drasatia.talk.im.messaging.IdGenerator;
import com.drasatia.talk.im.proto.ImProto.Packet;
import com.drasatia.talk.im.proto.ImProto.PacketHeader;

/**
 * 协议的客户端实现
 * 
 */
public class PacketRequest {
	
	private static String TAG = "";
	
	
	protected int command;
	protected int type;
	protected long uid;
	protected long timestamp;
	

	public PacketRequest(int command, int type) {
		// Delegates with timestamp 0, which in turn takes a fresh sequence id from IdGenerator;
		// e.g. new PacketRequest(5, 2) with nextId() returning 17 gives sid 5, cid 2, cseqNo 17,
		// sseqNo 0.
		this(command, type, 0);
	}
	
	public PacketRequest(int command, int type, long timestamp){
		this(command, type, IdGenerator.getInstance().nextId(), timestamp);
	}
	
	public PacketRequest(int command, int type, long uid, long timestamp) {
		TAG = getClass().getName();
		
		this.command = command;
		this.type = type;
		this.uid = uid;
		this.timestamp = timestamp;
	}
	
	public Packet buildPacket(){
		// Reuses the stored id, so repeated calls share one cseqNo and differ only in reqTime,
		// whereas the static two-argument form draws a new id each call.
		return buildPacket(command, type, uid, timestamp);
	}
	
	public static Packet buildPacket(int command, int type) {
		return buildPacket(command, type, IdGenerator.getInstance().nextId(), 0);
	}
	
	public static Packet buildPacket(int command, int type, long uid,
			long timestamp) {
		
		
		
		PacketHeader header = PacketHeader.newBuilder().setSid(command).setCid(type).setCseqNo(uid)
				.setSseqNo(timestamp).setReqTime(System.currentTimeMillis()).build();
		Packet.Builder builder = Packet.newBuilder();
		builder.setHeader(header);
		builder.setBody(ByteString.EMPTY);
		Packet pack = builder.build();

		return pack;
	}


}
