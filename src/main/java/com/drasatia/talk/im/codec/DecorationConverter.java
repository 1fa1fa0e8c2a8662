/*
 * Converts decorations between the app model and protobuf in both directions, with no shared
 * state.
 */
package com.drasatia.talk.im.codec;

import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.im.proto.ImProto.DecorationProto;

public class DecorationConverter {
	
	/**
	 * Outbound, only the config id, key, count and recipient are sent; display fields such as
	 * name, thumb and usage tip are dropped, and a null key makes the builder throw
	 * NullPointerException.
	 */
	public static DecorationProto toProto(DecorationModel dm){
		DecorationProto.Builder builder = DecorationProto.newBuilder();
		builder.setDecorationConfigId(dm.getDecorationConfigId());
		builder.setDecorationKey(dm.getDecorationKey());
		builder.setCount(dm.getCount());
		builder.setToUserId(dm.getToUserId());
		return builder.build();
	}

	/**
	 * Inbound, every field sent above is copied along with the display fields.
	 */
	public static DecorationModel toDecorationModel(DecorationProto dp){
		DecorationModel decorationModel = new DecorationModel();
		decorationModel.setDecorationName(dp.getDecorationName());
		decorationModel.setDecorationKey(dp.getDecorationKey());
		decorationModel.setDecorationConfigId(dp.getDecorationConfigId());
		decorationModel.setCount(dp.getCount());
		decorationModel.setDecorationThumb(dp.getDecorationThumb());
		decorationModel.setExpirationTimeDescription(dp.getExpirationTimeDescription());
		decorationModel.setUsageTip(dp.getUsageTip());
		decorationModel.setToUserId(dp.getToUserId());
		return decorationModel;
	}
}
