/*
 * Shows a feed of friends' daily statuses in a pull-to-zoom list and lets the user comment on a
 * status or reply to a comment from an inline input bar. On start, the cached list is loaded
 * through FriendStatusLoadTask and the FRIEND_DAILY_STATUS endpoint is requested. A non-empty
 * response is handed to FriendStatusMergeTask on a new thread. onShow reloads from the first page
 * and onHide requests the next page, and the loading flag stops either from starting while a
 * request is running. Database observer callbacks and global praise notifications edit
 * dailyStatuses in place. The registrations made in onCreate are undone in onDestroy.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.DailyStatusAdapter;
import com.drasatia.talk.callback.VisibilityListener;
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
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.imtoolbox.ImToolbarViews;
import com.drasatia.talk.imtoolbox.adapter.EmojiTabPagerAdapter;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ThemeColorCache;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToZoomListview;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.net.NetStateManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendDailyStatusActivity extends BaseActivity implements AbsListView.OnScrollListener,
		VisibilityListener, ChangeListener, NotifyListener {

	/**
	 * Inflated layout, kept so ImToolbarViews can find the comment bar's views inside it.
	 */
	private View rootView;

	/**
	 * Release button in the toolbar, which onScroll shows only once the header has scrolled out of
	 * view.
	 */
	private ImageView releaseToolBarButton;

	/**
	 * Created on the first sendReply and reused for every later comment sent from this screen.
	 */
	DailyStatusCommentRequest commentRequest;

	private ListView listView;

	PullToZoomListview pullToZoomList;

	private View headerView;

	private RoundedImageView headerImage;

	private TextView userNameView;

	private ImageView releaseButton;

	/**
	 * Cleared after an empty response; while false, onHide requests no further pages.
	 */
	boolean hasMoreData;

	/**
	 * True for a next-page request and false for a full reload; it is also sent to the server as
	 * the loadMore parameter.
	 */
	boolean loadingMore;

	/**
	 * Guards the feed endpoint so that onShow and onHide never overlap a request that is still
	 * running.
	 */
	boolean loading;

	// 是否显示表情面板
	private boolean emotionsShown;

	/**
	 * Backing list passed to the adapter; several callbacks rebuild it from the adapter's
	 * displayed statuses before editing it.
	 */
	ArrayList<DailyStatusRes> dailyStatuses;

	DailyStatusAdapter dailyStatusAdapter;

	private InputMethodManager inputMethodManager;

	/**
	 * Converts pixels scrolled into toolbar alpha; it is set in setupToolbar and used in onScroll.
	 */
	private float alphaScale;

	private int toolbarHeight, headerHeight;

	private NetStateManager netStateManager;

	ImToolbarViews imToolBox;

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity registers as a database observer and notify listener before building the
		// UI. onDestroy removes both, so the manager and receiver stop calling into a destroyed
		// screen.
		super.onCreate(savedInstanceState);
		rootView = View.inflate(FriendDailyStatusActivity.this,
				R.layout.activity_daily_status, null);
		setContentView(rootView);
		JuziSqliteManager.initDefaultDbName().addObserver(this);
		GlobalNotifyReceiver.getInstance().addListener(this);
		initUi();
	}

	@Override
	protected void onDestroy() {
		JuziSqliteManager.initDefaultDbName().removeObserver(this);
		GlobalNotifyReceiver.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
	}
	
	@Override
	public void setupToolbar(final Toolbar toolbar) {
		// Before layout the toolbar can report a height of 0, so the height is taken from a helper
		// in that case. Example for alphaScale: header 600 px and toolbar 168 px give 255 / 432,
		// about 0.59 alpha per pixel.
		headerHeight = getResources().getDimensionPixelOffset(R.dimen.dailyHeaderHeight);
		toolbar.setTitle("好友日常");
		this.toolbarHeight = toolbar.getHeight();
		if (toolbarHeight == 0) {
			this.toolbarHeight = ToastUtil.getToolbarHeight(toolbar);
		}
		// Starts fully transparent so the toolbar blends into the header until the user scrolls.
		this.setTitleAlpha(0);
		alphaScale = 255f / (headerHeight - toolbarHeight);
		super.setupToolbar(toolbar);
	}
	
	@Override
	protected void initListeners() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		pullToZoomList = (PullToZoomListview) findViewById(R.id.friends_daily_status_list);
		releaseToolBarButton = (ImageView) findViewById(R.id.daily_status_release_tool_bar);
		headerView = pullToZoomList.getHeaderView();
		listView = pullToZoomList.getListView();

		// The adapter is built around this list, and this activity serves as the adapter's
		// listener, the refresh listener and the scroll listener.
		dailyStatuses = new ArrayList<DailyStatusRes>();
		dailyStatusAdapter = new DailyStatusAdapter(this, this.dailyStatuses, this);
		pullToZoomList.setAdapter(dailyStatusAdapter);
		pullToZoomList.setRefreshListener(this);
		listView.setOnScrollListener(this);

		headerImage = (RoundedImageView) headerView.findViewById(R.id.daily_header_img);
		userNameView = (TextView) headerView.findViewById(R.id.daily_user_name);
		releaseButton = (ImageView) headerView.findViewById(R.id.daily_release_btn);
		progressBar = (ProgressBar) headerView.findViewById(R.id.daily_header_progress);
		
		imToolBox = new ImToolbarViews(rootView);
		setupImToolBox();
		
		headerImage.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
		releaseToolBarButton.setOnClickListener(this);
		// Touch handling for the list is delegated to FriendStatusTouchListener, which is given
		// this activity.
		listView.setOnTouchListener(new FriendStatusTouchListener(this));
	}
	
	/**
	 * Turns the shared chat toolbar into a comment bar: only the keyboard row with a send button
	 * stays visible, and voice, more and call controls are hidden. The outer toolbar starts hidden
	 * and is shown by showImToolBar.
	 */
	private void setupImToolBox() {
		imToolBox.getToolBarFriend().setVisibility(View.VISIBLE);
		imToolBox.getToolBarNotFriend().setVisibility(View.GONE);
		imToolBox.getModeControlBar().setVisibility(View.GONE);
		imToolBox.getToolbar().setVisibility(View.GONE);
		imToolBox.getToolMoreLayout().setVisibility(View.GONE);
		imToolBox.getModeCallBar().setVisibility(View.GONE);
		imToolBox.getKeyboardModeBar().setVisibility(View.VISIBLE);
		imToolBox.getFaceLayout().setVisibility(View.GONE);
		imToolBox.getFunctionPager().setVisibility(View.GONE);
		imToolBox.getVoiceModeButton().setVisibility(View.GONE);
		imToolBox.getKeyboardModeButton().setVisibility(View.GONE);
		imToolBox.getMoreButton().setVisibility(View.GONE);
		imToolBox.getSendButton().setVisibility(View.VISIBLE);

		imToolBox.getSendButton().setOnClickListener(this);
		imToolBox.getEmotionsButton().setOnClickListener(this);
		imToolBox.getMessageEdit().setOnClickListener(this);
		imToolBox.getMessageEdit().setOnEditorActionListener(new FriendEditorActionListener(this));

		// The emoji pager receives empty path lists, and the emotion tab strip is hidden.
		ArrayList<String> thumbsPaths = new ArrayList<String>();
		ArrayList<String> sourcePaths = new ArrayList<String>();
		ArrayList<String> configPaths = new ArrayList<String>();
		ArrayList<String> homeIconPaths = new ArrayList<String>();
		EmojiTabPagerAdapter pagerAdapter = new EmojiTabPagerAdapter(2, getSupportFragmentManager(),
				new FriendEmotionInsertListener(this), imToolBox.getMessageEdit(), thumbsPaths, sourcePaths,
				configPaths, homeIconPaths);
		imToolBox.getFacePager().setAdapter(pagerAdapter);
		imToolBox.getEmotionTabLayout().setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// loading is set before both the local refresh and the network request, so a pull or
		// scroll during startup does not start a second request.
		loadingMore = false;
		loading = true;
		hasMoreData = true;
		ImageLoader.getInstance().displayImage(JuziApplication.getUserInfo().getUser().getUserBasic().getHeaderThumb(),
				headerImage, ImageOptionsFactory.getDefaultOptions());
		userNameView.setText(JuziApplication.getUserInfo().getUser().getUserBasic().getNickName());
		// Cached statuses are shown first, and the network response later merges into them.
		refreshList();

		RequestParams params = new RequestParams();
		AppClient.getInstance(this).get(ApiEndpoint.FRIEND_DAILY_STATUS.getPath(), params, new SynchronousResponseHandler(this, this, ApiEndpoint.FRIEND_DAILY_STATUS));
	}

	@Override
	public void onSuccess(String response, ApiEndpoint apiEndpoint) {
		// The progress bar is hidden on every response, whatever the endpoint.
		progressBar.setVisibility(View.GONE);
		switch (apiEndpoint) {
		case FRIEND_DAILY_STATUS:
			DailyStatusResModel model = DailyStatusResModel.parse(response, DailyStatusResModel.class);
			ArrayList<DailyStatusRes> statuses = model.getDailyStatuses();

			// An empty page means the end of the feed, so paging stops and the list is told so. On
			// the non-empty path this method leaves loading set and hands the data to the merge
			// task off the main thread.
			if (statuses.isEmpty()) {
				hasMoreData = false;
				pullToZoomList.setHasMoreData(false);
				loading = false;
			} else {
				FriendStatusMergeTask task = new FriendStatusMergeTask(this, statuses);
				new Thread(task).start();
			}
			break;
		default:
			break;
		}
		super.onSuccess(response, apiEndpoint);
	}

	@Override
	public void onFailure(String response, ApiEndpoint apiEndpoint) {
		// Only a failed feed request clears loading, so a later pull or scroll can retry.
		progressBar.setVisibility(View.GONE);
		switch (apiEndpoint) {
		case FRIEND_DAILY_STATUS:
			loading = false;
			break;
		default:
			break;
		}
		super.onFailure(response, apiEndpoint);
	}
	
	/**
	 * Clamps to the 0 to 255 alpha range. Example: -40 becomes 0 and 300 becomes 255.
	 */
	private void setTitleAlpha(int alpha) {
		if (alpha < 0) {
			alpha = 0;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		toolbar.setBackgroundColor(ThemeColorCache.getTitleBarColor(alpha));
	}

	/**
	 * Filters the comments of each status in place. The list itself is not copied.
	 */
	public static void markFriendComments(List<DailyStatusRes> dailyStatusList, List<Long> friendIds) {
		for (DailyStatusRes res : dailyStatusList) {
			filterComments(res, friendIds);
		}
	}
	/**
	 * Keeps only comments that isFriendOrMyComment accepts. Null entries are skipped and stay in
	 * the list. Rejected comments are collected first and removed afterwards with removeAll,
	 * because removing while iterating would throw ConcurrentModificationException. A null or
	 * empty comment list returns at once.
	 */
	public static void filterComments(DailyStatusRes dailyStatusRes, List<Long> friendIds) {
		if (dailyStatusRes.getDailyStatusCommentResList() == null || dailyStatusRes.getDailyStatusCommentResList().isEmpty()) {
			return;
		}
		List<DailyStatusComment> commentsToRemove = new ArrayList<DailyStatusComment>();
		for (DailyStatusComment comment : dailyStatusRes.getDailyStatusCommentResList()) {
			if (comment == null) {
				continue;
			}
			if (!DailyStatusComment.isFriendOrMyComment(comment, friendIds)) {
				commentsToRemove.add(comment);
			}
		}
		dailyStatusRes.getDailyStatusCommentResList().removeAll(commentsToRemove);
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewFriendDaily);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button is routed through onBackPressed, so an open comment bar closes first.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRangeChanged(int viewId, int where) {
		// The adapter reports a delete-menu choice here. The selected comment is deleted over IM,
		// and the callback receives both the request and the comment. A new request object is
		// built for each delete.
		switch (viewId) {
		case DailyStatusAdapter.MENU_DELETE:
			showLoading();
			final DailyStatusComment comment = dailyStatusAdapter.getSelectedComment();
			DeleteCommentRequest commentDeleteRequest = new DeleteCommentRequest(310, 104);
			IMSender.getInstance().sendStatusDelete(comment.getDailyStatusCommentId(), commentDeleteRequest, new CommentResendCallback(this, commentDeleteRequest, comment));
			break;
		default:
			break;
		}
		super.onRangeChanged(viewId, where);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Both release buttons, in the header and in the toolbar, open the same screen.
		case R.id.daily_status_release_tool_bar:
		case R.id.daily_release_btn:
			Intent intent = new Intent(this, DailyReleaseActivity.class);
			startActivity(intent);
			break;
		case R.id.im_btn_emotions:
			// Toggles the emoji panel. The keyboard is hidden before the panel opens so the two do
			// not overlap. Closing hides only the face layout.
			if (emotionsShown) {
				emotionsShown = false;
				imToolBox.getFaceLayout().setVisibility(View.GONE);
			} else {
				emotionsShown = true;
				this.hideSoftInput();
				imToolBox.getToolMoreLayout().setVisibility(View.VISIBLE);
				imToolBox.getFaceLayout().setVisibility(View.VISIBLE);
			}
			break;
		case R.id.im_btn_send:
			// The text is trimmed, so input of only whitespace counts as empty and is rejected.
			final String reply = imToolBox.getMessageEdit().getText().toString().trim();
			if (TextUtils.isEmpty(reply)) {
				ToastUtil.showToast("评论内容不能为空");
				return;
			}
			// When offline, the toast wording depends on whether the user is commenting on a
			// status or replying to a comment. Nothing is sent.
			if (!ToastUtil.isNetworkConnected(FriendDailyStatusActivity.this)) {
				if (dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_STATUS) {
					ToastUtil.showToast("评论失败");
				} else {
					ToastUtil.showToast("回复失败");
				}
				return;
			}
			// A comment on a status passes 0 as the target comment id and the status author as the
			// user. A reply passes the selected comment's id and its author. If the action is
			// neither, nothing is sent.
			if (dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_STATUS) {
				DailyStatusRes status = dailyStatusAdapter.getSelectedStatus();
				sendReply(status.getDailyStatusId(), 0, status.getUserId(), reply);
			} else if (dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_COMMENT) {
				DailyStatusComment comment = dailyStatusAdapter.getSelectedComment();
				sendReply(comment.getDailyStatusId(), comment.getDailyStatusCommentId(), comment.getCommentUserFrom(), reply);
			}
			break;
		case R.id.im_message_edit:
			// Tapping the edit box closes an open emoji panel so the keyboard can take its place.
			if (imToolBox.getFaceLayout().getVisibility() == View.VISIBLE) {
				emotionsShown = false;
				imToolBox.getFaceLayout().setVisibility(View.GONE);
			}
			break;
		case R.id.item_daily_comment:
			// The adapter's anchor view is the row that showImToolBar scrolls into place above the
			// input bar.
			showImToolBar(dailyStatusAdapter.getAnchorView());
			break;
		case R.id.daily_header_img:
			// The header avatar opens the current user's own status page.
			startActivity(SomeoneDailyStatusActivity.createIntent(JuziApplication.getUid(), this, false));
			break;
		}
	}
	
	/**
	 * Hides the keyboard and shows a loading state before sending. The result comes back through
	 * CommentSendCallback, which holds the shared request object.
	 */
	public void sendReply(long statusId, long toCommentId, long userId, String replyComment) {
		hideSoftInput();
		showLoading();
		if (commentRequest == null) {
			commentRequest = new DailyStatusCommentRequest(310, 103);
		}
		IMSender.getInstance().sendStatusComment(statusId, toCommentId, userId, replyComment, commentRequest, new CommentSendCallback(this, commentRequest));
	}

	/**
	 * Fills in display names and user records for a comment's author and, for a reply, its target.
	 * The current user gets a fixed label and their own profile. Other users are loaded from the
	 * database, and if a user is not found the fields are left unchanged. A target comment id of 0
	 * marks a top-level comment, which has no target.
	 */
	void fillCommentUserNames(DailyStatusComment comment) {
		if (comment.getCommentUserFrom() != JuziApplication.getUid()) {
			UserBasic user = JuziSqliteManager.initDefaultDbName().loadUserBasic(comment.getCommentUserFrom());
			if (user != null) {
				comment.setUserNameFrom(user.getDisplayName());
				comment.setUserBasicFrom(user);
			}
		} else {
			comment.setUserNameFrom("我");
			comment.setUserBasicFrom(JuziApplication.getUserInfo().getUser().getUserBasic());
		}
		if (comment.getToDailyStatusCommentId() != 0) {
			if (comment.getToDailyStatusCommentUserId() != JuziApplication.getUid()) {
				UserBasic user = JuziSqliteManager.initDefaultDbName().loadUserBasic(comment.getToDailyStatusCommentUserId());
				if (user != null) {
					comment.setUserNameTo(user.getDisplayName());
					comment.setUserBasicTo(user);
				}
			} else {
				comment.setUserNameTo("我");
				comment.setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
			}
		}
	}

	@Override
	public void onShow() {
		// Full reload from the first page, sent with no offset. It is ignored while a request is
		// running. The OK result tells the activity that started this one that the feed was
		// refreshed.
		if (!loading) {
			progressBar.setVisibility(View.VISIBLE);
			loadingMore = false;
			hasMoreData = true;
			loading = true;
			RequestParams params = new RequestParams();
			AppClient.getInstance(this).get(ApiEndpoint.FRIEND_DAILY_STATUS.getPath(), params, new SynchronousResponseHandler(this, this, ApiEndpoint.FRIEND_DAILY_STATUS));
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onHide() {
		// Requests the next page from the offset of the last displayed status. Example: if the
		// last row's offset is 42, the request carries offset=42 and loadMore=true. With no rows
		// displayed, only loadMore is sent.
		if (hasMoreData && !loading) {
			loadingMore = true;
			loading = true;
			RequestParams params = new RequestParams();
			if (dailyStatusAdapter.getDisplayedStatuses().size() > 0) {
				params.add("offset", dailyStatusAdapter.getDisplayedStatuses().get(dailyStatusAdapter.getDisplayedStatuses().size() - 1).getOffset() + "");
			}
			params.add("loadMore", loadingMore + "");
			AppClient.getInstance(this).get(ApiEndpoint.FRIEND_DAILY_STATUS.getPath(), params, new SynchronousResponseHandler(this, this, ApiEndpoint.FRIEND_DAILY_STATUS));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否滚动到最底部
			if (view.getLastVisiblePosition() == dailyStatusAdapter.getCount() + 1) {
				// The comparison with count + 1 counts the header row and one row past the
				// statuses. With 10 statuses, loading more starts when position 11 is the last
				// visible one and scrolling stops.
				pullToZoomList.startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While the header row is first, the alpha follows how far it has scrolled. Example: with
		// scale 0.59, a child top of -216 gives alpha 127. Once the scroll passes headerHeight,
		// only the toolbar release button is shown. Any later row forces a fully opaque toolbar.
		if (firstVisibleItem == 0) {
			releaseToolBarButton.setVisibility(View.GONE);
			View child = view.getChildAt(0);
			if (child != null) {
				int y = -child.getTop();
				if (y < headerHeight) {
					this.setTitleAlpha((int) (y * this.alphaScale));
				} else {
					releaseToolBarButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			releaseToolBarButton.setVisibility(View.VISIBLE);
			this.setTitleAlpha(255);
		}
	}

	@Override
	public void onJuziMessageChanged(DbOperation operation, JuziMessage message) {
	}

	@Override
	public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbaoRes) {
	}

	@Override
	public void onUserBasicChanged(DbOperation operation, UserBasic userBaisc) {
	}

	@Override
	public void onFriendRelationChanged(DbOperation operation, FriendRelation relation) {
	}

	@Override
	public void onDailyStatusChanged(DbOperation operation, DailyStatus status) {
		// On delete, the list is rebuilt from what the adapter displays and the status with a
		// matching key is removed. The adapter is then notified on the UI thread. Any other
		// operation reloads the whole list.
		switch (operation) {
		case DELETE:
			if (status != null) {
				dailyStatuses.clear();
				dailyStatuses.addAll(dailyStatusAdapter.getDisplayedStatuses());
				DailyStatusRes statusToDelete = null;
				for (DailyStatusRes res : dailyStatuses) {
					if (res.getDailyStatusKey().equals(status.getDailyStatusKey())) {
						statusToDelete = res;
						break;
					}
				}
				if (statusToDelete != null) {
					dailyStatuses.remove(statusToDelete);
					runOnUiThread(new NotifyDataChangedRunnable(this));
				}
			}
			break;
		default:
			this.refreshList();
			break;
		}
	}

	@Override
	public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment comment) {
		switch (operation) {
		// A deleted comment is not removed. It is found by status id and then comment id, and
		// marked STATUS_DELETE so the adapter can render it that way.
		case DELETE:
			if (comment != null) {
				DailyStatusRes statusToDelete = null;
				for (DailyStatusRes res : dailyStatuses) {
					if (comment.getDailyStatusId() == res.getDailyStatusId()) {
						statusToDelete = res;
						break;
					}
				}
				DailyStatusComment commentToDelete = null;
				if (statusToDelete != null) {
					for (DailyStatusComment c : statusToDelete.getDailyStatusCommentResList()) {
						if (c.getDailyStatusCommentId() == comment.getDailyStatusCommentId()) {
							commentToDelete = c;
							break;
						}
					}
					if (commentToDelete != null) {
						commentToDelete.setStatus(DailyStatusComment.STATUS_DELETE);
						runOnUiThread(new NotifyAdapterRunnable(this));
					}
				}
			}
			break;
		case CREATE:
			// A new comment is appended to every status with a matching id unless a comment with
			// the same id is already there. This prevents duplicates when the same comment is
			// reported more than once. The refresh runnable is posted even if nothing was added.
			if (comment != null) {
				boolean exist;
				for (DailyStatusRes res : dailyStatuses) {
					if (comment.getDailyStatusId() == res.getDailyStatusId()) {
						exist = false;
						for (DailyStatusComment c : res.getDailyStatusCommentResList()) {
							if (c.getDailyStatusCommentId() == comment.getDailyStatusCommentId()) {
								exist = true;
							}
							if (exist) {
								break;
							}
						}
						if (!exist) {
							res.getDailyStatusCommentResList().add(comment);
						}
					}
				}
				runOnUiThread(new RefreshFriendStatusRunnable(this));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onMessageReminderChanged(DbOperation operation, MessageReminder reminder) {
	}

	/**
	 * Loading runs through runOnUiThread, so this can be called from observer callbacks. A
	 * NullPointerException is caught and only logged.
	 */
	private void refreshList() {
		try {
			runOnUiThread(new FriendStatusLoadTask(this));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open comment bar instead of leaving the screen.
		if (imToolBox.getToolbar().isShown()) {
			hideImToolBar();
		} else {
			super.onBackPressed();
		}
	}
	
	final void hideImToolBar() {
		hideSoftInput();
		imToolBox.getFaceLayout().setVisibility(View.GONE);
		imToolBox.getToolbar().setVisibility(View.GONE);
		// Clearing the text stops a draft from carrying over to a different status or comment.
		imToolBox.getMessageEdit().setText("");
	}

	public void showImToolBar(View anchorView) {
		// A second tap closes the bar. The hint names the person being replied to. The length
		// filter replaces any existing filters with a 140-character limit.
		if (imToolBox.getToolbar().isShown()) {
			hideImToolBar();
		} else {
			if (dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_STATUS) {
				imToolBox.getMessageEdit().setHint("评论");
			} else if (dailyStatusAdapter.getCommentAction() == DailyStatusAdapter.ACTION_COMMENT) {
				DailyStatusComment comment = dailyStatusAdapter.getSelectedComment();
				imToolBox.getMessageEdit().setHint(String.format("回复%s:", comment.getUserNameFrom()));
			}
			imToolBox.getMessageEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
			imToolBox.getToolbar().setVisibility(View.VISIBLE);
			imToolBox.getMessageEdit().requestFocus();

			// scrollListBy needs API 19. The list scrolls so the anchor row sits just above the
			// input area. Example: screen 1920, input area 150 and anchor 100 give a target of
			// 1670; an anchor at y 1000 scrolls the list by -670.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (anchorView != null) {
					int[] location = new int[2];
					anchorView.getLocationInWindow(location);
					int newY = ToastUtil.getScreenHeight(this)
							- getResources().getDimensionPixelOffset(R.dimen.inputAreaHeight)
							- anchorView.getHeight();
					listView.scrollListBy(location[1] - newY);
				}
			}
			showSoftInput();
		}
	}

	public void hideSoftInput() {
		// The input manager is looked up once and cached for later calls.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(imToolBox.getMessageEdit().getWindowToken(), 0);
	}

	public void showSoftInput() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.showSoftInput(imToolBox.getMessageEdit(), InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onPause() {
		// Closes the comment bar and keyboard whenever the screen loses focus.
		hideImToolBar();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reminder count and latest reminder are reloaded from the database whenever any started
		// activity returns, whatever the request or result code.
		dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
		dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNotify(BaseNotify notify) {
		switch (notify.getType()) {
		// Adds the praising user to the status with a matching key unless that user id already
		// appears there, then reloads the reminder badge data from the database.
		case DAILY_PRAISE_USER:
			DailyPraiseUser praiseUser = (DailyPraiseUser) notify;
			this.dailyStatuses.clear();
			this.dailyStatuses.addAll(dailyStatusAdapter.getDisplayedStatuses());
			for (DailyStatusRes res : this.dailyStatuses) {
				if (res.getDailyStatusKey().equals(praiseUser.getDailyStatusKey())) {
					boolean isExists = false;
					for (DailyPraiseUser pu : res.getDailyStatusPraiseRes().getPraiseUser()) {
						if (pu.getUserId() == praiseUser.getUserId()) {
							isExists = true;
						}
					}
					if (!isExists) { // 防止重复添加
						res.getDailyStatusPraiseRes().getPraiseUser().add(praiseUser);
					}
				}
			}
			dailyStatusAdapter.setReminderCount(JuziSqliteManager.initDefaultDbName().getReminderCount());
			dailyStatusAdapter.setReminder(JuziSqliteManager.initDefaultDbName().getLatestMessageReminder());
			break;
		default:
			break;
		}
	}
}
