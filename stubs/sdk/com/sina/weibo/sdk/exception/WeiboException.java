/*
 * Stand-in for the Sina Weibo SDK's WeiboException: why a sign-in failed.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
