/*
 * Runs off the UI thread: it sorts focused and all friends with a shared EntitySorter, rewrites
 * the fragment's three lists, then posts AdapterRefreshTask to the UI thread.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.EntitySorter;

import java.util.ArrayList;
import java.util.List;

class ContactSortTask implements Runnable {

	final ContactFragment fragment;
	final List users;

	ContactSortTask(ContactFragment fragment, List users) {
		this.fragment = fragment;
		this.users = users;
	}

	@Override
	public void run() {
		// The sorter is created once and kept on the fragment for later sorts.
		if (fragment.sorter == null){
			fragment.sorter = new EntitySorter();
		}
		List<UserBasic> focuses = new ArrayList<>();
		List<UserBasic> alls = new ArrayList<>();
		// A given list is split by isFocus, and every user also goes into alls, so a focused user
		// appears twice in displayUsers. For example, A focused and B not focused gives the rows
		// A, A, B. A null list re-sorts the fragment's current lists.
		if (users != null){
			UserBasic user;
			for (Object el : users){
				user = (UserBasic)el;
				if (user.isFocus()){
					focuses.add(user);
				}
				alls.add(user);
			}
		}else{
			focuses.addAll(fragment.focusUsers);
			alls.addAll(fragment.allUsers);
		}
		focuses = fragment.sorter.sortEntities(focuses);
		alls = fragment.sorter.sortEntities(alls);
		fragment.displayUsers.clear();
		fragment.focusUsers.clear();
		fragment.allUsers.clear();
		fragment.focusUsers.addAll(focuses);
		fragment.allUsers.addAll(alls);
		fragment.displayUsers.addAll(fragment.focusUsers);
		fragment.displayUsers.addAll(fragment.allUsers);
		if (fragment.adapter != null && fragment.activity != null){
			fragment.activity.runOnUiThread(new AdapterRefreshTask(this));
		}
	}
}
