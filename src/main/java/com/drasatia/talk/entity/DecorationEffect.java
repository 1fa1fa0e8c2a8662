/*
 * Carries a decoration's name, kind, grade, goods count and day value as plain fields. It reuses
 * the static lookups in DecorationConfigRes to turn the int kind and grade into enums.
 */
package com.drasatia.talk.entity;

public class DecorationEffect extends BaseEntity {

    private String decorationName;

    /**
     * Stored apart from decorationType and not taken from the enum label, so the two can disagree
     * if only one is set.
     */
    private String decorationTypeName;

    private int decorationType;

    private int goodsNum;

    private int day;

    private int gradeType;

    public String getDecorationName() {
        return decorationName;
    }

    public void setDecorationName(String decorationName) {
        this.decorationName = decorationName;
    }

    public int getGradeType() {
        return gradeType;
    }

    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

    public int getDecorationType() {
        return decorationType;
    }

    public String getDecorationTypeName() {
        return decorationTypeName;
    }

    public void setDecorationTypeName(String decorationTypeName) {
        this.decorationTypeName = decorationTypeName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Can return null, because getDecorationtypeEnum has no fallback. For example, a
     * decorationType of 5 gives null.
     */
    public DecorationConfigRes.DecorationType getDecorationTypeEnum() {
        return DecorationConfigRes.getDecorationtypeEnum(decorationType);
    }

    /**
     * Never returns null: a grade of 0, or any code other than 1 to 3, maps to GRADE_NORMAL.
     */
    public DecorationConfigRes.GradeType getGradeTypeEnum() {
        return DecorationConfigRes.getGradeTypeEnumStatic(gradeType);
    }


    public void setDecorationType(int decorationType) {
        this.decorationType = decorationType;
    }


}
