/*
 * Dialog for adding an interest tag with suggestions from the server: typing starts a fuzzy tag
 * search whose results fill the dropdown adapter, and confirming posts the trimmed tag to the
 * caller's Handler as MSG_ADD_TAG. onContentBound must run before onPrepare, and onPrepare builds
 * the adapter and the response handler that afterTextChanged and onSuccess rely on.
 */
package com.drasatia.talk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.adapter.NameSuggestionAdapter;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.SearchTags;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;

public class TagInputDialog extends BaseDialog implements TextWatcher, ResponseListener {

	public static final int MSG_ADD_TAG = 1;
	/**
	 * The limit is in characters as counted by String.length(): an 11-character tag is refused
	 * with a toast that shows 10.
	 */
	private static final int MAX_TAG_LENGTH = 10;

	private Handler handler;
	private AutoCompleteTextView tagInput;
	private Button cancelButton;
	private Button confirmButton;
	private NameSuggestionAdapter tagAdapter;
	private SynchronousResponseHandler searchRequest;

	public TagInputDialog(Context context, BaseActivity activity, Handler handler) {
		super(context, activity);
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_positive_btn:
				// Input that is empty after trimming is ignored silently, and the dialog stays
				// open.
				String tagName = ToastUtil.trimText(tagInput.getEditableText().toString());
				if (ToastUtil.isEmpty(tagName)) {
					break;
				}
				if (tagName.length() > MAX_TAG_LENGTH) {
					ToastUtil.showToast(String.format("兴趣标签最多可以输入%d个字",
							MAX_TAG_LENGTH));
					break;
				}
				// The tag reaches the caller as msg.obj; obtainMessage ties the message to that
				// handler.
				Message msg = handler.obtainMessage();
				msg.what = MSG_ADD_TAG;
				msg.obj = tagName;
				handler.sendMessage(msg);
				dismissIfShowing();
				break;
			case R.id.dialog_negative_btn:
				dismissIfShowing();
				break;
			default:
				break;
		}
	}

	@Override
	public void onContentBound(View v) {
		tagInput = (AutoCompleteTextView) v.findViewById(R.id.dialog_edit_area);
		// Suggestions may appear after a single typed character.
		tagInput.setThreshold(1);
		cancelButton = (Button) v.findViewById(R.id.dialog_negative_btn);
		confirmButton = (Button) v.findViewById(R.id.dialog_positive_btn);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		tagInput.addTextChangedListener(this);
	}

	@Override
	protected void onPrepare() {
		if (tagAdapter == null) {
			tagAdapter = new NameSuggestionAdapter();
		}
		tagInput.setAdapter(tagAdapter);
		tagInput.setText("");
		if (searchRequest == null) {
			searchRequest = new SynchronousResponseHandler(activity,
					this, ApiEndpoint.USERS_TAGS_SEARCH_FUZZY);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable e) {
		String name = ToastUtil.trimText(e.toString());
		// Searches only when this text matches the field's current text after trimming, and never
		// for blank input; old suggestions are cleared first, and the query uses the untrimmed
		// text.
		if (!name.equals(ToastUtil.trimText(tagInput.getEditableText().toString()))) {
			return;
		}
		if (ToastUtil.isEmpty(name)) {
			return;
		}
		tagAdapter.clearItems();
		ApiRequests.searchUserTags(e.toString(), searchRequest);
	}


	@Override
	public void onSuccess(String jsonTxt) {

	}

	@Override
	public void onFailure(String errMsg) {
	}

	@Override
	public void onSuccess(String jsonTxt, ApiEndpoint endpoint) {
		switch (endpoint) {
			case USERS_TAGS_SEARCH_FUZZY:
				SearchTags result = SearchTags.parse(jsonTxt);
				// Fills the dropdown from the reply and opens it only when the first suggestion
				// differs from the typed text, so typing "music" with "music" on top keeps it
				// closed.
				if (result != null && tagAdapter != null) {
					tagAdapter.setItems(result.getInterestTags());
					tagAdapter.notifyDataSetChanged();
					if (tagAdapter.getCount() > 0 && !tagInput.getEditableText().toString()
							.equals(tagAdapter.getItem(0).toString())) {
						tagInput.showDropDown();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(String errMsg, ApiEndpoint endpoint) {
		switch (endpoint) {
			case USERS_TAGS_SEARCH_FUZZY:
				break;
			default:
				break;
		}
	}

	@Override
	public void onAfterShow() {
		// Drops the search-handler and adapter references, which onPrepare recreates when they are
		// null; the caller's handler reference is dropped as well.
		searchRequest = null;
		handler = null;
		tagAdapter = null;
		if (isShowing()) {
			dismissIfShowing();
		}
	}
}
