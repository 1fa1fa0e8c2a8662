/*
 * Operation outcomes with fixed integer codes: FAILED is -1, SUCCESS 0, states and errors 1 to 8.
 */
package com.drasatia.talk.im.codes;

public enum ResultCode {

    FAILED(-1),SUCCESS(0),UNINITIALIZED(1),INITIALIZED(2),SERVICE_NOT_START(3),
    CHANNEL_NULL(4),CHANNEL_DISABLE(5),SEQ_NUM_REPEAT(6),DISCONNECT(7),
    NOT_BINDER_TO_SERVER(8);

    private int code;

    private ResultCode(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }
}
