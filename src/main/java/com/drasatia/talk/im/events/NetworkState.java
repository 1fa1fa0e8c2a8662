/*
 * Connectivity states returned by ConnectManager.getNetworkState and handled by its onEvent.
 */
package com.drasatia.talk.im.events;

public enum NetworkState {
    /** 网络断开事件 */
    NET_DISCONNECT,
    /** 网络是wifi */
    NET_WIFI,
    /** 网络是移动网络 */
    NET_MOBILE
}
