/*
 * Shows the list of chat rooms, with a recommended-room view as the list header and a footer whose
 * button reloads the list. The rooms list is the one the adapter holds: it is cleared or filled in
 * place, and each change is followed by notifyDataSetChanged. The activity registers with
 * GlobalNotifyReceiver for the page's lifetime, so member-count notifications update matching rows
 * live. The add menu item first asks the server whether a room may be created, and opens
 * ChatGroupCreateActivity only when that answer is true.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ChatRoomSummaryAdapter;
import com.drasatia.talk.entity.ChatRoomSummeryRes;
import com.drasatia.talk.entity.ChatRoomUserRes;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.netresponse.ChatRoomListModel;
import com.drasatia.talk.entity.netresponse.ChatRoomMembersResp;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.widget.ChatGroupItem;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupListActivity extends BaseActivity implements NotifyListener {

    /**
     * The adapter keeps a reference to rooms, so the list must be changed in place rather than
     * replaced.
     */
    ChatRoomSummaryAdapter adapter;
    private ListView listView;
    private List<ChatRoomSummeryRes> rooms;
    private ChatGroupItem recommendView;
    private View footView;
    private Button changeButton;
    private ProgressBar footProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_list);
        // Registered before initUi and removed in onDestroy before super, so no notification
        // reaches this page after it is torn down.
        GlobalNotifyReceiver.getInstance().addListener(this);
        initUi();
    }

    @Override
    protected void onDestroy() {
        GlobalNotifyReceiver.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_group_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();

                break;
            case R.id.chat_group_add:
                // Creation is gated on a server check, and the result is handled in onSuccess
                // under CHECK_CHAT_ROOM_CREATION.
                AppClient.getInstance().get(ApiEndpoint.CHECK_CHAT_ROOM_CREATION.getPath(), null, new SynchronousResponseHandler(ChatGroupListActivity.this, this, ApiEndpoint.CHECK_CHAT_ROOM_CREATION));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);//显示主活动条上一层
        actionBar.setTitle(getString(R.string.chatGroup));
    }

    @Override
    protected void initListeners() {

        // This is the list the adapter shows; every later update clears or fills it rather than
        // assigning a new one.
        rooms = new ArrayList<ChatRoomSummeryRes>();
        adapter = new ChatRoomSummaryAdapter(this, rooms);
        listView = (ListView) findViewById(R.id.chat_group_list_view);
        recommendView = new ChatGroupItem(this);
        // The header view starts fetching its recommended room itself.
        recommendView.getRecommendChatGroup();
        footView = View.inflate(this, R.layout.foot_view_chat_group_list, null);
        changeButton = (Button) footView.findViewById(R.id.btn_chat_group_list_change);
        footProgress = (ProgressBar) footView.findViewById(R.id.progress_chat_group_list_foot_view);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(recommendView);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        changeButton.setOnClickListener(ChatGroupListActivity.this);
    }


    @Override
    protected void onPause() {

        // Paired with onResume: the header drops its current room when the page goes to the
        // background and loads the next one when it returns.
        if (recommendView != null) {
            recommendView.removeCurrentChatRoom();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        if (recommendView != null) {
            recommendView.loadNextChatRoom();
        }

        super.onResume();
    }

    @Override
    protected void initData() {
        // The first load of the room list; the footer button repeats the same request.
        AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOMS_LIST.getPath(), null, new SynchronousResponseHandler(ChatGroupListActivity.this, this, ApiEndpoint.GET_CHAT_ROOMS_LIST));

    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        super.onSuccess(content, endpoint);
        switch (endpoint) {
            case GET_CHAT_ROOMS_LIST:
                ChatRoomListModel model = ChatRoomListModel.parse(content, ChatRoomListModel.class);
                // If the reply cannot be parsed, the rooms already shown are left as they are.
                if (model != null) {
                    rooms.clear();
                    rooms.addAll(model.getChatroom());
                    adapter.notifyDataSetChanged();
                }
                // The change button comes back on success or on failure, so the user can always
                // retry after a load ends.
                changeButton.setVisibility(View.VISIBLE);
                break;
            case CHECK_CHAT_ROOM_CREATION:
                ResponseResult responseResult = ResponseResult.parse(content);
                if (responseResult != null) {
                    // A false or unparseable result opens nothing here.
                    if (responseResult.getResult()) {
                        Intent intent = new Intent(ChatGroupListActivity.this, ChatGroupCreateActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        super.onFailure(content, endpoint);

        switch (endpoint) {
            case GET_CHAT_ROOMS_LIST:
                changeButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewChatGroupList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_group_list_change:
                // The button is hidden and the list emptied while a reload is in flight. onSuccess
                // or onFailure shows the button again.
                changeButton.setVisibility(View.GONE);
                rooms.clear();
                adapter.notifyDataSetChanged();
                AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOMS_LIST.getPath(), null, new SynchronousResponseHandler(ChatGroupListActivity.this, this, ApiEndpoint.GET_CHAT_ROOMS_LIST));
                break;
        }
    }

    @Override
    public void onNotify(BaseNotify notify) {
        // Only member-change notifications that carry a ChatRoomMembersResp are handled; all
        // others are ignored.
        if (notify.getType() == BaseNotify.NotifyType.CHAT_ROOM_MEMBER_CHANGE
                && notify instanceof ChatRoomMembersResp) {
            ChatRoomMembersResp chatRoomMembersResp = (ChatRoomMembersResp) notify;
            ChatRoomSummeryRes chatRoomSummeryRes = null;
            // Takes the first room whose id matches. A notification for a room not in the list
            // changes nothing.
            for (ChatRoomSummeryRes room : rooms) {
                if (room.getChatRoomId() == chatRoomMembersResp.getChatRoomId()) {
                    chatRoomSummeryRes = room;
                    break;
                }
            }
            if (chatRoomSummeryRes == null) {
                return;
            }
            // A chatting-count change and a watching-count change each update their own field; any
            // other user type updates nothing, but the refresh below still runs.
            switch (chatRoomMembersResp.getChatUserType()) {
                case ChatRoomUserRes.USER_IN_CHAT:
                    chatRoomSummeryRes.setChattingUserCount(chatRoomMembersResp.getUserCount());
                    chatRoomSummeryRes.refreshCount();
                    break;
                case ChatRoomUserRes.USER_IN_WATCH:
                    chatRoomSummeryRes.setWatchingUserCount(chatRoomMembersResp.getUserCount());
                    chatRoomSummeryRes.refreshCount();
                    break;
                default:
                    break;
            }
            // runOnUiThread makes the adapter refresh happen on the UI thread, whatever thread
            // delivered the notification.
            runOnUiThread(new NotifyChatGroupRunnable(this));
        }
    }


}
