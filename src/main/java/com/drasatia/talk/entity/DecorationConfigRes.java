/*
 * Describes one decoration item with integer codes for its kind and grade, which the static
 * helpers turn into the nested DecorationType and GradeType enums. The enums and both switch
 * helpers share the DecorationCodes constants, so one changed constant updates an enum code and
 * its switch case together. The literal 3 for the top grade appears in both the grade switch and
 * the GradeType enum, so those two places must stay equal.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class DecorationConfigRes extends BaseEntity {

	private long decorationConfigId;

	private String name;

	private int decorationType; // '装饰品类型：0-头饰1-挂件 2-动效',

	private int gradeType; // '等级类型1-普通 2-稀有 3-超级稀有',

	public long getDecorationConfigId() {
		return decorationConfigId;
	}

	public void setDecorationConfigId(long decorationConfigId) {
		this.decorationConfigId = decorationConfigId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDecorationType() {
		return decorationType;
	}

	public void setDecorationType(int decorationType) {
		this.decorationType = decorationType;
	}

	public int getGradeType() {
		return gradeType;
	}

	/**
	 * Delegates to the static lookup, so this class and DecorationEffect map grade codes the same
	 * way.
	 */
	public GradeType getGradeTypeEnum() {
		return getGradeTypeEnumStatic(gradeType);
	}
	
	/**
	 * Maps a raw grade code to its enum. Any code other than 1, 2 or 3, including 0 from an unset
	 * primitive field, falls back to GRADE_NORMAL instead of null, so the result never needs a
	 * null check.
	 */
	public static GradeType getGradeTypeEnumStatic(int gradeType) {
		switch (gradeType) {
		case DecorationCodes.VALUE_ONE:
			return GradeType.GRADE_NORMAL;
		case DecorationCodes.VALUE_TWO:
			return GradeType.GRADE_RARE;
		case 3:
			return GradeType.GRADE_SUPER_RARE;
		}
		return GradeType.GRADE_NORMAL;
	}

	public void setGradeType(int gradeType) {
		this.gradeType = gradeType;
	}

	private String normalImg;

	private String thumbImg;

	private String describe;

	private String valid;

	private double amount;

	public String getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(String normalImg) {
		this.normalImg = normalImg;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Related DecorationDynamicRes entries. There is no default, so the field stays null unless it
	 * is set.
	 */
	private List<DecorationDynamicRes> decorationDynamic;

	public List<DecorationDynamicRes> getDecorationDynamic() {
		return decorationDynamic;
	}

	public void setDecorationDynamic(List<DecorationDynamicRes> decorationDynamic) {
		this.decorationDynamic = decorationDynamic;
	}

	/**
	 * Maps a kind code to its enum. Unlike the grade lookup, it returns null for any code other
	 * than 0, 1 or 2, so callers must check for null before calling getCode or getLabel. For
	 * example, a code of 5 gives null.
	 */
	public static DecorationType getDecorationtypeEnum(int code) {
		switch (code) {
		case DecorationCodes.VALUE_ZERO:
			return DecorationType.TYPE_HEAD;
		case DecorationCodes.VALUE_ONE:
			return DecorationType.TYPE_PENDANT;
		case DecorationCodes.VALUE_TWO:
			return DecorationType.TYPE_DY_EFFECT;
		}
		return null;
	}

	/**
	 * Pairs each kind code from DecorationCodes with a display label, using the same codes that
	 * getDecorationtypeEnum accepts.
	 */
	public static enum DecorationType {
		TYPE_HEAD(DecorationCodes.VALUE_ZERO, "头饰"), TYPE_PENDANT(
				DecorationCodes.VALUE_ONE, "挂件"), TYPE_DY_EFFECT(
				DecorationCodes.VALUE_TWO, "主页动效");
		private int code;
		private String label;

		private DecorationType(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Grade tier with codes 1 to 3, matching getGradeTypeEnumStatic. GRADE_NORMAL is also the
	 * result for unknown codes.
	 */
	public static enum GradeType {
		GRADE_NORMAL(DecorationCodes.VALUE_ONE, "普通"), GRADE_RARE(
				DecorationCodes.VALUE_TWO, "稀有"), GRADE_SUPER_RARE(
				3, "超级稀有");
		private int code;
		private String label;

		private GradeType(int code, String label) {
			this.code = code;
			this.label = label;
		}

		public int getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * These are static final ints, so they are compile-time constants and can serve as case labels
	 * in the switches above.
	 */
	public static class DecorationCodes {
		public static final int VALUE_ZERO = 0;
		public static final int VALUE_ONE = 1;
		public static final int VALUE_TWO = 2;
		public static final int VALUE_TEN = 10;
		public static final int VALUE_ELEVEN = 11;
	}

}
