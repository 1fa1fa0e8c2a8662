/*
 * Stores newly loaded user info on the home page and shows the second tab's red dot, which the
 * unread badge hides once a count exists.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.UserBasic;

class UserBasicUpdateRunnable implements Runnable {
    final HomePageActivity activity;
    final UserBasic basic;

    UserBasicUpdateRunnable(HomePageActivity act, UserBasic user) {
        activity = act;
        basic = user;
    }

    @Override
    public void run() {
        activity.userBasic = basic;
        // 出现小红点
        activity.secondTabDot.show();
    }
}
