/*
 * Stand-in for the Easemob SDK's MessageBody: the content of an EMMessage, one subclass a kind.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
