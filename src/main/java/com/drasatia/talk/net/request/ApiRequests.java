/*
 * Static helpers that wrap each server call: most build a RequestParams, take the path from an
 * ApiEndpoint (filling id placeholders with String.format where the path is a template), and pass
 * both with the caller's handler to the AppClient singleton's get or post, so results arrive only
 * through that handler. Entering a chat room is a chain of calls: enterChatRoomFull fetches the
 * room detail, ChatRoomDetailCallback hands it to handleChatRoomDetail, and that either opens
 * ChatRoomActivity at once or first posts an enter request whose ChatRoomEnterCallback opens it. A
 * static entering flag guards this chain, so a new entry is ignored while one is in flight. The
 * flag is set immediately and cleared through ResetEnteringTask after setEnteringChatRoom(false).
 */
package com.drasatia.talk.net.request;

import android.content.Context;
import android.content.Intent;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.callback.LifecycleListener;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.library.LocationLib;
import com.drasatia.talk.model.PhotoType;
import com.drasatia.talk.model.TimeDisplayMode;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.NetworkImagesHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ApiRequests {

    /**
     * The endpoint is chosen at run time by CallManager's getDetailRequestType, and its path is a
     * format template into which url is substituted; the same endpoint is handed to the
     * SynchronousResponseHandler along with the activity and listener.
     */
    public static void fetchFormattedUrl(String url, BaseActivity baseActivity, ResponseListener listener) {
        ApiEndpoint apiEndpoint = CallManager.getInstance().getDetailRequestType();
        String path = String.format(apiEndpoint.getPath(), url);
        AppClient.getInstance(JuziApplication.mContext).get(path, null, new SynchronousResponseHandler(baseActivity, listener, apiEndpoint));

    }

    /**
     * Sends the mode's code, not the enum itself, as interestTagType.
     */
    public static void fetchHotUserTags(TimeDisplayMode tagMode, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("interestTagType", tagMode.getCode());
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.USERS_TAGS_HOT.getPath(), params, handler);
    }

    /**
     * The raw tag text goes as interestTagName to the fuzzy-search endpoint; there is no trimming
     * or empty check here, so an empty tag is sent as it is.
     */
    public static void searchUserTags(String tag, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("interestTagName", tag);
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.USERS_TAGS_SEARCH_FUZZY.getPath(), params, handler);
    }

    /**
     * Posts the caller's params unchanged; nothing is added here, so only the fields the caller
     * put in are sent.
     */
    public static void updateUserSetting(RequestParams requestParams, BaseResponseHandler handler) {
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.USERS_ME_SETTING.getPath(), requestParams, handler);
    }

    /**
     * Posts the remark text and the target userId together in one form.
     */
    public static void updateUserRemark(String remark, long userId, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("remark", remark);
        params.put("userId", userId);
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.USERS_ME_REMARK.getPath(), params, handler);
    }

    /**
     * The user being called is sent as calledUserId, and the result reaches the caller only
     * through the given handler.
     */
    public static void verifyCall(long userId, SynchronousResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("calledUserId", userId);
        ApiEndpoint apiEndpoint = ApiEndpoint.VERIFY_CALL;
        String path = apiEndpoint.getPath();
        AppClient.getInstance(JuziApplication.mContext).post(path, requestParams, handler);
    }

    /**
     * A post with null params, so this method adds no form fields to the request.
     */
    public static void sendHongbaoVerify(SynchronousResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.HONGBAO_SEND_VERIFY.getPath(), null, responseHandler);
    }

    /**
     * Uses the no-argument AppClient.getInstance() rather than the context overload that most
     * methods above use.
     */
    public static void searchUser(long juziId, SynchronousResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("juziId", juziId);
        AppClient.getInstance().get(ApiEndpoint.USER_SEARCH.getPath(), params, responseHandler);
    }

    /**
     * Same as fetchUserDetailWithParams with no extra query params.
     */
    public static void fetchUserDetail(long userId, SynchronousResponseHandler responseHandler) {
        fetchUserDetailWithParams(userId, null, responseHandler);
    }

    /**
     * userId is put into the USER_DETAIL path template with String.format, and params, which may
     * be null, travel as extra query fields. String.format ignores surplus arguments, so a
     * template without a placeholder would silently drop the id.
     */
    public static void fetchUserDetailWithParams(long userId, RequestParams params, SynchronousResponseHandler responseHandler) {
        String path = String.format(ApiEndpoint.USER_DETAIL.getPath(), userId);
        AppClient.getInstance(JuziApplication.mContext).get(path, params, responseHandler);
    }

    public static void fetchUserBasic(long userId, BaseResponseHandler baseResponseHandler) {
        String path = String.format(ApiEndpoint.USER_BASIC.getPath(), userId);
        AppClient.getInstance(JuziApplication.mContext).get(path, null, baseResponseHandler);
    }

    /**
     * Unlike fetchUserBasic, the id goes as a userId query param, not into the path.
     */
    public static void fetchChatRoomUser(long userId, BaseResponseHandler baseResponseHandler) {
        String path = ApiEndpoint.CHAT_ROOM_USER.getPath();
        RequestParams params = new RequestParams("userId", userId);
        AppClient.getInstance(JuziApplication.mContext).get(path, params, baseResponseHandler);
    }

    public static void fetchHongbaoStatus(long hongbaoId, SynchronousResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("hongbaoId", hongbaoId);

        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.HONGBAO_STATUS.getPath(), params, responseHandler);
    }

    /**
     * The id is sent twice: it is substituted into the HONGBAO_INFO path template and also added
     * as the hongbaoId param.
     */
    public static void fetchHongbaoInfo(long hongbaoId, SynchronousResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("hongbaoId", hongbaoId);

        String path = String.format(ApiEndpoint.HONGBAO_INFO.getPath(), hongbaoId);

        AppClient.getInstance(JuziApplication.mContext).get(path, params, responseHandler);
    }

    /**
     * The claim is a post with hongbaoId as a form field on a fixed path, whereas fetchHongbaoInfo
     * puts the id into the path.
     */
    public static void claimHongbao(long hongbaoId, SynchronousResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("hongbaoId", hongbaoId);
        String path = ApiEndpoint.HONGBAO_CLAIM.getPath();
        AppClient.getInstance(JuziApplication.mContext).post(path, params, responseHandler);
    }

    /**
     * The int type is passed through as offlineMessageType with no range check.
     */
    public static void fetchOfflineMessages(int type, SynchronousResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("offlineMessageType", type);

        String path = ApiEndpoint.USERS_OFFLINE_MSG_GET.getPath();
        AppClient.getInstance(JuziApplication.mContext).get(path, params, responseHandler);
    }

    /**
     * Posts back the messageId of an offline message; this is a separate request from
     * fetchOfflineMessages, and the caller decides when to send it.
     */
    public static void confirmOfflineMessage(String messageId, SynchronousResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("messageId", messageId);

        String path = ApiEndpoint.USERS_OFFLINE_MSG_CONFIRM.getPath();
        AppClient.getInstance(JuziApplication.mContext).post(path, params, responseHandler);
    }

    public static void fetchNetworkImageCategories(SynchronousResponseHandler responseHandler) {
        String path = ApiEndpoint.SYSTEM_NETWORAK_IMAGE_CATEGORY_CONFIGS.getPath();
        AppClient.getInstance(JuziApplication.mContext).get(path, null, responseHandler);
    }

    /**
     * pn is computed from pageNums with a fixed factor, while rn carries pageSize, so the two do
     * not depend on each other. For example, pageNums 3 with pageSize 30 sends pn 60 and rn 30,
     * and pageNums 0 sends pn 0. imageType is the NET_HEADER code on every call.
     */
    public static void fetchNetworkImages(long categoryId, int pageNums, int pageSize, String keyWordsString, NetworkImagesHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // Offset of the requested page, 20 images per page
        int pn = 20 * pageNums;
        requestParams.put("pn", pn);
        requestParams.put("rn", pageSize);
        requestParams.put("keywords", keyWordsString);
        requestParams.put("categoryId", categoryId);
        requestParams.put("imageType", PhotoType.NET_HEADER.getCode());

        String path = ApiEndpoint.SYSTEM_NETWORK_IMAGES.getPath();
        AppClient.getInstance(JuziApplication.mContext).get(path, requestParams, responseHandler);
    }

    /**
     * deviceId is read from DeviceUtils at call time, so each call sends the current value.
     */
    public static void verifyDevice(BaseResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceId", DeviceUtils.getDeviceId());
        String path = ApiEndpoint.USERS_ME_DEVICE_VERIFY.getPath();
        AppClient.getInstance(JuziApplication.mContext).post(path, requestParams, responseHandler);
    }

    /**
     * uploadType is fixed at 3 for every call; only fileName varies.
     */
    public static void fetchUploadToken(String fileName, BaseResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uploadType", 3);
        requestParams.put("fileName", fileName);
        String path = ApiEndpoint.UPLOAD_TOKEN.getPath();
        AppClient.getInstance(JuziApplication.mContext).get(path, requestParams, responseHandler);
    }

    public static void fetchMembersInfo(BaseResponseHandler responseHandler) {
        String path = ApiEndpoint.MEMBERS_INFO.getPath();
        AppClient.getInstance(JuziApplication.mContext).get(path, null, responseHandler);
    }

    public static void fetchBannerConfigs(BaseResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.BANNER_CONFIG_LIST.getPath(), null, responseHandler);
    }

    public static void fetchRecommendApps(BaseResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.SYSTEM_RECOMMEND_APPS.getPath(), null, responseHandler);
    }

    public static void fetchPresentList(BaseResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.PRESENT_LIST.getPath(), null, responseHandler);
    }

    public static void fetchNumConfigs(BaseResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.SYSTEM_NUMCONFIGS.getPath(), null, responseHandler);
    }

    /**
     * status is sent as a boolean form value together with the target userId.
     */
    public static void setOnlineReminder(boolean status, long userId, BaseResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("userId", userId);
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.ONLINE_REMINDER.getPath(), params, responseHandler);
    }

    /**
     * Accepts any AsyncHttpResponseHandler, not only a BaseResponseHandler, and posts no params.
     */
    public static void setActiveOnline(AsyncHttpResponseHandler responseHandler) {
        AppClient.getInstance(JuziApplication.mContext).post(ApiEndpoint.USERS_ACTIVE_ONLINE.getPath(), null, responseHandler);
    }

    public static void fetchAccountBalance(BaseResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null, responseHandler);
    }

    public static void fetchInvitationCode(BaseResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.USERS_INVITATION_CODE_GET.getPath(), null, responseHandler);
    }

    /**
     * The code string is posted as invitationCode with no validation; fetchInvitationCode reads a
     * code back with a get.
     */
    public static void postInvitationCode(String code, BaseResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("invitationCode", code);
        AppClient.getInstance().post(ApiEndpoint.USERS_INVITATION_CODE_POST.getPath(), requestParams, responseHandler);
    }

    public static void fetchLoudspeakerExplain(BaseResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.LOUDSPEAKER_EXPLAIN.getPath(), null, responseHandler);
    }

    public static void fetchDecorateConfigs(BaseResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.DECORATE_CONFIGS.getPath(), null, responseHandler);
    }

    public static void fetchDecorateMe(BaseResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.DECORATE_ME.getPath(), null, responseHandler);
    }

    /**
     * decorateId is sent as decorationId and expireMonth as count, so the number of months is what
     * arrives in the count field.
     */
    public static void buyDecoration(long decorateId, int expireMonth, BaseResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("decorationId", decorateId);
        requestParams.put("count", expireMonth);
        AppClient.getInstance().post(ApiEndpoint.DECORATE_BUY.getPath(), requestParams, responseHandler);
    }

    public static void passRelationRequest(long requestId, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("requestId", requestId);
        AppClient.getInstance().post(ApiEndpoint.USERS_RELATION_PASS.getPath(), params, handler);
    }

    /**
     * Uses the same detail endpoint as enterChatRoomFull, but the response goes to the caller's
     * handler and the entering flag is not touched.
     */
    public static void fetchChatRoomDetail(long chatRoomId, BaseResponseHandler handler) {
        AppClient.getInstance().get(String.format(ApiEndpoint.CHAT_ROOM_INFO_DETAIL.getPath(), chatRoomId), null, handler);
    }

    /**
     * Pass and reject send the same requestId field and differ only in endpoint.
     */
    public static void rejectRelationRequest(long requestId, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("requestId", requestId);
        AppClient.getInstance().post(ApiEndpoint.USERS_RELATION_REJECT.getPath(), params, handler);
    }

    /**
     * Reports without the switch field, using a new SynchronousResponseHandler built with a null
     * activity and a null listener, so no caller handler is involved.
     */
    public static void reportLocation(LocationLib.JuziLocation location) {
        reportLocationWithSwitch(location, false, false, new SynchronousResponseHandler(null, null, true));
    }

    /**
     * A null location is only logged: no request is sent and handler is never called.
     * locationSwitch is added only when isNeedReportLocationSwitch is true; otherwise its value is
     * ignored.
     */
    public static void reportLocationWithSwitch(LocationLib.JuziLocation location, boolean isNeedReportLocationSwitch, boolean locationSwitch, BaseResponseHandler handler) {
        if (location == null) {
            AppManager.log('e', "SimpleRequest", "location is null");
        } else {
            RequestParams params = new RequestParams();
            params.put("country", location.getCountry());
            params.put("countryCode", location.getCountryCode());
            params.put("province", location.getProvince());
            params.put("city", location.getCity());
            params.put("cityCode", location.getCityCode());
            params.put("district", location.getDistrict());
            if (isNeedReportLocationSwitch) {
                params.put("locationSwitch", locationSwitch);
            }
            AppClient.getInstance().post(ApiEndpoint.USERS_LOCATION_REPORT.getPath(), params, handler);
        }
    }

    /**
     * Package-private so that ResetEnteringTask can clear it directly; it is set true only through
     * setEnteringChatRoom and read by isEnteringChatRoom.
     */
    static boolean entering = false;
    /**
     * One shared reset Runnable, created on first use inside setEnteringChatRoom and reused for
     * every delayed clear.
     */
    private static Runnable enteringResetTask = null;

    /**
     * Delegates with no conversation and no callback; handleChatRoomDetail then builds the
     * conversation from the room info.
     */
    public static void enterChatRoom(Context context, long chatRoomId) {
        enterChatRoomFull(context, chatRoomId, null, null);
    }

    public static void enterChatRoomWithCallback(Context context, long chatRoomId, LifecycleListener callback) {
        enterChatRoomFull(context, chatRoomId, null, callback);
    }

    public static void enterChatRoomWithConversation(Context context, long chatRoomId, JuziConversation conversation) {
        enterChatRoomFull(context, chatRoomId, conversation, null);
    }

    /**
     * If an entry is already in progress, the call returns without doing anything and callback is
     * not told. Otherwise the flag is set before the detail request, so a repeat tap during the
     * network round trip is dropped. ChatRoomDetailCallback or ChatRoomEnterCallback clears the
     * flag later.
     */
    public static void enterChatRoomFull(Context context, long chatRoomId, JuziConversation conversation, LifecycleListener callback) {
        if (!isEnteringChatRoom()) {
            setEnteringChatRoom(true);
            AppClient.getInstance().get(String.format(ApiEndpoint.CHAT_ROOM_INFO_DETAIL.getPath(), chatRoomId), null,
                    new SynchronousResponseHandler(BaseActivity.getInstance(),
                            new ChatRoomDetailCallback(context, conversation, callback)));
        }
    }

    /**
     * Called by ChatRoomDetailCallback with a non-null detail. A null conversation is replaced by
     * one built from the room's basic info, so ChatRoomActivity is never started without a
     * conversation.
     */
    static void handleChatRoomDetail(Context context, ChatRoomDetailInfoRes detailInfo, JuziConversation conversation) {
        int chatUserType = detailInfo.getChatUserType();

        ChatRoomBasicInfoRes basicInfo = detailInfo.getBasicInfo();
        if (conversation == null) {
            conversation = createConversation(basicInfo);
        }

        // Types 1 and 2 open the room directly, type 3 has to enter it first
        switch (chatUserType) {
            case ChatRoomDetailInfoRes.CHAT_USER_TYPE_MEMBER:
            case ChatRoomDetailInfoRes.CHAT_USER_TYPE_WATCH:
                // Member and watch users start the activity at once, and the flag is released
                // right after.
                Intent intent = ChatRoomActivity.newIntent(context, detailInfo, conversation);
                context.startActivity(intent);
                setEnteringChatRoom(false);
                break;

            case ChatRoomDetailInfoRes.CHAT_USER_TYPE_PASSER_BY:
                // The flag stays set through this extra enter request; ChatRoomEnterCallback opens
                // the activity and then clears the flag.
                AppClient.getInstance().post(String.format(ApiEndpoint.CHAT_ROOM_ENTER.getPath(), basicInfo.getChatRoomId()), null,
                        new SynchronousResponseHandler(BaseActivity.getInstance(),
                                new ChatRoomEnterCallback(context, detailInfo, conversation)));

                break;

            // Any other user type ends the attempt without opening a room and only releases the
            // flag.
            default:
                setEnteringChatRoom(false);
                break;
        }
    }

    /**
     * The id is built by JuziConversation.createId from the room id and the constant 4, and the
     * conversation is marked as a chat-room type.
     */
    public static JuziConversation createConversation(ChatRoomBasicInfoRes basicInfo) {
        JuziConversation conversation = new JuziConversation();
        conversation.setId(JuziConversation.createId(basicInfo.getChatRoomId(), 4));
        conversation.setConversationType(JuziConversation.TYPE_CHAT_ROOM);
        return conversation;
    }

    public static void fetchChatRoomsAttend(SynchronousResponseHandler responseHandler) {
        AppClient.getInstance().get(ApiEndpoint.CHAT_ROOMS_ATTEND.getPath(), null, responseHandler);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one reset task. Setting
     * true takes effect at once, but setting false only schedules ResetEnteringTask on ToastUtil's
     * handler, so isEnteringChatRoom keeps returning true until that task runs.
     */
    public static synchronized void setEnteringChatRoom(boolean isEntering) {
        if (enteringResetTask == null) {
            enteringResetTask = new ResetEnteringTask();
        }
        if (!isEntering) {
            // The flag is cleared with a 500 ms delay
            ToastUtil.getHandler().postDelayed(enteringResetTask, 500L);
        } else {
            entering = true;
            AppManager.log('d', "isEnteringChatRoom", "isEnteringChatRoom = true");
        }
    }

    /**
     * A plain read of the flag, which is true from setEnteringChatRoom(true) until
     * ResetEnteringTask runs.
     */
    public static boolean isEnteringChatRoom() {
        return entering;
    }

    /**
     * Posts to the room's exit path; the handler is built with the CHAT_ROOM_EXIT endpoint
     * alongside the activity and listener.
     */
    public static void exitChatRoom(long chatRoomId, BaseActivity activity, ResponseListener listener) {
        AppClient.getInstance().post(String.format(ApiEndpoint.CHAT_ROOM_EXIT.getPath(), chatRoomId), null,
                new SynchronousResponseHandler(activity, listener, ApiEndpoint.CHAT_ROOM_EXIT));
    }

}
