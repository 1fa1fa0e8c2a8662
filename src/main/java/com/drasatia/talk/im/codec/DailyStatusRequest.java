/*
 * Publishes a daily status with images and converts the server's reply into a DailyStatusRes.
 * buildRequest stamps the current user id and turns each CommonImg into a CommonImgProto;
 * parseResponse decodes bytes through parseDailyStatus, and toDailyStatusRes unpacks the status
 * model and its image list, tying each image back to the status by id and key.
 */
package com.drasatia.talk.im.codec;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.im.proto.ImProto;
import com.drasatia.talk.im.proto.ImProto.CommonImgProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusImageProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusRequestProto;
import com.drasatia.talk.im.proto.ImProto.DailyStatusResponse;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusRequest extends BaseRequestHandler {

	@Override
	public Object parseResponse(ByteString data) {
		return parseDailyStatus(data);
	}

	public DailyStatusRequest(int serviceId, int methodId) {
		super(serviceId, methodId);

	}

	public DailyStatusRequest(int serviceId, int methodId, long sessionId) {
		super(serviceId, methodId, sessionId);

	}

	public DailyStatusRequest(int serviceId, int methodId, long sessionId, long connectKey) {
		super(serviceId, methodId, sessionId, connectKey);

	}

	public DailyStatusResponse parseDailyStatus(ByteString data) {
		DailyStatusResponse DailyStatusResponse = null;
		try {
			// The local variable shadows the class name, so this is a static parseFrom call
			// reached through a reference that is still null; Java resolves it by type, so no
			// NullPointerException occurs.
			DailyStatusResponse = DailyStatusResponse.parseFrom(data);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		return DailyStatusResponse;
	}
	
	public DailyStatusRequestProto buildRequest(String sharedKey, String content,List<CommonImg> images) {
		DailyStatusRequestProto.Builder builder = DailyStatusRequestProto.newBuilder();
		// The author id comes from the application's current uid, not from an argument.
		builder.setUserId(JuziApplication.getUid());
		builder.setDailyStatusKey(sharedKey);
		builder.setContent(content);
		List<CommonImgProto> imageProtos = new ArrayList<ImProto.CommonImgProto>();
		// A null images list throws NullPointerException, while an empty one sends the status with
		// no images. Only each image's key and high-resolution URL are sent.
		for(CommonImg img : images){
			CommonImgProto.Builder imgBuilder = CommonImgProto.newBuilder();
			imgBuilder.setCommonImgKey(img.getCommonImgKey());
			imgBuilder.setUrl(img.getHigh());
			
			imageProtos.add(imgBuilder.build());
		}
		builder.addAllAddCommonImgReq(imageProtos);
		return builder.build();
	}
	
	public DailyStatusRes toDailyStatusRes(DailyStatusResponse response){
		DailyStatusProto dsp = response.getDailyStatusModel();
		DailyStatus d = new DailyStatus();
		d.setContent(dsp.getContent());
		d.setCreatedOn(dsp.getCreatedOn());
		d.setDailyStatusId(dsp.getDailyStatusId());
		d.setDailyStatusKey(dsp.getDailyStatusKey());
		d.setModifiedOn(dsp.getCreatedOn());
		// Narrowing casts to short: a value above 32767 wraps, for example 40000 becomes -25536.
		d.setStatus((short)dsp.getStatus());
		d.setUserId(dsp.getUserId());
		d.setVersion((short)dsp.getVersion());
		// The offset is taken from the response itself, not from the status model.
		d.setOffset(response.getOffset());
		
		
		List<DailyStatusImageProto> dip=  dsp.getCommonImgList();
		List<CommonImg> dips = new ArrayList<CommonImg>();
		
		for(DailyStatusImageProto c: dip){
			// Each image receives the parent status id and key so it can be matched to its status;
			// the fourth argument is passed as null.
			CommonImg ci = CommonImg.createCommonImg(c.getThumb(), c.getNormal(), c.getHigh(), null, c.getFormat(), c.getWidth(), c.getHeight(), d.getDailyStatusId(), c.getCommonImgId(), c.getCommonImgKey(), d.getDailyStatusKey());
			dips.add(ci);
		}
		
		
		return new DailyStatusRes(d, dips,null);
	}
	

}
