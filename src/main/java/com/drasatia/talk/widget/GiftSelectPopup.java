/*
 * Bottom popup for giving a present or a decoration to the user of a private chat, or to a chosen
 * member of a chat room. Four fragment tabs (present, avatar, bubble, frame) report picks through
 * onItemAction, which records selectedPresent or selectedDecoration and turns the send button on.
 * PresentDecorationManager holds the shared selection. Pressing send checks the count, the ban
 * state, VIP status for VIP presents (through an async members-info request) and the balance. It
 * then builds an IM message and hands it to IMSender with MessageSendCallback. show must run
 * first, since it inflates every view the other methods touch.
 */
package com.drasatia.talk.widget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.AccountPayActivity;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.activity.ChatRoomMemberActivity;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.adapter.GiftPagerAdapter2;
import com.drasatia.talk.viewholder.GiftNumberViewHolder;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.ChatRoomMember;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.DecorationConfigRes;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.NumberConfigRes;
import com.drasatia.talk.entity.PresentConfigRes;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.VipMemberModel;
import com.drasatia.talk.fragment.BaseDecorationFragment;
import com.drasatia.talk.fragment.PresentListFragment;
import com.drasatia.talk.fragment.StoreDyEffectPage;
import com.drasatia.talk.fragment.StoreHeadwearPage;
import com.drasatia.talk.fragment.StorePendantPage;
import com.drasatia.talk.fragment.VipFragment;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.library.PresentDecorationManager;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.DecimalMath;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.callback.ItemActionListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

// 礼物与装扮选择弹出窗
public class GiftSelectPopup extends PopupWindow
        implements View.OnClickListener, ResponseListener, ItemActionListener {
    /**
     * Request codes passed to showConfirmDialog. onDialogButtonClick switches on them to open the
     * VIP purchase page or the recharge screen.
     */
    public static final int REQUEST_VIP_UPGRADE = 10001;
    public static final int REQUEST_RECHARGE = 10002;

    private Animation dismissAnimation;
    private GiftSelectPopupFragment giftFragment;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * The tabs are handed to the pager adapter in the order they are added. GiftPageChangeListener
     * maps page positions 0 to 3 onto gift types 4, 0, 1 and 2.
     */
    private List<BaseDecorationFragment> tabs;
    PresentListFragment presentTab;
    StoreHeadwearPage avatarTab;
    StorePendantPage bubbleTab;
    StoreDyEffectPage frameTab;
    /**
     * Holds the number field, send button, private checkbox and number input panel. Every send
     * path reads the count from its number text.
     */
    GiftNumberViewHolder giftView;

    private View contentView;
    private GiftPagerAdapter2 pagerAdapter;
    private View anchorView;

    private TextView usernameView;
    private RoundedImageView headView;
    private ViewGroup userSelectLayout;
    private ImageView chooseUserIcon;
    /**
     * Hidden while the custom number input is open. show and dismiss animate it only when it is on
     * screen.
     */
    ViewGroup giftArea;

    BaseActivity activity;

    private NumberConfigRes decorationNumbers;
    private NumberConfigRes presentNumbers;
    private Animation showAnimation;
    /**
     * At most one of selectedPresent and selectedDecoration is set per pick, and the page listener
     * clears the old one on a swipe. currentGiftType is 4 for presents and 0, 1 or 2 for the
     * decoration tabs.
     */
    PresentConfigRes selectedPresent;
    int currentGiftType; // Default to 4 : Present
    DecorationConfigRes selectedDecoration;

    private Balance balance;
    private UserBasic targetUser;
    private boolean isGroup;
    private String groupId;
    private long chatId;
    /**
     * Set by VipCheckListener. The checkbox exists only in private chats, so in groups this stays
     * false unless set elsewhere.
     */
    boolean privateGive;

    public GiftSelectPopup(BaseActivity activity, UserBasic targetUser,
            View anchorView) {
        super(activity);

        show(activity, targetUser, anchorView, false);
    }

    public GiftSelectPopup(BaseActivity activity, UserBasic targetUser,
            View anchorView, boolean isGroup) {
        show(activity, targetUser, anchorView, isGroup);
    }

    /**
     * Order matters here. initPopup creates giftFragment, the tabs and the adapter that initViews
     * wires into the pager. setSendEnabled needs the giftView that initViews builds.
     */
    public void show(BaseActivity activity, UserBasic targetUser,
            View anchorView, boolean isGroup) {
        this.isGroup = isGroup;
        this.activity = activity;
        this.targetUser = targetUser;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.popupwindow_decoration_gift_select, null);
        setContentView(contentView);
        initPopup();
        initViews();
        setSendEnabled(false);

        // When the anchor leaves its window, AttachStateListener calls release to reset the shared
        // manager.
        anchorView.addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    /**
     * Configures the window, then builds the tabs, adapter and number configs. Starting
     * currentGiftType at 4 matches the present page that is shown first.
     */
    private void initPopup() {
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.gift_popup_window_back));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setAnimationStyle(R.style.AlphaAnim);
        // The balance is fetched asynchronously; onSuccess stores the reply both here and in the
        // application.
        refreshBalance();
        tabs = new ArrayList<BaseDecorationFragment>();
        presentTab = new PresentListFragment();
        avatarTab = new StoreHeadwearPage();
        bubbleTab = new StorePendantPage();
        frameTab = new StoreDyEffectPage();
        tabs.add(presentTab);
        tabs.add(avatarTab);
        tabs.add(bubbleTab);
        tabs.add(frameTab);
        // Each tab reports picks back through onItemAction.
        for (BaseDecorationFragment tab : tabs) {
            tab.setSelectListener(this);
        }
        giftFragment = GiftSelectPopupFragment.getInstance();
        pagerAdapter = new GiftPagerAdapter2(giftFragment, tabs);
        currentGiftType = 4;
        loadNumberConfigs();
        // Clears any selection left in the shared manager before this popup starts.
        PresentDecorationManager.getInstance().reset();
    }

    private void initViews() {
        usernameView = (TextView) contentView
                .findViewById(R.id.gift_select_username);
        headView = (RoundedImageView) contentView
                .findViewById(R.id.gift_select_user_head);
        chooseUserIcon = (ImageView) contentView
                .findViewById(R.id.gift_select_choose_user);
        userSelectLayout = (ViewGroup) contentView
                .findViewById(R.id.ll_gift_select_user);
        giftArea = (ViewGroup) contentView.findViewById(R.id.gift_select_area);
        tabIndicator = giftFragment.getIndicator();
        viewPager = giftFragment.getPager();
        // TabPageIndicator.setViewPager needs the pager to already have its adapter, so this call
        // comes first.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new GiftPageChangeListener(this));
        // Tapping the dimmed background goes through the animated dismiss path.
        contentView.findViewById(R.id.gift_select_background).setOnClickListener(this);

        giftView = new GiftNumberViewHolder(activity, anchorView, contentView,
                this, new NumberInputCallback(this));

        // Group chats need a recipient picker and have no private option. Private chats show the
        // private checkbox instead.
        if (isGroup) {
            userSelectLayout.setVisibility(View.VISIBLE);
            giftView.getPrivateArea().setVisibility(View.GONE);
        } else {
            userSelectLayout.setVisibility(View.GONE);
            giftView.getPrivateArea().setVisibility(View.VISIBLE);
            giftView.getPrivateCheck().setOnCheckedChangeListener(
                    new VipCheckListener(this));
        }
        headView.setOnClickListener(this);
        chooseUserIcon.setOnClickListener(this);
        setSendEnabled(false);
        // Starts in present mode to match page 0.
        updateSendMode(true);
    }

    /**
     * With no target user, as in a chat room before a member is picked, the button stays disabled
     * whatever is requested.
     */
    private void setSendEnabled(boolean enabled) {
        if (targetUser == null) {
            giftView.getSendButton().setEnabled(false);
        } else {
            giftView.getSendButton().setEnabled(enabled);
        }
    }

    /**
     * Every mode change resets the count to 1 and disables sending. Present mode shows the private
     * option and uses presentNumbers; decoration mode hides it and uses decorationNumbers.
     */
    final void updateSendMode(boolean isPresent) {
        giftView.getNumText().setText("1");
        setSendEnabled(false);
        if (isPresent) {
            giftView.getSendButton().setText(activity.getString(R.string.giftSend));
            giftView.getPrivateCheck().setVisibility(View.VISIBLE);
            giftView.getPrivateHint().setVisibility(View.VISIBLE);
            giftView.setConfig(presentNumbers);
        } else {
            giftView.getSendButton().setText(activity.getString(R.string.giftSend));
            giftView.getPrivateCheck().setVisibility(View.GONE);
            giftView.getPrivateHint().setVisibility(View.GONE);
            giftView.setConfig(decorationNumbers);
        }
    }

    /**
     * The input panel is toggled first. Showing the gift area is delayed 200 ms through
     * ShowGiftAreaRunnable, while hiding it is immediate.
     */
    void setGiftAreaVisible(boolean visible) {
        giftView.setInputVisible(visible);
        if (visible) {
            giftArea.postDelayed(new ShowGiftAreaRunnable(this), 200);
        } else {
            giftArea.setVisibility(View.GONE);
        }
    }

    /**
     * MessageSendCallback also calls this after a successful send made outside a call.
     */
    public void refreshBalance() {
        AppClient.getInstance(activity).get(
                ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null,
                new SynchronousResponseHandler(activity,
                        this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
    }

    /**
     * Reads the cached number choice lists for presents and decorations from the IM preferences.
     * giftView receives them in updateSendMode.
     */
    private void loadNumberConfigs() {
        SharedPreferences prefs = PreferencesUtil.getInstance()
                .getImDataPrefs();
        presentNumbers = (NumberConfigRes) PrefsObjectStore.getObject(prefs,
                "present_number_list");

        decorationNumbers = (NumberConfigRes) PrefsObjectStore.getObject(prefs,
                "decoration_number_list");
    }

    /**
     * 展示弹出窗
     * 
     * @param anchorView
     *            锚点view
     */
    public void showAt(View anchorView) {
        showAtAnchor(anchorView, null);
    }

    /**
     * A non-null user replaces the target and is bound into the header. In a group with no user,
     * the previous target is cleared, so a member must be picked before sending. Then the
     * remembered selection is written back into the shared manager so it matches selectedPresent
     * and selectedDecoration.
     */
    public void showAtAnchor(View anchorView, UserBasic targetUser) {
        // 设置目标用户
        if (targetUser != null) {
            this.targetUser = targetUser;
            bindUser(this.targetUser);
        } else {
            if (isGroup) {
                this.targetUser = null;
                usernameView.setText("");
                chooseUserIcon.setVisibility(View.VISIBLE);
                headView.setImageDrawable(null);
            }
        }
        this.anchorView = anchorView; // 如果外层锚点改变, 则更新
        if (selectedDecoration != null) {
            PresentDecorationManager.getInstance().wearDecoration(
                    this.selectedDecoration);
        }
        PresentDecorationManager.getInstance().setPresent(selectedPresent);

        // Send is allowed for any present or for a normal-grade decoration. For example, a lone
        // decoration of another grade leaves the button disabled.
        boolean sendEnabled = selectedPresent != null
                || (selectedDecoration != null && selectedDecoration
                        .getGradeTypeEnum() == DecorationConfigRes.GradeType.GRADE_NORMAL);
        setSendEnabled(sendEnabled);
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // The show animation is loaded once and reused on later shows.
        if (null == showAnimation) {
            showAnimation = AnimationUtils
                    .loadAnimation(activity, R.anim.push_bottom_in);
        }
        if (giftArea.isShown()) {
            giftArea.startAnimation(showAnimation);
        }
    }

    /**
     * There are three cases. If the gift area is visible, the slide-out animation plays and
     * DismissAnimationListener finishes closing. If the number input is open instead, this only
     * restores the gift area and hides the keyboard. Otherwise the window closes at once and the
     * input is reset.
     */
    @Override
    public void dismiss() {
        if (dismissAnimation == null) {
            dismissAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);
            dismissAnimation.setAnimationListener(new DismissAnimationListener(this));
        }

        if (giftArea.isShown()) {
            giftArea.startAnimation(dismissAnimation);
        } else {
            if (giftView.isInputShown()) {
                setGiftAreaVisible(true);
                giftView.hideKeyboard();
            } else {
                super.dismiss();
                giftView.clearInput();
                setGiftAreaVisible(true);
            }
        }
    }

    // 供动画监听器直接关闭弹出窗
    void superDismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gift_select_background:
            this.dismiss();
            break;
        case R.id.gift_select_user_head:
        // Opens the member picker. From a chat room, the current chatting and watching lists are
        // passed along. setUserFromIntent reads the chosen member from the "mSerializable" extra.
        case R.id.gift_select_choose_user: {
            Intent intent = new Intent(activity, ChatRoomMemberActivity.class);
            if (activity instanceof ChatRoomActivity) {
                ChatRoomMember chatRoomMember = new ChatRoomMember();
                chatRoomMember.setChatUserChat(((ChatRoomActivity)activity).getRoomUsers().getChatData());
                chatRoomMember.setChatUserWatch(((ChatRoomActivity)activity).getRoomUsers().getWatchData());
                intent.putExtra("mSerializable", chatRoomMember);
            }
            activity.startActivityForResult(intent, 2);
            break;
        }
        case R.id.gift_num_input_confirm:
            setGiftAreaVisible(true);
            break;
        case R.id.gift_send:
            // With an item selected, a count of zero or less is rejected before any other check.
            if (selectedPresent != null || selectedDecoration != null) {
                if (Integer.parseInt(giftView.getNumText().getText().toString()) <= 0) {
                    ToastUtil.showToast("数量错误");
                    return;
                }
            }
            if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
                ToastUtil.showToast("您" + ToastUtil.getStatusText(JuziApplication.getUserStatus()));
                return;
            }
            if (selectedPresent != null) {
                // Sending stays disabled while the checks run. hasEnoughBalance and the VIP
                // replies turn it back on when a dialog interrupts the send.
                setSendEnabled(false);
                // VIP特权礼物需要判断是否是VIP
                if (selectedPresent.isVip()) {
                    // A VIP present waits for the members-info reply. onSuccess or onFailure then
                    // continues or stops the send.
                    activity.showLoading();
                    ApiRequests.fetchMembersInfo(new SynchronousResponseHandler(activity,
                            this, ApiEndpoint.MEMBERS_INFO));
                    return;
                }
                // 用户VIP等级不影响非特权礼物赠送
                if (hasEnoughBalance(selectedPresent.getAmount())) {
                    sendPresent();
                }
            } else if (selectedDecoration != null) {
                setSendEnabled(false);
                if (hasEnoughBalance(selectedDecoration.getAmount())) {
                    sendDecoration();
                }
            }
            break;
        }
    }

    /**
     * Compares the unit price times the typed count against a balance. During a call it uses the
     * call tracker's remaining balance. Otherwise it uses the cached balance, then the
     * application's copy, then 0. For example, price 2.5 with count 4 needs 10; a balance of 8
     * re-enables send, shows the recharge dialog and returns false.
     */
    private boolean hasEnoughBalance(double amount) {
        double totalAmount = amount * Integer.parseInt(giftView.getNumText().getText().toString());
        double balanceAmount = 0d;
        if (ToastUtil.isInCall()) {
            balanceAmount = CallBalanceTracker.getInstance().getRemainingBalance();
        } else {
            if (balance == null) {
                balance = JuziApplication.getInstance().getBalance();
            }
            if (balance != null) {
                balanceAmount = balance.getBalance();
            }
        }
        if (balanceAmount < totalAmount) {
            setSendEnabled(true);
            showRechargeDialog();
            return false;
        }
        return true;
    }

    /**
     * Group messages are addressed to groupId with chatId. Private ones go to the target user and
     * carry its basic info. A message to oneself is marked unread, and every message starts in the
     * sending state.
     */
    private JuziMessage buildMessage(int msgType, String fallback) {
        String uuid = ToastUtil.newMessageId();
        JuziMessage msg;
        if (isGroup) {
            msg = JuziMessage.createGroupSenderMsg(uuid, msgType,
                    groupId, JuziMessage.getMyId(), String.valueOf(chatId),
                    fallback, JuziMessage.MessageSource.im, JuziConversation.TYPE_CHAT_ROOM);
        } else {
            String targetUserId = String.valueOf(targetUser.getUserId());
            msg = JuziMessage.createSingleSenderMsg(uuid, msgType,
                    targetUserId, JuziMessage.getMyId(), targetUserId,
                    fallback, JuziMessage.MessageSource.im, JuziConversation.TYPE_CONTACT_RECORD);
            msg.setBasic(targetUser);
        }
        // This reads targetUser in both branches, so group sends rely on a member having been
        // picked.
        if (targetUser.getUserId() == JuziApplication.getUid()) {
            msg.setReadStatus(JuziMessage.STATE_UNREAD);
        }
        msg.setMessageStatus(JuziMessage.STATUS_SEND_PROGRESS);
        return msg;
    }

    // 发送一个消息
    private void sendPresent() {
        // Type 7 is the present type that MessageSendCallback forwards to activity.onPresent.
        JuziMessage message = buildMessage(7,
                activity.getString(R.string.IMPresent));

        PresentModel presentModel = new PresentModel();
        presentModel.setMsgId(message.getMessageId());
        // The message id doubles as the present key, tying the model to its message.
        presentModel.setPresentKey(message.getMessageId());
        int count = Integer.parseInt(giftView.getNumText().getText().toString());
        // amount is the total charged, the count times the unit price; the model stores the unit
        // price and count separately.
        double amount = DecimalMath.multiply2(count, selectedPresent.getAmount());

        // 私密赠送
        presentModel.setPrivateGive(privateGive);

        // 赠送目标, 赠送形式
        presentModel.setFromUserId(JuziApplication.getUidInMemory());
        // In a group, nothing is sent until a member has been picked.
        if (isGroup) {
            if (targetUser == null) {
                return;
            } else {
                presentModel.setToUserId(targetUser.getUserId());
            }
        }

        // 礼物金额, 数量, 以及撒花动画效果
        presentModel.setAmount(selectedPresent.getAmount());
        presentModel.setCount(count);
        presentModel.setEffect(selectedPresent.getEffect());
        presentModel.setPresentConfigId(selectedPresent.getPresentConfigId());
        presentModel.setVoiceValue(0);
        presentModel.setPresentName(selectedPresent.getPresentName());
        presentModel.setPresentThumb(selectedPresent.getPresentThumb());

        message.setExtra(presentModel);
        // TYPE_REDUCE presents go straight to dispatchMessage with both flags false, so they are
        // not saved before sending. All other presents go through sendMessage, which saves first.
        if (selectedPresent.getPresentType() == PresentConfigRes.TYPE_REDUCE) {
            dispatchMessage(message, amount, false, false);
        } else {
            sendMessage(message, amount);
        }
    }

    // 发送一个消息
    private void sendDecoration() {
        // Type 8 is the decoration message type; a decoration is always sent through sendMessage.
        JuziMessage message = buildMessage(8,
                activity.getString(R.string.IMDecorate));
        message.setUnsupported(activity.getString(R.string.chatUnknowDecoration));
        int count = Integer.parseInt(giftView.getNumText().getText().toString());
        double amount = DecimalMath.multiply2(count, selectedDecoration.getAmount());

        // 赠送目标, 赠送形式
        DecorationModel decorationModel = new DecorationModel();
        decorationModel.setMsgId(message.getMessageId());
        decorationModel.setDecorationKey(message.getMessageId());
        decorationModel.setCount(count);
        decorationModel.setToUserId(targetUser.getUserId());
        decorationModel
                .setDecorationConfigId(selectedDecoration.getDecorationConfigId());
        decorationModel.setDecorationThumb(selectedDecoration.getThumbImg());
        decorationModel.setDecorationName(selectedDecoration.getName());
        decorationModel.setExpirationTimeDescription(selectedDecoration.getValid());
        message.setExtra(decorationModel);

        sendMessage(message, amount);
    }

    /**
     * During a call, the cost is deducted from the call tracker right away. forward saves the
     * message to the database before sending, and MessageSendCallback then skips saving it.
     * allowDelivery is passed to IMSender as its last argument. If still showing, the popup closes
     * after the hand-off.
     */
    private void dispatchMessage(JuziMessage message, double amount, boolean forward,
            boolean allowDelivery) {
        // 扣除价格
        if (ToastUtil.isInCall()) {
            CallBalanceTracker.getInstance().deductCost(amount);
        }
        // 发送前先保存消息
        if (forward) {
            JuziSqliteManager.initDefaultDbName().saveMessageInBack(message);
        }
        IMSender.getInstance().sendMessage(message,
                new MessageSendCallback(this, forward), true, allowDelivery);
        if (isShowing()) {
            this.dismiss();
        }
    }

    private void sendMessage(JuziMessage message, double amount) {
        dispatchMessage(message, amount, true, true);
    }

    /**
     * On the members-info reply, a null or non-member answer records non-VIP and offers the
     * upgrade dialog. A member answer records VIP and continues to the balance check and send. A
     * balance reply updates both this popup and the application.
     */
    @Override
    public void onSuccess(String content, ApiEndpoint endPoint) {
        if (activity != null) {
            switch (endPoint) {
            case MEMBERS_INFO:
                VipMemberModel memberModel = VipMemberModel.parse(content,
                        VipMemberModel.class);
                if (memberModel == null || memberModel.getMembers() == null
                        || !memberModel.getMembers().isMembers()) {
                    JuziApplication.getInstance().setVip(false);
                    // 非会员, 弹出升级提示
                    setSendEnabled(true);
                    showVipUpgradeDialog();
                } else {
                    // 继续检查账户余额,满足即可发送
                    JuziApplication.getInstance().setVip(true);
                    if (selectedPresent != null
                            && hasEnoughBalance(selectedPresent.getAmount())) {
                        sendPresent();
                    }
                }
                break;
            case USER_ME_ACCOUNT_BALANCE: {
                balance = Balance.parse(content);
                JuziApplication.getInstance().setBalance(balance);
                break;
            }
            }
        }
    }

    @Override
    public void onSuccess(String content) {
    }

    /**
     * If the VIP check fails, the application's last known VIP flag decides whether to send or to
     * prompt for an upgrade.
     */
    @Override
    public void onFailure(String errMsg, ApiEndpoint endPoint) {
        if (activity != null) {
            switch (endPoint) {
            case MEMBERS_INFO:
                if (selectedPresent != null) {
                    if (JuziApplication.getInstance().isVip()) {
                        if (hasEnoughBalance(selectedPresent.getAmount())) {
                            sendPresent();
                        }
                    } else {
                        setSendEnabled(true);
                        showVipUpgradeDialog();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onFailure(String errMsg) {
    }

    /**
     * 页面销毁时回收资源
     */
    public void release() {
        // Clears the shared selection so later use of the manager starts empty.
        PresentDecorationManager.getInstance().reset();
    }

    private void showVipUpgradeDialog() {
        activity.showConfirmDialog(REQUEST_VIP_UPGRADE, null,
                "该礼物为会员特权，是否升级为会员？", "成为会员", "取消");
    }

    private void showRechargeDialog() {
        activity.showConfirmDialog(REQUEST_RECHARGE, null, "您的余额不足，请充值", "前往充值", "取消");
    }

    /**
     * Maps the two request codes to their screens: the VIP purchase web page, or the recharge
     * activity.
     */
    public void onDialogButtonClick(int dialogFlag) {
        switch (dialogFlag) {
        case REQUEST_VIP_UPGRADE: {
            Intent intent = new Intent(activity,
                    WebExternalLinkActivity.class);
            intent.putExtra("url",
                    VipFragment.getPurchaseUrl(true));
            activity.startActivity(intent);
            break;
        }
        case REQUEST_RECHARGE: {
            Intent intent = new Intent(activity,
                    AccountPayActivity.class);
            activity.startActivity(intent);
            break;
        }
        }
    }

    /**
     * Expects a ChatRoomUserRes under the "mSerializable" extra and builds a minimal UserBasic
     * from its id, avatar and name. A null intent is ignored.
     */
    public void setUserFromIntent(Intent data) {
        if (data != null) {
            ChatRoomUserRes user = (ChatRoomUserRes) data
                    .getSerializableExtra("mSerializable");
            targetUser = new UserBasic(user.getUserId());
            targetUser.setHeaderThumb(user.getHeaderThumb());
            targetUser.setNickName(user.getUserName());
            bindUser(targetUser);
        }
    }

    /**
     * Hides the picker icon and clears the old avatar before loading the new one. Sending is
     * re-enabled under the same rule as showAtAnchor, now that a target exists.
     */
    private void bindUser(UserBasic user) {
        this.chooseUserIcon.setVisibility(View.GONE);
        this.headView.setImageResource(0);
        boolean sendEnabled = this.selectedPresent != null
                || (this.selectedDecoration != null && this.selectedDecoration
                        .getGradeTypeEnum() == DecorationConfigRes.GradeType.GRADE_NORMAL);
        setSendEnabled(sendEnabled);
        this.usernameView.setText(user.getDisplayName());
        ImageLoader.getInstance().displayImage(user.getHeaderThumb(),
                this.headView, ImageOptionsFactory.getDefaultOptions());
    }

    /**
     * Groups 0 to 2 come from the decoration tabs, and 11 from the present tab. A pick is kept
     * only if the manager reports it in use; otherwise the selection becomes null and send turns
     * off. A decoration of non-normal grade stays selected but cannot be sent.
     */
    @Override
    public void onItemAction(BaseEntity item, int group) {
        switch (group) {
        case 0:
        case 1:
        case 2: {
            // 记录选中项目
            DecorationConfigRes decorationConfig = (DecorationConfigRes) item;
            selectedDecoration = PresentDecorationManager.getInstance()
                    .isDecorationInUse(decorationConfig) ? decorationConfig
                    : null;
            // 非普通等级的装扮不可发送
            if (selectedDecoration != null
                    && selectedDecoration.getGradeTypeEnum() != DecorationConfigRes.GradeType.GRADE_NORMAL) {
                setSendEnabled(false);
            } else {
                setSendEnabled(selectedDecoration != null);
            }
            break;
        }
        case 11: {
            // 记录选中项目
            PresentConfigRes presentConfig = (PresentConfigRes) item;
            selectedPresent = PresentDecorationManager.getInstance().isPresentInUse(
                    presentConfig) ? presentConfig : null;
            setSendEnabled(selectedPresent != null);
            break;
        }
        default:
            break;
        }
    }

    /**
     * groupId and chatId are read only when building group messages.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }
}
