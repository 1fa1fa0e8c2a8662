/*
 * Connection events with codes 0 to 3; ConnectManager compares these codes so DISCONNECT cannot
 * overwrite POSITIVE_DISCONNECT or KICKED_OFF.
 */
package com.drasatia.talk.im.events;

public enum  ConnectEvent {

    /** 连接事件 */
    CONNECT(0),
    /** 断开事件 */
    DISCONNECT(1),
    /** 主动断开事件 */
    POSITIVE_DISCONNECT(2),
    /** 登录被踢出事件 */
    KICKED_OFF(3);

    private int code;

    private ConnectEvent(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }
}
