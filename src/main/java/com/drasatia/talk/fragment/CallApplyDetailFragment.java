/*
 * Shows one call application in detail and lets the user reply, accept, ignore, blacklist or
 * report the other party. The details shown are the other user's avatar, name, VIP mark, gender
 * and age, plus the message thread. onCreateView reads the request from the arguments, builds the
 * views, wires the clicks and fetches the detail. Request handlers are given this fragment, and
 * onSuccess dispatches on the endpoint to handle each result. The small listener classes in this
 * package keep a reference back here and read its package-private fields. Accept, ignore and
 * blacklist successes end in finishWithResult, which closes the host activity with a result code
 * and the request.
 */
package com.drasatia.talk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.adapter.CallApplyMessageAdapter;
import com.drasatia.talk.entity.CallApplyDetailModel;
import com.drasatia.talk.entity.CallApplyMessage;
import com.drasatia.talk.entity.FriendRequest;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.library.PersonMoreMenu;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.AcceptCallHandler;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.ReportDialog;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CallApplyDetailFragment extends BaseFragment {
	
	/**
	 * Request code for the report list dialog. onPageResult matches it and indexes arr_report with
	 * the returned code.
	 */
	protected static final int REQUEST_REPORT = 1;

	/**
	 * Upper bound on how many of the newest messages adjustListHeight measures, so the list grows
	 * to at most four rows.
	 */
	protected static final int MAX_MEASURED_ITEMS = 4;

	FriendRequest friendRequest;
	/**
	 * The other party, taken from friendRequest. It is package-private so the dialog listeners can
	 * read its id.
	 */
	UserBasic user;
	private ArrayList<CallApplyMessage> comments;
	/**
	 * True when the current user sent this application. It picks the tips layout or the
	 * accept/ignore/blacklist layout, hides the report menu item, and picks the result code when
	 * finishing.
	 */
	private boolean sendApply;
	/**
	 * Carries friendRequest back to the caller in finishWithResult.
	 */
	private Intent resultIntent;
	/**
	 * Starts as PAGE_SPECIAL_CODE. finishWithResult overwrites it with 100 or 101.
	 */
	int resultCode;
	
	private LinearLayout tipsLayout;
	private LinearLayout requestLayout;
	
	private LinearLayout headLayout;
	private TextView nameText;
	private TextView genderAgeText;
	private ImageView headImage;
	private ListView contentList;
	private TextView timeText;
	private TextView tipsText;
    private Button replyButton;
    private Button agreeButton;
    private Button ignoreButton;
    private Button blackListAddButton;

    private AlertDialog replyDialog;
    private View replyDialogView;
    private View rootView;

    private MenuItem reportMenuItem;

    private View reportEditView;

	private ReportDialog reportDialog;

	private CallApplyMessageAdapter adapter;

    /**
     * Package-private. SendReplyClickListener reads it for the text to send,
     * ReplyDialogShowListener clears it, and buildReplyMessage echoes its text locally.
     */
    EditText replyEdit;

    InputMethodManager replyInputMethodManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated root is cached, so later calls reuse the built layout and loaded data
		// instead of refetching. In that case it is first detached from its old parent, because a
		// view can have only one parent.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.layout_call_apply_detail, container, false);
			
			Bundle bundle = getArguments();
			Serializable serializableExtra = bundle.getSerializable("friend_request");
			if(serializableExtra != null) {
				friendRequest = (FriendRequest) serializableExtra;
			}

			// The result is set at once, so leaving before any action still returns
			// PAGE_SPECIAL_CODE to the caller.
			resultCode = CallApplyTabActivity.PAGE_SPECIAL_CODE;
			activity.setResult(resultCode);
			resultIntent = new Intent();
			resultIntent.putExtra("friend_request", friendRequest);
			
			if(friendRequest != null) {
				user = friendRequest.getUserInfo();
			}

			// Must be read before initViews, which branches on it for the visible section and the
			// title.
			sendApply = bundle.getBoolean("is_send_apply");
			// initViews must run before bindClickListeners, which dereferences the buttons that
			// initViews assigns. The detail request goes last, so its response finds the adapter
			// and text views ready.
			initViews();
			bindClickListeners();
			loadCallApplyDetail();
		} else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
		}
		return rootView;
	}

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        super.configureActionBar(actionBar);
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.call_apply_ignore, menu);
		// The ignore-all menu item is reused as the report action by retitling it. It is hidden
		// when sendApply is true.
		reportMenuItem = menu.findItem(R.id.call_apply_ignore_all)
					.setTitle(getString(R.string.report));

		if(sendApply) {
			reportMenuItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.call_apply_ignore_all:
			// The chosen index returns through onPageResult under REQUEST_REPORT.
			activity.showListDialog(REQUEST_REPORT, "举报", getResources().getStringArray(R.array.arr_report), true);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void loadCallApplyDetail() {
		RequestParams params = new RequestParams();
		if(friendRequest != null) {
			params.put("friendsRequestId", friendRequest.getFriendsRequestId());
        }
		// The response is handled in onSuccess under GET_DETAIL_FRIEND_APPLY.
		AppClient.getInstance(getActivity()).get(ApiEndpoint.GET_DETAIL_FRIEND_APPLY.getPath(), params,
				new SynchronousResponseHandler((BaseActivity) getActivity(), this, ApiEndpoint.GET_DETAIL_FRIEND_APPLY));
		setHasOptionsMenu(true);
	}
	
	private void bindClickListeners() {
		headLayout.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        blackListAddButton.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.layout_call_apply_detail_tips);
		requestLayout = (LinearLayout) rootView.findViewById(R.id.layout_call_apply_detail_request);
		headLayout = (LinearLayout) rootView.findViewById(R.id.layout_call_apply_detail_head);
		contentList = (ListView) rootView.findViewById(R.id.list_call_apply_detail_content);
		adapter = new CallApplyMessageAdapter((BaseActivity) getActivity());
		contentList.setAdapter(adapter);
        replyButton = (Button) rootView.findViewById(R.id.call_apply_detail_reply);
		agreeButton = (Button) rootView.findViewById(R.id.btn_call_apply_agree);
		ignoreButton = (Button) rootView.findViewById(R.id.btn_call_apply_ignore);
		blackListAddButton = (Button) rootView.findViewById(R.id.btn_call_apply_black_list_add);

		genderAgeText = (TextView) rootView.findViewById(R.id.call_apply_gender_age);
		nameText = (TextView) rootView.findViewById(R.id.call_apply_name);
		timeText = (TextView) rootView.findViewById(R.id.call_apply_time);
		tipsText = (TextView) rootView.findViewById(R.id.tips_call_apply);
		headImage = (ImageView) rootView.findViewById(R.id.img_call_apply_detail_head);

        // 头像
        DisplayImageOptions headerOptions = ImageOptionsFactory.getDefaultOptions();
        // The default placeholder options are replaced by gender-specific ones when the user's
        // gender is male or female.
        if (user != null) {
            if (user.getGender().intValue() == UserBasic.GENDER_MALE) {
                headerOptions = ImageOptionsFactory.getMaleHeadOptions();
            } else if(user.getGender().intValue() == UserBasic.GENDER_FEMAL) {
                headerOptions = ImageOptionsFactory.getFemaleHeadOptions();
            }
        }
        ImageLoader.getInstance().displayImage(user.getHeaderThumb(), headImage, headerOptions);
		
		if(sendApply) {
			tipsLayout.setVisibility(View.VISIBLE);
			requestLayout.setVisibility(View.GONE);
			getSupportActionBarSafe().setTitle("发出的通话申请");
		} else {
			tipsLayout.setVisibility(View.GONE);
			requestLayout.setVisibility(View.VISIBLE);
			getSupportActionBarSafe().setTitle("收到的通话申请");
		}

        getSupportActionBarSafe().setDisplayHomeAsUpEnabled(true);

        int nameColor;

        // VIP members get the VIP name colour and a visible badge. Everyone else gets the normal
        // colour and no badge.
        if (user.getMember()) {
            nameColor = getResources().getColor(R.color.textColorVip);
            rootView.findViewById(R.id.online_user_vip).setVisibility(View.VISIBLE);
        } else {
            nameColor = getResources().getColor(R.color.textColorNormal);
            rootView.findViewById(R.id.online_user_vip).setVisibility(View.GONE);
        }
        nameText.setTextColor(nameColor);
        nameText.setText(user.getNickName());

		// Every branch shows the age. Genders other than male and female fall to the default
		// branch, which uses the female background and icon.
		switch (user.getGender()) {
		case UserBasic.GENDER_MALE:
			genderAgeText.setText(user.getAge() + "");
			genderAgeText.setBackgroundResource(R.drawable.male_background);
			Drawable drawable_m = getResources().getDrawable(R.drawable.ic_gender_m);
			genderAgeText.setCompoundDrawablesWithIntrinsicBounds(drawable_m, null, null, null);
			break;
        case UserBasic.GENDER_FEMAL:
            genderAgeText.setText(user.getAge() + "");
            genderAgeText.setBackgroundResource(R.drawable.female_background);
            Drawable drawable_f = getResources().getDrawable(R.drawable.ic_gender_f);
            genderAgeText.setCompoundDrawablesWithIntrinsicBounds(drawable_f, null, null, null);
            break;
		default:
            genderAgeText.setText(user.getAge() + "");
            genderAgeText.setBackgroundResource(R.drawable.female_background);
            Drawable drawable_default = getResources().getDrawable(R.drawable.ic_gender_f);
            genderAgeText.setCompoundDrawablesWithIntrinsicBounds(drawable_default, null, null, null);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.layout_call_apply_detail_head:
			// Opens the other user's profile page.
			Intent intent = PersonHomeActivity.createIntent(getActivity(), user);
			getActivity().startActivity(intent);
			break;
        case R.id.call_apply_detail_reply:
            showReplyDialog();
            break;
		case R.id.btn_call_apply_agree:
			((BaseActivity)getActivity()).showCancelableLoading(false, null);
			RequestParams jsonParams = new RequestParams();
			jsonParams.put("userId", user.getUserId());
			AppClient.getInstance(getActivity()).post(ApiEndpoint.USERS_ME_FRIENDS_PASS.getPath(), jsonParams,
					new AcceptCallHandler(activity, this, friendRequest, ApiEndpoint.USERS_ME_FRIENDS_PASS, true));
			break;
		case R.id.btn_call_apply_ignore:
			// Ignore is only confirmed here. The ignore request itself is posted in onPageCode.
			activity.showConfirmDialog(1, "提示", "是否确认忽略该通话申请？", "忽略", "不忽略");
			break;
        case R.id.btn_call_apply_black_list_add:
            // The confirm button posts the blacklist request through BlackListAddListener. The
            // cancel listener does nothing, so that button only closes the dialog.
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage(getResources().getString(R.string.dragToBlackHint))
                    .setPositiveButton("确认", new BlackListAddListener(this))
                    .setNegativeButton("取消", new DismissDialogListener(this)).create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(String content, ApiEndpoint endpoint) {
		super.onSuccess(content, endpoint);
		// Responses that arrive while activity or selfRef is null are only logged and change
		// nothing.
		if(activity != null && selfRef != null) {
			switch (endpoint) {
			case GET_DETAIL_FRIEND_APPLY:
				CallApplyDetailModel model = CallApplyDetailModel.parse(
						content, CallApplyDetailModel.class);
				// comments is kept as a field so the reply branch can append locally sent messages
				// to it.
				comments = model.getUsers().getComments();
                adapter.setMessages(comments);

                refreshComments();
                // Selecting index size, one past the last row, scrolls the list toward the newest
                // message.
                contentList.setSelection(comments.size());
                tipsText.setText(String.format(getString(R.string.callApplyTips), model.getUsers().getReplyCount()));
                // The time label shows the last message's reply time as yyyy-MM-dd HH:mm. An empty
                // thread leaves the label unchanged.
                if(comments.size() > 0) {
                    timeText.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm",
                            new Date(comments.get(comments.size() - 1).getReplyTime())));
                }
				break;
            case CALL_APPLY_DETAIL_REPLY:
                // The reply response body is not parsed. The sent text is echoed from replyEdit,
                // which still holds it because the dialog clears the field only when it is shown
                // again.
                comments.add(buildReplyMessage());
                // After the add the size is at least one, so the time updates here, formatted by
                // ToastUtil.formatTime.
                if(comments.size() > 0) {
                    timeText.setText(ToastUtil.formatTime(comments.get(comments.size() - 1).getReplyTime()));
                }
                refreshComments();
                contentList.setSelection(comments.size());
                // The dialog closes only on success, because its send button does not dismiss it
                // automatically.
                replyDialog.dismiss();
                ToastUtil.show("发送成功");
                break;
			case USERS_ME_FRIENDS_PASS:
				ToastUtil.show("接受成功");
				finishWithResult();
				break;
			case USERS_ME_MESSAGES_FRIENDS_IGNORE:
				ToastUtil.show("忽略成功");
				finishWithResult();
				break;
            case BLACK_LIST_ADD:
                ToastUtil.show("已将对方加入黑名单");
                finishWithResult();
                break;
            case USER_REPORT: // 举报
                if (user != null) {
                    // The user id and the raw response content go to PersonMoreMenu.reportUser.
                    PersonMoreMenu.reportUser(user.getUserId(), content);
                }
                break;
			default:
				break;
			}
		} else {
			AppManager.log('w', tag, "页面被回收");
		}

	}
	
	/**
	 * Returns 101 for sent applications and 100 for received ones, with resultIntent carrying the
	 * request, then closes the activity.
	 */
	private void finishWithResult() {
		if(sendApply) {
			resultCode = 101;
		} else {
			resultCode = 100;
		}
		activity.setResult(resultCode, resultIntent);
		activity.finish();
	}

    @Override
    public void onPageResult(int requestCode, int resultCode) {
        super.onPageResult(requestCode, resultCode);
        switch (requestCode) {
            case REQUEST_REPORT:
                if(user != null) {
                    // resultCode here is the index picked in the report list. For example, index 2
                    // selects the third entry of arr_report.
                    String reason = getResources().getStringArray(R.array.arr_report)[resultCode];
                    // The "其他" entry opens a ReportDialog with a free-text field. The dialog and
                    // its edit view are created once and reused, and ReportRemarkListener sends
                    // the typed remark. "取消" sends nothing, and any other entry is sent directly
                    // as the reason.
                    if("其他".equals(reason)) {
                        if(reportDialog == null) {
                            reportDialog = new ReportDialog(activity, activity, new ReportRemarkListener(this));
                        }
                        if(reportEditView == null) {
                            reportEditView = LayoutInflater.from(activity).inflate(R.layout.layout_edit_report, null);
                        }
                        reportDialog.bindContent(reportEditView);
                        if (!reportDialog.isShowing()) {
                            reportDialog.show();
                        }
                    } else if(!"取消".equals(reason)) {
                        activity.showLoading();
                        UserRequest.reportUser(activity, user.getUserId(), reason, new SynchronousResponseHandler(activity, this, ApiEndpoint.USER_REPORT));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageCode(int returnCode) {
        // Posts the ignore request for this request id without checking returnCode. On success,
        // onSuccess finishes with a result.
        RequestParams params = new RequestParams();
        params.put("friendsRequestId", friendRequest.getFriendsRequestId());
        AppClient.getInstance(activity).post(ApiEndpoint.USERS_ME_MESSAGES_FRIENDS_IGNORE.getPath(), params,
                new SynchronousResponseHandler(activity, this, ApiEndpoint.USERS_ME_MESSAGES_FRIENDS_IGNORE));
        super.onPageCode(returnCode);
    }

    private void showReplyDialog() {
        // The dialog and its view are built on first use only. Later calls just show it again, and
        // ReplyDialogShowListener clears the text each time.
        if(replyDialogView != null && replyDialog != null) {
            replyDialog.show();
        } else {
            replyInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            replyDialogView = View.inflate(activity, R.layout.edittext_dialog, null);
            replyEdit = (EditText) replyDialogView.findViewById(R.id.dialog_edit);
            replyEdit.setOnEditorActionListener(new ReplyEnterKeyListener(this));
            replyDialog = new AlertDialog.Builder(activity)
                    .setTitle("回复").setView(replyDialogView)
                    .setPositiveButton("发送", null)
                    .setNegativeButton("取消", new CancelReplyListener(this)).create();

            replyDialog.setOnShowListener(new ReplyDialogShowListener(this));

            // show() comes before getButton, because the dialog's buttons exist only once it has
            // been shown.
            replyDialog.show();
            // the send button gets its own listener so the dialog stays open on empty input
            replyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SendReplyClickListener(this));
        }
    }

    /**
     * Builds the local copy of a just-sent reply: the text from replyEdit, a fixed nickname, the
     * current uid, and the current time in milliseconds.
     */
    public CallApplyMessage buildReplyMessage() {
        CallApplyMessage callApplyMessage = new CallApplyMessage();
        callApplyMessage.setComment(replyEdit.getText().toString());
        callApplyMessage.setNickName("我");
        callApplyMessage.setUserId(JuziApplication.getUid());
        callApplyMessage.setReplyTime(System.currentTimeMillis());
        return callApplyMessage;
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewCallApplyDetail);
    }

    private void refreshComments() {
        adapter.notifyDataSetChanged();
        adjustListHeight(contentList);
    }

    /**
     * Sets the list height to fit the newest MAX_MEASURED_ITEMS items plus the dividers between
     * them. For example, with 6 messages count is 4 and positions 2 to 5 are measured. With rows
     * 50 px tall and a 1 px divider, the height is 200 + 3 = 203.
     */
    private void adjustListHeight(ListView listView) {
        int count = MAX_MEASURED_ITEMS;
        int totalLength = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int originLength = adapter.getCount();
            count = originLength > MAX_MEASURED_ITEMS ? MAX_MEASURED_ITEMS : originLength;
            for (int i = 0; i < count; i++) {
                View item = adapter.getView(originLength - count + i, null, listView);
                // Measure specs of 0 are UNSPECIFIED, so each row reports its natural height.
                item.measure(0, 0);
                if (i == 0) {
                    totalLength = 0;
                }
                totalLength += item.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalLength + (listView.getDividerHeight() * (count - 1));
            listView.setLayoutParams(params);
        }
    }
}
