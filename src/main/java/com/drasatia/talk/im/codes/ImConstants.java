/*
 * Integer codes shared by the IM layer: request and response types, status and send results, and
 * module numbers. Codes from different groups reuse the same values, so a number only has meaning
 * together with the group it is read from.
 */
package com.drasatia.talk.im.codes;

public class ImConstants {

    /** 默认函数调用超时毫秒数 */
    public static final int DEFAULT_TIMEOUT = 4000;

    /** 消息类型 */
    public static final int REQUEST_TYPE_SEND = 100;
    public static final int REQUEST_TYPE_ACK = 101;
    public static final int REQUEST_TYPE_SYNC = 102;
    /**
     * Response codes overlap request codes: RESPONSE_TYPE_OK equals REQUEST_TYPE_SEND (100) and
     * RESPONSE_TYPE_ERROR equals REQUEST_TYPE_ACK (101).
     */
    public static final int RESPONSE_TYPE_OK = 100;
    public static final int RESPONSE_TYPE_ERROR = 101;
    public static final int REQUEST_TYPE_PING = 103;
    public static final int REQUEST_TYPE_PONG = 104;
    public static final int REQUEST_TYPE_NOTIFY = 105;
    public static final int REQUEST_TYPE_QUERY = 106;

    /** 错误码 */
    public static final int STATUS_OK = 100;
    /**
     * Login and logout success are aliases of STATUS_OK, so all three compare equal to 100.
     */
    public static final int LOGIN_OK = STATUS_OK;
    public static final int LOGOUT_OK = STATUS_OK;

    /** 发送结果 */
    public static final int SEND_OK = STATUS_OK;
    public static final int SEND_FAILED = 101;
    public static final int SEND_RETRY = 102;

    public static final int MODULE_CHAT = 100;

    public static final int MODULE_GROUP = 200;

    public static final int MODULE_FRIEND = 300;
    /**
     * Sub-modules are numbered from their module base in steps of ten, e.g. friend 300 gives 310
     * and 320.
     */
    public static final int MODULE_FRIEND_REQUEST = 310;
    public static final int MODULE_FRIEND_ACCEPT = 320;


    public static final int MODULE_NOTIFY = 400;
    public static final int MODULE_NOTIFY_READ = 410;
    public static final int MODULE_FILE = 500;
    public static final int MODULE_LOCATION = 600;
    public static final int MODULE_LOCATION_SHARE = 610;
    /**
     * Evaluates to 710 at compile time.
     */
    public static final int MODULE_PROFILE =700 +10;
    public static final int MODULE_SYSTEM = 800;

    public static final int SUB_TYPE_A = 100;
    public static final int SUB_TYPE_B = 101;
    public static final int SUB_TYPE_C = 102;
    public static final int SUB_TYPE_D = 103;
    public static final int SUB_TYPE_E = 100;
    public static final int SUB_TYPE_F = 101;
    public static final int SUB_TYPE_G = 103;
    public static final int SUB_TYPE_H = 103;
    public static final int SUB_TYPE_I = 101;
    public static final int SUB_TYPE_J = 102;
    public static final int SUB_TYPE_K = 105;
    public static final int SUB_TYPE_L = 104;
    public static final int SUB_TYPE_M = 104;
    public static final int SUB_TYPE_N = 106;
}
