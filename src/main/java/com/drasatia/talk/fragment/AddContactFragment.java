/*
 * Lets the user search for another user by id and shows tappable hot tags. The confirm button
 * stays disabled until afterTextChanged sees non-empty input. A tap sends a USER_SEARCH request,
 * and a parsed result opens PersonHomeActivity. Hot tags are fetched only while hotTags is empty,
 * and a tapped tag goes to the navigator as a TAG_GROUP page. hotTags is created in onCreate and
 * kept across view rebuilds, so a recreated view shows the cached tags without fetching again.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.callback.ViewActionListener;
import com.drasatia.talk.entity.SearchTags;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.library.UserTagAdapter;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.model.TimeDisplayMode;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddContactFragment extends BaseFragment implements TextWatcher, ViewActionListener {

	private EditText		searchInput;
	private Button			confirmButton;
	private ViewGroup		hotTagContainer;
	private UserTagAdapter	tagAdapter;

	/**
	 * Created once in onCreate and replaced by each hot-tag response, so it outlives the view; an
	 * empty list is what makes initViews send the fetch.
	 */
	private List<String>	hotTags;

	private long			searchedUserId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotTags = new ArrayList<String>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared here and in onDestroyView, so a hot-tag response that arrives after the view is
		// gone skips the adapter but still updates hotTags.
		tagAdapter = null;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tagAdapter = null;
	}

	@Override
	protected void configureActionBar(android.support.v7.app.ActionBar actionBar) {
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.addContactTitle));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		configureActionBar(getSupportActionBarSafe());
		View view = inflater.inflate(R.layout.layout_add_contact, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		searchInput = (EditText) view.findViewById(R.id.add_contact_input_id);
		confirmButton = (Button) view.findViewById(R.id.add_contact_confirm_btn);
		hotTagContainer = (ViewGroup) view.findViewById(R.id.add_contact_hot_tag);

		confirmButton.setOnClickListener(this);
		// Starts disabled because the text field is empty; afterTextChanged re-enables it once
		// text is typed.
		confirmButton.setEnabled(false);

		tagAdapter = new UserTagAdapter(activity, hotTagContainer, UserTagAdapter.TYPE_ADD, UserTagAdapter.STYLE_RANDOM);
		tagAdapter.setListener(this);
		// Cached tags are bound at once, so a rebuilt view shows them before, or instead of, a new
		// fetch.
		tagAdapter.setTags(hotTags);

		if (hotTags.size() == 0) {
			ApiRequests.fetchHotUserTags(TimeDisplayMode.NORMAL, new SynchronousResponseHandler(	activity, this,
																								ApiEndpoint.USERS_TAGS_HOT));
		}

		// The watcher is added only after confirmButton is assigned, because afterTextChanged
		// dereferences it.
		searchInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.add_contact_confirm_btn:
			Editable edit = searchInput.getEditableText();
			// A null or empty entry shows a prompt toast and sends no request.
			if (edit == null || ToastUtil.isEmpty(edit.toString())) {
				ToastUtil.showToast("请输入对方的桔子id");
				return;
			}
			activity.showLoading();
			// Stays disabled until onSuccess or onFailure for USER_SEARCH turns it back on, which
			// blocks repeated searches while one is in flight.
			confirmButton.setEnabled(false);
			searchedUserId = ToastUtil.parseId(edit.toString());
			ApiRequests.searchUser(searchedUserId, new SynchronousResponseHandler(	activity, this,
																					ApiEndpoint.USER_SEARCH));
			break;

		default:
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSuccess(String content, ApiEndpoint apiEndpoint) {
		super.onSuccess(content, apiEndpoint);

		// A null activity means the fragment is no longer attached, so the response is dropped.
		if (activity == null) {
			return;
		}

		switch (apiEndpoint) {
		case USER_SEARCH:
			// The button is re-enabled even when the response fails to parse, but a page is opened
			// only for a non-null user.
			confirmButton.setEnabled(true);
			SelfUserInfo user = SelfUserInfo.parse(content);
			if (user != null) {
				UserDetail userDetail = user.getUser();
				Intent intent = PersonHomeActivity.createIntent(activity, userDetail.getUserBasic());
				activity.startActivity(intent);
			}
			break;

		case USERS_TAGS_HOT:
			SearchTags tags = SearchTags.parse(content);
			if (tags != null) {
				hotTags = (ArrayList<String>) tags.getInterestTags();
			}
			// The adapter is null after the view is destroyed; hotTags still keeps the new list
			// for the next initViews.
			if (tagAdapter != null) {
				tagAdapter.setTags(hotTags);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String content, ApiEndpoint apiEndpoint) {
		super.onFailure(content, apiEndpoint);
		switch (apiEndpoint) {
		case USER_SEARCH:
			confirmButton.setEnabled(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onViewAction(int action, View view) {
		switch (action) {
		case UserTagAdapter.TYPE_ADD:
			// A hot tag was tapped: open the group for that tag
			if (view instanceof TextView) {
				String text = ((TextView) view).getText().toString();
				// With no navigator, a tag tap does nothing; otherwise the tag text travels in the
				// Bundle under the "tag" key.
				if (navigator != null) {
					PageType target = PageType.ADD_CONTACT;
					PageType label = PageType.TAG_GROUP;
					Bundle data = new Bundle();
					data.putString("tag", text);
					navigator.onNavigate(target, label, data);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected String getPageName() {
		return JuziApplication.mContext.getString(R.string.viewAddContact);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit. For example, deleting the last character leaves an empty string,
		// which disables the button.
		confirmButton.setEnabled(!ToastUtil.isEmpty(s.toString()));
	}
}
