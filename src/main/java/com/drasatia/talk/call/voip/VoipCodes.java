/*
 * Integer result codes for the call SDK, grouped by range: login 3010xx, connect 3011xx, call
 * 3020xx, incoming 3021xx and in-call 3022xx. Derived codes add an offset to their group's base,
 * for example CALL_LOGIN_TIMEOUT = 301000 + 3 = 301003. FyCallManager.onCallFailed switches on
 * some of these, and any code it doesn't list falls to its default branch, which keeps the raw
 * code and message.
 */
package com.drasatia.talk.call.voip;

/**
 * VOIP 响应码定义<br>
 * FY:飞语
 */
public final class VoipCodes {
    // 飞语相关错误码
    public static final int FY_CALL_INCOMING_DEFAULT = 300000;
    // 登录错误码
    public static final int CALL_LOGIN_FAILED_BASE = 301000;                                // 登录失败
    /**
     * Offsets 1 to 5 give 301001 to 301005. The values must stay distinct from the other cases in
     * onCallFailed's switch, or it won't compile.
     */
    public static final int CALL_LOGIN_ACCOUNT_ERROR = CALL_LOGIN_FAILED_BASE + 1;            // 账号异常
    public static final int CALL_LOGIN_NETWORK_ERROR = CALL_LOGIN_FAILED_BASE + 2;            // 网络异常
    public static final int CALL_LOGIN_TIMEOUT = CALL_LOGIN_FAILED_BASE + 3;                // 登录超时
    public static final int CALL_LOGIN_KICKED = CALL_LOGIN_FAILED_BASE + 4;                    // 被踢出
    public static final int CALL_LOGIN_SERVER_ERROR = CALL_LOGIN_FAILED_BASE + 5;            // 服务器异常
    // 连接错误码
    public static final int CALL_CONNECT_FAILED_BASE = 301100;                                // 连接失败
    /**
     * 301100 + 1 = 301101.
     */
    public static final int CALL_CONNECT_TIMEOUT = CALL_CONNECT_FAILED_BASE + 1;            // 连接超时
    // 呼叫错误码
    public static final int CALL_FAILED_BASE = 302000;                                        // 呼叫错误
    /**
     * 302000 + 1 = 302001.
     */
    public static final int CALL_FAILED_UNKNOWN = CALL_FAILED_BASE + 1;                        // 异常
    // 来电错误码
    public static final int CALL_REJECTED = 302101;                                            // 拒绝接听
    public static final int CALL_BUSY = 302102;                                                // 通话忙
    public static final int CALL_NOT_ANSWERED = 302103;                                        // 未接听
    /**
     * onCallFailed turns this code into result code 5.
     */
    public static final int CALL_CANCELED = 302104;                                                // 取消
    // 通话错误码
    public static final int CALL_HANGUP_BY_PEER = 302201;                                    // 对方挂断
    /**
     * onCallFailed turns 302202 into result code 3, 302203 into code 2 and 302204 into code 4.
     */
    public static final int CALL_HANGUP_BY_SELF = 302202;                                    // 本方挂断
    public static final int CALL_TERMINATED = 302203;                                        // 通话终止
    public static final int CALL_INTERRUPTED = 302204;                                        // 通话中断
    public static final int CALL_TIMEOUT_RING = 302205;                                        // 振铃超时
    public static final int CALL_RESTRICTED = 302206;                                        // 呼叫受限
    public static final int CALL_DISCONNECTED = 302207;                                        // 断开连接

    /**
     * Not listed in onCallFailed, so it keeps this raw code and the SDK's message.
     */
    public static final int CALL_OFFLINE = 302208;                                        // 离线
}
