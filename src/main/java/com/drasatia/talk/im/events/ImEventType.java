/*
 * Service status events, each with a code from 1 to 16; IMController keeps the latest as its
 * status and passes it to its PacketListener.
 */
package com.drasatia.talk.im.events;

public enum ImEventType {
    /**
     * IMController's status before any event arrives, so a listener set that early receives NONE.
     */
    NONE(1),
    /** 服务端连接中 */
    CON_SERVER_PROGRESS(2),
    /** 服务端连接成功 */
    CON_SERVER_SUCCESS(3),
    /** 服务端连接失败 */
    CON_SERVER_FAILED(4),
    /** 服务器断开连接 */
    CON_SERVER_DISCONNET(5),
    /** 读空闲 */
    READ_IDLE(6),
    /** 写空闲 */
    WRITE_IDLE(7),
    /** 读写空闲 */
    ALL_IDLE(8),

    /** 服务已启动 */
    SERVICE_STARTED(9),
    /** 登录成功 */
    LOGIN_SUCCESS(10),
    /** 登录中 */
    LOGIN_PROGRESS(11),
    /** 登录失败 */
    LOGIN_FAILED(12),

    /** 收到心跳 */
    RCV_HEART_BEAT(13),

    READ_TIME_OUT(14),

    WRITE_TIME_OUT(15),

    SYNC(16);



    private int code;

    private ImEventType(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }
}
