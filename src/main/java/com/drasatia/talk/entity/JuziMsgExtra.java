/*
 * One key/value row of a message's extra data, tied to its message by msgId and msgType, with
 * updateTime and extra kept as strings. The empty constructor leaves id at 0 and the rest null,
 * while the full one sets all seven fields. Setters perform no checks, so keeping msgId non-null
 * is up to the caller.
 */
package com.drasatia.talk.entity;

/**
 * Entity mapped to table "JUZI_MSG_EXTRA" (see JuziMsgExtraDao): one key/value pair of the extra
 * data of a message, as BaseMsgExtra.parseToDbEntity builds them.
 */
public class JuziMsgExtra extends BaseEntity {

    private static final long serialVersionUID = -4313503947614618129L;

    /**
     * A primitive long, so a row built with the empty constructor reads id 0, never null.
     */
    private long id;
    /** not-null */
    private String msgId;
    /**
     * Boxed, so an unknown type stays null rather than 0.
     */
    private Integer msgType;
    private String key;
    private String value;
    private String updateTime;
    private String extra;

    public JuziMsgExtra() {
    }

    public JuziMsgExtra(long id, String msgId, Integer msgType, String key, String value, String updateTime, String extra) {
        this.id = id;
        this.msgId = msgId;
        this.msgType = msgType;
        this.key = key;
        this.value = value;
        this.updateTime = updateTime;
        this.extra = extra;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
