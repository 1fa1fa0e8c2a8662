/*
 * Lets a user view and edit a chat room's name, notification switch and private switch, and invite
 * friends, report, quit or dissolve the room. The room detail arrives as a serialized intent
 * extra, and applyUserType hides controls according to the user's role and ownership. Edits are
 * not saved field by field: onBackPressed compares the controls with the stored detail and, if
 * anything differs, posts one edit request and stays open until onEditResult or onFailure closes
 * the screen. Server replies come back to onSuccess or onFailure keyed by ApiEndpoint, and each
 * reply is dispatched to a matching result method.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.UserRequest;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.ReportDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群设置
 */
public class ChatRoomSettingsActivity extends BaseActivity {

	/**
	 * Room detail from the intent; the save, quit, dissolve, invite and report requests all take
	 * the room id from it, and onBackPressed writes the edited values into it before sending.
	 */
	ChatRoomDetailInfoRes roomDetail;

	/**
	 * Request code for the contact picker, matched again in onActivityResult.
	 */
	private static final int REQUEST_CONTACT = 2;
	/**
	 * Shared by the typing filter and by checkNameValid, so both enforce the same limit.
	 */
	private static final int MAX_NAME_LENGTH = 18;

	EditText nameEdit;
	private TextView numText, privateHintText;
	private CheckBox notificationCheck, privateCheck;
	private Button dissolveButton, quitButton;
	private RelativeLayout inviteLayout, notificationLayout, reportLayout, privateLayout;

	/**
	 * 房间成员分类
	 */
	private static final int USER_TYPE_OWNER = 1;
	private static final int USER_TYPE_ADMIN = 2;
	private static final int USER_TYPE_MEMBER = 3;
	private ReportDialog reportDialog;
	private View reportView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room_settings);
		initUi();
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.title_chat_room_settings);
	}

	@Override
	protected void initListeners() {
		nameEdit = (EditText) findViewById(R.id.et_chat_room_name);
		numText = (TextView) findViewById(R.id.tv_chat_room_num);
		inviteLayout = (RelativeLayout) findViewById(R.id.layout_chat_room_invite_friends);
		notificationLayout = (RelativeLayout) findViewById(R.id.layout_chat_room_notification);
		notificationCheck = (CheckBox) findViewById(R.id.chk_chat_room_notification);
		reportLayout = (RelativeLayout) findViewById(R.id.layout_chat_room_report);
		privateLayout = (RelativeLayout) findViewById(R.id.layout_chat_room_private);
		privateHintText = (TextView) findViewById(R.id.tv_chat_room_private_hint);
		privateCheck = (CheckBox) findViewById(R.id.chk_chat_room_private);
		dissolveButton = (Button) findViewById(R.id.btn_chat_room_dissolve);
		quitButton = (Button) findViewById(R.id.btn_chat_room_quit);

		nameEdit.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		dissolveButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);

		// The filter rejects overlong input while typing; checkNameValid checks the length again
		// before leaving.
		nameEdit.setFilters(new InputFilter[] { new InputLengthFilter(MAX_NAME_LENGTH) });
		nameEdit.setOnKeyListener(new ChatRoomEnterKeyListener(this));
	}

	@Override
	protected void initData() {
		ChatRoomDetailInfoRes detail = (ChatRoomDetailInfoRes) getIntent().getSerializableExtra(
				"mSerializable");
		// Without the extra, the fields keep their layout defaults and roomDetail stays null.
		if (detail != null) {
			roomDetail = detail;
			nameEdit.setText(detail.getBasicInfo().getChatRoomName());
			long roomNumber = detail.getBasicInfo().getChatRoomNum();
			numText.setText(String.format(getString(R.string.chatRoomNum), roomNumber));
			notificationCheck.setChecked(detail.isNotificationsSwitch());
			privateCheck.setChecked(detail.isPrivateSwitch());
			applyUserType(detail.getChatUserType());
		}
	}

	/**
	 * 应用用户在房间内的身份来调整界面显示
	 * @param userType 身份
	 */
	private void applyUserType(int userType) {
		// Owners and admins share one case and are split by the isOwner flag: the owner keeps
		// dissolve and the private controls but loses quit and report, while a non-owner loses
		// dissolve and the private switch and hint. Members lose quit, dissolve, the private
		// controls and the notification row; any other value hides nothing.
		switch (userType) {
			case USER_TYPE_OWNER:
			case USER_TYPE_ADMIN:
				if (roomDetail.getBasicInfo().isOwner()) {
					quitButton.setVisibility(View.GONE);
					reportLayout.setVisibility(View.GONE);
				} else {
					dissolveButton.setVisibility(View.GONE);
					privateLayout.setVisibility(View.GONE);
					privateHintText.setVisibility(View.GONE);
				}
				break;
			case USER_TYPE_MEMBER:
				quitButton.setVisibility(View.GONE);
				dissolveButton.setVisibility(View.GONE);
				privateLayout.setVisibility(View.GONE);
				privateHintText.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewChatRoomSettings);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_chat_room_name:
				// Only the owner gets an editable cursor; for anyone else the first tap disables
				// the field, so it stops taking input.
				if (roomDetail.getBasicInfo().isOwner()) {
					nameEdit.setCursorVisible(true);
					nameEdit.setSelected(true);
				} else {
					// 不是房主不予编辑
					nameEdit.setEnabled(false);
				}
				break;
			case R.id.layout_chat_room_invite_friends:
				openContactSelect();
				break;
			case R.id.layout_chat_room_report:
				showReportDialog();
				break;
			case R.id.btn_chat_room_dissolve:
				// The dialog ids 2 and 3 come back as the position in onItemChanged, which starts
				// the dissolve or quit request.
				showConfirmDialog(2, null, "是否解散该聊天室？", "确定", "取消");
				break;

			case R.id.btn_chat_room_quit:
				showConfirmDialog(3, null, "是否退出该聊天室？", "确定", "取消");
				break;
			default:
				break;
		}
	}

	@Override
	public void onRangeChanged(int actionId, int rangeId) {
		switch (actionId) {
			case 1:
				// rangeId indexes the same string array that showReportDialog passed to the list
				// dialog.
				String[] report = getResources().getStringArray(R.array.arr_report);
				String choice = report[rangeId];
				// The "其他" entry opens a free-text report dialog, which is created and inflated
				// once and then reused. "取消" does nothing, and any other entry is sent straight
				// away as the report reason.
				if ("其他".equals(choice)) {
					if (reportDialog == null) {
						reportDialog = new ReportDialog(this, this, new ChatRoomReportListener(this));
					}
					if (reportView == null) {
						reportView = LayoutInflater.from(this).inflate(R.layout.layout_edit_report, null);
					}
					reportDialog.bindContent(reportView);
					// Show is skipped when the dialog is already on screen, so repeated choices
					// only rebind the content.
					if (!reportDialog.isShowing())
						reportDialog.show();
				} else if (!"取消".equals(choice)) {
					showLoading();
					UserRequest.reportChatRoom(ChatRoomSettingsActivity.this, roomDetail.getBasicInfo()
							.getChatRoomId(), choice, new SynchronousResponseHandler(ChatRoomSettingsActivity.this,
							ChatRoomSettingsActivity.this, ApiEndpoint.CHAT_ROOM_REPORT));
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemChanged(int position) {
		super.onItemChanged(position);
		switch (position) {
			case 2:// 解散
				dissolveRoom();
				break;
			case 3:// 退出
				quitRoom();
				break;

			default:
				break;
		}
	}

	/**
	 * 显示举报Dialog
	 */
	private void showReportDialog() {
		// Action id 1 ties this list to the matching case in onRangeChanged.
		showListDialog(1, null, getResources().getStringArray(R.array.arr_report), true);
	}

	/**
	 * 打开联系人选择界面
	 */
	private void openContactSelect() {
		startActivityForResult(ContactSelectActivity.newIntent((Context) this), REQUEST_CONTACT);
	}

	/**
	 * 解散聊天室
	 */
	private void dissolveRoom() {
		// The endpoint path is a format string filled with the room id; the reply reaches
		// onSuccess under CHAT_ROOM_DISSOLVE.
		AppClient.getInstance().post(
				String.format(ApiEndpoint.CHAT_ROOM_DISSOLVE.getPath(), roomDetail.getBasicInfo().getChatRoomId()), null,
				new SynchronousResponseHandler(this, this, ApiEndpoint.CHAT_ROOM_DISSOLVE));
	}

	/**
	 * 退出聊天室
	 */
	private void quitRoom() {
		showCancelableLoading(false, null);
		AppClient.getInstance().post(
				String.format(ApiEndpoint.CHAT_ROOM_QUIT.getPath(), roomDetail.getBasicInfo().getChatRoomId()), null,
				new SynchronousResponseHandler(this, this, ApiEndpoint.CHAT_ROOM_QUIT));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// An invalid name blocks leaving, so the user must correct it first.
		if(!checkNameValid()) {
			return;
		}
		// When something changed, the screen stays open here; onEditResult closes it, or onFailure
		// does if the request fails.
		if (hasChanges()) {
			String name = nameEdit.getText().toString();
			boolean noNotification = notificationCheck.isChecked();
			boolean isPrivate = privateCheck.isChecked();

			// roomDetail is updated before the request is sent, so the object onEditResult hands
			// back already carries the new values.
			roomDetail.getBasicInfo().setChatRoomName(name);
			roomDetail.setNotificationsSwitch(noNotification);
			roomDetail.setPrivateSwitch(isPrivate);
			String url = String.format(ApiEndpoint.CHAT_ROOM_EDITING.getPath(), roomDetail.getBasicInfo().getChatRoomId());
			RequestParams params = new RequestParams();
			params.put("chatRoomName", name);
			params.put("notificationsSwitch", Boolean.valueOf(noNotification));
			params.put("privateSwitch", Boolean.valueOf(isPrivate));
			AppClient.getInstance().post(url, params,
					new SynchronousResponseHandler(ChatRoomSettingsActivity.this, ChatRoomSettingsActivity.this,
							ApiEndpoint.CHAT_ROOM_EDITING));
			showCancelableLoading(false, null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 输入框字数限制
	 */
	private class InputLengthFilter implements InputFilter {
		int maxLength;

		public InputLengthFilter(int maxLength) {
			this.maxLength = maxLength;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// The current text without the replaced range and the incoming text are measured
			// together. Any insertion
			// that pushes the sum past maxLength is dropped whole, not truncated: 16 + 3 = 19 > 18
			// inserts nothing.
			int count = ToastUtil.getTextLength(dest.subSequence(0, dstart).toString()
					+ dest.subSequence(dend, dest.length()).toString())
					+ ToastUtil.getTextLength(source.subSequence(start, end).toString());
			if (count > maxLength) {
				ToastUtil.show("最多输入9个汉字\\18个字母");
				source = "";
			}
			return source;
		}
	}

	/**
	 * 检查房间名称是否合法
	 */
	private boolean checkNameValid() {
		// This length check counts plain characters, while the typing filter uses
		// ToastUtil.getTextLength; a name made only of whitespace is rejected as empty.
		if (nameEdit.getText().toString().length() > MAX_NAME_LENGTH) {
			ToastUtil.show("最多输入9个汉字\\18个字母");
			return false;
		} else if (ToastUtil.isEmpty(nameEdit.getText().toString().trim())) {
			ToastUtil.show("聊天室昵称不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 是否有修改
	 */
	private boolean hasChanges() {
		// Any one differing field counts as a change; the name is compared exactly, so added
		// spaces also count.
		return roomDetail.isNotificationsSwitch() != notificationCheck.isChecked()
				|| roomDetail.isPrivateSwitch() != privateCheck.isChecked()
				|| !roomDetail.getBasicInfo().getChatRoomName().equals(nameEdit.getText().toString());
	}

	@Override
	public void onSuccess(String content, ApiEndpoint api) {
		// Every endpoint parses its reply the same way, and a reply that does not parse is handled
		// as a failed result.
		switch (api) {
			case CHAT_ROOM_EDITING:
				ResponseResult result = ResponseResult.parse(content);
				if (result != null) {
					onEditResult(result.getResult());
				} else {
					onEditResult(false);
				}
				break;
			case CHAT_ROOM_QUIT:
				ResponseResult quitResult = ResponseResult.parse(content);
				if (quitResult != null) {
					onQuitResult(quitResult.getResult());
				} else {
					onQuitResult(false);
				}
				break;
			case CHAT_ROOM_DISSOLVE:
				ResponseResult dissolveResult = ResponseResult.parse(content);
				if (dissolveResult != null) {
					onDissolveResult(dissolveResult.getResult());
				} else {
					onDissolveResult(false);
				}
				break;
			case CHAT_ROOM_INVITE:
				ResponseResult inviteResult = ResponseResult.parse(content);
				if (inviteResult != null) {
					onInviteResult(inviteResult.getResult());
				} else {
					onInviteResult(false);
				}
				break;
			case CHAT_ROOM_REPORT:
				ResponseResult reportResult = ResponseResult.parse(content);
				if (reportResult != null) {
					onReportResult(reportResult.getResult());
				} else {
					onReportResult(false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(String error, ApiEndpoint api) {
		// Only a failed edit is acted on, closing the screen without setting a result; other
		// failed requests show nothing here.
		switch (api) {
			case CHAT_ROOM_EDITING:
				super.onBackPressed();
				break;
			default:
				break;
		}
	}

	private void onReportResult(boolean result) {
		if (result) {
			ToastUtil.show("举报成功");
		} else {
			ToastUtil.show("无法举报该房间");
		}
	}

	private void onInviteResult(boolean result) {
		if (result) {
			ToastUtil.show("邀请好友成功");
		} else {
			ToastUtil.show("邀请好友失败");
		}
	}

	private void onDissolveResult(boolean result) {
		// A successful dissolve returns chatRoomQuitSuccess to the caller just as a quit does,
		// leaves the room locally and finishes; failure keeps the screen open with a toast.
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("chatRoomQuitSuccess", true);
			setResult(RESULT_OK, intent);
			// 退出所选房间
			ChatRoomManager.leaveChatRoom(roomDetail.getBasicInfo().getChatRoomId());
			finish();
		} else {
			ToastUtil.show("无法解散该群");
		}
	}

	private void onQuitResult(boolean result) {
		if (result) {
			Intent intent = new Intent();
			intent.putExtra("chatRoomQuitSuccess", true);
			setResult(RESULT_OK, intent);
			// 退出所选房间
			ChatRoomManager.leaveChatRoom(roomDetail.getBasicInfo().getChatRoomId());
			finish();
		} else {
			ToastUtil.show("无法退出该聊天室");
		}
	}

	private void onEditResult(boolean result) {
		// Success returns the updated roomDetail under "mSerializable" with RESULT_OK, and any
		// failure, including an unparsable reply, returns RESULT_CANCELED. Both paths close
		// through the superclass, so this class's onBackPressed validation is not run again.
		if (result && roomDetail != null) {
			ToastUtil.show("修改成功");
			Intent intent = new Intent();
			intent.putExtra("mSerializable", roomDetail);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
			dismissLoading();
		} else {
			ToastUtil.show("修改失败");
			setResult(RESULT_CANCELED);
			super.onBackPressed();
			dismissLoading();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns its selection under "userBasicList"; a missing list invites nobody.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			// 成功获取选人列表之后
			ArrayList<UserBasic> contactList = (ArrayList<UserBasic>) data.getSerializableExtra("userBasicList");

			if (null != contactList) {

				inviteUsers(contactList);
			}
		}
	}

	/**
	 * 邀请用户
	 */
	private void inviteUsers(ArrayList<UserBasic> users) {
		AppManager.log('d', tag, "用户列表：\n" + users);
		RequestParams params = new RequestParams();
		List<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
		// Each invitee gets its own message id, used both in the request body and in the locally
		// saved sent message, so the two records share an id. For two users the body is a JSON
		// array of two userId/messageId objects sent under "invitee".
		for (UserBasic user : users) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			long userId = user.getUserId();
			String messageId = ToastUtil.newMessageId();
			map.put("userId", userId);
			map.put("messageId", messageId);
			contactList.add(map);
			// 在会话记录中插入一条消息记录
			UserCallRecord.saveSentMessage(messageId, buildInviteMessage(user), user.getUserId() + "", user, 0);
		}
		params.put("invitee", new Gson().toJson(contactList));
		AppClient.getInstance().post(String.format(ApiEndpoint.CHAT_ROOM_INVITE.getPath(), roomDetail.getBasicInfo().getChatRoomId()), params,
				new SynchronousResponseHandler(this, this, ApiEndpoint.CHAT_ROOM_INVITE));
	}

	/**
	 * 构造邀请文本
	 */
	private String buildInviteMessage(UserBasic user) {
		// The format string receives the invitee's nickname first and the room name second.
		return String.format(getString(R.string.inviteFriendsMsg), user.getNickName(), roomDetail.getBasicInfo().getChatRoomName());
	}

}
