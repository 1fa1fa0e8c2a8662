/*
 * Shared string constants naming Intent and Bundle extras, so that the code putting a value and
 * the code reading it agree on one key. Every value here is distinct, and lookups match the string
 * exactly, including case; "userid" and "userId" would be different keys.
 */
package com.drasatia.talk.util;

/**
 * Extras Key
 * 只保存Extras中的key部分
 */
public class ExtraKeys {

    // userId
    public static final String USER_ID = "userid";
    public static final String HONG_BAO = "hongbao";
    // network image resource id
    public static final String NET_WORK_IMAGE_RES = "netWorkImageRes";
    // network category
    public static final String NET_WORK_CATEGORY = "netWorkCategory";
    // taskId
    public static final String TASK_ID = "taskId";
    // imMode
    public static final String IM_MODE = "imMode";
    /**
     * Short generic keys such as "data", "from", "url" and "tag" still name one slot each. Two
     * values put in the same Intent or Bundle under the same constant leave only the later one.
     */
    public static final String DATA = "data";


    public static final String FROM = "from";

    // emotion_package_id
    public static final String EMOTION_PACKAGE_ID = "emotion_package_id";

    public static final String SAVE_IMG = "save_img";

    // 是否从完整资料界面进来的
    public static final String FROM_COMPLETION_USER_DATA = "fromCompletionUserData";

    public static final String CHAT_ROOM_ID = "chatRoomId";
    public static final String CHAT_USER_TYPE = "chatUserType";
    public static final String CHAT_ROOM_QUIT_SUCCESS = "chatRoomQuitSuccess";
    public static final String CHAT_SEAT = "chatSeat";

    // UserBasic集合
    public static final String USER_BASIC_LIST = "userBasicList";
    public static final String CONTACT_MAX_SELECT = "contactMaxSelect";



    //通用数据传递
    public static final String BOOLEAN_EXTRA = "mBoolean";
    /**
     * The general-purpose keys differ per value type, so one boolean, one string, one int and one
     * serializable extra can travel together without overwriting each other.
     */
    public static final String STRING_EXTRA = "mString";
    public static final String INT_EXTRA = "mInt";
    /**
     * A second Serializable in the same extras needs SERIALIZABLE_SECOND_EXTRA, since reusing this
     * key would replace the first.
     */
    public static final String SERIALIZABLE_EXTRA = "mSerializable";

    //传递第二个序列化对象
    public static final String SERIALIZABLE_SECOND_EXTRA = "mSerializableSecond";

    public static final String BUNDLE = "bundle";

    public static final String START_MODE = "startMode";


    public static final String URL = "url";
    public static final String URLS = "urls";
    public static final String POSITION = "position";

    public static final String IS_SHOW_TITLE = "isShowTitle";
    public static final String TAB_INDEX = "tabIndex";

    public static final String JUZI_CONVERSATION = "juziConversation";

    public static final String INFO_CONTENT = "infoContent";

    public static final String INDEX_ITEM = "indexItem";

    /**
     * USER_DETAIL and USER_BASIC are separate keys, so a receiver must read the same one the
     * sender used.
     */
    public static final String USER_DETAIL = "userDetail";
    public static final String USER_BASIC = "userBasic";

    public static final String VOIP_ID = "voipId";
    public static final String GUID = "guid";


    public static final String BALANCE = "balance";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String BALANCE_EXCHANGE_RES = "balanceExchangeRes";

    public static final String STACK_FRAGMENT_TAG = "stackFragmentTag";

    public static final String FROM_STACK_FRAGMENT = "fromStackFragment";

    public static final String TAG = "tag";

    public static final String REMARK = "remark";
}
