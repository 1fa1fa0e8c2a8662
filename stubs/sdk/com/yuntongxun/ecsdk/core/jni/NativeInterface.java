/*
 * Stand-in for the Yuntongxun ECSDK's NativeInterface, the native engine HeartAlarm pokes. No
 * Yuntongxun connection runs here, so a keep-alive has nothing to keep open.
 */
package com.yuntongxun.ecsdk.core.jni;

class NativeInterface {

    static void sendKeepAlive() {
    }
}
