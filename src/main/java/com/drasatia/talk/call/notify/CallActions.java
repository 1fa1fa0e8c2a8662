package com.drasatia.talk.call.notify;

/**
 * intent ACTION 定义<br>
 * 音视频通话界面通知 IntentAction 常量定义
 */
public class CallActions {

    /**
     * 视频通话来电ACTION
     */
    public static final String ACTION_VIDEO_INCALL = "com.drasatia.talk.ACTION_VIDEO_INTCALL";

    /**
     * 视频呼出ACTION
     */
    public static final String ACTION_VIDEO_OUTCALL = "com.drasatia.talk.ACTION_VIDEO_OUTCALL";

    /**
     * 语音通话来电ACTION
     */
    public static final String ACTION_VOIP_INCALL = "com.drasatia.talk.ACTION_VOIP_INCALL";

    /**
     * 语音呼出ACTION
     */
    public static final String ACTION_VOIP_OUTCALL = "com.drasatia.talk.ACTION_VOIP_OUTCALL";
}
