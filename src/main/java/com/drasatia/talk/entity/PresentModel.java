/*
 * Carries the data of one present message as a message extra and turns parts of it into display
 * text. Besides constructors and accessors, three helpers read the fields.
 * getDecorationEffectDisplay parses the JSON in extra into decoration effects and builds colored
 * lines from them. getCountDisplay formats count, and getVoiceDisplay formats voiceValue with an
 * explicit sign. The helpers only read state, so they can be called in any order once the fields
 * are set.
 */
package com.drasatia.talk.entity;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.List;

public class PresentModel extends BaseMsgExtra {

	public static final int VISIBLE_TYPE_ALL = 1;
	
	/*只有发送方和接受方可见*/
	public static final int VISIBLE_TYPE_RECEIVE_SEND = 2;
	
	private String msgId;
	
	private String presentKey;

	private long presentConfigId;

	private boolean vip;

	private String presentName;

	private double voiceValue;

	private String effect;

	private String presentThumb;

	private double amount;

	private long fromUserId;

	private long toUserId;

	private int count;

	private boolean privateGive;

	/**
	 * JSON text that getDecorationEffectDisplay parses into a PresentEffectModel to find the
	 * decoration effects.
	 */
	private String extra;
	
	private int presentDynamicEffect;
	
	private int visibleType;

	public PresentModel() {
		super();
	}
	
	public PresentModel(String presentKey) {
		super();
		this.presentKey = presentKey;
	}
	
	/**
	 * Arguments come in a different order from the field declarations (msgId third, toUserId
	 * last), so positional calls must follow this list.
	 */
	public PresentModel(String presentKey, 
			long presentConfigId,
			String msgId, 
			boolean vip, 
			String presentName,
			double voiceValue, 
			String effect, 
			String presentThumb, 
			double amount, 
			long fromUserId,
			int count, 
			boolean privateGive, 
			String extra, 
			int presentDynamicEffect,
			int visibleType,
			long toUserId) {
		super();
		this.presentKey = presentKey;
		this.presentConfigId = presentConfigId;
		this.msgId = msgId;
		this.vip = vip;
		this.presentName = presentName;
		this.voiceValue = voiceValue;
		this.effect = effect;
		this.presentThumb = presentThumb;
		this.amount = amount;
		this.fromUserId = fromUserId;
		this.count = count;
		this.privateGive = privateGive;
		this.extra = extra;
		this.presentDynamicEffect = presentDynamicEffect;
		this.visibleType = visibleType;
		this.toUserId = toUserId;
	}

	public long getPresentConfigId() {
		return presentConfigId;
	}

	public void setPresentConfigId(long presentConfigId) {
		this.presentConfigId = presentConfigId;
	}

	public String getPresentKey() {
		return presentKey;
	}

	public void setPresentKey(String presentKey) {
		this.presentKey = presentKey;
	}

	public boolean getVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getPresentName() {
		return presentName;
	}

	public void setPresentName(String presentName) {
		this.presentName = presentName;
	}

	public double getVoiceValue() {
		return voiceValue;
	}

	public void setVoiceValue(double voiceValue) {
		this.voiceValue = voiceValue;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getPresentThumb() {
		return presentThumb;
	}

	public void setPresentThumb(String presentThumb) {
		this.presentThumb = presentThumb;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean getPrivateGive() {
		return privateGive;
	}

	public void setPrivateGive(boolean privateGive) {
		this.privateGive = privateGive;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setPresentDynamicEffect(int presentDynamicEffect) {
		this.presentDynamicEffect = presentDynamicEffect;
	}

	public int getPresentDynamicEffect() {
		return presentDynamicEffect;
	}
	
	public int getVisibleType() {
		return visibleType;
	}

	public void setVisibleType(int visibleType) {
		this.visibleType = visibleType;
	}

	@Override
	protected void putField(Field[] fields, List<JuziMsgExtra> list)
			throws IllegalAccessException, IllegalArgumentException {
	}

	/**
	 * Backs the parent's message id accessors with this class's own msgId field.
	 */
	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Returns an empty builder when extra yields no model or no effects. Otherwise each effect
	 * becomes one line: a prefix (the other-party wording when call is true), the type name, the
	 * decoration name, then the day count when it is positive. Only the name is colored: rareColor
	 * for rare, superRareColor for super rare, and no color for other grades.
	 */
	public SpannableStringBuilder getDecorationEffectDisplay(boolean call,int rareColor,int superRareColor){
		SpannableStringBuilder mSpan = new SpannableStringBuilder();
		PresentEffectModel mode = BaseEntity.parse(extra, PresentEffectModel.class);
		if(null == mode){
			mSpan.append("");
		}else{
			List<DecorationEffect> decorationEffects = mode.getDecorationEffects();
			if(decorationEffects == null || decorationEffects.isEmpty()){
				mSpan.append("");
			}else{
				String call_displayStr = call ? "对方获得了" :"获得";
				for (DecorationEffect decor : decorationEffects) {
					String decorationTypeName = decor.getDecorationTypeName();
					
					mSpan.append(call_displayStr);
					mSpan.append(decorationTypeName);
					
					// The start index is taken after the prefix and type name, so the color span
					// covers just the decoration name.
					int subStartPos = mSpan.length();
					mSpan.append(decor.getDecorationName());
					
					int subEndPos = mSpan.length();
					switch (decor.getGradeTypeEnum()) {
					case GRADE_RARE:
						// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at the span's end, such as
						// the day suffix, out of the color.
						mSpan.setSpan(new ForegroundColorSpan(rareColor),
								subStartPos, subEndPos,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					case GRADE_SUPER_RARE:
						mSpan.setSpan(new ForegroundColorSpan(superRareColor),
								subStartPos, subEndPos,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					default:
						break;
					}
					
					int day = decor.getDay();
					// Example: call false, where the second of two effects lasts 7 days, gives
					// "获得<type1><name1>\n获得<type2><name2> 7天".
					if(day > 0){
						mSpan.append(String.format(" %s天", day));
					}
					// Each line ends with a newline, and the one after the last effect is deleted
					// after the loop. This is safe because the list is non-empty here, so at least
					// one newline exists.
					mSpan.append("\n");
				}
				
				/*去除多出来的换行符*/
				mSpan.delete(mSpan.length()-1, mSpan.length());
			}
		}
		return mSpan;
	}
	
	public String getCountDisplay(){
		// For count 3 this gives "x 3".
		return String.format("x %s", count);
	}

	/**
	 * other selects the other-party wording. The value is cast to int, which drops the fraction
	 * toward zero. Non-negative values get an explicit plus because only negative ints print their
	 * own sign. For example, 12.7 gives "音值 +12", -3.9 gives "音值 -3", and -0.5 takes the negative
	 * branch but prints "音值 0".
	 */
	public String getVoiceDisplay(boolean other) {
		String magicVoiceDisplay = null;
		if(other){
			if(voiceValue >= 0){
				magicVoiceDisplay = String.format("对方音值 +%s", (int)voiceValue);
			}else{
				magicVoiceDisplay = String.format("对方音值 %s", (int)voiceValue);
			}
		}else{
			if(voiceValue >= 0){
				magicVoiceDisplay = String.format("音值 +%s", (int)voiceValue);
			}else{
				magicVoiceDisplay = String.format("音值 %s", (int)voiceValue);
			}
		}
		return magicVoiceDisplay;
	}

}
