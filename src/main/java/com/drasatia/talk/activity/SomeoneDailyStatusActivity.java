/*
 * Shows one user's daily status feed in a pull-to-zoom list, with a header for the avatar and
 * name, a toolbar whose background fades in as the header scrolls away, and a bottom input bar for
 * comments and replies. onResume fetches the feed over HTTP, and onSuccess hands a non-empty
 * result to DailyStatusRefreshTask on a new thread. Comments are sent and deleted through IMSender
 * with callback objects. Database comment changes and praise notifications update the shared
 * dailyStatuses list and refresh the adapter. The adapter's comment type and its selected status
 * or comment decide who a sent comment targets and what hint the input shows.
 */
package com.drasatia.talk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.DailyStatusAdapter;
import com.drasatia.talk.adapter.DailyStatusAdapter3;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.DailyStatusResModel;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.imtoolbox.ImToolbarViews;
import com.drasatia.talk.imtoolbox.adapter.EmojiTabPagerAdapter;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToZoomListview;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态主界面。
 */
public class SomeoneDailyStatusActivity extends BaseActivity implements AbsListView.OnScrollListener, ChangeListener, NotifyListener {

    /**
     * Keys for the two extras that createIntent writes and readIntentExtras reads back.
     */
    private static final String USER_ID_EXTRA = "user_id";
    private static final String FROM_HOME_PAGE_EXTRA = "from_home_page";

    private ListView listView;
    private View headerView;
    private View zoomView;

    /**
     * Stays 0 when the intent carries no user id extra.
     */
    long userId;
    private UserBasic userBasic;
    boolean fromHomePage;
    /**
     * isSelf is set only when userId equals the logged-in uid, and isFriend is looked up in the
     * local database for any id, including one's own.
     */
    public boolean isFriend, isSelf;

    private ImageView reminderButton, headerImage;
    private TextView userNameView;
    private ViewGroup headerImageContainer;

    /**
     * The list handed to DailyStatusAdapter3 in initListeners, so it must be created first;
     * readIntentExtras creates it and onNotify refills it from the adapter.
     */
    List<DailyStatusRes> dailyStatuses;

    PullToZoomListview statusList;
    DailyStatusAdapter3 statusAdapter;
    ProgressBar progressBar;

    /** 底部工具栏，包括 录音，文字输入，表情，图片**/
    ImToolbarViews imToolBox;

    /**
     * Pixel sizes used for the toolbar fade; alphaPerPixel is 255 divided by (headerHeight -
     * toolbarHeight), so the toolbar turns fully opaque after that many pixels of header scroll.
     */
    private int headerHeight, toolbarHeight;
    private float alphaPerPixel;

    public SomeoneDailyStatusActivity(){
    }

    /**
     * Reset by initData on every load; onSuccess and onFailure clear hasMorePages and hasData when
     * no further data is available.
     */
    boolean isRefreshing, hasMorePages, hasData;
    TextView notFriendHint;
    /**
     * Holds the same value that initData sends as a literal count for viewers who are neither
     * friend nor self.
     */
    private final int pageSize = 8;
    private View rootView;

    /**
     * True while the emoji face panel is open; toggled by the emotions button and cleared when the
     * text field is tapped with the panel visible.
     */
    private boolean emotionPanelShown;

    /**
     * Fetched lazily by hideKeyboard or showKeyboard, whichever runs first.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Created on the first send and reused for every later comment, so each PostCommentCallback
     * receives the same request object.
     */
    DailyStatusCommentRequest pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers as database observer and notification listener here; onDestroy removes both,
        // so these two calls must stay paired.
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        GlobalNotifyReceiver.getInstance().addListener(this);
        // The inflated root is kept because ImToolbarViews is built from it in initListeners.
        rootView = View.inflate(this, R.layout.activity_someone_daily_status, null);
        setContentView(rootView);
        // Extras are read before initUi runs, which creates dailyStatuses and sets userId,
        // userBasic and the relation flags ahead of the UI setup.
        readIntentExtras();
        initUi();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, undoing the registrations made in onCreate.
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        GlobalNotifyReceiver.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void readIntentExtras() {
        dailyStatuses = new ArrayList<DailyStatusRes>();
        userId = getIntent().getLongExtra(USER_ID_EXTRA, 0);
        fromHomePage = getIntent().getBooleanExtra(FROM_HOME_PAGE_EXTRA, false);
        // For one's own id the profile comes from the application's user info; for anyone else it
        // is loaded from the local database and may be null, which is why later code checks
        // userBasic before use.
        if (userId == JuziApplication.getUid()) {
            userBasic = JuziApplication.getUserInfo().getUser().getUserBasic();
            isSelf = true;
        } else {
            userBasic = JuziSqliteManager.initDefaultDbName().loadUserBasic(userId);
        }
        isFriend = JuziSqliteManager.initDefaultDbName().isFriendSync(userId);
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        // The header height comes from a dimension resource; the toolbar may not be laid out yet,
        // so a height of 0 falls back to measuring it.
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.dailyHeaderHeight);
        toolbarHeight = toolbar.getHeight();
        if (toolbarHeight == 0) {
            toolbarHeight = ToastUtil.measureHeight(toolbar);
        }
        // The toolbar starts fully transparent over the zoomable header.
        setToolbarAlpha(0);
        // Example: a 600 px header and a 150 px toolbar give 255 / 450 ≈ 0.567 alpha per scrolled
        // pixel.
        alphaPerPixel = 255F / (headerHeight - toolbarHeight);
        super.setupToolbar(toolbar);
    }

    @Override
    protected void initListeners() {
        String title = getString(R.string.titleSomeOneDaily);
        // With no profile available, the title stays at the default action bar title.
        if (userBasic != null) {
            // The viewer's own page uses "我" in the title format; other users' pages use their
            // display name.
            String newTitle = userId == JuziApplication.getUid() ? String.format(title, "我") : String.format(title, userBasic.getDisplayName());
            actionBar.setTitle(newTitle);
        }

        statusList = (PullToZoomListview) findViewById(R.id.someone_daily_status_list);
        statusAdapter = new DailyStatusAdapter3(this, dailyStatuses);
        statusList.setAdapter(statusAdapter);

        listView = statusList.getListView();
        listView.setOnScrollListener(this);

        // The header and zoom views belong to PullToZoomListview, so the avatar, name and progress
        // bar are looked up inside the header rather than in the activity layout.
        headerView = statusList.getHeaderView();
        zoomView = statusList.getZoomView();

        reminderButton = (ImageView) findViewById(R.id.someone_daily_status_reminder_tool_bar);
        headerImage = (ImageView) headerView.findViewById(R.id.daily_header_img);
        headerImageContainer = (ViewGroup) headerView.findViewById(R.id.view_daily_header_img);
        userNameView = (TextView) headerView.findViewById(R.id.daily_user_name);
        progressBar = (ProgressBar) headerView.findViewById(R.id.daily_header_progress);

        // The release button in the shared header layout is always hidden on this screen.
        headerView.findViewById(R.id.daily_release_btn).setVisibility(View.GONE);

        notFriendHint = (TextView) findViewById(R.id.reminder_if_not_friend);

        // Paddings of the header, its image container and the zoom view are zeroed in code.
        headerImageContainer.setPadding(0, 0, 0, 0);
        headerView.setPadding(0, 0, 0, 0);
        zoomView.setPadding(0, 0, 0, 0);

        imToolBox = new ImToolbarViews(rootView);
        initImToolBar();

        if (userBasic != null) {
            ImageLoader.getInstance().displayImage(userBasic.getHeaderThumb(), headerImage,
                    ImageOptionsFactory.getAvatarOptions(userBasic.getGender()));
            userNameView.setText(userBasic.getDisplayName());
        }

        // The message reminder bar is shown and clickable only on one's own feed.
        if (isSelf) {
            reminderButton.setVisibility(View.VISIBLE);
            reminderButton.setOnClickListener(this);
        } else {
            reminderButton.setVisibility(View.GONE);
        }

        // Pull-to-refresh and list touch handling are delegated to objects that hold this
        // activity.
        statusList.setRefreshListener(new SomeoneDailyStatusLoadListener(this));
        listView.setOnTouchListener(new SomeoneDailyStatusTouchListener(this));
        headerImage.setOnClickListener(this);
    }

    private void initImToolBar() {
        // Configures the shared IM toolbar for comment entry: only the keyboard-mode bar and the
        // emotions button are shown, and the voice, more, call and mode controls are hidden.
        imToolBox.getToolBarFriend().setVisibility(View.VISIBLE);
        imToolBox.getToolBarNotFriend().setVisibility(View.GONE);

        imToolBox.getModeControlBar().setVisibility(View.GONE);
        imToolBox.getToolbar().setVisibility(View.GONE);
        imToolBox.getToolMoreLayout().setVisibility(View.GONE);
        imToolBox.getMoreButton().setVisibility(View.GONE);
        imToolBox.getKeyboardModeBar().setVisibility(View.VISIBLE);
        imToolBox.getFaceLayout().setVisibility(View.GONE);
        imToolBox.getFunctionPager().setVisibility(View.GONE);
        imToolBox.getVoiceModeButton().setVisibility(View.GONE);
        imToolBox.getKeyboardModeButton().setVisibility(View.GONE);
        imToolBox.getModeCallBar().setVisibility(View.GONE);
        imToolBox.getEmotionsButton().setVisibility(View.VISIBLE);

        imToolBox.getEmotionsButton().setOnClickListener(this);
        imToolBox.getSendButton().setOnClickListener(this);
        imToolBox.getMessageEdit().setOnClickListener(this);
        // Pressing the editor action key sends through SendOnEnterListener instead of the send
        // button.
        imToolBox.getMessageEdit().setOnEditorActionListener(new SendOnEnterListener(this));

        // The four lists passed to EmojiTabPagerAdapter are created empty here, and the emotion
        // tab layout is hidden after the pager is set.
        ArrayList<String> emotionList = new ArrayList<>();
        ArrayList<String> emojiList = new ArrayList<>();
        ArrayList<String> packageList = new ArrayList<>();
        ArrayList<String> faceList = new ArrayList<>();
        EmojiTabPagerAdapter emojiTabAdapter = new EmojiTabPagerAdapter(2, getSupportFragmentManager(), new FaceSelectListener(this), imToolBox.getMessageEdit(), emotionList, emojiList, packageList, faceList);
        imToolBox.getFacePager().setAdapter(emojiTabAdapter);

        imToolBox.getEmotionTabLayout().setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        // Every load resets the paging flags before the request goes out.
        isRefreshing = false;
        hasData = true;
        hasMorePages = true;

        RequestParams requestParams = new RequestParams();
        // Only a stranger's feed gets an explicit count of 8; friends and self get the server's
        // default.
        if(!isFriend && !isSelf){
            requestParams.add("count", "8");
        }

        // The endpoint path is formatted with userId, and the handler reports back with the
        // endpoint so onSuccess and onFailure can switch on it.
        AppClient.getInstance(this).get(String.format(ApiEndpoint.SOMEONE_DAILY_STATUS.getPath(), userId), requestParams,
                new SynchronousResponseHandler(this, this, ApiEndpoint.SOMEONE_DAILY_STATUS));
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the feed reloads each time the activity returns to the
        // foreground, the first start included.
        initData();
        super.onResume();
    }

    @Override
    public void onSuccess(String content, ApiEndpoint api) {
        switch (api) {
            case SOMEONE_DAILY_STATUS: {
                // The header progress bar is hidden before parsing, so it disappears even when the
                // response is empty or unreadable.
                progressBar.setVisibility(View.GONE);
                DailyStatusResModel dailyStatusResModel = DailyStatusResModel.parse(content, DailyStatusResModel.class);
                // An unparseable body or an empty list both end the refresh and stop further
                // paging.
                if (dailyStatusResModel == null) {
                    hasData = false;
                    statusList.onRefreshComplete();
                    hasMorePages = false;
                    return;
                }
                // This local list shadows the field; the field is not touched here, and the parsed
                // list goes to the refresh task.
                ArrayList<DailyStatusRes> dailyStatuses = dailyStatusResModel.getDailyStatuses();
                if (dailyStatuses.isEmpty()) {
                    statusList.onRefreshComplete();
                    hasData = false;
                    hasMorePages = false;
                    return;
                }
                new Thread(new DailyStatusRefreshTask(this, dailyStatuses)).start();
                break;
            }
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint api) {
        // Any failure stops further paging before the base class handles the failure.
        hasMorePages = false;
        super.onFailure(content, api);
    }

    /**
     * 填充评论者和被回复者的名字及用户信息，自己显示为“我”
     * @param dailyStatusComment
     */
    void fillUserNames(DailyStatusComment dailyStatusComment) {
        // 设置NameFrom，用来显示评论者的名字
        if (dailyStatusComment.getCommentUserFrom() != JuziApplication.getUid()) {
            // Another user's name is taken from the local database; if the lookup returns null,
            // the comment's name and profile are left unchanged.
            UserBasic from = JuziSqliteManager.initDefaultDbName().getUserBasicById(dailyStatusComment.getCommentUserFrom());
            if (from != null) {
                dailyStatusComment.setUserNameFrom(from.getDisplayName());
                dailyStatusComment.setUserBasicFrom(from);
            }
        } else {
            dailyStatusComment.setUserNameFrom("我");
            dailyStatusComment.setUserBasicFrom(JuziApplication.getUserInfo().getUser().getUserBasic());
        }


        // 设置NameTo，用来显示被回复评论者的名字。
        if (dailyStatusComment.getToDailyStatusCommentId() != 0) {
            // The reply target is filled only when the comment answers another comment, since a
            // target comment id of 0 marks a comment on the status itself.
            if(dailyStatusComment.getToDailyStatusCommentUserId() != JuziApplication.getUid()){
                UserBasic to = JuziSqliteManager.initDefaultDbName().getUserBasicById(dailyStatusComment.getToDailyStatusCommentUserId());
                if (to != null) {
                    dailyStatusComment.setUserNameTo(to.getDisplayName());
                    dailyStatusComment.setUserBasicTo(to);
                }
            }else{
                dailyStatusComment.setUserNameTo("我");
                dailyStatusComment.setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
            }
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewSomeoneDaily);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        // The soft keyboard is closed whenever the activity leaves the foreground.
        hideKeyboard();
        super.onPause();
    }

    // AbsListView.OnScrollListener Begin
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The list holds two rows beyond the adapter's items, so position count + 1 is its
            // last row; with 8 statuses, coming to rest with row 9 visible starts a load of more
            // items.
            if (view.getLastVisiblePosition() == statusAdapter.getCount() + 1) {
                statusList.startLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the header row is topmost, alpha follows how far it has scrolled; any other top
        // row means the header is gone and the toolbar is made opaque.
        int topPosition = 0;
        if (firstVisibleItem == topPosition) {
            View item = view.getChildAt(topPosition);
            if (item != null) {
                // Example: with 0.567 alpha per pixel, scrolling 300 px gives alpha 170, and 500
                // px gives 283, which setToolbarAlpha clamps to 255.
                int scrolledHeight = -item.getTop();
                if (scrolledHeight < headerHeight) {
                    setToolbarAlpha((int) (scrolledHeight * alphaPerPixel));
                }
            }
        } else {
            setToolbarAlpha(255);
        }
    }
    // AbsListView.OnScrollListener End

    public void onClick(View v) {
        // Handles taps on the reminder bar, the emotions button, the send button, the text field
        // and the header avatar.
        switch (v.getId()) {
            case R.id.someone_daily_status_reminder_tool_bar: { //点击“有动态消息”提示条
                startActivity(new Intent(this, MessageReminderActivity.class));
                break;
            }

            case R.id.im_btn_emotions:
                // Opening the panel hides the keyboard and shows both the more layout and the face
                // layout; closing hides only the face layout.
                if (emotionPanelShown) {
                    emotionPanelShown = false;
                    imToolBox.getFaceLayout().setVisibility(View.GONE);
                } else {
                    emotionPanelShown = true;
                    hideKeyboard();
                    imToolBox.getToolMoreLayout().setVisibility(View.VISIBLE);
                    imToolBox.getFaceLayout().setVisibility(View.VISIBLE);
                }
                break;

            case R.id.im_btn_send:
                // Text is trimmed, so whitespace-only input counts as empty.
                String content = imToolBox.getMessageEdit().getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("评论内容不能为空");
                    return;
                }
                // When offline, no request is sent; the toast says comment failed for comment type
                // 0 and reply failed for any other type.
                if (!ToastUtil.isNetworkAvailable(this)) {
                    if(statusAdapter.getCommentType() == 0){
                        ToastUtil.showToast("评论失败");
                        return;
                    }
                    ToastUtil.showToast("回复失败");
                    return;
                }
                // Type 0 comments on the selected status, addressed to its owner with target
                // comment id 0; type 1 replies to the selected comment, addressed to its author
                // with that comment's id; any other type sends nothing.
                if(statusAdapter.getCommentType() == 0){
                    DailyStatusRes selectedStatusRes = statusAdapter.getSelectedStatus();
                    sendComment(selectedStatusRes.getDailyStatusId(), 0, selectedStatusRes.getUserId(), content);
                }else if(statusAdapter.getCommentType() == 1){
                    DailyStatusComment selectedComment = statusAdapter.getSelectedComment();
                    sendComment(selectedComment.getDailyStatusId(), selectedComment.getDailyStatusCommentId(), selectedComment.getCommentUserFrom(), content);
                }
                break;
            case R.id.im_message_edit:
                // Tapping the field while the face panel is open closes the panel and clears the
                // flag.
                if (imToolBox.getFaceLayout().getVisibility() == View.VISIBLE) {
                    emotionPanelShown = false;
                    imToolBox.getFaceLayout().setVisibility(View.GONE);
                }
                break;

            case R.id.daily_header_img: //点击头像
                // When opened from the home page, finishing returns there instead of opening
                // another profile page on top.
                if (fromHomePage) {
                    finish();
                } else {
                    //查看个人主页
                    startActivity(PersonHomeActivity.createIntent(this, userBasic));
                }
                break;
        }
    }

    /**
     * Clamps alpha to the range 0 to 255 before applying it.
     */
    private void setToolbarAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        Drawable drawable = toolbar.getBackground();
        // mutate gives this drawable its own state, so changing its alpha does not change other
        // drawables that share the same resource.
        drawable.mutate().setAlpha(alpha);
        toolbar.setBackgroundDrawable(drawable);
    }

    /**
     * Builds an intent carrying the two extras that readIntentExtras reads.
     */
    public static Intent createIntent(long userId, Activity activity, boolean fromHomePage) {
        Intent intent = new Intent(activity, SomeoneDailyStatusActivity.class);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(FROM_HOME_PAGE_EXTRA, fromHomePage);
        return intent;
    }

    /**
     * 发表评论
     * @param dailyStatusId
     * @param toStatusCommentId
     * @param touserId
     * @param content
     */
    public void sendComment(long dailyStatusId, long toStatusCommentId, long touserId, String content){
        // The keyboard is closed and any open dialog dismissed before sending; toStatusCommentId 0
        // means a comment on the status itself, as onClick passes it.
        hideKeyboard();
        dismissDialog();

        if(pendingRequest == null){
            pendingRequest = new DailyStatusCommentRequest(310, 103);
        }
        IMSender.getInstance().sendStatusComment(dailyStatusId, toStatusCommentId, touserId, content, pendingRequest, new PostCommentCallback(this, pendingRequest));
    }

    // 取消发送
    final void resetImToolBar(){
        // Cancels entry: hides the keyboard, the face panel and the input bar, and clears the
        // typed text.
        hideKeyboard();

        imToolBox.getFaceLayout().setVisibility(View.GONE);
        imToolBox.getToolbar().setVisibility(View.GONE);
        imToolBox.getMessageEdit().setText("");
    }

    public void showImToolBar(View v) {
        // Acts as a toggle: calling it while the input bar is visible cancels entry instead of
        // opening it.
        if (imToolBox.getToolbar().isShown()) {
            resetImToolBar();
            return;
        }
        if (statusAdapter.getCommentType() == 0) {
            imToolBox.getMessageEdit().setHint("评论");
        } else if (statusAdapter.getCommentType() == 1) {
            DailyStatusComment selectedComment = statusAdapter.getSelectedComment();
            // For a reply, the hint names the author of the selected comment.
            imToolBox.getMessageEdit().setHint(String.format("回复%s:", selectedComment.getUserNameFrom()));
        }

        // 限制长度140
        imToolBox.getMessageEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        // 显示底部输入框
        imToolBox.getToolbar().setVisibility(View.VISIBLE);
        imToolBox.getMessageEdit().requestFocus();
        // scrollListBy exists only from API 19, so older devices skip the scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(v != null){
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int screenHeight = ToastUtil.getScreenHeight(this);
                int inputAreaHeight = getResources().getDimensionPixelOffset(R.dimen.inputAreaHeight);
                // The target y keeps the anchor view just above the input area: with a 1920 px
                // screen, a 150 px input area and a 100 px view the target is 1670, so a view at y
                // 900 scrolls the list by -770.
                int statusBarHeight = screenHeight - inputAreaHeight - v.getHeight();
                listView.scrollListBy(location[1] - statusBarHeight);
            }
        }
        showKeyboard();
    }

    public void hideKeyboard(){
        if(inputMethodManager == null){
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Uses the message field's window token, which is valid only while that field is attached.
        inputMethodManager.hideSoftInputFromWindow(imToolBox.getMessageEdit().getWindowToken(), 0);
    }

    public void showKeyboard(){
        if(inputMethodManager == null){
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        inputMethodManager.showSoftInput(imToolBox.getMessageEdit(), InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onRangeChanged(int index, int trigger) {
        switch (index){
            // Deletes the adapter's selected comment; the callback receives both the request and
            // the comment, and super runs for every index afterwards.
            case DailyStatusAdapter.MENU_DELETE:{ // 删除评论
                dismissDialog();
                DailyStatusComment dailyStatusComment = statusAdapter.getSelectedComment();
                DeleteCommentRequest deleteRequest = new DeleteCommentRequest(310, 104);
                IMSender.getInstance().sendStatusDelete(dailyStatusComment.getDailyStatusCommentId(), deleteRequest, new DeleteCommentCallback2(this, deleteRequest, dailyStatusComment));
                break;
            }
        }
        super.onRangeChanged(index, trigger);
    }

    /**
     * Of the ChangeListener callbacks in this class, only onDailyStatusCommentChanged does any
     * work; the others are left empty.
     */
    @Override
    public void onJuziMessageChanged(DbOperation dbOperation, JuziMessage msg) {
    }

    @Override
    public void onHongbaoResChanged(DbOperation dbOperation, HongbaoRes hongbao) {

    }

    @Override
    public void onUserBasicChanged(DbOperation dbOperation, UserBasic user) {
    }

    @Override
    public void onFriendRelationChanged(DbOperation dbOperation, FriendRelation msg) {
    }

    @Override
    public void onDailyStatusChanged(DbOperation dbOperation, DailyStatus dailyStatus) {
    }

    @Override
    public void onDailyStatusCommentChanged(final DbOperation dbOperation, final DailyStatusComment dailyStatusComment) {
        // Observer callbacks may arrive off the UI thread; the lists that the adapter reads are
        // changed on the UI thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts this same call to the UI thread and returns, so the list updates below only
            // run on the main looper.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDailyStatusCommentChanged(dbOperation, dailyStatusComment);
                }
            });
            return;
        }
        if(dailyStatusComment != null){
            // A deleted comment stays in its status's list and is only marked deleted, matched by
            // status id and comment id.
            if(dailyStatusComment.getStatus() == DailyStatusComment.STATUS_DELETE){
                for (DailyStatusRes ds : dailyStatuses) {
                    if (ds.getDailyStatus().getDailyStatusId() == dailyStatusComment.getDailyStatusId()) {
                        for(DailyStatusComment dsc : ds.getDailyStatusCommentResList()){
                            if(dailyStatusComment.getDailyStatusCommentId() == dsc.getDailyStatusCommentId()){
                                dsc.setStatus(DailyStatusComment.STATUS_DELETE);
                            }
                        }
                    }
                }
            }else if(dailyStatusComment.getStatus() == DailyStatusComment.STATUS_NORMAL){
                // A normal comment gets its names filled and is appended to each status with a
                // matching id; other statuses leave the lists unchanged, but the adapter is still
                // notified.
                for (DailyStatusRes ds : dailyStatuses) {
                    if (ds.getDailyStatus().getDailyStatusId() == dailyStatusComment.getDailyStatusId()) {
                        fillUserNames(dailyStatusComment);
                        ds.getDailyStatusCommentResList().add(dailyStatusComment);
                    }
                }
            }
            // Here on the UI thread, runOnUiThread notifies the adapter at once.
            runOnUiThread(new NotifyAdapterTask(this));
        }
    }

    @Override
    public void onMessageReminderChanged(DbOperation dbOperation, MessageReminder msg) {
    }

    @Override
    public void onNotify(BaseNotify notify) {
        // Only praise notifications are handled; other notification types are ignored.
        switch (notify.getType()) {
            case DAILY_PRAISE_USER: {
                DailyPraiseUser dailyPraiseUser = (DailyPraiseUser) notify;
                // The field is refilled from the adapter's current statuses before it is searched.
                dailyStatuses.clear();
                dailyStatuses.addAll(statusAdapter.getStatuses());
                for(DailyStatusRes newStatus : dailyStatuses){
                    // Statuses are matched by key, and the praise is added only if that user id is
                    // not already listed.
                    if(newStatus.getDailyStatusKey().equals(dailyPraiseUser.getDailyStatusKey())){
                        boolean exists = false;
                        for(DailyPraiseUser praiseUser : newStatus.getDailyStatusPraiseRes().getPraiseUser()){
                            if(praiseUser.getUserId() == dailyPraiseUser.getUserId()){
                               exists = true;
                            }
                        }
                        if(!exists){
                            newStatus.getDailyStatusPraiseRes().getPraiseUser().add(dailyPraiseUser);
                            statusAdapter.notifyDataSetChanged();
                            // Returns after the first status that receives the new praise; a
                            // status that already lists the user is skipped and the search
                            // continues.
                            return;
                        }
                    }
                }
                break;
            }
        }
    }
}
