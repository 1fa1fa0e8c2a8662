package com.drasatia.talk.entity;

/**
 * Generic small answer of the server. Gson fills the fields by name, so each field is the JSON
 * key: "result" for action endpoints, "err_code"/"err_msg" for error bodies, and the few values
 * single endpoints return (count, status, chargeRate, ...).
 */
public class ResponseResult extends BaseEntity {

    private static final long serialVersionUID = -3160915232716840121L;

    private boolean result;
    private String err_code;
    private String err_msg;
    private int count;
    private int status;
    private double chargeRate;
    private boolean blacklist;
    private boolean reminderStatus;
    private String invitationCode;
    private String alterContent;
    private double spend;

    /**
     * Returns null when the text is empty or Gson fails to parse it.
     */
    public static ResponseResult parse(String rawMsg) {
        return parse(rawMsg, ResponseResult.class);
    }

    public boolean getResult() {
        return result;
    }

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public double getChargeRate() {
        return chargeRate;
    }

    public boolean isBlacklist() {
        return blacklist;
    }

    public boolean isReminderStatus() {
        return reminderStatus;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getAlterContent() {
        return alterContent;
    }

    public double getSpend() {
        return spend;
    }
}
