/*
 * Checked exception for a repeated sequence number, always built with the same fixed message.
 */
package com.drasatia.talk.im.exceptions;

public class SeqNumRepeatException extends Exception {
    private static final long serialVersionUID = 5084097762269016969L;

    public SeqNumRepeatException() {
        super("SyqNum重复");
    }
}
