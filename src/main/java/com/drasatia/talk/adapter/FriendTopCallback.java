/*
 * Handles the server reply to pinning or unpinning a contact. On a successful result it sets the
 * user's focus flag, adds the user to the front of the adapter's focused list or removes it, and
 * refreshes the adapter. It then saves the new relation type through BackgroundExecutor.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ToastUtil;

class FriendTopCallback implements ResponseListener {
    final FocusToggleListener host;

    final boolean top;

    FriendTopCallback(FocusToggleListener host, boolean top) {
        super();
        this.host = host;
        this.top = top;
    }

    @Override
    public void onSuccess(String response) {
        // The requesting flag is cleared on both the success path and the failure path before
        // anything else happens.
        host.contactAdapter.requesting = false;

        ResponseResult result = ResponseResult.parse(response);
        if (result != null && result.getResult()) {

            // set user state

            host.user.setFocus(top);

            // setup top ui

            if (top) {

                ToastUtil.show("已设置为置顶");
                // Index 0 puts the newly pinned user first.
                host.contactAdapter.focusedUsers.add(0, host.user);
            } else {

                ToastUtil.show("已取消置顶");
                host.contactAdapter.focusedUsers.remove(host.user);
            }

            host.contactAdapter.notifyDataSetChanged();

            // The stored relation type is 1 for pinned and 0 for unpinned.
            int relationType = (top ? 1 : 0);
            FriendRelation relation = new FriendRelation(host.user.getUserId());
            relation.setRelationType(relationType);
            BackgroundExecutor.getInstance().execute(new FriendRelationTask(this, relation));
        }
    }

    /**
     * The endpoint-specific callbacks do nothing for this request.
     */
    @Override
    public void onSuccess(String response, ApiEndpoint endpoint) {

    }

    @Override
    public void onFailure(String error) {
        host.contactAdapter.requesting = false;
    }

    @Override
    public void onFailure(String error, ApiEndpoint endpoint) {

    }
}
