/*
 * Shows one daily status, loaded from the local database by the key in the launching intent, with
 * its author, text, first image, relative time, praise users and comments, and lets the viewer
 * praise it, comment on it or reply to a comment; its owner may also delete or resend it. initData
 * reads statusKey, which initListeners takes from the intent, so initListeners must run first.
 * Comment and delete requests go out through IMSender with callback objects that receive the
 * request they were sent with. replyMode and replyTarget are shared by initData, onClick,
 * showCommentInput and onRangeChanged, and decide whether the input posts a top-level comment or a
 * reply. While the page is alive it observes the database, and status or comment changes rerun the
 * refresh through DetailRefreshTask on the UI thread.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.DailyDetailCommentAdapter;
import com.drasatia.talk.adapter.DailyStatusAdapter;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.imtoolbox.ImToolbarViews;
import com.drasatia.talk.imtoolbox.adapter.EmojiTabPagerAdapter;
import com.drasatia.talk.im.codec.DeleteCommentRequest;
import com.drasatia.talk.im.codec.DailyStatusCommentRequest;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.ExpandedListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusDetailActivity extends BaseActivity implements ChangeListener, NotifyListener {
	/**
	 * Intent extra keys, written by createIntent and read back in initListeners; both sides must
	 * use these same names.
	 */
	private static String statusKeyExtra = "key_daily_status_key";
	private static String commentIdExtra = "key_daily_comment_id";
	private static String reminderTypeExtra = "key_reminder_type";

	RoundedImageView userHeader;
	TextView userName;
	TextView contentText;
	ImageView contentPic;
	TextView timeText;

	TextView resendButton;
	TextView deleteButton;

	ImageView commentButton;
	TextView praiseButton;

	ExpandedListView commentListView;
	DailyDetailCommentAdapter commentAdapter;

	ArrayList<DailyStatusComment> commentList;
	List<DailyPraiseUser> praiseUserList;
	DailyStatusRes dailyStatusRes;

	String statusKey;
	/**
	 * Comment id from the reminder that opened the page, 0 when the extra is missing; initData
	 * compares it with each comment id to pick replyTarget.
	 */
	long commentId;
	/**
	 * Reminder type from the intent, 0 when missing; comment and reply reminders switch to reply
	 * mode, and a failed-publish reminder hides the input bar.
	 */
	int reminderType;
	/**
	 * 回复动态，0发表评论，1被回复
	 **/
	int replyMode;
	/**
	 * Comment being answered; set by initData when a reminder names a comment, read by the send
	 * path in reply mode and by the comment-delete menu action.
	 */
	DailyStatusComment replyTarget;
	boolean isOwner;
	boolean isFriend;
	/**
	 * Kept so ImToolbarViews can look up the input bar views inside this layout.
	 */
	private View rootView;
	/**
	 * Built on the first delete tap and reused on later taps.
	 */
	private android.support.v7.app.AlertDialog deleteDialog;

	// 评论
	ImToolbarViews inputToolbox;
	/**
	 * Whether the emoji panel is open; toggled by the emotions button and cleared when the text
	 * field is tapped.
	 */
	private boolean emotionsShown;
	/**
	 * Created on the first send and reused for every later comment.
	 */
	DailyStatusCommentRequest commentRequest;
	/**
	 * Fetched on first use by hideKeyboard or showKeyboard.
	 */
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration makes the database call the on...Changed methods below; onDestroy undoes it
		// so the callbacks stop when the page goes away.
		JuziSqliteManager.initDefaultDbName().addObserver(this);
		// Inflated by hand rather than by layout id so the root view can be handed to
		// ImToolbarViews.
		rootView = View.inflate(this, R.layout.activity_daily_status_detail, null);
		setContentView(rootView);
		initUi();
	}

	@Override
	protected void onDestroy() {

		JuziSqliteManager.initDefaultDbName().removeObserver(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle("详情");
		super.setupToolbar(toolbar);
	}

	@Override
	protected void initListeners() {

		userHeader = (RoundedImageView) findViewById(R.id.daily_detail_user_header);
		userHeader.requestFocus();

		commentButton = (ImageView) findViewById(R.id.daily_detail_comment);
		praiseButton = (TextView) findViewById(R.id.item_daily_praise);

		contentPic = (ImageView) findViewById(R.id.daily_detail_content_pic);

		contentText = (TextView) findViewById(R.id.daily_detail_content);
		contentText.setTypeface(JuziApplication.getInstance().getTypeface());
		deleteButton = (TextView) findViewById(R.id.daily_detail_delete);
		resendButton = (TextView) findViewById(R.id.daily_detail_resend);
		userName = (TextView) findViewById(R.id.daily_detail_user_name);
		timeText = (TextView) findViewById(R.id.daily_detail_time);
		commentListView = (ExpandedListView) findViewById(R.id.daily_detail_comment_listview);
		commentListView.setFocusable(false);
		commentList = new ArrayList<DailyStatusComment>();
		praiseUserList = new ArrayList<DailyPraiseUser>();
		// The adapter holds these two lists, so initData and onNotify fill them in place and then
		// call notifyDataSetChanged rather than replacing them.
		commentAdapter = new DailyDetailCommentAdapter(this, commentList, praiseUserList);
		commentListView.setAdapter(commentAdapter);

		statusKey = getIntent().getStringExtra(statusKeyExtra);
		commentId = getIntent().getLongExtra(commentIdExtra, 0);
		reminderType = getIntent().getIntExtra(reminderTypeExtra, 0);
		inputToolbox = new ImToolbarViews(rootView);
		// Must follow the construction of inputToolbox, which it configures.
		initToolbox();
		// Opening from a comment or reply reminder starts in reply mode; initData then finds the
		// target comment and sets the hint.
		if (reminderType == MessageReminder.TYPE_DAILY_STATUS_REPLY
				|| reminderType == MessageReminder.TYPE_DAILY_COMMENT) {
			replyMode = 1;
		}
		// A failed-publish reminder hides the input bar, overriding initToolbox, which has just
		// made it visible.
		if (reminderType == MessageReminder.TYPE_DAILY_STATUS_FAIL) {
			inputToolbox.getToolbar().setVisibility(View.GONE);
		}
		commentListView.setOnTouchListener(new DailyStatusTouchListener(this));

		commentListView.setOnItemClickListener(new CommentItemClickListener(this));
		commentButton.setOnClickListener(this);
		userHeader.setOnClickListener(this);
		userName.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		contentPic.setOnClickListener(this);

	}

	private void initToolbox() {
		// Reduces the shared chat toolbar to a text field with emoji and send buttons: the friend
		// bar shows, while voice, more, call and mode controls are hidden.
		inputToolbox.getToolBarFriend().setVisibility(View.VISIBLE);
		inputToolbox.getToolBarNotFriend().setVisibility(View.GONE);
		inputToolbox.getModeControlBar().setVisibility(View.GONE);
		inputToolbox.getToolbar().setVisibility(View.VISIBLE);
		inputToolbox.getToolMoreLayout().setVisibility(View.GONE);
		inputToolbox.getModeCallBar().setVisibility(View.GONE);
		inputToolbox.getKeyboardModeBar().setVisibility(View.VISIBLE);
		inputToolbox.getFaceLayout().setVisibility(View.GONE);
		inputToolbox.getFunctionPager().setVisibility(View.GONE);
		inputToolbox.getVoiceModeButton().setVisibility(View.GONE);
		inputToolbox.getKeyboardModeButton().setVisibility(View.GONE);
		inputToolbox.getMoreButton().setVisibility(View.GONE);
		inputToolbox.getSendButton().setVisibility(View.VISIBLE);

		// Send, emotions and text-field taps all land in this activity's onClick, told apart by
		// view id.
		inputToolbox.getSendButton().setOnClickListener(this);
		inputToolbox.getEmotionsButton().setOnClickListener(this);
		inputToolbox.getMessageEdit().setOnClickListener(this);
		inputToolbox.getMessageEdit().setOnEditorActionListener(new CommentEditorActionListener(this));

		// The four emoji lists are handed to the pager adapter empty.
		ArrayList<String> smiley = new ArrayList<String>();
		ArrayList<String> muzi = new ArrayList<String>();
		ArrayList<String> monkey = new ArrayList<String>();
		ArrayList<String> subscript = new ArrayList<String>();
		EmojiTabPagerAdapter adapter = new EmojiTabPagerAdapter(2, getSupportFragmentManager(),
				new EmotionInsertListener(this), inputToolbox.getMessageEdit(), smiley, muzi, monkey, subscript);

		inputToolbox.getFacePager().setAdapter(adapter);
		// The emoji tab strip is hidden, leaving only the pager.
		inputToolbox.getEmotionTabLayout().setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// The status, its comments and its praise result come from the database; the rest of the
		// method fills names into these objects in place and copies them into the adapter lists.
		dailyStatusRes = JuziSqliteManager.initDefaultDbName().getDailyStatusResByKey(statusKey);
		List<DailyStatusComment> dailyStatusCommentResList = dailyStatusRes.getDailyStatusCommentResList();
		List<DailyPraiseUser> praiseUser = null;

		// With no praise result the button's icon and text are left as they are and no praise
		// users are listed.
		if (dailyStatusRes.getDailyStatusPraiseRes() != null) {
			if (dailyStatusRes.getDailyStatusPraiseRes().isPraise()) {
				praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
						R.drawable.daily_like_pressed), null, null, null);
			} else {
				praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
						R.drawable.daily_like_normal), null, null, null);
			}

			// A count of 0 shows blank spaces rather than the digit.
			if (dailyStatusRes.getDailyStatusPraiseRes().getPraiseCount() != 0) {
				praiseButton.setText(String.valueOf(dailyStatusRes.getDailyStatusPraiseRes().getPraiseCount()));
			} else {
				praiseButton.setText("  ");
			}

			praiseUser = dailyStatusRes.getDailyStatusPraiseRes().getPraiseUser();
		}

		// Each comment gets a display name and profile for its author and, when it answers another
		// comment, for the addressee; the current user gets a fixed self label and their own
		// profile, and others keep their names unchanged when no stored profile is found.
		if (dailyStatusCommentResList != null && !dailyStatusCommentResList.isEmpty()) {

			for (DailyStatusComment dailyStatusCommentRes : dailyStatusCommentResList) {

				if (dailyStatusCommentRes.getCommentUserFrom() != JuziApplication.getUid()) {
					UserBasic userBasic = JuziSqliteManager.initDefaultDbName().loadUserBasic(
							dailyStatusCommentRes.getCommentUserFrom());

					if (userBasic != null) {
						dailyStatusCommentRes.setUserNameFrom(userBasic.getDisplayName());
						dailyStatusCommentRes.setUserBasicFrom(userBasic);

					}
				} else {
					dailyStatusCommentRes.setUserNameFrom("我");
					dailyStatusCommentRes.setUserBasicFrom(JuziApplication.getUserInfo().getUser().getUserBasic());
				}

				// A target comment id of 0 marks a top-level comment with no addressee.
				if (dailyStatusCommentRes.getToDailyStatusCommentId() != 0) {
					if (dailyStatusCommentRes.getToDailyStatusCommentUserId() != JuziApplication.getUid()) {
						UserBasic userBasic = JuziSqliteManager.initDefaultDbName().loadUserBasic(
								dailyStatusCommentRes.getToDailyStatusCommentUserId());
						if (userBasic != null) {
							dailyStatusCommentRes.setUserNameTo(userBasic.getDisplayName());
							dailyStatusCommentRes.setUserBasicTo(userBasic);

						}
					} else {
						dailyStatusCommentRes.setUserNameTo("我");
						dailyStatusCommentRes.setUserBasicTo(JuziApplication.getUserInfo().getUser().getUserBasic());
					}

				}

				// For comment or reply reminders, the comment whose id equals commentId becomes
				// replyTarget and the input is prepared like showCommentInput, but without focus
				// or keyboard.
				if (reminderType == MessageReminder.TYPE_DAILY_COMMENT
						|| reminderType == MessageReminder.TYPE_DAILY_STATUS_REPLY) {
					if (dailyStatusCommentRes.getDailyStatusCommentId() == commentId) {
						replyTarget = dailyStatusCommentRes;
						if (replyMode == 0) {
							inputToolbox.getMessageEdit().setHint("评论");
						} else if (replyMode == 1) {
							inputToolbox.getMessageEdit().setHint("回复 " + replyTarget.getUserNameFrom() + ":");
						}

						// Input is capped at 140 characters, the same limit showCommentInput
						// applies.
						inputToolbox.getMessageEdit().setFilters(
								new InputFilter[] { new InputFilter.LengthFilter(140) });
						inputToolbox.getToolbar().setVisibility(View.VISIBLE);
						inputToolbox.getFaceLayout().setVisibility(View.GONE);

					}
				}
			}

			// Clearing first keeps a rerun of initData from duplicating entries.
			commentList.clear();
			commentList.addAll(dailyStatusCommentResList);
		} else {
			// With no comments the list is hidden; the praise block below shows it again when
			// anyone has praised, since the adapter lists praise users too.
			commentList.clear();
			commentListView.setVisibility(View.GONE);
		}

		if (praiseUser != null && !praiseUser.isEmpty()) {
			for (int i = 0; i < praiseUser.size(); i++) {
				// The current user gets the self label; others take their display name only when a
				// stored profile with a non-zero user id exists.
				if (praiseUser.get(i).getUserId() == JuziApplication.getUid()) {
					praiseUser.get(i).setUserName("我");
				} else {
					UserBasic userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicById(
							praiseUser.get(i).getUserId());
					if (userBasic != null && userBasic.getUserId() != 0) {
						praiseUser.get(i).setUserName(userBasic.getDisplayName());
					}
				}

			}

			praiseUserList.clear();
			praiseUserList.addAll(praiseUser);
			commentListView.setVisibility(View.VISIBLE);
		}

		commentAdapter.notifyDataSetChanged();

		ImageLoader.getInstance().displayImage(dailyStatusRes.getUserBasic().getHeaderThumb(), userHeader,
				ImageOptionsFactory.getAvatarOptions(dailyStatusRes.getUserBasic().getGender()));
		contentText.setText(dailyStatusRes.getContent());
		userName.setText(dailyStatusRes.getUserBasic().getDisplayName());

		ArrayList<CommonImg> dailyStatusImg = dailyStatusRes.getDailyStatusImg();
		if (dailyStatusImg != null && !dailyStatusImg.isEmpty()) {
			String local = dailyStatusImg.get(0).getLocal();
			String high = dailyStatusImg.get(0).getNormal();
			if (local != null) {
				high = ImageDownloader.Scheme.FILE.wrap(local);
			} else if (!high.contains("http")) {
				high = ImageDownloader.Scheme.FILE.wrap(high);
			}

			ImageLoader.getInstance().displayImage(high, contentPic, ImageOptionsFactory.getDefaultOptions());
		} else {
			contentPic.setVisibility(View.GONE);
		}

		contentText.setText(dailyStatusRes.getContent());

		timeText.setText(DateUtil.formatRelativeDay(dailyStatusRes.getCreatedOn()));

		// Actions follow ownership and publish state: the owner of a failed status gets resend and
		// delete, a status still releasing gets none, any other owned status gets delete and
		// comment; a friend may only comment, and anyone else sees no actions.
		if (dailyStatusRes.getUserId() == JuziApplication.getUid()) {
			isOwner = true;
			if (dailyStatusRes.getDailyStatus().getStatus() == DailyStatus.STATUS_FAILE) {
				resendButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.GONE);
			} else if (dailyStatusRes.getDailyStatus().getStatus() == DailyStatus.STATUS_RELEASE) {
				resendButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
			} else {
				resendButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				commentButton.setVisibility(View.VISIBLE);
			}
		} else {

			if (JuziSqliteManager.initDefaultDbName().isFriend(dailyStatusRes.getUserId())) {
				isFriend = true;
				resendButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				commentButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewDailyDetail);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			onBackPressed();
			result = true;
			break;
		}
		default: {
			result = super.onOptionsItemSelected(item);
		}
		}
		return result;
	}

	@Override
	public void onRangeChanged(int id, int cmdType) {
		switch (id) {
		// The comment-delete menu action sends a delete for replyTarget's comment id over IM, with
		// the loading indicator shown until the callback handles the result.
		case DailyStatusAdapter.MENU_DELETE: {
			showLoading();
			DeleteCommentRequest commentDeleteRequest = new DeleteCommentRequest(310, 104);
			IMSender.getInstance().sendStatusDelete(replyTarget.getDailyStatusCommentId(),
					commentDeleteRequest, new DeleteCommentCallback(this, commentDeleteRequest));
		}
		}
		super.onRangeChanged(id, cmdType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daily_detail_user_header:
		case R.id.daily_detail_user_name:
			startActivity(PersonHomeActivity.createIntent(this, dailyStatusRes.getUserBasic()));
			break;
		case R.id.daily_detail_content_pic: {

			// Every image goes to the viewer, which opens at index 0; unlike the preview, this
			// uses the high-size path and also falls back when the local path is empty.
			ArrayList<String> statusImgsUrl = new ArrayList<String>();
			ArrayList<CommonImg> dailyStatusImg = dailyStatusRes.getDailyStatusImg();
			for (CommonImg commonImg : dailyStatusImg) {
				String local = commonImg.getLocal();
				String high = commonImg.getHigh();
				if (!TextUtils.isEmpty(local)) {
					high = ImageDownloader.Scheme.FILE.wrap(local);
				} else if (!high.contains("http")) {
					high = ImageDownloader.Scheme.FILE.wrap(high);
				}
				statusImgsUrl.add(high);
			}

			Intent intent = ShowBigImages.createIntentForUrlsDefault(this, statusImgsUrl, 0);
			startActivity(intent);
			break;
		}
		case R.id.daily_detail_delete:
			// The dialog cannot be cancelled, so it closes only through its two buttons.
			if (deleteDialog == null) {
				deleteDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage("确定删除吗？").setCancelable(false)
						.setPositiveButton("删除", new DeleteStatusConfirmListener(this))
						.setNegativeButton("取消", new DismissDialogListener(this)).create();
			}
			deleteDialog.show();
			break;
		case R.id.daily_detail_resend:
			resendStatus(dailyStatusRes);
			break;
		case R.id.item_daily_praise:
			// Posts with no body to the praise endpoint formatted with the status id;
			// PraiseLoadCallback handles the response.
			AppClient.getInstance(this).post(
					String.format(ApiEndpoint.DAILY_PRAISE.getPath(), dailyStatusRes.getDailyStatusId()), null,
					new SynchronousResponseHandler(this, new PraiseLoadCallback(this)));
			break;
		case R.id.daily_detail_comment:
			// The comment button always starts a top-level comment, even when a reminder set reply
			// mode.
			replyMode = 0;
			showCommentInput();
			break;

		case R.id.im_btn_emotions:
			// Opening the emoji panel hides the keyboard first and also shows the container around
			// it; closing hides only the panel.
			if (emotionsShown) {
				emotionsShown = false;
				inputToolbox.getFaceLayout().setVisibility(View.GONE);
			} else {
				emotionsShown = true;
				hideKeyboard();
				inputToolbox.getToolMoreLayout().setVisibility(View.VISIBLE);
				inputToolbox.getFaceLayout().setVisibility(View.VISIBLE);
			}
			break;
		case R.id.im_message_edit:
			// Tapping the text field closes an open emoji panel and clears the flag, so the next
			// emotions tap opens it again.
			if (inputToolbox.getFaceLayout().getVisibility() == View.VISIBLE) {
				emotionsShown = false;
				inputToolbox.getFaceLayout().setVisibility(View.GONE);
			}
			break;
		case R.id.im_btn_send: // 发送
			// The text is trimmed, so input of only whitespace counts as empty.
			String commentContent = inputToolbox.getMessageEdit().getText().toString().trim();
			if (TextUtils.isEmpty(commentContent)) {
				ToastUtil.showToast("评论内容不能为空");
			} else {

				// Offline, the send stops with a failure toast matching the mode and the text
				// stays in the field.
				if (!ToastUtil.isNetworkAvailable(this)) {
					if (replyMode == 0) {
						ToastUtil.showToast("评论失败");
					} else if (replyMode == 1) {
						ToastUtil.showToast("回复失败");
					}
					return;
				}

				// A top-level comment targets the status with comment id 0 and addresses its
				// author; a reply uses the target comment's status and id and addresses that
				// comment's author. Reply mode without a target falls back to a top-level comment.
				if (replyMode == 0 || replyTarget == null) {
					sendComment(dailyStatusRes.getDailyStatusId(), 0, dailyStatusRes.getUserId(), commentContent);
				} else if (replyMode == 1) {
					sendComment(replyTarget.getDailyStatusId(), replyTarget.getDailyStatusCommentId(),
							replyTarget.getCommentUserFrom(), commentContent);
				}
			}
			break;
		}
	}

	private void resendStatus(DailyStatusRes dailyStatusRes) {
		// All three actions are hidden at once, before the page closes.
		resendButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		DailyStatus dailyStatus = dailyStatusRes.getDailyStatus();
		// The status is marked as releasing and saved asynchronously before the upload thread
		// starts.
		dailyStatus.setStatus(DailyStatus.STATUS_RELEASE);
		JuziSqliteManager.initDefaultDbName().saveDailyStatusAsync(dailyStatus);
		ArrayList<CommonImg> dailyStatusImg;
		// A missing image list is treated as empty, giving a zero-length path array.
		if (dailyStatusRes.getDailyStatusImg() == null) {
			dailyStatusImg = new ArrayList<CommonImg>();

		} else {
			dailyStatusImg = dailyStatusRes.getDailyStatusImg();
		}
		String[] statusImgs = new String[dailyStatusImg.size()];
		// Each slot takes that image's local path; a null image leaves null in its slot.
		for (int i = 0; i < statusImgs.length; i++) {
			if (dailyStatusImg.get(i) != null) {
				statusImgs[i] = dailyStatusImg.get(i).getLocal();
			}
		}
		// PublishImagesTask runs on its own thread with both the paths and the image objects; the
		// page then returns CLOSE_REQUEST_CODE as its result and closes without waiting.
		new Thread(new PublishImagesTask(this, statusImgs, dailyStatusImg, dailyStatusRes)).start();
		setResult(MessageReminderActivity.CLOSE_REQUEST_CODE);
		finish();
	}

	/**
	 * Hides keyboard and emoji panel, shows loading and sends over IM; a dailyStatusCommentId of 0
	 * marks a top-level comment, and DailyStatusCommentCallback gets the result with the shared
	 * request.
	 */
	public void sendComment(long dailyStatusId, long dailyStatusCommentId, long userId, String comment) {
		// 发送评论
		hideKeyboard();
		inputToolbox.getFaceLayout().setVisibility(View.GONE);
		showLoading();

		if (commentRequest == null) {
			commentRequest = new DailyStatusCommentRequest(310, 103);
		}

		IMSender.getInstance().sendStatusComment(dailyStatusId, dailyStatusCommentId, userId, comment, commentRequest,
				new DailyStatusCommentCallback(this, commentRequest));
	}

	/**
	 * Builds the intent that initListeners reads; reminderId is stored as the comment id used to
	 * find the reply target.
	 */
	public static Intent createIntent(Context context, String dailyStatusKey, long reminderId, int reminderType) {
		Intent intent = new Intent(context, DailyStatusDetailActivity.class);
		intent.putExtra(statusKeyExtra, dailyStatusKey);
		intent.putExtra(commentIdExtra, reminderId);
		intent.putExtra(reminderTypeExtra, reminderType);
		return intent;
	}

	@Override
	public void onJuziMessageChanged(DbOperation operation, JuziMessage message) {

	}

	@Override
	public void onHongbaoResChanged(DbOperation operation, HongbaoRes obj) {

	}

	@Override
	public void onUserBasicChanged(DbOperation operation, UserBasic obj) {

	}

	@Override
	public void onFriendRelationChanged(DbOperation operation, FriendRelation obj) {

	}

	@Override
	public void onDailyStatusChanged(DbOperation operation, DailyStatus obj) {
		// Any status change refreshes the page, whichever status it is, except one marking a
		// status deleted; a null object also refreshes.
		if (obj == null || obj.getStatus() != DailyStatus.STATUS_DELETE) {
			refreshView();
		}

	}

	@Override
	public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment obj) {
		// Every comment change refreshes, whichever status it belongs to.
		refreshView();
	}

	@Override
	public void onMessageReminderChanged(DbOperation operation, MessageReminder obj) {

	}

	private void refreshView() {
		// runOnUiThread keeps view updates on the main thread whichever thread reported the
		// change.
		runOnUiThread(new DetailRefreshTask(this));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void showCommentInput() {
		// In reply mode replyTarget must already be set, since the hint reads its author's name.
		if (replyMode == 0) {
			inputToolbox.getMessageEdit().setHint("评论");
		} else if (replyMode == 1) {
			inputToolbox.getMessageEdit().setHint("回复 " + replyTarget.getUserNameFrom() + ":");
		}

		inputToolbox.getMessageEdit().setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		inputToolbox.getToolbar().setVisibility(View.VISIBLE);
		inputToolbox.getFaceLayout().setVisibility(View.GONE);
		inputToolbox.getMessageEdit().requestFocus();
		showKeyboard();
	}

	public void hideKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(inputToolbox.getMessageEdit().getWindowToken(), 0);
	}

	public void showKeyboard() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// SHOW_FORCED opens the keyboard without a tap on the field; it stays until closed
		// explicitly, which hideKeyboard does from onPause and sendComment.
		inputMethodManager.showSoftInput(inputToolbox.getMessageEdit(), InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onPause() {
		// The keyboard is closed whenever the page leaves the foreground.
		hideKeyboard();
		super.onPause();
	}

	@Override
	public void onNotify(BaseNotify notify) {
		switch (notify.getType()) {
		case DAILY_PRAISE_USER:
			DailyPraiseUser dailyPraiseUser = (DailyPraiseUser) notify;
			// Only praise for the status on screen is handled. A status without a praise result
			// is skipped, as in initData.
			if (dailyStatusRes.getDailyStatusKey().equals(dailyPraiseUser.getDailyStatusKey())
					&& dailyStatusRes.getDailyStatusPraiseRes() != null) {
				// A praise from a user already listed is ignored, so a repeated notification does
				// not add them twice.
				boolean isMuplicate = false;

				for (DailyPraiseUser praiseUser : dailyStatusRes.getDailyStatusPraiseRes().getPraiseUser()) {
					if (praiseUser.getUserId() == dailyPraiseUser.getUserId()) {
						isMuplicate = true;
						break;
					}
				}

				if (!isMuplicate) {
					// Added to both the status object and the adapter list so the two stay in
					// step.
					dailyStatusRes.getDailyStatusPraiseRes().getPraiseUser().add(dailyPraiseUser);
					praiseUserList.add(dailyPraiseUser);
					commentAdapter.notifyDataSetChanged();
				}

			}
			break;
		}

	}

}
