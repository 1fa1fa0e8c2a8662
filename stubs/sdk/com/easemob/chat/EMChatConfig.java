/*
 * Stand-in for the Easemob SDK's EMChatConfig: holds the app key set before EMChat.init.
 */
package com.easemob.chat;

public class EMChatConfig {

    private static final EMChatConfig instance = new EMChatConfig();

    public String APPKEY;

    public static EMChatConfig getInstance() {
        return instance;
    }
}
