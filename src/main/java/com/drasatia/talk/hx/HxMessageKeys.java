/*
 * String keys shared by the chat code; ChatAdapter reads VOICE_CALL_FLAG_KEY as a boolean message
 * attribute that defaults to false.
 */
package com.drasatia.talk.hx;

public class HxMessageKeys {

    public static final String ITEM_NEW_FRIENDS_KEY = "item_new_friends";
    public static final String ITEM_GROUPS_KEY = "item_groups";
    public static final String VOICE_CALL_FLAG_KEY = "is_voice_call";
    public static final String ACCOUNT_REMOVED_KEY = "account_removed";


}
