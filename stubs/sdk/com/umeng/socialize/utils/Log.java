/*
 * Stand-in for Umeng socialize's Log: its logging switch.
 */
package com.umeng.socialize.utils;

public class Log {

    public static boolean LOG;
}
