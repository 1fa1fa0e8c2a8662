/*
 * Shows who is in one chat room: chatting users in a horizontal avatar list and watching users in
 * a grid that expands and collapses. setChatRoomId stores the room and sends two member requests,
 * each with a callback built around this bar. handleMemberList parses such a response and replaces
 * the list for the given role. onNotify then applies single create or delete pushes for the same
 * room, changing a list at once and posting the view refresh to the view's queue. Both user lists
 * are shared with their adapters, so each change needs a later notifyDataSetChanged.
 */
package com.drasatia.talk.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.adapter.ChatRoomAvatarAdapter;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;
import com.drasatia.talk.entity.netresponse.ChatRoomUserModel;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMemberBar extends LinearLayout implements View.OnClickListener {
    TextView chatCountView;
    TextView watchCountTop;
    TextView watchCountBottom;
    ViewGroup wholeLayout;
    /**
     * Sets the watch area's height both when the list changes and as the target of the expand and
     * collapse animators.
     */
    ViewHeightHelper heightHelper;
    ChatRoomAvatarAdapter chatAdapter;
    ChatRoomAvatarAdapter watchAdapter;
    /**
     * Both lists are handed to their adapters at construction, so they are changed in place and
     * never replaced.
     */
    List<ChatRoomUserRes> chatUsers;
    List<ChatRoomUserRes> watchUsers;
    private Context context;
    private View rootView;
    private View emptyView;
    private ImageView switchIcon;
    private ViewGroup watchBottomLayout;
    private ViewGroup watchTopLayout;
    private HorizontalListView chatList;
    private ExpandedGridView watchGrid;

    private ObjectAnimator expandRotation;
    private ObjectAnimator collapseRotation;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;

    /**
     * Room whose members are shown; onNotify ignores pushes for any other room id.
     */
    private long chatRoomId;

    private android.support.v7.app.ActionBar actionBar;
    private String title;

    public ChatRoomMemberBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public ChatRoomMemberBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public ChatRoomMemberBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ChatRoomMemberBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int styleRes) {
        this.context = context;
        // View.inflate with a root attaches the layout and returns that root, so rootView is this
        // bar.
        rootView = inflate(context, R.layout.view_chat_room_member_bar, this);

        emptyView = rootView.findViewById(R.id.view_chat_member_bar_empty);
        chatCountView = (TextView) rootView.findViewById(R.id.tv_chat_member_bar_chat_count);
        watchCountTop = (TextView) (rootView.findViewById(R.id.tv_chat_member_bar_watch_count_top));
        watchCountBottom = (TextView) rootView.findViewById(R.id.tv_chat_member_bar_watch_count_bottom);
        switchIcon = (ImageView) rootView.findViewById(R.id.img_chat_member_bar_switch);
        watchTopLayout = (ViewGroup) rootView.findViewById(R.id.ll_chat_member_bar_watch_count_top);
        watchBottomLayout = (ViewGroup) rootView.findViewById(R.id.ll_chat_member_bar_watch_count_bottom);
        wholeLayout = (ViewGroup) rootView.findViewById(R.id.ll_chat_member_bar_watch_whole);
        // Wraps the bottom watch layout, whose layout height is what gets resized and animated.
        heightHelper = new ViewHeightHelper(watchBottomLayout);

        chatList = (HorizontalListView) rootView.findViewById(R.id.list_chat_member_bar_chat);
        watchGrid = (ExpandedGridView) rootView.findViewById(R.id.grid_chat_member_bar_watch);

        chatUsers = new ArrayList<>();
        watchUsers = new ArrayList<>();

        chatAdapter = new ChatRoomAvatarAdapter(context, chatUsers);
        watchAdapter = new ChatRoomAvatarAdapter(context, watchUsers);

        chatList.setAdapter(chatAdapter);

        watchGrid.setAdapter(watchAdapter);

        // Each listener gets this bar and the context. The chat list and the watch grid each have
        // their own click and long-click classes.
        chatList.setOnItemClickListener(new MemberItemClickListener(this, context));

        chatList.setOnItemLongClickListener(new MemberItemLongClickListener(this, context));

        watchGrid.setOnItemClickListener(new WatcherItemClickListener(this, context));
        watchGrid.setOnItemLongClickListener(new WatcherItemLongClickListener(this, context));
        switchIcon.setOnClickListener(this);

        // The switch icon and the empty view both toggle the watch area through onClick.
        emptyView.setOnClickListener(this);
    }

    /**
     * Builds a new UserBasic from a member record, copying only the id, header thumb and name.
     */
    UserBasic toUserBasic(ChatRoomUserRes chatRoomUserRes) {
        UserBasic userBasic = new UserBasic(chatRoomUserRes.getUserId());
        userBasic.setHeaderThumb(chatRoomUserRes.getHeaderThumb());
        userBasic.setNickName(chatRoomUserRes.getUserName());
        return userBasic;
    }


    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
        // Both member lists are requested as soon as the id is set.
        getChatUsers();
        getWatchUsers();
    }

    /**
     * 解析成员列表
     */
    void handleMemberList(String response, ChatRole chatRole) {
        ChatRoomUserModel chatRoomUserModel = ChatRoomUserModel.parse(response, ChatRoomUserModel.class);
        // A null model or a null user list leaves both lists and labels as they were.
        if (chatRoomUserModel != null) {
            List<ChatRoomUserRes> users = chatRoomUserModel.getUser();
            if (users != null) {
                switch (chatRole) {
                    case USER_IN_CHAT:
                        // The count label shows the list size with the 人 suffix, e.g. 3 users
                        // gives 3人. The list is cleared and refilled in place so the adapter keeps
                        // the same backing list.
                        chatCountView.setText(users.size() + "人");
                        chatUsers.clear();
                        chatUsers.addAll(users);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    case USER_IN_WATCHING:
                        // Both watch count labels, the top summary row and the bottom expanded
                        // row, get the same text.
                        watchCountTop.setText(users.size() + "人");
                        watchCountBottom.setText(users.size() + "人");
                        watchUsers.clear();
                        watchUsers.addAll(users);
                        watchAdapter.notifyDataSetChanged();
                        // The grid's row count may have changed, so the container's height is
                        // re-measured and set.
                        heightHelper.syncHeight();
                        break;
                }
            }

        }
    }

    /**
     * show is the current visibility of wholeLayout: true collapses and false expands. Rotation
     * animators are built once because their range is fixed. Height animators are rebuilt on each
     * call because the measured height follows the current watcher count.
     */
    private void toggleExpand(boolean show) {
        if (expandRotation == null) {
            expandRotation = ObjectAnimator.ofFloat(switchIcon, "rotation", 0f, 180f);
            expandRotation.setDuration(500);
        }

        if (collapseRotation == null) {
            collapseRotation = ObjectAnimator.ofFloat(switchIcon, "rotation", 180f, 0f);
            collapseRotation.setDuration(500);
        }


        // ObjectAnimator reaches the height property through ViewHeightHelper's getHeight and
        // setHeight. Each frame therefore sets the container's layout height and requests layout.
        expandAnimator = ObjectAnimator.ofInt(heightHelper, "height", 0, heightHelper.measureHeight());
        expandAnimator.setDuration(500);
        collapseAnimator = ObjectAnimator.ofInt(heightHelper, "height", heightHelper.measureHeight(), 0);
        collapseAnimator.setDuration(500);
        // MemberBarHideListener is only on the collapse, so it hears when the height reaches 0.
        collapseAnimator.addListener(new MemberBarHideListener(this));


        if (show) {
            // Collapse: the icon turns from 180 back to 0 degrees, the height shrinks to 0 and the
            // top summary row reappears.
            collapseRotation.start();
            collapseAnimator.start();
            watchTopLayout.setVisibility(VISIBLE);
        } else {
            // Expand: the icon turns to 180 degrees and the height grows from 0 to the measured
            // height. The top row hides, and wholeLayout is made visible so the growth can be
            // seen.
            expandRotation.start();
            expandAnimator.start();
            watchTopLayout.setVisibility(GONE);
            wholeLayout.setVisibility(VISIBLE);
        }

    }

    private void getChatUsers() {
        RequestParams params = new RequestParams();
        params.put("chatRoomId", chatRoomId);
        // Both lists use the same endpoint; chatUserType selects chatting or watching members by
        // ChatRole code.
        params.put("chatUserType", ChatRole.USER_IN_CHAT.getCode());
        AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOM_MEMBER.getPath(), params, new SynchronousResponseHandler(BaseActivity.getInstance(), new InChatCallback(this)));
    }

    private void getWatchUsers() {
        RequestParams params = new RequestParams();
        params.put("chatRoomId", chatRoomId);
        params.put("chatUserType", ChatRole.USER_IN_WATCHING.getCode());
        AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOM_MEMBER.getPath(), params, new SynchronousResponseHandler(BaseActivity.getInstance(), new WatchingCallback(this)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_chat_member_bar_switch:
            case R.id.view_chat_member_bar_empty:
                // isShown is true only when wholeLayout and all its ancestors are visible and the
                // bar is attached to a window.
                toggleExpand(wholeLayout.isShown());
                break;
        }
    }

    public void onNotify(BaseNotify baseNotify) {
        // Only member-change pushes that are ChatRoomMembersResp for this room are applied; other
        // types or rooms are ignored.
        if (baseNotify.getType() == BaseNotify.NotifyType.CHAT_ROOM_MEMBER_CHANGE) {
            if (baseNotify instanceof ChatRoomMembersResp) {
                ChatRoomMembersResp membersResp = (ChatRoomMembersResp) baseNotify;
                if (membersResp.getChatRoomId() == chatRoomId) {
                    switch (membersResp.getDbcurdStatus()) {
                        case CREATE:
                            // 1: chatting member, 2: watching member
                            switch (membersResp.getChatUserType()) {
                                case ChatRoomUserRes.USER_IN_CHAT:
                                    // A user id already in the list marks the push as a duplicate,
                                    // so nothing is added or posted.
                                    boolean exist = false;
                                    for (ChatRoomUserRes userRes : chatUsers) {
                                        if (userRes.getUserId() == membersResp.getChatRoomMembersModel().getUserId()) {
                                            exist = true;
                                            break;
                                        }
                                    }
                                    if (!exist) {
                                        // The list changes here, but the count and adapter refresh
                                        // run later from the posted runnable.
                                        chatUsers.add(membersResp.getChatRoomMembersModel());
                                        rootView.post(new UpdateWatcherCountRunnable(this, membersResp));
                                    }
                                    break;
                                case ChatRoomUserRes.USER_IN_WATCH:
                                    exist = false;
                                    for (ChatRoomUserRes userRes : watchUsers) {
                                        if (userRes.getUserId() == membersResp.getChatRoomMembersModel().getUserId()) {
                                            exist = true;
                                            break;
                                        }
                                    }
                                    if (!exist) {
                                        watchUsers.add(membersResp.getChatRoomMembersModel());
                                        rootView.post(new UpdateWatcherCountAndListRunnable(this, membersResp));
                                    }
                                    break;
                            }
                            break;
                        case DELETE:
                            switch (membersResp.getChatUserType()) {
                                case ChatRoomUserRes.USER_IN_CHAT:
                                    // This inner switch is a new block, so exist is declared again
                                    // here, now holding the matching record rather than a flag,
                                    // and the next case reuses it.
                                    ChatRoomUserRes exist = null;
                                    for (ChatRoomUserRes userRes : chatUsers) {
                                        if (userRes.getUserId() == membersResp.getChatRoomMembersModel().getUserId()) {
                                            exist = userRes;
                                            break;
                                        }
                                    }
                                    if (exist != null) {
                                        // Removes the first record found with that user id; when
                                        // none matches, the push is ignored.
                                        chatUsers.remove(exist);
                                        rootView.post(new UpdateMemberCountRunnable(this, membersResp));
                                    }
                                    break;
                                case ChatRoomUserRes.USER_IN_WATCH:
                                    exist = null;
                                    for (ChatRoomUserRes userRes : watchUsers) {
                                        if (userRes.getUserId() == membersResp.getChatRoomMembersModel().getUserId()) {
                                            exist = userRes;
                                            break;
                                        }
                                    }
                                    if (exist != null) {
                                        watchUsers.remove(exist);
                                        rootView.post(new UpdateMemberCountAndListRunnable(this, membersResp));
                                    }
                                    break;
                            }
                            break;
                    }

                }
            }
        }
    }

    public List<ChatRoomUserRes> getChatData() {
        // Returns the live backing list, not a copy; a caller that changes it must also notify the
        // adapter.
        return chatUsers;
    }

    public List<ChatRoomUserRes> getWatchData() {
        return watchUsers;
    }

    public void setTitleInfo(android.support.v7.app.ActionBar actionBar, String originTitle) {
        this.actionBar = actionBar;
        this.title = originTitle;
    }

    /**
     * Shows the title plus the combined member count: title Room with 2 chatting and 5 watching
     * gives Room(7). setTitleInfo must run first, or actionBar is null.
     */
    final void updateTitle() {
        actionBar.setTitle(title + "(" + (chatUsers.size() + watchUsers.size()) + ")");
    }

    /**
     * Exposes the container's layout height as an int property named height for ObjectAnimator,
     * and measures the height its content wants.
     */
    class ViewHeightHelper {
        private ViewGroup container;
        private int measuredHeight;

        public ViewHeightHelper(ViewGroup container) {
            this.container = container;
        }

        public int measureHeight() {
            // Measures at exactly the bar's current width with no height limit, which gives the
            // content's natural height. Before the bar is laid out, its width is 0.
            container.measure(View.MeasureSpec.makeMeasureSpec(ChatRoomMemberBar.this.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            this.measuredHeight = container.getMeasuredHeight();
            return measuredHeight;
        }

        public int getHeight() {
            // Reads the layout params height, not the measured height, so it returns what
            // setHeight last stored or the layout's own value.
            return container.getLayoutParams().height;
        }

        public void setHeight(int height) {
            container.getLayoutParams().height = height;
            // requestLayout makes the new layout height take effect on the next layout pass.
            container.requestLayout();
        }

        public void syncHeight() {
            setHeight(measureHeight());
        }

    }


}
