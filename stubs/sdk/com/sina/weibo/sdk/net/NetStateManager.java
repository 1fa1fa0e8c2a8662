/*
 * Stand-in for the Sina Weibo SDK's NetStateManager. The app only names the type.
 */
package com.sina.weibo.sdk.net;

public class NetStateManager {
}
