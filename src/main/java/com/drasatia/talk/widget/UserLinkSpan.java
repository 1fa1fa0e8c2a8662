/*
 * Clickable text span that opens a user's profile page, drawn in the username colour without an
 * underline. Built with a UserBasic, it opens that user directly; built with only an id, it
 * resolves the user when clicked.
 */
package com.drasatia.talk.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.UserBasic;

public class UserLinkSpan extends ClickableSpan {

	private BaseActivity activity;
	private UserBasic userBasic;
	private long userId;
	
	public UserLinkSpan(BaseActivity activity, UserBasic userBasic) {
		this.activity = activity;
		this.userBasic = userBasic;
	}
	
	public UserLinkSpan(BaseActivity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
	}
	
	@Override
	public void onClick(View widget) {
		// The current user comes from the application's cached info, and any other id from the
		// local SQLite store.
		if (userBasic == null) {
			if (userId == JuziApplication.getUid()) {
				userBasic = JuziApplication.getUserInfo().getUser().getUserBasic();
			} else {
				userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicById(userId);
			}
			// A missing record, or one with id 0, opens the profile with a bare UserBasic that
			// carries only the id; resetting userBasic to null makes the next click try the lookup
			// again.
			if (userBasic == null || userBasic.getUserId() == 0L) {
				// Unknown locally: open the profile by id only
				userBasic = null;
				UserBasic basic = new UserBasic();
				basic.setUserId(userId);
				activity.startActivity(PersonHomeActivity.createIntent(activity, basic));
			} else {
				activity.startActivity(PersonHomeActivity.createIntent(activity, userBasic));
			}
		} else {
			activity.startActivity(PersonHomeActivity.createIntent(activity, userBasic));
		}
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(activity.getResources().getColor(R.color.dailyUsername));
		ds.setUnderlineText(false);
	}

}
