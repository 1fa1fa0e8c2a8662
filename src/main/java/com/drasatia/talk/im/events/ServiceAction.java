package com.drasatia.talk.im.events;

/**
 * Posted on the event bus. ConnectManager posts DO_LOGIN to reconnect, and IMController posts
 * DO_LOGOUT when it disconnects.
 */
public enum ServiceAction {

    /** 连接服务器 */
    DO_CONNECT_SERVER,
    /** 断开服务器 */
    DO_DISCONNECT_SERVER,
    /** 登录 */
    DO_LOGIN,
    /** 注销 */
    DO_LOGOUT;
}
