/*
 * Splits contacts into focused users and all users, sorts both and rebuilds the activity's three
 * shared lists, then posts the adapter refresh to the UI thread. With a null list it re-sorts the
 * activity's current lists instead.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.util.EntitySorter;

import java.util.ArrayList;
import java.util.List;

class ContactListRefreshRunnable implements Runnable {

    final List list;

    final ContactSelectActivity activity;

    ContactListRefreshRunnable(ContactSelectActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // The sorter is created on first use and kept on the activity for later runs.
        if (activity.imageLoader == null) {
            activity.imageLoader = new EntitySorter();
        }
        List<UserBasic> focusList = new ArrayList<UserBasic>();
        List<UserBasic> otherList = new ArrayList<UserBasic>();
        if (list != null) {
            for (Object object : list) {
                UserBasic sortOne = (UserBasic) object;
                if (sortOne.isFocus()) {
                    focusList.add(sortOne);
                }
                // Every user goes into otherList, focused ones included, so a focused user shows
                // up in both sorted lists.
                otherList.add(sortOne);
            }
        } else {
            // The current lists are copied here, before the clear calls below, because clearing
            // them first would leave nothing to sort.
            focusList.addAll(activity.focusedUsers);
            otherList.addAll(activity.friendList);
        }
        List<UserBasic> sortedFocusList = activity.imageLoader.sortEntities(focusList);
        List<UserBasic> sortedOtherList = activity.imageLoader.sortEntities(otherList);
        activity.allUsers.clear();
        activity.focusedUsers.clear();
        activity.friendList.clear();
        activity.focusedUsers.addAll(sortedFocusList);
        activity.friendList.addAll(sortedOtherList);
        // allUsers ends up as the focused users followed by the friend list.
        activity.allUsers.addAll(activity.focusedUsers);
        activity.allUsers.addAll(activity.friendList);
        // Without an adapter the lists are still rebuilt, but no UI update is posted and wasLoaded
        // stays unchanged.
        if (activity.adapter != null) {
            activity.runOnUiThread(new ContactListUiUpdater(this));
        }
    }

}
