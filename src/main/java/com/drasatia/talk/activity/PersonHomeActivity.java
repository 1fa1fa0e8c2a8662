/*
 * Shows one user's profile page inside a pull-to-zoom scroll view, built from a header, a zoom
 * image and a content area. Data arrives through several paths: the intent extras, five requests
 * fired from loadUserData whose replies meet in onSuccess and onFailure by endpoint, database
 * observer callbacks, global notifications and remark events. The list fields handed to the
 * adapters are refilled in place, so each adapter keeps seeing the same list object. Flags for
 * friendship, blocking, special status and banned state are shared by the options menu, the call
 * area and the cache helpers. Every listener registered in onCreate is released again in
 * onDestroy.
 */
package com.drasatia.talk.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.DailyStatusAdapter2;
import com.drasatia.talk.adapter.GiftAdapter;
import com.drasatia.talk.adapter.PhotoWallAdapter;
import com.drasatia.talk.viewholder.PersonHomeHolder;
import com.drasatia.talk.viewholder.UserActiveBtnWrapper;
import com.drasatia.talk.anim.AnimatorBuilder;
import com.drasatia.talk.anim.SizeAnimator;
import com.drasatia.talk.audio.AudioPlayHelper;
import com.drasatia.talk.callback.EventListener;
import com.drasatia.talk.callback.StateChangeListener;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.DecorationDynamicRes;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.RecentPresentModel;
import com.drasatia.talk.entity.RelationFriendRes;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDecorationRes;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.entity.UserPresentRes;
import com.drasatia.talk.entity.VoiceValueBasic;
import com.drasatia.talk.entity.VoiceValueModel;
import com.drasatia.talk.entity.netresponse.RelationFriendModel;
import com.drasatia.talk.entity.netresponse.UserDecorationModel;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.entity.notify.LoudSpeaker;
import com.drasatia.talk.library.PersonMoreMenu;
import com.drasatia.talk.library.UserTagAdapter;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.receiver.UserRemarkReceiver;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ThemeColorCache;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.AudioPlayItem;
import com.drasatia.talk.widget.BroadCastTextView;
import com.drasatia.talk.widget.BroadCastView;
import com.drasatia.talk.widget.DiscoverRankHeaderView;
import com.drasatia.talk.widget.ExpandedGridView;
import com.drasatia.talk.widget.GiftAnimatorView;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.drasatia.talk.widget.PersonHomeAnimatorView;
import com.drasatia.talk.widget.PullToZoomScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one profile. It is at once the state, event, database and notification
 * listener and the link handler for the broadcast banner, so all of those callbacks land in this
 * class.
 */
public class PersonHomeActivity extends BaseActivity implements StateChangeListener, EventListener, ChangeListener, NotifyListener, BroadCastTextView.LinkClickListener {

    public static final String TAG = "PersonHomeActivity";
    /**
     * Length in milliseconds of every header image resize started by animateImageSize.
     */
    private static final int ANIM_DURATION = 300;
    public static final float ZOOM_THRESHOLD = 20;
    /**
     * Request code shared by the profile editor and the decoration screen; a RESULT_OK from either
     * one reloads the page in onActivityResult.
     */
    public static final int REQUEST_EDIT_INFO = 101;

    /**
     * Id of the shown user, taken from the intent's UserBasic in initData. Request paths and
     * database callbacks compare against it, and it stays zero until initData has assigned it.
     */
    private long userId;
    /**
     * Replaced by the server copy on each USER_DETAIL success, so it can be newer than the copy
     * that came with the intent.
     */
    UserBasic userBasic;
    // 滚动组件
    private PullToZoomScrollView scrollView;
    // 顶部放大的view
    private View zoomView;
    // 放大图片的View
    ImageView zoomImage;
    // ///////////////////////////////////以下按钮都设置了点击事件////////////////////////////
    // 赠送礼物
    private ImageView giftButton;
    // 个性装饰
    private ImageView dressButton;
    // 头部占位view
    private View placeHolderView;
    // ///////////////////////////////////详情页///////////////////////////////
    // 居住地
    private TextView addressText;
    // 居住地容器
    private ViewGroup addressArea;
    // 签名
    private TextView descriptionText;
    // 菊子ID
    private TextView idText;
    // 总时长
    private TextView durationText;
    // 情感
    private TextView emotionText;
    // 职业
    private TextView professionText;
    // 礼物数量
    private TextView giftCountText;
    // 禁用原因
    private TextView banText;
    // 标签容器
    private ViewGroup tagsContainer;
    // //////////////////////////////动态/照片墙///////////////////////////////////
    // 动态容器
    private ViewGroup dailyStatusArea;
    private ViewGroup photoWallArea;
    private ViewGroup receiveGiftArea;
    private ViewGroup guardianArea;
    private ViewGroup guardianUsersArea;
    /**
     * Slid into view by onStateChanged, and only when the page shows someone else.
     */
    private ViewGroup callArea;
    // 禁用区域
    private View banLayout;
    // 标签管理器
    private UserTagAdapter tagLayout;
    // 动态网格列表
    private GridView dailyStatusGrid;
    // 动态点击区域
    private View dailyStatusClickView;
    // 收到的礼物网格
    private GridView receiveGiftGrid;
    // 收到的礼物点击区域
    private View receiveGiftClickView;
    // 照片墙网格列表
    private ExpandedGridView photoWallGrid;
    // 照片墙适配器
    private PhotoWallAdapter photoAdapter;
    // 动态适配器
    DailyStatusAdapter2 dailyStatusAdapter;
    // 收到的礼物适配器
    private GiftAdapter receiveGiftAdapter;
    // 动态列表
    private ArrayList<DailyStatusRes> dailyStatusList;
    // 收到的礼物列表
    private List<UserPresentRes> receiveGiftList;
    // 用户信息头部holder
    PersonHomeHolder headerHolder;
    private View scrollContentView;
    private View rootView;
    private View headerView;
    private LayoutInflater inflater;
    /** 最右侧按钮 **/
    private PersonMoreMenu menuHelper;
    /**
     * Set by onStateChanged and by friend relation create or delete events; read whenever the
     * options menu is rebuilt.
     */
    boolean isFriend;
    /**
     * Becomes true on the first onStateChanged. Until then isFriend is only its default, so
     * USER_DETAIL passes null instead of it.
     */
    private boolean relationChecked;
    private boolean isBlocked;
    private boolean isSpecial;
    private AudioPlayHelper voicePlayer;
    // 更多区域
    UserActiveBtnWrapper headerPresenter;
    // 用户详情
    private UserDetail userDetail;
    // 改备注通知接收器
    protected UserRemarkReceiver userRemarkReceiver;
    // 记录上次的位置
    private int scrollOffset = 0;
    // 滚动高度
    int scrollY = 0;
    /**
     * A quarter of the screen width in pixels, set in initData; it is the enlarged height used by
     * setCurrentImage.
     */
    public int screenQuarter = 0;
    // toolbar上图片上偏移量
    int topShowHeight;
    // 头部高度
    private int headerHeight = 0;
    // 照片墙url列表
    ArrayList<String> photoUrls;
    /**
     * The same list object the photo wall adapter holds. showUserDetail refills it rather than
     * replacing it, and the avatar click builds its URL list from it.
     */
    List<UserImage> photos;
    // 打赏流程
    private GiftSelectPopup giftDialog;
    // 礼物动画View
    private GiftAnimatorView giftAnimatorView;
    // 个人装饰动画View
    PersonHomeAnimatorView decorationAnimatorView;
    private BroadCastTextView broadCastTextView;
    /**
     * Shows loud speaker notifications; its text view reports link clicks to onLinkClick.
     */
    private BroadCastView broadCastView;

    /**
     * Set by the edit menu item. The next own-profile USER_DETAIL success clears it and opens the
     * editor instead of refreshing the page.
     */
    private boolean pendingEdit;
    // 标识用户是否被禁用
    private boolean isBannedUser;
    // 用户状态
    private int userStatus;

    /**
     * Image last enlarged by setCurrentImage; when another image becomes current, this one is
     * shrunk back first.
     */
    private ImageView currentImageView;


    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topShowHeight = getResources().getDimensionPixelOffset(R.dimen.personTopShowHeight);
        inflater = LayoutInflater.from(this);

        // All four layouts are inflated without a parent. Only rootView becomes the content view;
        // the other three are handed to the scroll view in initListeners.
        scrollContentView = inflater.inflate(R.layout.layout_user_home, null);
        rootView = inflater.inflate(R.layout.activity_person_home, null);
        headerView = inflater.inflate(R.layout.header_view_person_home, null);
        zoomView = inflater.inflate(R.layout.zoom_view_person_home, null);
        setContentView(rootView);

        // A saved UserDetail is put back so that onStart can show the voice record before
        // USER_DETAIL answers again.
        if (savedInstanceState != null) {
            userDetail = (UserDetail) savedInstanceState.getSerializable("userDetail");
        }

        final Intent intent = getIntent();
        // Both extras are written by createIntent. A missing extra means not banned with the
        // normal status.
        if(intent != null) {
            isBannedUser = intent.getBooleanExtra("mBoolean", false);
            userStatus = intent.getIntExtra("mInt", UserBasic.USER_STATUS_NORMAL);
        }
        // 初始化
        initUi();
        // 请求数据
        loadUserData();

        messageListener = this;

        // Each registration below is undone in onDestroy: the remark receiver, the global notify
        // listener and the database observer.
        userRemarkReceiver = new UserRemarkReceiver(this);
        UserRemarkReceiver.register(userRemarkReceiver);

        voicePlayer = AudioPlayHelper.getInstance(this);

        GlobalNotifyReceiver.getInstance().addListener(this);
        JuziSqliteManager.initDefaultDbName().addObserver(this);
    }

    /**
     * Fires five independent requests for the shown user. All replies come back through onSuccess
     * or onFailure keyed by endpoint, so they may finish in any order. Nothing is requested for a
     * banned user, who keeps only what the intent carried. It is called from onCreate and again
     * after a successful edit or decoration change. It reads userId, so initData must already have
     * run.
     */
    private void loadUserData() {
        if(!isBannedUser) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("isHomePage", Boolean.valueOf(true));
            // The detail request also sends isHomePage=true. Its reply drives the header, photos,
            // tags, daily status and relation cache in onSuccess.
            ApiRequests.fetchUserDetailWithParams(userId, requestParams, new SynchronousResponseHandler(this, this, ApiEndpoint.USER_DETAIL, true));
            // 加载语音值
            AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.VOICE_VALUE_BASIC.getPath(), userId), null, new SynchronousResponseHandler(this, this, ApiEndpoint.VOICE_VALUE_BASIC));
            // 加载监护关系
            AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.SEARCH_RELATION_SHIP.getPath(), userId), null, new SynchronousResponseHandler(this, this, ApiEndpoint.SEARCH_RELATION_SHIP));
            // 获取最近礼物
            AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.RENCENT_GIFT.getPath(), userId), null, new SynchronousResponseHandler(this, this, ApiEndpoint.RENCENT_GIFT));
            // 装饰
            AppClient.getInstance(JuziApplication.mContext).get(String.format(ApiEndpoint.GET_DECORATE_BY_USER_ID.getPath(), userId), null, new SynchronousResponseHandler(this, this, ApiEndpoint.GET_DECORATE_BY_USER_ID));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("userDetail", userDetail);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so the header has content before USER_DETAIL returns; showBasicInfo
        // ignores a null or incomplete record.
        showBasicInfo(userBasic);
    }

    /**
     * Fills the header and basic text fields from one UserBasic, and does nothing unless the
     * record is non-null and isComplete() agrees. It is called from onStart, from showUserDetail
     * and from database update events, and each call overwrites the same views again.
     */
    private void showBasicInfo(UserBasic basic) {

        if(basic != null && basic.isComplete()) {
            actionBar.setTitle("");
            headerHolder.getNameText().setText(basic.getNickName());
            // Age label; for example, an age of 25 gives "25岁".
            headerHolder.getGenderAgeText().setText(basic.getAge() + "岁");

            // 设置性别icon
            switch (basic.getGender()) {
                case UserBasic.GENDER_MALE:
                    headerHolder.getGenderIcon().setImageResource(R.drawable.gender_male);
                    break;
                case UserBasic.GENDER_FEMAL:
                    headerHolder.getGenderIcon().setImageResource(R.drawable.gender_female);
                    break;
                // Any gender value other than the two known ones falls back to the male icon.
                default:
                    headerHolder.getGenderIcon().setImageResource(R.drawable.gender_male);
                    break;
            }

            ImageLoader.getInstance().displayImage(basic.getHeaderThumb(), headerHolder.getHeaderImage(), ImageOptionsFactory.getAvatarOptions(basic.getGender(), 0));

            headerHolder.getHoroscopeText().setText(basic.getHoroscope());
            headerHolder.getHoroscopeText().setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(ToastUtil.getHoroscopeIconResId(basic.getHoroscope(), true)), null, null, null);
            // Both branches show the charge layout; only the price text differs. For example, a
            // rate of 1.5 shows "1.5元/分钟", while zero or a negative rate shows "免费".
            double rate = basic.getChargeRate();
            if (rate > 0) {
                headerHolder.getChargeLayout().setVisibility(View.VISIBLE);
                headerHolder.getChargeNumText().setText(String.valueOf(rate) + "元/分钟");
                headerHolder.getChargeRateText().setText(getResources().getString(R.string.call));
            } else {
                headerHolder.getChargeLayout().setVisibility(View.VISIBLE);
                headerHolder.getChargeNumText().setText("免费");
                headerHolder.getChargeRateText().setText(getResources().getString(R.string.call));
            }
            if (!TextUtils.isEmpty(basic.getDescription())) {
                descriptionText.setText(basic.getDescription());
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            if (basic.getMember()) {
                idText.setTextColor(getResources().getColor(R.color.textColorVip));
                findViewById(R.id.person_home_user_vip).setVisibility(View.VISIBLE);
            }
            idText.setText(String.valueOf(basic.getJuziId()));

            // The voice record comes from userDetail, not from the basic argument, so the audio
            // item appears only after a detail has been restored or loaded. The player is
            // recreated if it is missing and is given this activity's handler before the item is
            // shown.
            if (userDetail != null && !TextUtils.isEmpty(userDetail.getRecord())) {
                if (voicePlayer == null)
                    voicePlayer = AudioPlayHelper.getInstance(this);
                voicePlayer.setHandler(getHandler());
                // Uses the gender of the detail's own UserBasic, which may differ from the basic
                // argument when the method is called from a database event.
                headerHolder.getAudioPlayItem().setSex(userDetail.getUserBasic().getGender());// 设置声音样式为男声或者女声
                headerHolder.getAudioPlayItem().setVisibility(View.VISIBLE);
                headerHolder.getAudioPlayItem().setText(ToastUtil.formatRecordDuration(userDetail.getRecordingSession()));
            } else {
                headerHolder.getAudioPlayItem().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the detail section from a UserDetail; a null detail changes nothing. Basic info is
     * refreshed first, then photos, address, duration, emotion, profession and tags. Most optional
     * parts are hidden when their data is absent.
     */
    private void showUserDetail(UserDetail detail) {
        if(detail != null) {
            showBasicInfo(detail.getUserBasic());
            // 显示照片墙
            List<UserImage> userPhotos = detail.getPhotos();
            // Copies into the adapter's own list. photos is null only before initListeners runs,
            // and the caller notifies the adapter afterwards.
            if(userPhotos != null && photos != null) {
                photos.clear();
                photos.addAll(userPhotos);
            }

            // The wall appears only with two or more photos; with exactly one photo, or none, it
            // stays hidden.
            if(userPhotos != null && userPhotos.size() > 1) {
                photoWallArea.setVisibility(View.VISIBLE);
            } else {
                photoWallArea.setVisibility(View.GONE);
            }

            // The address shows only when the user turned location sharing on and a non-empty
            // location text exists.
            if (detail.isLocationSwitch() && !TextUtils.isEmpty(detail.getShowLocation())) {
                addressArea.setVisibility(View.VISIBLE);
                addressText.setText(detail.getShowLocation());
            } else {
                addressArea.setVisibility(View.GONE);
            }

            // 总时长
            String duration = DateUtil.formatDuration(detail.getTotalDuration());
            durationText.setText(duration);
            // 当前状态
            switch (detail.getEmotion()) {
            // 0：保密，1：单身，2：恋爱中，3：已婚，4：同性
                case 0:
                    emotionText.setText("保密");
                    break;
                case 1:
                    emotionText.setText("单身");
                    break;
                case 2:
                    emotionText.setText("恋爱中");
                    break;
                case 3:
                    emotionText.setText("已婚");
                    break;
                case 4:
                    emotionText.setText("同性");
                    break;
                default:
                    break;
            }

            // 职业
            String profession = detail.getProfession();
            // A blank profession shows the placeholder string in the muted colour instead.
            if (!ToastUtil.isBlank(profession)) {
                professionText.setText(profession);
                professionText.setTextColor(getResources().getColor(R.color.textColorNormal));
            } else {
                professionText.setText(getResources().getString(R.string.noTxt));
                professionText.setTextColor(getResources().getColor(R.color.noEditContent));
            }

            // 显示标签
            if (detail.getTags() != null && !detail.getTags().isEmpty()) {
                // Tags are shown only for a non-null, non-empty list, and are then handed to the
                // tag adapter built in initData.
                tagsContainer.setVisibility(View.VISIBLE);
                tagLayout.setTags(detail.getTags());
            } else {
                tagsContainer.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 显示个性装饰
     */
    private void showDecoration(UserDecorationRes decoration) {
        // A null decoration leaves everything as it was. The background loads asynchronously at
        // 360 by 259 dp through a listener. Pendant and headwear each use the disk cache file when
        // one is usable and fall back to a download otherwise; an empty URL clears that view.
        if(decoration != null) {
            ImageLoader.getInstance().loadImage(
                    decoration.getBackgroundImage(), new ImageSize(
                            ToastUtil.dpToPx(JuziApplication.mContext, 360),
                            ToastUtil.dpToPx(JuziApplication.mContext, 259)
                    ),
                    ImageOptionsFactory.getPersonHomeOptions(), new DecorationBackgroundLoadListener(this));

            if(TextUtils.isEmpty(decoration.getPendantImage())) {
                headerHolder.getPendantGif().setImageBitmap(null);
            } else {
                // The disk cache is looked up by URL. ToastUtil.isCachedFile decides whether the
                // file is usable, and only then is it shown directly.
                File _pendantImgCached = ImageLoader.getInstance().getDiskCache().get(decoration.getPendantImage());
                if(ToastUtil.isCachedFile(_pendantImgCached)) {
                    ToastUtil.loadCachedImage(_pendantImgCached, decoration.getPendantImage(), headerHolder.getPendantGif());
                } else {
                    ImageLoader.getInstance().loadImage(decoration.getPendantImage(), ImageOptionsFactory.getDefaultOptions(), new PendantImageLoadListener(this, decoration));
                }
            }

            // Same cache-or-download rule as the pendant.
            if(TextUtils.isEmpty(decoration.getHeadwearImage())) {

                headerHolder.getHeadressGif().setImageBitmap(null);
            } else {
                File _headwearImgCached = ImageLoader.getInstance().getDiskCache().get(decoration.getHeadwearImage());
                if(ToastUtil.isCachedFile(_headwearImgCached)) {
                    ToastUtil.loadCachedImage(_headwearImgCached, decoration.getHeadwearImage(), headerHolder.getHeadressGif());
                } else {
                    ImageLoader.getInstance().loadImage(decoration.getHeadwearImage(), ImageOptionsFactory.getDefaultOptions(), new HeadwearImageLoadListener(this, decoration));
                }
            }

            // Reset before each new list so animations from an earlier decoration stop. With no
            // dynamic items the view stays reset and nothing starts.
            decorationAnimatorView.reset();
            List<DecorationDynamicRes> decos = decoration.getDynamicDecoration();
            if(decos != null && !decos.isEmpty()) {
                decorationAnimatorView.setDynamicResList(decos);
                decorationAnimatorView.start();
            }
        }
    }

    /**
     * On one's own profile this shows the edit menu and hides the placeholder. For others the more
     * menu appears when they are a friend or not banned, so a banned non-friend gets no menu.
     * userBasic must be non-null here. onStateChanged rebuilds this menu after relation flags
     * change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (userBasic.getUserId() == JuziApplication.getUid()) {
            getMenuInflater().inflate(R.menu.menu_person_action_edit, menu);
            placeHolderView.setVisibility(View.GONE);
        } else if (isFriend || !isBannedUser) {
            getMenuInflater().inflate(R.menu.menu_person_action_more, menu);
            if (menuHelper != null) {
                menuHelper.updateMenu(menu, isFriend, isBlocked, isSpecial, false, isBannedUser);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One click handler serves every view that initListeners wires to this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_home_gift:
                // The popup is built once and reused for later clicks, so its dismiss listener is
                // attached only once.
                if (giftDialog == null) {
                    giftDialog = new GiftSelectPopup(this, userBasic, scrollContentView);
                    giftDialog.setOnDismissListener(new PersonHomePopupDismissListener(this));
                }
                // Decoration animations are paused before the popup covers the page.
                if(!giftDialog.isShowing()) {
                    decorationAnimatorView.pauseAnimations();
                    giftDialog.showAt(scrollContentView);
                }
                break;
            case R.id.person_home_dress:
                // 个性装饰 只处理点击自己， 点击其他用户的时候不显示
                startActivityForResult(new Intent(this, PersonalityDecoration.class), REQUEST_EDIT_INFO);
                break;
            // 点击头像
            case R.id.img_person_home_header:
                // Opens the image viewer at index 0 with the normal URLs of the current photo
                // list; before USER_DETAIL arrives, that list is empty.
                startActivity(ShowBigImages.createIntentForUrls(this, ShowBigImages.extractNormalUrls(photos), 0, false));
                break;
            // 音值等级
            case R.id.tv_user_voice_value_level:
                toggleVoiceValue();
                break;
            // 语音播放
            case R.id.audio_play_item:
                playVoiceRecord();
                break;
            // 个人动态
            case R.id.layout_user_daily_status:
            case R.id.click_view_user_daily_status:
                // The daily status area and its overlay both open the same list for this user.
                startActivity(SomeoneDailyStatusActivity.createIntent(userId, this, true));
                break;
            // 监护人和被监护人列表
            case R.id.layout_person_home_guardian:
            case R.id.person_home_guardian_users:
                // 收到的礼物
            case R.id.layout_user_receive_gift:
            case R.id.click_view_user_receive_gift:
                // The gift area and its overlay both open this user's present list.
                startActivity(PresentListActivity.createIntent(this, userId));
                break;
            default:
                break;
        }
    }

    /**
     * Fades the voice value text out when it is on screen and in when it is not, over one second
     * each. clearAnimation first replaces any running fade, and setFillAfter keeps the final
     * alpha. Only the fade-out gets a listener; the fade-in makes the view visible itself.
     */
    private void toggleVoiceValue() {
        if (headerHolder.getVoiceValueText().isShown()) {
            AlphaAnimation showAnim = new AlphaAnimation(1, 0);
            showAnim.setDuration(1000);
            showAnim.setFillAfter(true);
            headerHolder.getVoiceValueText().clearAnimation();
            headerHolder.getVoiceValueText().setAnimation(showAnim);
            showAnim.setAnimationListener(new PersonHomeAnimationListener(this));
            showAnim.start();
        } else {
            AlphaAnimation showAnim = new AlphaAnimation(0, 1);
            showAnim.setDuration(1000);
            showAnim.setFillAfter(true);
            headerHolder.getVoiceValueText().clearAnimation();
            headerHolder.getVoiceValueText().setAnimation(showAnim);
            showAnim.start();
            headerHolder.getVoiceValueText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles playback. If the player is ready it is stopped; otherwise the record URL plays,
     * unless a call is active, in which case a toast is shown. It is only reached from the audio
     * item, which showBasicInfo makes visible only when userDetail holds a record, so userDetail
     * is non-null here.
     */
    private void playVoiceRecord() {
        if (!TextUtils.isEmpty(userDetail.getRecord())) {
            if (voicePlayer.isReady()) {
                voicePlayer.requestStop(true);
            } else {
                if (!ToastUtil.isCalling())
                    voicePlayer.playUrl(userDetail.getRecord(), true);
                else
                    ToastUtil.showToast(getResources().getString(R.string.toast_can_not_play_when_call));
            }
        }
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator((Drawable) null);
    }

    /**
     * Edit first reloads one's own detail; pendingEdit makes the USER_DETAIL success open the
     * editor. Unknown items go to menuHelper, but consumed stays false, so super also sees them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_person_edit:
                pendingEdit = true;
                showLoading();
                ApiRequests.fetchUserDetail(JuziApplication.getUid(), new SynchronousResponseHandler(this, this, ApiEndpoint.USER_DETAIL));
                break;
            default:
                consumed = false;
                menuHelper.onMenuItemSelected(item);
                break;
        }
        return consumed || super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.requestFocus();
        scrollView = (PullToZoomScrollView) findViewById(R.id.pull_to_zoom_scroll_view);
        // The three inflated parts are handed to the scroll view here; rootView is already the
        // content view.
        scrollView.setZoomView(zoomView);
        scrollView.setHeaderView(headerView);
        scrollView.setScrollContentView(scrollContentView);
        headerHolder = new PersonHomeHolder(headerView);
        zoomImage = (ImageView) zoomView.findViewById(R.id.person_home_zoom_img);
        giftButton = (ImageView) rootView.findViewById(R.id.person_home_gift);
        dressButton = (ImageView) rootView.findViewById(R.id.person_home_dress);
        placeHolderView = scrollContentView.findViewById(R.id.person_home_place_holder);
        addressText = (TextView) scrollContentView.findViewById(R.id.tv_user_address);
        addressArea = (ViewGroup) scrollContentView.findViewById(R.id.user_address_area);
        descriptionText = (TextView) scrollContentView.findViewById(R.id.tv_user_description);
        idText = (TextView) scrollContentView.findViewById(R.id.tv_user_id);
        durationText = (TextView) scrollContentView.findViewById(R.id.tv_user_total_duration);
        emotionText = (TextView) scrollContentView.findViewById(R.id.tv_user_emotion);
        professionText = (TextView) scrollContentView.findViewById(R.id.tv_user_profession);
        giftCountText = (TextView) scrollContentView.findViewById(R.id.tv_person_home_gift_count);
        banText = (TextView) rootView.findViewById(R.id.ban_desc);
        // 礼物动画View
        giftAnimatorView = (GiftAnimatorView) rootView.findViewById(R.id.animator_view);
        // 装饰动画View
        decorationAnimatorView = (PersonHomeAnimatorView) rootView.findViewById(R.id.decoration_animator_view);
        photoWallGrid = (ExpandedGridView) scrollContentView.findViewById(R.id.gridview_user_photo_wall);
        photoWallGrid.setFocusable(false);
        photos = new ArrayList<UserImage>();
        // Receives the userBasic reference held at this moment; later reassignment of the field
        // does not reach this adapter or the gift adapter.
        photoAdapter = new PhotoWallAdapter(this, photos, userBasic);
        photoWallGrid.setAdapter(photoAdapter);
        photoWallGrid.setOnItemClickListener(new PersonHomePhotoClickListener(this));
        dailyStatusGrid = (GridView) scrollContentView.findViewById(R.id.gridview_user_daily_sataus);
        dailyStatusClickView = scrollContentView.findViewById(R.id.click_view_user_daily_status);
        dailyStatusGrid.setFocusable(false);
        dailyStatusList = new ArrayList<DailyStatusRes>();
        dailyStatusAdapter = new DailyStatusAdapter2(this, dailyStatusList);
        dailyStatusGrid.setAdapter(dailyStatusAdapter);
        receiveGiftGrid = (GridView) scrollContentView.findViewById(R.id.gridview_user_receive_gift);
        receiveGiftClickView = scrollContentView.findViewById(R.id.click_view_user_receive_gift);
        receiveGiftGrid.setFocusable(false);
        receiveGiftList = new ArrayList<UserPresentRes>();
        receiveGiftAdapter = new GiftAdapter(this, receiveGiftList, userBasic);
        receiveGiftGrid.setAdapter(receiveGiftAdapter);
        receiveGiftArea = (ViewGroup) scrollContentView.findViewById(R.id.layout_user_receive_gift);
        receiveGiftArea.setOnClickListener(this);

        guardianArea = (ViewGroup) scrollContentView.findViewById(R.id.layout_person_home_guardian);
        guardianUsersArea = (ViewGroup) scrollContentView.findViewById(R.id.person_home_guardian_users);
        guardianArea.setOnClickListener(this);
        guardianUsersArea.setOnClickListener(this);

        tagsContainer = (ViewGroup) scrollContentView.findViewById(R.id.user_tags);
        dailyStatusArea = (ViewGroup) scrollContentView.findViewById(R.id.layout_user_daily_status);
        photoWallArea = (ViewGroup) scrollContentView.findViewById(R.id.layout_person_home_photo_wall);
        callArea = (ViewGroup) findViewById(R.id.layout_person_home_call_area);
        // 禁用区域
        banLayout = findViewById(R.id.ban_layout);

        headerHolder.getHeaderImage().setOnClickListener(this);
        giftButton.setOnClickListener(this);
        dressButton.setOnClickListener(this);
        dailyStatusArea.setOnClickListener(this);
        dailyStatusClickView.setOnClickListener(this);
        receiveGiftClickView.setOnClickListener(this);
        headerHolder.getVoiceLevelText().setOnClickListener(this);
        headerHolder.getAudioPlayItem().setOnClickListener(this);

        // 禁用处理
        if (isBannedUser) {
            showBannedState();
        } else {
            // Non-banned pages get the title bar colour for value 0 and a scroll listener; the
            // banned branch above removes both effects.
            toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(0));
            scrollView.setScrollListener(new PersonHomeScrollListener(this));
        }
        // 广播view
        broadCastView = (BroadCastView) rootView.findViewById(R.id.broadcast_view);
        broadCastTextView = broadCastView.getBroadCastTextView();
        broadCastTextView.setLinkClinkListener(this);
    }

    /**
     * Shows the ban overlay with "该用户" plus the status label. setClickable makes the overlay take
     * touches, so nothing beneath it reacts. The scroll listener is removed and the toolbar gets
     * the colour for -1, so scrolling no longer changes the toolbar. Called from initListeners and
     * when USER_DETAIL fails with code 13000.
     */
    private void showBannedState() {
        banLayout.setVisibility(View.VISIBLE);
        banLayout.setClickable(true);// 防止点击穿透
        banText.setText("该用户" + ToastUtil.getStatusText(userStatus));
        toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(-1));
        scrollView.setScrollListener(null);
    }

    /**
     * Reads sizes and the intent's UserBasic, then builds the helpers that depend on it. If the
     * extra is missing, userBasic stays null, userId stays 0 and the helpers receive null. Friend
     * and special flags start out false.
     */
    @Override
    protected void initData() {
        headerHeight = getResources().getDimensionPixelSize(R.dimen.myEditHeader);
        // For example, a screen 1080 px wide gives 270.
        screenQuarter = ToastUtil.getScreenWidth(this) / 4;
        Intent intent = getIntent();
        if (intent != null) {
            userBasic = (UserBasic) intent.getSerializableExtra("userBasic");
        }
        if (userBasic != null) {
            userId = userBasic.getUserId();
            ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(), headerHolder.getHeaderImage(), ImageOptionsFactory.getAvatarOptions(userBasic.getGender(),0));
            // The decoration button shows only on one's own profile; onSuccess applies the same
            // rule after a reload.
            if (userId == JuziApplication.getUid()) {
                dressButton.setVisibility(View.VISIBLE);
            }
        }
        headerPresenter = new UserActiveBtnWrapper(0, rootView, this, getHandler(), userBasic);
        menuHelper = new PersonMoreMenu(this, this, userBasic);
        isFriend = false;
        isSpecial = false;
        tagLayout = new UserTagAdapter(this, tagsContainer, UserTagAdapter.TYPE_OTHER, UserTagAdapter.STYLE_GRADIENT_ALT);
    }

    /**
     * 设置图片放大或者缩小效果
     */
    public void setCurrentImage(ImageView targetImageView, int state) {
        // Chooses the start height. If a different image was current, that one shrinks from
        // screenQuarter to headerHeight and the new one grows from headerHeight. If the same image
        // (or the first one) comes with state 0, it starts at screenQuarter, so it does not
        // visibly change; otherwise it grows from headerHeight. For example, with 200 and 270,
        // switching images animates the old one 270→200 and the new one 200→270.
        int preHeightEx = headerHeight;
        if (currentImageView != null && currentImageView != targetImageView) {
            // 多张图片可以传入
            // 设置之前的图片尺寸为expand size
            animateImageSize(currentImageView, screenQuarter, headerHeight);
        } else if (state == 0) {
            // 当前的图片 0 的时候不设置动画
            preHeightEx = screenQuarter;
        }
        currentImageView = targetImageView;
        // The state is kept as the view's tag.
        currentImageView.setTag(state);
        // 图片从headerHeight 放大到 screenQuarter 并且显示出来
        animateImageSize(currentImageView, preHeightEx, screenQuarter);
    }

    /**
     * 图片尺寸动画效果
     * @param iv 图片img view
     * @param preValue 上一次的height
     * @param currValue 新的height
     */
    private void animateImageSize(ImageView iv, Number preValue, Number currValue) {
        // Each call starts a new SizeAnimator from preValue to currValue over ANIM_DURATION
        // milliseconds on the given view.
        AnimatorBuilder.of(new SizeAnimator()).setValues(preValue, currValue).setDuration(ANIM_DURATION).into(iv);
    }

    @Override
    public void onPresent(int flag, PresentModel data) {
        // Queues a gift animation aimed at the avatar centre: its screen position plus half its
        // width and height. For example, a top-left of (40, 300) and a size of 120 gives (100,
        // 360), stored in effect slots 8 and 9.
        GiftAnimatorView.GiftAnimation ani = new GiftAnimatorView.GiftAnimation(data, data.getPresentDynamicEffect(), this, data.getCount(), flag);
        // 礼物摆放位置
        int[] loc = new int[2];
        headerHolder.getHeaderImage().getLocationOnScreen(loc);
        loc[0] += headerHolder.getHeaderImage().getWidth() / 2;
        loc[1] += headerHolder.getHeaderImage().getHeight() / 2;
        ani.effectParams[8] = loc[0];
        ani.effectParams[9] = loc[1];
        giftAnimatorView.addItem(ani);
        giftAnimatorView.start();
    }

    @Override
    public void onSuccess(String responseString, ApiEndpoint api) {
        // The base class sees the response first. Each endpoint then updates only its own area, so
        // the order in which replies arrive does not matter.
        super.onSuccess(responseString, api);
        switch (api) {
            case USER_DETAIL:
                SelfUserInfo userInfo = SelfUserInfo.parse(responseString);
                // Skipped when parsing fails or after onDestroy has cleared headerPresenter.
                // showUserDetail below still runs with whatever userDetail holds, possibly the
                // restored copy.
                if (userInfo != null && headerPresenter != null) {
                    userDetail = userInfo.getUser();
                    userBasic = userDetail.getUserBasic();
                    if (menuHelper != null) {
                        menuHelper.setUser(userBasic);
                    }
                    if (userBasic.getUserId() == JuziApplication.getUid()) {
                        dressButton.setVisibility(View.VISIBLE);
                        // The globally cached self info is updated with the fresh detail.
                        SelfUserInfo selfInfo = JuziApplication.getUserInfo();
                        selfInfo.setUser(userDetail);
                        JuziApplication.setUserInfo(selfInfo);
                        if (pendingEdit) {
                            pendingEdit = false;
                            startActivityForResult(new Intent(this, MyInfoEditActivity.class), REQUEST_EDIT_INFO);
                            // This break leaves the whole switch, so with a pending edit the page
                            // itself is not refreshed. The editor opens instead, and its RESULT_OK
                            // triggers a reload.
                            break;
                        }
                    } else {
                        // 关系状态尚未确认时传null
                        updateFriendRelationAndCache(relationChecked ? Boolean.valueOf(isFriend) : null, userBasic, true);
                    }
                    headerPresenter.setUserDetail(userDetail);
                    // Refilled in place in the adapter's list; the area is hidden when no statuses
                    // come back.
                    dailyStatusList.clear();
                    ArrayList<DailyStatusRes> statusList = userInfo.getDailyStatus();
                    if (statusList != null && !statusList.isEmpty()) {
                        dailyStatusArea.setVisibility(View.VISIBLE);
                        dailyStatusList.addAll(statusList);
                    } else {
                        dailyStatusArea.setVisibility(View.GONE);
                    }
                    // The adapter refresh runs through runOnUiThread.
                    runOnUiThread(new PersonHomeAdapterRefresher(this));
                }
                showUserDetail(userDetail);
                photoAdapter.notifyDataSetChanged();
                break;
            // 语音值
            case VOICE_VALUE_BASIC:
                VoiceValueModel voiceValueData = VoiceValueModel.parse(responseString, VoiceValueModel.class);
                if (voiceValueData != null) {
                    VoiceValueBasic voiceValue = voiceValueData.getVoiceValue();
                    if (voiceValue != null) {
                        // Shows the integer value after the label; the level is shown only as an
                        // icon, so the level text is emptied.
                        headerHolder.getVoiceValueText().setText("音值：" + voiceValue.getVoiceValueInt());
                        headerHolder.getVoiceLevelText().setText("");
                        headerHolder.getVoiceLevelText().setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(ToastUtil.getVoiceLevelIconResId(voiceValue.getLevel(), true)), null, null, null);
                    }
                }
                break;
            // 最近的礼物
            case RENCENT_GIFT:
                // A null parse leaves the area unchanged. For example, a total of 12 shows "12件".
                // The grid holds only the returned recent presents, which may be fewer than the
                // total.
                RecentPresentModel recentGiftData = RecentPresentModel.parse(responseString, RecentPresentModel.class);
                if (recentGiftData != null) {
                    if (recentGiftData.getTotalCount() > 0) {
                        receiveGiftArea.setVisibility(View.VISIBLE);
                        giftCountText.setText(recentGiftData.getTotalCount() + "件");
                        receiveGiftList.clear();
                        receiveGiftList.addAll(recentGiftData.getRecentPresent());
                        receiveGiftAdapter.notifyDataSetChanged();
                    } else {
                        receiveGiftArea.setVisibility(View.GONE);
                    }
                }
                break;
            case SEARCH_RELATION_SHIP:
                RelationFriendModel _relationData = RelationFriendModel.parse(responseString, RelationFriendModel.class);
                if(_relationData != null) {
                    List<RelationFriendRes> relationshipList = _relationData.getRelationshipList();
                    if(relationshipList != null && !relationshipList.isEmpty()) {
                        // Old avatars are removed first, so a repeated response does not duplicate
                        // them. Then one view is added per relation in list order, each with rank
                        // 3 and its relation type.
                        guardianUsersArea.removeAllViews();
                        guardianArea.setVisibility(View.VISIBLE);
                        // 添加监护人头像
                        for(int i = 0; i<relationshipList.size(); i++) {
                            DiscoverRankHeaderView _headerView = new DiscoverRankHeaderView(this);
                            guardianUsersArea.addView(_headerView, i);
                            _headerView.setRank(relationshipList.get(i).getHeaderThumb(), 3);
                            _headerView.setRelationship(relationshipList.get(i).getType());
                        }
                    } else {
                        guardianArea.setVisibility(View.GONE);
                    }
                }
                break;
            case GET_DECORATE_BY_USER_ID:
                UserDecorationModel _decoData = UserDecorationModel.parse(responseString, UserDecorationModel.class);
                if(_decoData != null) {
                    // A null decoration makes showDecoration change nothing.
                    UserDecorationRes decoration = _decoData.getDecoration();
                    showDecoration(decoration);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String responseString, ApiEndpoint api) {
        // Only USER_DETAIL failures are handled. err_code is read as a string and parsed to an
        // int, and 13000 puts the page into banned state at runtime, just like a banned intent,
        // with the menu updated to match. A body that is not JSON, or one without err_code, throws
        // JSONException, which is only printed.
        super.onFailure(responseString, api);
        switch (api) {
            case USER_DETAIL:
                try {
                    if(responseString != null) {
                        int errorCode = Integer.parseInt(new JSONObject(responseString).getString("err_code"));
                        switch (errorCode) {
                            case 13000:
                                // 按禁用状态处理
                                isBannedUser = true;
                                userStatus = UserBasic.USER_STATUS_BAN;
                                showBannedState();
                                if(menuHelper != null) {
                                    menuHelper.applyMenuState(isFriend, isBlocked, isSpecial, false, isBannedUser);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRangeChanged(int begin, int type) {
        super.onRangeChanged(begin, type);
        // The report choice goes to menuHelper, which onDestroy sets to null.
        menuHelper.onReportSelected(begin, type);
    }

    @Override
    public void onItemChanged(int index) {
        // The chosen dialog button index goes to every helper that still exists and can show
        // dialogs: the more menu, the action buttons and the gift popup.
        super.onItemChanged(index);
        if (menuHelper != null) {
            menuHelper.onDialogConfirm(index);
        }
        if (headerPresenter != null) {
            headerPresenter.onDialogResult(index);
        }
        if (giftDialog != null) {
            giftDialog.onDialogButtonClick(index);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Codes 1000 to 1002 drive the audio item: progress, stopped and playing. Code 1007 is
        // ignored, and every other code goes to headerPresenter while it still exists.
        switch (msg.what) {
            // 播放进度
            case 1000:
                // msg.obj must be non-null, and its text must parse as a double, such as "0.5".
                double interval = Double.parseDouble(msg.obj.toString());
                headerHolder.getAudioPlayItem().setProgress(interval);
                break;
            case 1001:
                headerHolder.getAudioPlayItem().setStatus(AudioPlayItem.STATE_STOP);
                break;
            case 1002:
                headerHolder.getAudioPlayItem().setStatus(AudioPlayItem.STATE_PLAYING);
                break;
            case 1007:
                break;
            default:
                if (headerPresenter != null) {
                    headerPresenter.handleMessage(msg);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open gift popup and only otherwise leaves the page.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Stops playback with true here, while onDestroy stops it with false.
        voicePlayer.requestStop(true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors onCreate: animations reset, the observer, receiver and notify listener
        // removed, then the helpers, the pendant image and the audio item released before super.
        if (decorationAnimatorView != null) decorationAnimatorView.reset();
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        UserRemarkReceiver.unregister(userRemarkReceiver);
        GlobalNotifyReceiver.getInstance().removeListener(this);
        userRemarkReceiver = null;
        if (headerPresenter != null) {
            headerPresenter.release();
            headerPresenter = null;
        }
        if(headerHolder != null) {
            headerHolder.getPendantGif().recycle();
        }
        messageListener = null;
        menuHelper = null;
        voicePlayer.requestStop(false);
        headerHolder.getAudioPlayItem().release();
        super.onDestroy();
    }

    /**
     * Writes the three extras that onCreate and initData read back: the user itself, its banned
     * flag and its status. user must be non-null.
     */
    public static Intent createIntent(Context context, UserBasic user) {
        Intent intent = new Intent(context, PersonHomeActivity.class);
        intent.putExtra("userBasic", user);
        intent.putExtra("mBoolean", user.isBanned());
        intent.putExtra("mInt", user.getStatus());
        return intent;
    }

    /**
     * 根据用户ID字符串创建跳转Intent
     */
    public static Intent createIntentFromId(Context context, String userIdStr) {
        // The id string must be decimal digits; for example, "10086" gives 10086, and anything
        // else throws NumberFormatException.
        UserBasic user = UserBasic.get(Long.parseLong(userIdStr), true);
        return createIntent(context, user);
    }

    @Override
    public void onStateChanged(boolean isFriend, boolean isBlocked, boolean isSpecial) {
        // From here on USER_DETAIL passes the real friend flag instead of null.
        relationChecked = true;
        // Only a change of friendship writes the relation table, and the cache is left alone
        // because updateCache is false.
        if (this.isFriend != isFriend && userBasic != null) {
            updateFriendRelation(Boolean.valueOf(isFriend), userBasic);
        }
        this.isFriend = isFriend;
        this.isBlocked = isBlocked;
        this.isSpecial = isSpecial;
        if (headerPresenter != null) {
            headerPresenter.setLiveMode(isFriend);
            // The call area slides up from 500 px below over 500 ms, never on one's own profile.
            // isShown stops later calls from repeating the slide.
            if (!callArea.isShown() && JuziApplication.getUid() != userBasic.getUserId()) {
                callArea.setVisibility(View.VISIBLE);
                ValueAnimator anim = ObjectAnimator.ofFloat(callArea, "translationY", 500, 0);
                anim.setDuration(500);
                anim.start();
            }
        }
        // Rebuilds the options menu so onCreateOptionsMenu sees the new flags.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onEvent(long userId, String remark) {
        try {
            // Applies the remark only when it is for the shown user. An exception here, such as
            // userBasic being null, is printed and ignored.
            if(userBasic.getUserId() == userId) {
                userBasic.setRemark(remark);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a relation change without forcing a cache refresh.
     */
    public static void updateFriendRelation(Boolean isFriend, UserBasic user) {
        updateFriendRelationAndCache(isFriend, user, false);
    }

    /**
     * Two independent steps. The cache step runs when isFriend is true or updateCache is set: it
     * drops the cached user, announces an UPDATE and flags a refresh for the next load. The
     * relation step stores a friend for true, deletes for false and does nothing for null. For
     * example, (null, user, true) refreshes only the cache, and (false, user, false) only deletes
     * the relation.
     */
    public static void updateFriendRelationAndCache(Boolean isFriend, UserBasic user, boolean updateCache) {
        if((isFriend != null && isFriend) || updateCache) {
            // 更新缓存
            JuziSqliteManager.initDefaultDbName().removeUserBasicAsync(user);
            JuziSqliteManager.initDefaultDbName().notifyUserBasic(DbOperation.UPDATE, user);
            // 标识下次加载的时候需要刷新
            JuziSqliteManager.initDefaultDbName().hasPendingRefresh = true;
        }
        if (isFriend != null) {
            if (isFriend) {
                JuziSqliteManager.initDefaultDbName().updateFriendRelationAsync(new FriendRelation(user.getUserId()), false);
            } else {
                JuziSqliteManager.initDefaultDbName().deleteFriendRelationAsync(new FriendRelation(user.getUserId()), false);
            }
        }

    }

    @Override
    protected String getPageName() {
        // Page name comes from a string resource through the application context.
        return JuziApplication.mContext.getString(R.string.viewPersonHome);
    }

    @Override
    protected void onPause() {
        // Decoration animations pause before super, and any ready voice playback stops after it.
        if (decorationAnimatorView != null) decorationAnimatorView.pauseAnimations();
        super.onPause();
        if (voicePlayer != null && voicePlayer.isReady())
            voicePlayer.requestStop(true);
    }

    @Override
    protected void onResume() {
        if (decorationAnimatorView != null) decorationAnimatorView.resumeAnimations();
        // After scrolling past 200 px the title shows the nickname; otherwise it stays empty.
        // userBasic must be non-null here.
        if (scrollY > 200) {
            toolbar.setTitle(userBasic.getNickName());
        } else {
            toolbar.setTitle("");
        }
        // 余额和vip信息还需要刷新
        if (giftDialog != null) {
            // The gift popup rereads the balance on every resume.
            giftDialog.refreshBalance();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys count as consumed only when the player handles them. Otherwise
                // execution falls into default, and the key goes to super.
                if (voicePlayer.dispatchKey(keyCode, event)) {
                    break;
                }
            default:
                consumed = false;
        }
        return consumed || super.onKeyDown(keyCode, event);
    }

    /**
     * This observer method and the other empty ones leave the page unchanged for those kinds of
     * change.
     */
    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage juziMessage) {
    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbaoRes) {
    }

    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic userBasic) {
        // The parameter shadows the field, so this compares the changed user against userId and
        // shows that changed record.
        if (userBasic.getUserId() == userId) {
            showBasicInfo(userBasic);
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, FriendRelation relation) {
        // Only relation events for the shown user count: CREATE marks a friend and DELETE clears
        // it. runOnUiThread runs the refresh at once on the main thread, or posts it there from
        // any other thread.
        if (relation != null && userBasic != null && relation.getUserId() == userBasic.getUserId()) {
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
            runOnUiThread(new PersonHomeRefreshTask(this));
        }
    }

    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus dailyStatus) {
    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment DailyStatusComment) {
    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder MessageReminder) {
    }

    @Override
    public void onNotify(BaseNotify notify) {
        switch(notify.getType()) {
            case LOUD_SPEAKER:
                LoudSpeaker loudSpeaker = (LoudSpeaker) notify;
                // Only loud speaker notifications are handled. They are shown only when the
                // current user, read from the global user info, is the sender or the receiver.
                long myUid = JuziApplication.getUserInfo().getUser().getUserBasic().getUserId();
                // 发消息 或者 收消息的时候展示可视化
                if(myUid == loudSpeaker.getFromUserId() || myUid == loudSpeaker.getToUserId()) {
                    broadCastView.setSpeaker(loudSpeaker);
                }

                break;
        }
    }

    @Override
    public void onLinkClick(String linkString, View view) {
        // The link text is taken as a decimal user id and opens another profile page for that
        // user.
        startActivity(createIntentFromId(this, linkString));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK under REQUEST_EDIT_INFO reloads; for a banned user, loadUserData sends
        // nothing.
        if(resultCode == RESULT_OK && requestCode == REQUEST_EDIT_INFO) {
            loadUserData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
