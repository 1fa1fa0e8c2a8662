/*
 * Wraps one EmoticonDetailRes in the field detail, with a plain getter and setter.
 */
package com.drasatia.talk.entity;

public class EmotionDetailModel extends BaseEntity {

    private EmoticonDetailRes detail;

    public EmoticonDetailRes getDetail() {
        return detail;
    }

    public void setDetail(EmoticonDetailRes detail) {
        this.detail = detail;
    }

}
