/*
 * Stand-in for the FY VoIP (飞语) SDK's FYError: an error code, its sub code and message.
 */
package com.beltanex.sdk;

public class FYError {

    public final int code;
    public final int subCode;
    public final String msg;

    public FYError(int code, int subCode, String msg) {
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
    }
}
