package com.drasatia.talk.entity;

/**
 * Error body of the server: {"err_code":"<digits>","err_msg":"<text>"}.
 */
public class ServerError extends BaseEntity {

    private static final long serialVersionUID = 2418861309624913045L;

    private String err_code;

    /**
     * Returns null when the text is empty or Gson fails to parse it.
     */
    public static ServerError parse(String rawMsg) {
        return parse(rawMsg, ServerError.class);
    }

    public String getErr_code() {
        return err_code;
    }
}
