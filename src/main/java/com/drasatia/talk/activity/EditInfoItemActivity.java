/*
 * Edits one profile field picked by the "indexItem" extra: nickname, description, profession or
 * chat room name as free text, or a short list of interest tags. onCreate sets the tag layout or
 * the text layout before initUi, so that later view lookups find their ids. initListeners looks up
 * the views for the mode and sets length limits, hint and title. initData fills them from the
 * "infoContent" extra, so it depends on the views initListeners found. In tag mode, hot-tag taps,
 * the input dialog's message and deletions all change the list through addTag or the delete
 * adapter, with tagCount tracking its size.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.callback.ViewActionListener;
import com.drasatia.talk.entity.SearchTags;
import com.drasatia.talk.library.UserTagAdapter;
import com.drasatia.talk.model.TimeDisplayMode;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.BaseDialog;
import com.drasatia.talk.widget.TagInputDialog;

import java.util.ArrayList;

public class EditInfoItemActivity extends BaseActivity implements ViewActionListener {

	/**
	 * Values read from the "indexItem" extra; MODE_TAGS selects the tag layout and every other
	 * value selects the text layout.
	 */
	public static final int MODE_NICKNAME = 1;
	public static final int MODE_DESCRIPTION = 2;
	public static final int MODE_PROFESSION = 3;
	public static final int MODE_TAGS = 4;
	public static final int MODE_CHAT_ROOM_NAME = 5;
	/** 可编辑标签的最大数量 */
	public static int maxTagCount = 3;

	private EditText contentEdit;// 文本输入框
	private TextView hintText;// Hint文本
	private ViewGroup editTagGroup;// 个人爱好标签容器
	private ViewGroup hotTagGroup;// 热门爱好标签容器
	private View dottedLine;// 虚线
	private TextView editTagButton;// 添加标签按钮

	private int itemMode;// 当前编辑项
	private ArrayList<String> editTags;// 当前已添加标签集合，默认全为编辑标签
	private ArrayList<String> hotTags;// 从接口获取的热门爱好标签集合
	private UserTagAdapter editTagAdapter;// 我的爱好布局适配器
	private UserTagAdapter hotTagAdapter;// 热门爱好布局适配器
	/**
	 * Starts at 0 and is set from adapter return values or from updateTagVisibility. addTag
	 * compares it against maxTagCount.
	 */
	private int tagCount;// 当前编辑标签个数，用于判断是否达到标签上限以及是否显示虚线
	private BaseDialog addTagPopup;// 添加标签浮层
	private View addTagView;// 添加标签布局
	/**
	 * Replaced by the "infoContent" extra in the text modes.
	 */
	private String originalContent = "";// 原始文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent there is no mode to read, so the activity closes before any layout is
		// set.
		if (intent == null) {
			finish();
			return;
		}
		itemMode = intent.getIntExtra("indexItem", 0);
		if (itemMode == MODE_TAGS) {
			setContentView(R.layout.layout_edit_tags);
		} else {
			setContentView(R.layout.layout_edit_info);
		}
		initUi();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_tag_txt:
				if (addTagPopup == null) {
					// The dialog and its inflated view are built on the first tap and reused after
					// that. The dialog gets this activity's handler, so an accepted tag comes back
					// to onMessage as MSG_ADD_TAG.
					addTagPopup = new TagInputDialog(this, this, getHandler());
				}
				if (addTagView == null) {
					addTagView = LayoutInflater.from(this).inflate(
							R.layout.layout_add_tag, null);
				}
				addTagPopup.bindContent(addTagView);
				if (!addTagPopup.isShowing()) {
					addTagPopup.show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case TagInputDialog.MSG_ADD_TAG:
				// A typed tag goes through the same limit and duplicate checks as a tapped hot
				// tag.
				addTag(msg.obj.toString());
				break;
		}
	}

	@Override
	protected void initViews() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.editInfo);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The result is always RESULT_OK, even when nothing changed. Tag mode returns the editTags
		// list as a serializable, and the other modes return the current text.
		if (itemMode == MODE_TAGS) {
			intent.putExtra("infoContent", editTags);
		} else {
			intent.putExtra("infoContent", contentEdit.getText().toString());
		}
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void initListeners() {
		// Each text mode looks up the input views first, because contentEdit and hintText stay
		// null until then. Length caps come from integer resources. The chat room name gets no
		// length filter and an empty hint.
		switch (itemMode) {
			case MODE_NICKNAME:
				findInputViews();
				contentEdit.setSingleLine(true);
				contentEdit
						.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(
										getResources()
												.getInteger(
														R.integer.maxLengthNickName)),
						});
				hintText.setText(R.string.hintNickName);
				actionBar.setTitle(
						"编辑"
								+ getResources().getString(R.string.nickNameInfo));
				break;
			case MODE_DESCRIPTION:
				findInputViews();
				contentEdit
						.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(
										getResources()
												.getInteger(
														R.integer.maxLengthDescription)),
						});
				hintText.setText(R.string.hintDescription);
				actionBar.setTitle(
						"编辑"
								+ getResources().getString(
								R.string.descriptionInfo));
				break;
			case MODE_PROFESSION:
				findInputViews();
				contentEdit.setSingleLine(true);
				contentEdit
						.setFilters(new InputFilter[] {
								new InputFilter.LengthFilter(
										getResources()
												.getInteger(
														R.integer.maxLengthProfession)),
						});
				hintText.setText(R.string.hintProfession);
				actionBar.setTitle(
						"编辑"
								+ getResources().getString(
								R.string.professionInfo));
				break;
			case MODE_TAGS:
				findTagViews();
				actionBar.setTitle(
						"编辑" + getResources().getString(R.string.myEditTag));
				break;
			case MODE_CHAT_ROOM_NAME:
				findInputViews();
				contentEdit.setSingleLine(true);
				hintText.setText("");
				actionBar.setTitle(
						"编辑"
								+ getResources().getString(
								R.string.chatRoomNameInfo));
				break;
		}
	}

	/**
	 * 查找文本输入组件
	 */
	private void findInputViews() {
		contentEdit = (EditText) findViewById(R.id.txt_item_content);
		hintText = (TextView) findViewById(R.id.tv_item_content_hint);
	}

	/**
	 * 查找标签组件
	 */
	private void findTagViews() {
		editTagGroup = (ViewGroup) findViewById(R.id.edit_tag_group);
		hotTagGroup = (ViewGroup) findViewById(R.id.hot_tag_group);
		dottedLine = findViewById(R.id.edit_dotted_line);
		editTagButton = (TextView) findViewById(R.id.edit_tag_txt);
		// The add-tag button opens the input dialog through onClick.
		editTagButton.setOnClickListener(this);
	}

	/**
	 * 更新编辑标签组件可见性（仅数量大于0时显示全部标签）
	 */
	private void updateTagVisibility() {
		// The tag group and dotted line show only for a non-empty list, and tagCount is synced to
		// its size. An empty list hides both and leaves tagCount unchanged.
		if (editTags != null && editTags.size() > 0) {
			tagCount = editTags.size();
			editTagGroup.setVisibility(View.VISIBLE);
			dottedLine.setVisibility(View.VISIBLE);
		} else {
			editTagGroup.setVisibility(View.GONE);
			dottedLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (itemMode == MODE_TAGS) {
			editTags = (ArrayList<String>) intent
					.getSerializableExtra("infoContent");
			// A missing extra becomes an empty list, so contains() and the adapter calls in addTag
			// work.
			if (editTags == null) {
				editTags = new ArrayList<String>();
			}
			updateTagVisibility();
			// The edit adapter shows delete-type tags and the hot adapter shows add-type tags
			// styled by the user's gender. Both report taps to onViewAction.
			editTagAdapter = new UserTagAdapter(this, editTagGroup,
					UserTagAdapter.TYPE_DELETE, UserTagAdapter.STYLE_GRADIENT);
			hotTagAdapter = new UserTagAdapter(this, hotTagGroup,
					UserTagAdapter.TYPE_ADD, JuziApplication.getGender());
			editTagAdapter.setListener(this);
			hotTagAdapter.setListener(this);
			editTagAdapter.setTags(editTags);
			// The hot-tag list arrives in onSuccess under the USERS_TAGS_HOT endpoint.
			ApiRequests
					.fetchHotUserTags(
							TimeDisplayMode.WITH_TIME,
							new SynchronousResponseHandler(
									this, this, ApiEndpoint.USERS_TAGS_HOT));
		} else {
			originalContent = intent.getStringExtra("infoContent");
			contentEdit.setText(originalContent);
		}
	}

	@Override
	public void onViewAction(int what, View target) {
		switch (what) {
			case UserTagAdapter.TYPE_ADD:
				// The tag text is read from the tapped TextView. Any other view yields an empty
				// string.
				String insertText = "";
				if (target instanceof TextView) {
					insertText = ((TextView) target).getText().toString();
				}
				addTag(insertText);
				break;
			case UserTagAdapter.TYPE_DELETE:
				String delText = "";
				if (target instanceof TextView) {
					delText = ((TextView) target).getText().toString();
				}
				// removeTag returns the remaining count. The containers are hidden only when that
				// count reaches 0.
				tagCount = editTagAdapter.removeTag(target, delText, true);
				if (tagCount == 0) {
					updateTagVisibility();
				}
				break;
		}
	}

	/**
	 * 添加标签并更新容器可见性
	 * @param insertText 标签名
	 */
	private void addTag(String insertText) {
		// The checks run in order: limit first, then duplicate, then add. With maxTagCount 3 and
		// tagCount 3, the toast shows the over-size message with 3 filled in, whatever the text
		// is. contains() uses equals, so only exact repeats are rejected.
		if (tagCount >= maxTagCount) {
			ToastUtil.show(String.format(getString(R.string.editTagOverSize),
					maxTagCount));
		} else if (editTags.contains(insertText)) {
			ToastUtil.show(getString(R.string.editTagRepeat));
		} else {
			tagCount = editTagAdapter.addTag(insertText, true);
			// Re-shows the containers only when the group is hidden, which is the case for the
			// first tag added after the list was empty.
			if (tagCount > 0 && !editTagGroup.isShown()) {
				updateTagVisibility();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (addTagPopup != null) {
			addTagPopup.onAfterShow();
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(String result, ApiEndpoint endpoint) {
		super.onSuccess(result, endpoint);
		switch (endpoint) {
			case USERS_TAGS_HOT:
				// If parsing returns null, hotTags keeps its earlier value, which is null on the
				// first response, and that value is still handed to setTags.
				SearchTags groupResponse = SearchTags.parse(result);
				if (groupResponse != null) {
					hotTags = (ArrayList<String>) groupResponse
							.getInterestTags();
				}
				hotTagAdapter.setTags(hotTags);
				break;
		}
	}

	@Override
	public void onFailure(String result, ApiEndpoint endpoint) {
		super.onFailure(result, endpoint);
		switch (endpoint) {
		default:
			break;
		}
	}

	@Override
	protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewEditInfoItem);
	}
	
}
