/*
 * One-to-one chat screen with a single partner, built on AbstractChatActivity's lifecycle hooks.
 * setupExtras takes the partner's UserBasic from the conversation and builds the button area.
 * initData then fills the header, reads friendship from the local database and sends network
 * requests. Every response comes back through onSuccess, which branches on its ApiEndpoint. The
 * hongbao field carries one red envelope across the status, open-dialog and claim round trips. The
 * message factory methods build outgoing messages addressed to targetId.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.RunTimeConfig;
import com.drasatia.talk.adapter.ChatMessageAdapter;
import com.drasatia.talk.viewholder.UserActiveBtnWrapper;
import com.drasatia.talk.call.CallManager;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.HongbaoSendRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDecorationRes;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.entity.netresponse.UserDecorationModel;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.model.RecordState;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.EnvelopeOpenDialog;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 会话消息
 */
public class ChatUserActivity extends AbstractChatActivity {

    /**
     * Partner avatar in the chat header. prepareImageFile fills it, with a fixed icon for banned
     * users, and a click on it opens PersonHomeActivity through onClick.
     */
    private ImageView headerView;
    /**
     * Shows the partner's decoration GIF; applyDecoration loads it only when a response is treated
     * as the partner's (isSelf false).
     */
    private GifImageView headerWearView;
    /**
     * Partner display name; prepareImageFile sets it to an empty string for banned users and to
     * conversation.getContactAuto() otherwise.
     */
    private TextView nameView;

    /**
     * 监听用户备注修改
     */
    private UserRemarkReceiver chatReceiver;

    /**
     * for the send result of hongbao
     */
    private HongbaoRes hongbao;


    /**
     * for open envelope dialog
     */
    private LayoutInflater layoutInflater;
    /**
     * Created lazily on the first showOpenEnvelope call and reused afterwards. It is dismissed by
     * the close button or after a successful claim.
     */
    private EnvelopeOpenDialog openEnvelopeDialog;
    /**
     * Inflated once and rebound to the dialog on every show, so the same view instance is reused
     * for every envelope.
     */
    private View envelopeView;
    /**
     * The chat partner. It is taken from the conversation in setupExtras, replaced by the
     * USER_DETAIL response, and restored from saved state under the key "basic".
     */
    private UserBasic userBasic;
    /**
     * The chat partner's user id as text: session id and recipient of every message built here.
     */
    private String targetId;
    /**
     * Read from userBasic in initData and handed to CallManager.startOutgoingCall.
     */
    private String callAccount;
    /**
     * Stays null until openUserProfile builds a minimal one around userBasic. The USER_DETAIL
     * response hands its detail to chatController and does not store it here.
     */
    private UserDetail userDetail;

    /**
     * 是否为好友
     */
    boolean isFriend;
    /**
     * Written only by updateFriendState, from the blacklist flag of the friend-check response.
     */
    private boolean isBlacklisted;
    /**
     * False until the first GET_DECORATE_BY_USER_ID response arrives. onSuccess uses it to treat
     * the first response as the partner's decoration and every later one as the own user's.
     */
    private boolean decorationLoaded;


    /**
     * 供关系请求回调使用
     */
    static String getRelationText(ChatUserActivity activity, boolean confirm, UserRelationRequest request) {
        // A static, package-visible bridge, so other classes in this package can reach the private
        // buildRelationText for a given activity instance.
        return activity.buildRelationText(confirm, request);
    }

    /**
     * A static bridge to the private handleRelationRequest, used the same way as getRelationText.
     */
    static void removeRelationRequest(ChatUserActivity activity, UserRelationRequest request) {
        activity.handleRelationRequest(request);
    }

    /**
     * Uses mode 3 when the caller gives no mode.
     */
    public static Intent createIntent(Context context, JuziConversation conversation) {
        return createIntent(context, conversation, 3);
    }

    /**
     * Packs the conversation and mode into extras read back by setupExtras. "mBoolean" records
     * whether the caller is a PersonHomeActivity.
     */
    public static Intent createIntent(Context context, JuziConversation conversation, int mode) {
        Intent intent = new Intent(context, ChatUserActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("juziConversation", conversation);
        bundle.putInt("imMode", mode);
        // instanceof is false for any other Context, including the application context, so only
        // launches from PersonHomeActivity set this flag.
        bundle.putBoolean("mBoolean", context instanceof PersonHomeActivity);

        intent.putExtras(bundle);
        return intent;
    }

    // ============================================================================================
    // Lifecycle
    // ============================================================================================

    @Override
    protected void setupExtras() {
        // Runs the base setup first; conversation and extras are read right after it.
        super.setupExtras();
        userBasic = conversation.getBasic();

        // Without a partner the screen cannot work, so it shows a toast and finishes. The return
        // leaves chatController and targetId unset.
        if (userBasic == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }

        // The numeric user id becomes its decimal text, e.g. 10086 becomes "10086". It serves as
        // both session and recipient in every message factory.
        targetId = String.valueOf(userBasic.getUserId());
        // Falls back to 4 only when the intent lacks "imMode"; createIntent always writes it,
        // using 3 by default.
        conversationType = extras.getInt("imMode", 4);
        //创建按钮区
        chatController = new UserActiveBtnWrapper(2, rootView,
                this, messageHandler, userBasic);

        // The activity receives both click and face-icon events from the button area.
        chatController.setClickListener(this);
        chatController.setFaceListener(this);
        chatController.setState(conversationType);
        // The keyboard opens automatically only in mode 4 when the screen was launched from
        // PersonHomeActivity.
        if (conversationType == 4 && getIntent().getExtras().getBoolean("mBoolean", false)) {
            chatController.showKeyboard();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Reveals the header area that holds the partner's name, avatar and decoration.
        container = (ViewGroup) findViewById(R.id.chat_user_area);
        container.setVisibility(View.VISIBLE);

        nameView = (TextView) findViewById(R.id.chat_user_name);
        headerView = (ImageView) findViewById(R.id.chat_user_header);
        headerWearView = (GifImageView) findViewById(R.id.chat_user_header_wear);
        // Avatar clicks are routed to onClick under R.id.chat_user_header.
        headerView.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();

        // The adapter shares the messages list with this activity, so loadHistoryMessages refills
        // it in place and then sends a refresh message.
        messageAdapter = new ChatMessageAdapter(messages, conversation, this, this);
        listView.setAdapter(messageAdapter);

        // An incomplete basic triggers a detail fetch. Its USER_DETAIL response replaces userBasic
        // and redraws the header.
        if (!userBasic.isComplete()) {
            loadUserDetail(userBasic.getUserId());
        }

        // Draws the header from whatever userBasic holds now; it may be redrawn after the detail
        // arrives.
        prepareImageFile();
        callAccount = userBasic.getCallAccount();
        // A synchronous local database read gives isFriend a value before the server's friend
        // check answers. handleFriendCheck may then override it.
        isFriend = JuziSqliteManager.initDefaultDbName().isFriendSync(userBasic.getUserId());
        chatController.setLiveMode(isFriend);
        // Starts the server friend check, whose result arrives in onSuccess under
        // USERS_ME_FRIENDS_CHECK.
        loadMessagesAsync();

        // Remark changes are listened for only in contact-record conversations. onDestroy
        // unregisters the receiver.
        if (conversation.getConversationType().intValue() == JuziConversation.TYPE_CONTACT_RECORD) {
            chatReceiver = new UserRemarkReceiver(this);
            UserRemarkReceiver.register(chatReceiver);
        }

        //获取当前正在使用装饰品
        AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.GET_DECORATE_BY_USER_ID.getPath(), userBasic.getUserId()), null, new SynchronousResponseHandler(this, this, ApiEndpoint.GET_DECORATE_BY_USER_ID));
    }

    /**
     * 设置不允许加载更多
     */
    @Override
    protected void setupListView() {
        // All history is loaded in one go by loadHistoryMessages, so paging for older messages
        // stays off.
        super.setupListView();
        messageList.setScrollLoadEnabled(false); // 第一次不能加载
    }

    /**
     * Sends only the friend-check request for the partner; the reply is handled by
     * handleFriendCheck.
     */
    private void loadMessagesAsync() {
        UserRequest.checkFriend(this, userBasic.getUserId(), new SynchronousResponseHandler(this, this, ApiEndpoint.USERS_ME_FRIENDS_CHECK));
    }

    /**
     * The reply arrives in onSuccess under USER_DETAIL.
     */
    private void loadUserDetail(long userId) {
        ApiRequests.fetchUserDetail(userId, new SynchronousResponseHandler(this, this, ApiEndpoint.USER_DETAIL));
    }

    /**
     * Returns early when conversation or toolbar is null, so the name and avatar are left
     * untouched in that case.
     */
    private void prepareImageFile() {
        if (conversation == null || toolbar == null) {
            return;
        }

        // Writes the current userBasic back into the conversation before the contact name is read
        // from it, so a changed remark or refreshed detail is reflected.
        conversation.setBasic(userBasic);
        // Banned users get a blank name and the fixed title icon. Everyone else gets their name
        // and thumbnail, with avatar options chosen by gender.
        if (userBasic.isBanned()) {
            nameView.setText("");
            headerView.setImageResource(R.drawable.ic_online_title_user);
        } else {
            nameView.setText(conversation.getContactAuto());
            ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(),
                    headerView, ImageOptionsFactory.getAvatarOptions(userBasic.getGender().intValue()));
        }
    }

    // ============================================================================================
    // [start] Management of activity's state
    // ============================================================================================

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this partner as the active chat and clears their notification on every resume. The
        // (int) cast keeps the low 32 bits of the id, e.g. 10086 stays 10086.
        NotificationHelper.getInstance().setChattingWith(userBasic.getUserId());
        NotificationHelper.getInstance().resetAndCancel((int) userBasic.getUserId());
    }

    @Override
    protected void onStop() {
        // Undoes setChattingWith from onResume before the base onStop runs.
        NotificationHelper.getInstance().clearChatting();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when initData registered a receiver. Nulling the field prevents a
        // second unregister.
        if (chatReceiver != null) {
            UserRemarkReceiver.unregister(chatReceiver);
            chatReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the partner and friendship under "basic" and "isFriend"; restoreState reads back
        // the same keys.
        outState.putSerializable("basic", userBasic);
        outState.putBoolean("isFriend", isFriend);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Replaces the partner taken from the intent with the saved copy, so the restored screen
        // keeps data fetched earlier.
        userBasic = (UserBasic) savedInstanceState.getSerializable("basic");
        isFriend = savedInstanceState.getBoolean("isFriend");
    }


    // ============================================================================================
    // [end] Management of activity's state
    // ============================================================================================

    // ============================================================================================
    // [start] Event Listener
    // ============================================================================================

    @Override
    protected void onLoadingStateChanged(boolean loading) {
        // While loading, the list always scrolls to the newest item. Afterwards auto-scroll is
        // turned off, so later updates do not move the user's position.
        if (loading) { //上拉自动移动到底部
            AppManager.log('d', tag, "聊天列表滑动到底部");
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    @Override
    public void onRangeChanged(int positionStart, int itemCount) {
        super.onRangeChanged(positionStart, itemCount);
    }

    @Override
    protected void onInputReady() {
        // Ends any refresh and reports no more data, which keeps pull-to-load-older disabled after
        // the first load.
        messageList.refreshComplete();
        messageList.setHasMoreData(false);
    }

    @Override
    protected void onGiftClick() {
        // The gift popup is built once for this partner. It opens only if not already showing,
        // after the face panel and keyboard are hidden so they don't overlap it.
        if (menuDialog == null) {
            menuDialog = new GiftSelectPopup(this, userBasic, rootView);
        }

        if (!menuDialog.isShowing()) {
            chatController.getToolbox().getFaceLayout().setVisibility(View.GONE);
            chatController.hideKeyboard();
            menuDialog.showAt(rootView);
        }
    }

    @Override
    protected void onRedPacketClick() {
        // Only friends may send envelopes. A stored "hongbaoCondition" of true skips the server
        // check. handleHongbaoVerify stores it after the first positive answer, and nothing in
        // this class resets it.
        if (isFriend) {
            if (PreferencesUtil.getRunConfigPrefs().getBoolean("hongbaoCondition", false)) {
                startEnvelopeSend();
            } else {
                verifyHongbaoSend();
            }
        } else {
            ToastUtil.showToast("只有好友才能发送红包消息");
        }
    }


    @Override
    public void onItemChanged(int type) {
        super.onItemChanged(type);
        switch (type) {
            // Item type 101 starts an outgoing friend call to the partner through openUserProfile.
            case 101:
                openUserProfile();
                break;
            default:
                break;
        }
    }

    private void openUserProfile() {
        // With no fetched detail, wraps userBasic in a new UserDetail so the call has a target.
        if (userDetail == null) {
            userDetail = new UserDetail();
            userDetail.setUserBasic(userBasic);
        }
        CallManager.startOutgoingCall(this, userDetail, callAccount, RunTimeConfig.MODE_FRIEND_CALL);
    }

    @Override
    public void onItemClickBundle(View view, int viewtype, Bundle result) {

    }

    @Override
    public void onItemClickEntity(View view, int viewtype, BaseEntity result) {
        super.onItemClickEntity(view, viewtype, result);

        // The view type picks the action. 0 and 1 open a user profile, 2 and 3 handle sent and
        // received envelopes, 7 and 8 reject or accept a relation request, and 9 enters a chat
        // room.
        switch (viewtype) {
            case 0:
            case 1:
                startActivity(PersonHomeActivity.createIntent(this, (UserBasic) result));
                break;
            case 2:
                AppManager.log('i', tag, "点击自己发送的红包");
                final HongbaoRes sendentity = (HongbaoRes) result;
                if (sendentity == null) {
                    AppManager.log('e', tag, "红包为空");
                    return;
                }
                // For the user's own envelope, isLatest stays true unless its status is SENT. In
                // that case the adapter's cached row is dropped first, so the row is rebuilt.
                boolean isLatest = true;
                if (sendentity.getStatusEnum() == RecordState.SENT) {//发送的红包,变更状态
                    ((ChatMessageAdapter) messageAdapter).removeHongbaoCache(sendentity.getMsgId());
                    isLatest = false;
                }
                openEnvelopeDetail(buildEnvelopeBundle(sendentity, userBasic, true, isLatest));
                break;
            case 3:
                //打开红包
                AppManager.log('i', tag, "点击自己接收的红包");

                openHongbao((HongbaoRes) result);
                break;
            case 7:
                AppManager.log('d', tag, "click refuse relation request");
                final UserRelationRequest refuseReq = (UserRelationRequest) result;
                if (refuseReq != null) {
                    // Sends the rejection by request id. The callback holds this activity and the
                    // request, to act once the server answers.
                    ApiRequests.rejectRelationRequest(refuseReq.getUserRelationRequestId(), (BaseResponseHandler) new SynchronousResponseHandler(this, new UserRelationRejectCallback(this, refuseReq)));
                }
                break;
            case 8:
                AppManager.log('d', tag, "click confirm relation request");
                final UserRelationRequest confirmReq = (UserRelationRequest) result;
                if (confirmReq != null) {
                    // Accepts the request by id, with a callback built the same way as the
                    // rejection's.
                    ApiRequests.passRelationRequest(confirmReq.getUserRelationRequestId(), (BaseResponseHandler) new SynchronousResponseHandler(this, new UserRelationAcceptCallback(this, confirmReq)));
                }
                break;
            case 9:
                AppManager.log('d', tag, "click chat room invite");
                // Enters the chat room named by the invite's room id.
                ApiRequests.enterChatRoom(this, ((ChatRoomInvite) result).getChatRoomId());
                break;
        }
    }

    /**
     * Collects the four values the envelope detail page reads: the envelope, the user, whether it
     * was sent by the current user, and whether its state is current.
     */
    private Bundle buildEnvelopeBundle(HongbaoRes res, UserBasic basic, boolean isSend, boolean isLatest) {
        Bundle b = new Bundle();
        b.putSerializable("hongbao", res);
        b.putSerializable("userBasic", basic);
        b.putBoolean("isSend", isSend);
        b.putBoolean("isLatest", isLatest);
        return b;
    }

    /**
     * The dialog, inflater and content view are each created on first use and kept, so repeated
     * opens rebind the same view. Its buttons report back through onClick.
     */
    private void showOpenEnvelope(final HongbaoRes sendentity) {
        if (openEnvelopeDialog == null) {
            openEnvelopeDialog = new EnvelopeOpenDialog(this, this, this, userBasic);
        }

        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(this);
        }
        if (envelopeView == null) {
            envelopeView = layoutInflater.inflate(R.layout.layout_open_envelope, null);
        }
        openEnvelopeDialog.bindContent(envelopeView);
        openEnvelopeDialog.show();
    }

    /**
     * Claims the envelope held in this.hongbao, which openHongbao sets before the open dialog can
     * appear. The result arrives under HONGBAO_CLAIM.
     */
    private void claimHongbao() {
        showCancelableLoading(false, null);
        ApiRequests.claimHongbao(this.hongbao.getHongbaoId(), new SynchronousResponseHandler(this, this, ApiEndpoint.HONGBAO_CLAIM));
    }

    /**
     * Every envelope detail page opens through FragmentContainerActivity with the ENVELOPE_DETAIL
     * page type.
     */
    private void openEnvelopeDetail(Bundle b) {
        startActivity(FragmentContainerActivity.createIntent(this, PageType.ENVELOPE_DETAIL, b));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles the header avatar and the two buttons of the open-envelope dialog. The base
        // class handles the rest.
        switch (v.getId()) {
            case R.id.chat_user_header:
                if (userBasic != null) {
                    startActivity(PersonHomeActivity.createIntent(this, userBasic));
                }
                break;
            case R.id.open_envelope_btn:
                claimHongbao();
                break;
            case R.id.open_envelope_close:
                // The close button only dismisses the dialog; this.hongbao keeps the envelope it
                // was showing.
                openEnvelopeDialog.dismiss();
                break;
        }
    }

    /**
     * 移除已处理的关系请求并刷新列表
     */
    private void handleRelationRequest(final UserRelationRequest result) {
        // Deletes the handled request from the database and the adapter's cache, then asks the
        // handler to redraw the list.
        JuziSqliteManager.initDefaultDbName().removeUserRelationRequest(result);
        ((ChatMessageAdapter) messageAdapter).removeRelationRequestCache(result.getMsgId());
        messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * 创建提示文字
     */
    private String buildRelationText(boolean confirm, final UserRelationRequest res) {
        // When the activity is finishing, strings come from the application context instead of the
        // closing activity. The confirm flag and the relation type pick one of six strings;
        // unknown types get the default text.
        String textString = "";
        Context texContext = this;
        if (isFinishing()) {
            texContext = JuziApplication.mContext;
        }

        if (confirm) {
            switch (res.getRelationType()) {
                case UserRelationRequest.RELATION_BUDDY:
                    textString = texContext.getString(R.string.relationRequestConfirmBuddy);
                    break;
                case UserRelationRequest.RELATION_LOVER:
                    textString = texContext.getString(R.string.relationRequestConfirmLover);
                    break;
                default:
                    textString = texContext.getString(R.string.relationRequestConfirmDefault);
                    break;
            }
        } else {
            switch (res.getRelationType()) {
                case UserRelationRequest.RELATION_BUDDY:
                    textString = texContext.getString(R.string.relationRequestRefuseBuddy);
                    break;
                case UserRelationRequest.RELATION_LOVER:
                    textString = texContext.getString(R.string.relationRequestRefuseLover);
                    break;
                default:
                    textString = texContext.getString(R.string.relationRequestRefuseDefault);
                    break;
            }
        }
        return textString;
    }

    /**
     * 打开红包
     */
    private void openHongbao(final HongbaoRes res) {
        // A null envelope is logged and ignored, leaving this.hongbao unchanged.
        if (res == null) {
            AppManager.log('e', tag, "红包为空");
            return;
        }

        // Kept in a field so the later HONGBAO_STATUS and HONGBAO_CLAIM responses can act on the
        // same envelope.
        this.hongbao = res;
        // A SENT envelope is first checked with the server. A RECEIVED one opens its detail at
        // once, with isLatest true. Any other status does nothing.
        switch (this.hongbao.getStatusEnum()) {
            case SENT:
                queryHongbaoStatus(this.hongbao);
                break;
            case RECEIVED:
                openEnvelopeDetail(
                        buildEnvelopeBundle(this.hongbao, this.userBasic, false, true));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking loading state, then asks the server for the envelope's current status; the
     * reply comes back under HONGBAO_STATUS.
     */
    private void queryHongbaoStatus(HongbaoRes res) {
        showCancelableLoading(false, null);
        ApiRequests.fetchHongbaoStatus(res.getHongbaoId(), new SynchronousResponseHandler(this, this, ApiEndpoint.HONGBAO_STATUS));
    }


    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        super.onFailure(content, endpoint);
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        super.onSuccess(content, endpoint);

        switch (endpoint) {
            // Replaces userBasic with the server's copy and updates the shared friend cache
            // through PersonHomeActivity. The header is redrawn even when parsing failed.
            case USER_DETAIL: {
                SelfUserInfo userInfo = SelfUserInfo.parse(content);
                if (userInfo != null && chatController != null) {
                    UserDetail detail = userInfo.getUser();
                    userBasic = detail.getUserBasic();

                    PersonHomeActivity.updateFriendRelationAndCache(isFriend, userBasic, true);
                    chatController.setUserDetail(detail);
                }
                prepareImageFile();
                break;
            }
            case USERS_ME_FRIENDS_CHECK:
                handleFriendCheck(content);
                break;
            case HONGBAO_SEND_VERIFY:
                handleHongbaoVerify(content);
                break;
            // Adopts the server's status when it differs from the local copy. It then drops the
            // cached row and clears isReceived, and branches on the updated status. Example: local
            // SENT, server reporting a status that maps to RECEIVED, gives the detail page with
            // isLatest false. Equal statuses keep isLatest true.
            case HONGBAO_STATUS: {
                ResponseResult result = ResponseResult.parse(content);
                boolean isReceived = true;
                if (result == null || this.hongbao == null) {
                    break;
                }

                if (this.hongbao.getStatus() != result.getStatus()) {
                    isReceived = false;
                    this.hongbao.setStatus(result.getStatus());

                    ((ChatMessageAdapter) messageAdapter).removeHongbaoCache(this.hongbao.getMsgId());
                }

                switch (this.hongbao.getStatusEnum()) {
                    case SENT:
                        showOpenEnvelope(this.hongbao);
                        break;
                    case RECEIVED:
                        openEnvelopeDetail(
                                buildEnvelopeBundle(this.hongbao, this.userBasic, false, isReceived));
                        break;
                    default:
                        break;
                }
                break;
            }
            // Merges the claimed envelope into this.hongbao and saves it asynchronously. It then
            // drops the cached row so the message redraws, closes the dialog and opens the detail.
            // A failed parse leaves everything unchanged.
            case HONGBAO_CLAIM:
                HongbaoSendRes result = HongbaoSendRes.parse(content, HongbaoSendRes.class);
                if (result != null && result.getHongbao() != null) {
                    HongbaoRes echidna = result.getHongbao();
                    this.hongbao.update(echidna);
                    JuziSqliteManager.initDefaultDbName().updateHongbaoResAsync(this.hongbao);
                    //刷新红包消息显示
                    ((ChatMessageAdapter) messageAdapter).removeHongbaoCache(this.hongbao.getMsgId());

                    Bundle b = buildEnvelopeBundle(this.hongbao, this.userBasic, false, true);
                    if (openEnvelopeDialog != null) {
                        openEnvelopeDialog.dismiss();
                    }
                    openEnvelopeDetail(b);
                }
                break;
            // The first response answers the partner request from initData and is applied to the
            // header and the adapter. Only then is the own user's decoration requested, and that
            // second response is applied as the own avatar frame.
            case GET_DECORATE_BY_USER_ID:
                if (decorationLoaded) {
                    applyDecoration(content, true);
                } else {
                    decorationLoaded = true;
                    applyDecoration(content, false);
                    AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.GET_DECORATE_BY_USER_ID.getPath(), JuziApplication.getUid()), null, new SynchronousResponseHandler(this, this, ApiEndpoint.GET_DECORATE_BY_USER_ID));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新装饰品
     *
     * @param content
     * @param isSelf
     */
    private void applyDecoration(String content, boolean isSelf) {
        // Nothing changes when parsing fails, the decoration is missing or its smallest URL is
        // empty. An earlier frame therefore stays in place.
        UserDecorationModel model = UserDecorationModel.parse(content, UserDecorationModel.class);
        if (model != null) {
            UserDecorationRes decoration = model.getDecoration();
            if (decoration != null) {
                //获取最小分辨率url
                String url = decoration.getMinUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (isSelf) {
                        ((ChatMessageAdapter) messageAdapter).setSelfAvatarFrame(url);
                    } else {
                        ToastUtil.loadGif(url, headerWearView);
                        ((ChatMessageAdapter) messageAdapter).setOtherAvatarFrame(url);
                    }
                }
            }
        }
    }

    /**
     * Passes the server's friend and blacklist flags to updateFriendState; an unparsable reply
     * changes nothing.
     */
    private void handleFriendCheck(String content) {
        ResponseResult result = ResponseResult.parse(content);
        if (result != null) {
            updateFriendState(result.getResult(), result.isBlacklist());
        }
    }

    /**
     * A positive answer is stored in the run-config preferences, so later clicks skip
     * verification, and the send page opens. A negative or unparsable answer does nothing here.
     */
    private void handleHongbaoVerify(String content) {
        ResponseResult result = ResponseResult.parse(content);
        if (result != null && result.getResult()) {
            PreferencesUtil.putBoolean(PreferencesUtil.getRunConfigPrefs(), "hongbaoCondition", true);
            startEnvelopeSend();
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the container activity if it is already on top, instead of
     * stacking a second send page.
     */
    private void startEnvelopeSend() {
        Bundle args = new Bundle();
        args.putSerializable("userBasic", userBasic);
        Intent intent = FragmentContainerActivity.createIntent(this, PageType.ENVELOP_SEND, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Shows loading while the server decides whether envelopes may be sent; the answer arrives
     * under HONGBAO_SEND_VERIFY.
     */
    private void verifyHongbaoSend() {
        showLoading();
        ApiRequests.sendHongbaoVerify(new SynchronousResponseHandler(this, this, ApiEndpoint.HONGBAO_SEND_VERIFY));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            // loadHistoryMessages posts this list. Each unread present is passed to onPresent with
            // 1, in list order.
            case MSG_UNREAD_PRESENTS://没有阅读的礼物
                List<PresentModel> mMenuResults = (List<PresentModel>) msg.getData().getSerializable("mSerializable");
                if (mMenuResults != null) {
                    for (int i = 0; i < mMenuResults.size(); i++) {
                        onPresent(1, mMenuResults.get(i));//没阅读礼物
                    }
                }
                break;
        }
    }

    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage message) {
        super.onJuziMessageChanged(operation, message);
    }

    /**
     * Only updates are handled, and only once the adapter exists. runOnUiThread keeps the adapter
     * changes on the UI thread.
     */
    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes res) {
        switch (operation) {
            case UPDATE:
                if (messageAdapter == null) {
                    return;
                }
                this.runOnUiThread(new HongbaoMessageUpdater(this, res));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, final FriendRelation rel) {
        // Changes for other users are ignored. CREATE and DELETE set or clear the friendship, and
        // other operations leave it as is but still trigger the refresh.
        if (rel == null || userBasic == null || rel.getUserId() != userBasic.getUserId()) {
            return;
        }

        switch (operation) {
            case CREATE:
                isFriend = true;
                break;
            case DELETE:
                isFriend = false;
                break;
            default:
                break;
        }

        runOnUiThread(new ChatUserRefreshRunnable(this));
    }

    /**
     * 用户备注变更
     */
    @Override
    public void onEvent(long userId, String remark) {
        // The remark is saved in the background for whichever user changed. The header is redrawn
        // only when that user is the current partner.
        BackgroundExecutor.getInstance().execute(
                new ChatUserMessageSaveRunnable(this, remark, userId));

        if (userBasic != null && userBasic.getUserId() == userId) {
            userBasic.setRemark(remark);
            prepareImageFile();
        }
    }

    // ============================================================================================
    // [end] Event Listener
    // ============================================================================================

    private void updateFriendState(boolean friend, boolean blacklisted) {
        // The shared relation is updated only when the friendship actually flips, e.g. a local
        // false corrected by the server to true. The flags and the controller's mode are then
        // always updated.
        if (isFriend != friend && userBasic != null) {
            PersonHomeActivity.updateFriendRelation(friend, userBasic);
        }
        isFriend = friend;
        isBlacklisted = blacklisted;
        if (chatController != null) {
            chatController.setLiveMode(isFriend);
        }
    }

    @Override
    protected void loadHistoryMessages() {
        // Replaces the shared list with every stored message of this session, with no paging. It
        // then posts unread presents, marks the conversation read and requests a redraw. Any
        // exception skips the remaining steps, including the redraw.
        try {
            List<JuziMessage> findMessages = JuziSqliteManager.initDefaultDbName()
                    .getMessagesBySession(conversation.getId());

            if (messages != null) {
                messages.clear();
                messages.addAll(findMessages);
            }
            // Cast to ArrayList because Bundle.putSerializable needs a Serializable type and the
            // List interface is not one. The list is then handed to the handler as MSG_UNREAD_PRESENTS.
            ArrayList<PresentModel> models = (ArrayList<PresentModel>) getPresentModels(conversation.getUserId().longValue());
            // A message is posted only when at least one unread present exists; an empty or null
            // result posts nothing.
            if (models != null && models.size() > 0) {
                AppManager.log('d', tag, "unread present model-->" + models.size());
                Message msg = Message.obtain();
                msg.what = MSG_UNREAD_PRESENTS;
                Bundle b = new Bundle();
                b.putSerializable("mSerializable", models);
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }
            // Reading happens before the refresh message, so the redrawn list already reflects the
            // conversation as read.
            JuziSqliteManager.initDefaultDbName().markConversationRead(conversation.getId());
            JuziSqliteManager.initDefaultDbName().hasPendingRefresh = false;
            messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the presents received from this user from the local database.
     */
    private List<PresentModel> getPresentModels(long userId) {
        return JuziSqliteManager.initDefaultDbName().getReceivedPresents(userId);

    }

    // ============================================================================================
    // [start] Message Factory
    // ============================================================================================

    @Override
    protected JuziMessage createTextMessage(String content) {
        // Text messages use type 1 and pass targetId twice around the own id. They start in the
        // sending state.
        JuziMessage juziMessage = JuziMessage.createSingleSenderMsg(ToastUtil.createMessageId(),//
                1,//
                targetId, JuziMessage.getMyId(), targetId,
                content, //
                JuziMessage.MessageSource.im,//
                JuziConversation.TYPE_CONTACT_RECORD);
        juziMessage.setBasic(userBasic);
        juziMessage.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
        return juziMessage;
    }

    @Override
    protected JuziMessage createFaceMessage(Faceicon faceicon, int showType) {
        // Builds the emotion path from folder, id and extension, using .gif for showType 0 and
        // .png otherwise. It keeps only the part after "/emotion/". Example: ".../emotion/pack1",
        // id 12 and showType 0 give "pack1/12.gif". The folder path must contain "/emotion/" for
        // index 1 to exist.
        final String id = ToastUtil.createMessageId();
        final int msgType = 3;
        String localPath = faceicon.getFolderPathSource() + "/"
                + faceicon.getId()
                + (showType == 0 ? ".gif" : ".png");
        localPath = localPath.split("/emotion/")[1];

        boolean isCardface = false;
        int subType = JuziMessage.SUB_TYPE_FACE_GIF;
        // Image extensions select the PNG face subtype and GIF keeps the default GIF subtype. With
        // the path built above, showType 0 always yields GIF and any other showType yields PNG.
        if (localPath.endsWith(".png") || localPath.endsWith(".PNG")
                || localPath.endsWith(".jpg") || localPath.endsWith(".JPG")
                || localPath.endsWith(".jpeg") || localPath.endsWith(".JPEG")) {
            isCardface = true;
        } else if (localPath.endsWith(".gif") || localPath.endsWith(".GIF")) {
            isCardface = false;
        }

        if (isCardface) {
            subType = JuziMessage.SUB_TYPE_FACE_PNG;
        }

        // Face messages use type 3, with the icon's name as text content.
        JuziMessage juziMessage = JuziMessage.createSingleSenderMsg(id, //
                msgType,//
                targetId, JuziMessage.getMyId(), targetId,
                faceicon.getName(), //
                JuziMessage.MessageSource.im,//
                JuziConversation.TYPE_CONTACT_RECORD);
        juziMessage.setBasic(userBasic);
        juziMessage.setSubType(subType);
        juziMessage.setLocalPath(localPath);
        // Keeps both the shortened local path and the remote URL of the icon.
        juziMessage.setPicUrl(faceicon.getUrl());
        juziMessage.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
        return juziMessage;
    }

    /**
     * 创建语音msg
     */
    @Override
    protected JuziMessage createVoiceMessage() {
        // Voice messages use type 9, with the IMVoice string as text content. Unlike text and face
        // messages, no send status is set here.
        JuziMessage juziMessage = JuziMessage.createSingleSenderMsg(ToastUtil.createMessageId(),//
                9,//
                targetId, JuziMessage.getMyId(), targetId,
                getString(R.string.IMVoice) , JuziMessage.MessageSource.im,//
                JuziConversation.TYPE_CONTACT_RECORD);
        juziMessage.setBasic(userBasic);
        return juziMessage;
    }

    @Override
    protected JuziMessage createImageMessage(String localPath) {
        // Image messages use type 5 with empty text content; this method sets neither a send
        // status nor a path.
        final String id = ToastUtil.createMessageId();
        final int msgType = 5;

        JuziMessage juziMessage = JuziMessage.createSingleSenderMsg(id, //
                msgType,//
                targetId, JuziMessage.getMyId(), targetId,
                "", //
                JuziMessage.MessageSource.im,//
                JuziConversation.TYPE_CONTACT_RECORD);

        juziMessage.setBasic(userBasic);
        return juziMessage;
    }

    @Override
    protected String getPageName() {
        // The page name comes from the viewChatUser string resource.
        return getString(R.string.viewChatUser);
    }


    // ============================================================================================
    // [start] Socket Message
    // ============================================================================================

    @Override
    public void onNotify(BaseNotify notify) {
        // Only LOUD_SPEAKER notices are handled, and they appear only when the current user is
        // their sender or receiver.
        switch (notify.getType()) {
            case LOUD_SPEAKER:
                LoudSpeaker speaker = (LoudSpeaker) notify;
                long myId = JuziApplication.getUserInfo().getUser().getUserBasic().getUserId();
                if (myId == speaker.getFromUserId() || myId == speaker.getToUserId()) {
                    broadCastView.setSpeaker(speaker);
                }
                break;
        }
    }
}
