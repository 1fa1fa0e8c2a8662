/*
 * Builds the "me" tab: a profile header with avatar, nickname, ID and VIP label, plus counters and
 * rows that open other screens. Each onResume reloads the header from the app-wide user info and
 * requests the friend count, the visitor summary and the voice value. All of these results arrive
 * in the endpoint-based onSuccess and are written into the views. The inflated view is kept and
 * reused between onCreateView calls. Two flows fetch before navigating: the profile row fetches
 * user detail before opening the home page, and the visitors row checks membership to choose which
 * visitor list to open. As a ChangeListener, the fragment acts only on changes to the current
 * user's basic record, which rerun the resume refresh.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.ContactActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.activity.HomePageActivity;
import com.drasatia.talk.activity.MoreSettingsActivity;
import com.drasatia.talk.activity.MyAccountActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.SetChargeRate;
import com.drasatia.talk.activity.WebExternalLinkActivity;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MemberRes;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.RecentVisitors;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.VipMemberModel;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.entity.VoiceValueModel;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人设置页面（我）
 */
public class MySettingsFragment extends BaseTabFragment2 implements View.OnClickListener, ChangeListener {

    /**
     * Tag used for this fragment's log lines.
     */
    private static final String TAG = "MySettingsFragment";
    /**
     * 用户头像
     */
    private ImageView avatarView;
    /**
     * 用户昵称
     */
    private TextView nickNameView;
    /**
     * 用户ID
     */
    private TextView userIdView;
    /**
     * 会员标识
     */
    private TextView vipTextView;
    /**
     * 联系人数
     */
    private TextView contactCountView;
    /**
     * 谁看过我（累计人数）
     */
    private TextView visitorsTotalView;
    /**
     * 谁看过我（最新几个人）
     */
    private TextView visitorsRecentView;
    /**
     * 个人设置
     */
    private ViewGroup infoLayout;
    /**
     * 好友
     */
    private ViewGroup contactLayout;
    /**
     * 访客
     */
    private ViewGroup visitorsLayout;
    /**
     * 离线回答
     */
    private ViewGroup offlineAnswerLayout;

    private TextView voiceValueView;
    private TextView voiceValueNameView;
    private TextView chargeWalletView;
    private TextView chargeTxtView;

    /**
     * 挣钱
     */
    private ViewGroup earnMoneyLayout;
    /**
     * 钱包
     */
    private ViewGroup walletLayout;
    private ViewGroup vipLayout;
    private ViewGroup emotionStoreLayout;
    private ViewGroup otherSettingLayout;
    private ViewGroup voiceValueLayout;

    private BadgeView badgeView;
    private ViewGroup usernameLayout;

    /**
     * Current user info. It is restored from saved state, replaced from JuziApplication in
     * loadUserInfo and onResume, and replaced again by a parsed USER_DETAIL response.
     */
    private SelfUserInfo selfUserInfo;
    /**
     * Set by a tap on the profile row so that the next USER_DETAIL success opens the person home
     * page instead of only refreshing the header; it is reset when that happens.
     */
    private boolean openHomeOnResult;

    /**
     * Sum of new and old visitors from the last summary response, e.g. 3 new + 5 old = 8. It is
     * passed to the non-member visitor page.
     */
    private long totalVisitors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads back the object stored under "user" in onSaveInstanceState.
            selfUserInfo = (SelfUserInfo) savedInstanceState.getSerializable("user");
        }

        loadUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. On later calls it is detached from its old
        // parent first, because a View can belong to only one parent and adding it again would
        // throw.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_mysetting, container, false);

            initToolbar(view);
            initViews(view);

        } else {
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        toolbar.setTitle(R.string.me);
    }

    /**
     * Sends two independent GETs. Their results come back in onSuccess as USERS_ME_FRIENDS_COUNT
     * and USER_VISITORS_SUMMARY, in either order.
     */
    private void loadCounts() {
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.USERS_ME_FRIENDS_COUNT.getPath(),
                null, new SynchronousResponseHandler(host, this, ApiEndpoint.USERS_ME_FRIENDS_COUNT));

        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.USER_VISITORS_SUMMARY.getPath(),
                null, new SynchronousResponseHandler(host, this, ApiEndpoint.USER_VISITORS_SUMMARY));
    }

    private void loadVoiceValue() {
        // Shows the cached voice value from the run-config preferences right away. The request
        // below then refreshes the views and rewrites this cache.
        VoiceValueBasic valueBasic = (VoiceValueBasic) PrefsObjectStore.getObject(
                PreferencesUtil.getRunConfigPrefs(), "voice_value");

        if (valueBasic != null) {
            voiceValueNameView.setVisibility(View.VISIBLE);
            voiceValueView.setText("音值:" + valueBasic.getVoiceValueInt());
            voiceValueNameView.setText(valueBasic.getLevelName());
            if (selfUserInfo != null) {            //赚钱
                // The earn-money row needs the user's gender, so it is only updated when user info
                // is already loaded.
                updateEarnMoneyVisibility(valueBasic, selfUserInfo.getUser().getUserBasic());
            }
        }

        AppClient.getInstance(JuziApplication.mContext).get(
                String.format(ApiEndpoint.VOICE_VALUE_BASIC.getPath(), JuziApplication.getUid()), null,
                new SynchronousResponseHandler(host, this, ApiEndpoint.VOICE_VALUE_BASIC));
    }

    /**
     * Decides whether the earn-money row shows. Males need a voice level of 8 or more: level 7
     * hides the row, level 8 shows it with the male text. Females always see it, even with no
     * voice value. Everyone else has it hidden. userBasic must not be null.
     */
    private void updateEarnMoneyVisibility(VoiceValueBasic valueBasic, UserBasic userBasic) {
        if (valueBasic != null && userBasic.getGender() == UserBasic.GENDER_MALE && valueBasic.getLevel() >= 8) {
            //男生达到8级时显示赚钱按钮
            earnMoneyLayout.setVisibility(View.VISIBLE);
            chargeTxtView.setText(R.string.meEarnMoneySettingMale);
        } else if (userBasic.getGender() == UserBasic.GENDER_FEMAL) { //女生显示
            earnMoneyLayout.setVisibility(View.VISIBLE);
            chargeTxtView.setText(R.string.meEarnMoneySetting);
        } else {                                   //其他情况不显示该功能
            earnMoneyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return super.onMenuItemClick(menuItem);
    }

    private void initViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.img_my_setting_head);
        nickNameView = (TextView) view.findViewById(R.id.tv_my_setting_nick_name);
        userIdView = (TextView) view.findViewById(R.id.tv_my_setting_user_id);
        vipTextView = (TextView) view.findViewById(R.id.my_setting_vip_text);
        contactCountView = (TextView) view.findViewById(R.id.my_contact_count);
        visitorsTotalView = (TextView) view.findViewById(R.id.my_visitors_total);
        visitorsRecentView = (TextView) view.findViewById(R.id.my_visitors_recent);

        voiceValueView = (TextView) view.findViewById(R.id.tv_voice_value);
        voiceValueNameView = (TextView) view.findViewById(R.id.tv_voice_value_name);
        chargeWalletView = (TextView) view.findViewById(R.id.charge_me_wallet);
        // Filled here with the current charge rate and refreshed on every resume, since the rate
        // can change on another screen.
        chargeWalletView.setText(JuziApplication.getChargeRate());
        chargeTxtView = (TextView) view.findViewById(R.id.charge_me_txt);


        infoLayout = (ViewGroup) view.findViewById(R.id.layout_my_info_setting);
        contactLayout = (ViewGroup) view.findViewById(R.id.layout_my_contact);
        visitorsLayout = (ViewGroup) view.findViewById(R.id.layout_my_visitors);
        usernameLayout = (ViewGroup) view.findViewById(R.id.layout_my_username);
        offlineAnswerLayout = (ViewGroup) view.findViewById(R.id.layout_me_offline_answer);
        emotionStoreLayout = (ViewGroup) view.findViewById(R.id.layout_me_emotion_store);
        walletLayout = (ViewGroup) view.findViewById(R.id.layout_me_wallet);
        earnMoneyLayout = (ViewGroup) view.findViewById(R.id.layout_me_earn_money);
        vipLayout = (ViewGroup) view.findViewById(R.id.layout_me_vip);
        otherSettingLayout = (ViewGroup) view.findViewById(R.id.layout_me_other_setting);
        voiceValueLayout = (ViewGroup) view.findViewById(R.id.layout_voice_value);

        // Sets the membership label from the app-wide user info; onResume later overwrites it with
        // the VIP title.
        MemberRes membersRes = JuziApplication.getUserInfo().getMembersRes();

        if (membersRes != null && membersRes.isMembers()) {
            vipTextView.setText(getString(R.string.vipTitleMember));
        }

        // A "new" badge attached to the username row. It starts without any visibility change
        // here; onResume shows or hides it based on JuziApplication.isNeedGoAudioDesc.
        badgeView = new BadgeView(getActivity(), usernameLayout);
        badgeView.setMyBackgroundDrawble(getResources().getDrawable(R.drawable.badge_view_rect_red_bgc));
        badgeView.setTextSize(12);
        badgeView.setText("new");
        badgeView.setBadgePosition(7);
        badgeView.setBadgeMargin(ToastUtil.dpToPx(getActivity(), 10), 0);

        // Every row sends its clicks to onClick, which switches on the view id.
        infoLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        visitorsLayout.setOnClickListener(this);
        offlineAnswerLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        earnMoneyLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        otherSettingLayout.setOnClickListener(this);
        emotionStoreLayout.setOnClickListener(this);
        voiceValueLayout.setOnClickListener(this);
    }

    private void loadUserInfo() {
        selfUserInfo = JuziApplication.getUserInfo();
        // With no app-wide user info, the stored User_Id is used to fetch the details, with 0 if
        // none is stored. openHomeOnResult is false here, so the response only refreshes the
        // header.
        if (selfUserInfo == null) {
            long userId = PreferencesUtil.getInstance(host).getImDataPrefs().getLong("User_Id", 0);
            ApiRequests.fetchUserDetail(userId, new SynchronousResponseHandler(host, this, ApiEndpoint.USER_DETAIL));
        } else {
            showUserInfo(selfUserInfo.getUser().getUserBasic());
        }
    }

    /**
     * Results are handled in the endpoint-aware onSuccess overload; this one is left empty.
     */
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onResume() {
        if (JuziApplication.isNeedGoAudioDesc) {
            badgeView.show();
        } else {
            badgeView.setVisibility(View.GONE);
        }

        chargeWalletView.setText(JuziApplication.getChargeRate());

        // Applies the same VIP styling as showUserInfo and also sets the VIP title for this state.
        if (JuziApplication.getInstance().isVip()) {
            vipTextView.setText(VipFragment.getVipTitle(host, VipFragment.isMemberPurchaseEnabled(host), true));
            nickNameView.setTextColor(getResources().getColor(R.color.textColorVip));
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.ic_online_vip), null);
        } else {
            vipTextView.setText(VipFragment.getVipTitle(host, VipFragment.isMemberPurchaseEnabled(host), false));
            nickNameView.setTextColor(getResources().getColor(R.color.black));
            nickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Reloads from the app-wide info on each resume, so changes made on other screens appear.
        // This also re-issues the count and voice-value requests every time.
        selfUserInfo = JuziApplication.getUserInfo();
        showUserInfo(selfUserInfo.getUser().getUserBasic());
        loadCounts();
        loadVoiceValue();
        super.onResume();
    }


    private void showUserInfo(UserBasic userBasic) {

        if (userBasic != null) {
            // 加载头像
            try{
                ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(), avatarView,
                        ImageOptionsFactory.getAvatarOptions(userBasic.getGender()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 昵称
            nickNameView.setText(userBasic.getNickName());

            if (JuziApplication.getInstance().isVip()) {
                nickNameView.setTextColor(getResources().getColor(R.color.textColorVip));
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_online_vip), null);
            } else {
                nickNameView.setTextColor(getResources().getColor(R.color.black));
                nickNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // ID
            userIdView.setText(String.format("%s: %s", getString(R.string.meId), userBasic.getJuziId()));

        } else {
            // A null basic record leaves the previous header values in place and only logs.
            AppManager.log('e', TAG, "UserBasic 为 空");
        }
    }

    /**
     * Failures are handled in the endpoint-aware overload; this one is left empty.
     */
    @Override
    public void onFailure(String response) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the user info so onActivityCreated can restore it after the fragment is recreated.
        outState.putSerializable("user", selfUserInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 个人基本信息
            case R.id.layout_my_info_setting:

                // On the first visit to the profile, the "go to my setting" hint is cleared in
                // three places: the persisted preference, the static flag and the home tab badge
                // at index 3.
                if (JuziApplication.isNeedGoMySetting) {
                    PreferencesUtil.putBoolean(PreferencesUtil.getInstance(getActivity())
                            .getUserPrefs("juzi_run_config"), "isGoMySetting",
                            false);
                    JuziApplication.isNeedGoMySetting = false;
                    ((HomePageActivity) getActivity()).setTabBadgeVisible(3,
                            JuziApplication.isNeedGoMySetting);
                }

                // Fetches fresh user detail before navigating, so the home page opens with current
                // data once USER_DETAIL succeeds.
                openHomeOnResult = true;
                host.showLoading();
                ApiRequests.fetchUserDetail(JuziApplication.getUid(), new SynchronousResponseHandler(host, this,
                        ApiEndpoint.USER_DETAIL));
                break;

            // 我的联系人
            case R.id.layout_my_contact:
                Intent intent = new Intent(host, ContactActivity.class);
                host.startActivity(intent);
                break;

            //谁看过我
            case R.id.layout_my_visitors:
                if (host != null) {
                    host.showLoading();
                }
                // Checks membership first; the MEMBERS_INFO response then decides which visitor
                // page to open.
                ApiRequests.fetchMembersInfo((BaseResponseHandler) new SynchronousResponseHandler(host, this,
                        ApiEndpoint.MEMBERS_INFO));

                break;
            case R.id.layout_voice_value:
                // The page URL is the configured base URL followed by the voice-value path.
                host.startActivity(WebExternalLinkActivity.createIntent(host,
                        ConfigManager.getInstance().get("baseUrl") + ConfigManager.getInstance().get("voiceValueUrl")));
                break;

            //我的钱包
            case R.id.layout_me_wallet:
                host.startActivity(new Intent(host, MyAccountActivity.class));
                break;

            //我要赚钱
            case R.id.layout_me_earn_money:
                host.startActivity(new Intent(host, SetChargeRate.class));
                break;
            //成为VIP
            case R.id.layout_me_vip:
                startActivity(FragmentContainerActivity.createIntent(host, PageType.VIP, null));
                break;
            //表情商店
            case R.id.layout_me_emotion_store:
                host.startActivity(FragmentContainerActivity.createIntent(host, PageType.EMOTION_STORE, null));
                break;
            //离线回答
            case R.id.layout_me_offline_answer:
                host.startActivity(FragmentContainerActivity.createIntent(host, PageType.OFFLINE, null));
                break;

            //设置
            case R.id.layout_me_other_setting:
                host.startActivity(new Intent(host, MoreSettingsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(String response, final ApiEndpoint endpoint) {
        // Responses can arrive after the fragment has detached. Every branch touches views or the
        // host activity, so the response is dropped.
        if (getActivity() == null) {
            AppManager.log('w', TAG, "fragment not attach to activity");
            return;
        }

        switch (endpoint) {
            case USER_DETAIL:
                selfUserInfo = SelfUserInfo.parse(response);
                if (selfUserInfo != null) {
                    // Only the user object in the app-wide info is replaced, so any other data it
                    // holds is kept.
                    SelfUserInfo selfUserInfoClone = JuziApplication.getUserInfo();
                    selfUserInfoClone.setUser(selfUserInfo.getUser());
                    JuziApplication.setUserInfo(selfUserInfoClone);
                    if (openHomeOnResult) {
                        openHomeOnResult = false;
                        Intent intent = PersonHomeActivity.createIntent(host, selfUserInfo.getUser().getUserBasic());
                        host.startActivity(intent);
                    } else {
                        showUserInfo(selfUserInfo.getUser().getUserBasic());
                    }
                }
                break;
            case MEMBERS_INFO: {
                boolean member = false;
                VipMemberModel vipMemberModel = VipMemberModel.parse(response, VipMemberModel.class);
                // Updates the app-wide VIP flag in both directions before opening the list, so
                // other screens see the latest status.
                if (vipMemberModel != null && vipMemberModel.getMembers() != null && vipMemberModel.getMembers().isMembers()) {
                    //是会员
                    member = true;
                    JuziApplication.getInstance().setVip(true);
                } else {
                    JuziApplication.getInstance().setVip(false);
                }
                openVisitorList(member);

                break;
            }
            case USER_VISITORS_SUMMARY: {
                RecentVisitors visitors = RecentVisitors.parse(response, RecentVisitors.class);

                if (visitors != null) {
                    // 总的来访人数
                    totalVisitors = visitors.getNewCount() + visitors.getOldCount();

                    // 早就来访问过我的人数
                    visitorsTotalView.setText(String.valueOf(visitors.getOldCount()));
                    visitorsTotalView.setVisibility(View.VISIBLE);

                    if (visitors.getNewCount() > 0) {
                        visitorsRecentView.setVisibility(View.VISIBLE);
                        visitorsRecentView.setText(String.format(getString(R.string.meRecentVisitorsShow),
                                visitors.getNewCount()));
                        if (visitors.getOldCount() <= 0) {
                            visitorsTotalView.setVisibility(View.GONE);
                        }
                    } else {
                        visitorsRecentView.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case USERS_ME_FRIENDS_COUNT:
                ResponseResult result = ResponseResult.parse(response, ResponseResult.class);
                if (result != null) {
                    // Shows the friend count returned by the server.
                    contactCountView.setText(String.valueOf(result.getCount()));
                }
                break;

            case VOICE_VALUE_BASIC:
                VoiceValueModel model = VoiceValueModel.parse(response, VoiceValueModel.class);

                if (model != null) {
                    VoiceValueBasic valueBasic = model.getVoiceValue();
                    // Uses the same display logic as the cached path in loadVoiceValue, then
                    // stores the fresh value for the next cached display.
                    if (valueBasic != null) {
                        voiceValueNameView.setVisibility(View.VISIBLE);
                        voiceValueView.setText("音值:" + valueBasic.getVoiceValueInt());
                        voiceValueNameView.setText(valueBasic.getLevelName());
                        if (selfUserInfo != null) {            //赚钱
                            updateEarnMoneyVisibility(valueBasic, selfUserInfo.getUser().getUserBasic());

                        }

                        PrefsObjectStore.putObject(valueBasic, PreferencesUtil.getRunConfigPrefs(),
                                "voice_value");
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String response, ApiEndpoint endpoint) {
        // Failures of every endpoint are ignored, so the views keep their previous values.
        switch (endpoint) {
        }
    }


    /**
     * Members get the full visitor page with no extras. Others get the normal page with the
     * visitor total under "mInt".
     */
    private void openVisitorList(boolean member) {

        Intent intent = null;

        if (member) {
            intent = FragmentContainerActivity.createIntent(host, PageType.VISITORS_MEMBER, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("mInt", totalVisitors);
            intent = FragmentContainerActivity.createIntent(host, PageType.VISITORS_NORMAL, bundle);
        }

        startActivity(intent);
    }

    @Override
    protected String getPageName() {
        // Page name is taken from a string resource.
        return JuziApplication.mContext.getString(R.string.viewMySetting);
    }

    /**
     * Of the ChangeListener callbacks, only onUserBasicChanged does anything; the rest are empty.
     */
    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus status) {
    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment comment) {
    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbao) {
    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder messageReminder) {
    }

    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage message) {
    }

    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic basic) {
        // Reacts only to the current user's record. It writes the record into the app-wide info,
        // then reruns onResume, which refreshes the header and sends the count and voice-value
        // requests again.
        if (basic != null && basic.getUserId() == JuziApplication.getUid()) {
            JuziApplication.getUserInfo().getUser().setUserBasic(basic);
            onResume();
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, FriendRelation friendRelation) {
    }
}
