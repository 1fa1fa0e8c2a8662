/*
 * Shows the messages tab's conversation list and keeps it in step with the local database. Loading
 * goes through LoadConversationsTask on BackgroundExecutor; that task refills the shared list and
 * then sends MSG_REFRESH to the helper, whose onMessage redraws the adapter. Database observer
 * callbacks and global notifications call scheduleRefresh, which merges bursts into one pending
 * MSG_LOAD or MSG_REFRESH. Tapping a row opens the page for the conversation's type. A long press
 * on a contact or stranger conversation offers delete, which DeleteConversationTask carries out
 * using selectedPosition.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.CallApplyTabActivity;
import com.drasatia.talk.activity.ChatUserActivity;
import com.drasatia.talk.activity.ContactActivity;
import com.drasatia.talk.activity.FragmentContainerActivity;
import com.drasatia.talk.adapter.ConversationAdapter;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.hx.activity.LoginActivity;
import com.drasatia.talk.notify.listener.NotifyListener;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.PageType;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.NotificationHelper;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息列表
 */
public class MessageFragment extends BaseTabFragment2 implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ChangeListener, NotifyListener {

    private static final String LOG_TAG = "MessageFragment";

    /**
     * 消息刷新触发间隔
     */
    public static final int REFRESH_DELAY = 800;

    /**
     * Set in onAttach and cleared in onDestroy, so it is null whenever no attached instance
     * exists.
     */
    public static MessageFragment instance;

    /**
     * A CopyOnWriteArrayList built in init. DeleteConversationTask removes entries from a
     * background thread while the UI and the refill iterate it, and every iterator of this list
     * walks a snapshot.
     */
    List<JuziConversation> conversations;

    /**
     * Shared with DeleteDoneTask, which redraws it after a delete.
     */
    ConversationAdapter adapter;

    private PullToRefreshListView pullListView;

    private ListView listView;

    /**
     * 加载等待界面
     */
    private View loadingView;

    /**
     * 刷新消息
     */
    private static final int MSG_REFRESH = 1;

    /**
     * 加载消息数据库
     */
    private static final int MSG_LOAD = 2;

    /**
     * 是否应该刷新消息
     */
    public static boolean shouldRefresh;

    /**
     * 长按选中会话的索引
     */
    int selectedPosition;

    /**
     * 刷新消息的延迟（毫秒）
     */
    private int refreshDelay;

    /**
     * 删除会话
     */
    private static final int REQUEST_DELETE = 3001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigned before init, so it is already set when the first load starts.
        instance = this;
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_message, container, false);
        initToolbar(view);
        initListView(view);
        return view;
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        toolbar.inflateMenu(R.menu.contact_menu);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setTitle(R.string.messageTitle);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.contact_menu_btn:
                Intent intent = new Intent(host, ContactActivity.class);
                host.startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onMenuItemClick(item);
                break;
        }
        return handled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * LoadConversationsTask loads on a background thread and refills the list on the handler's
     * thread. The adapter must be created before the first refresh.
     */
    private void init() {
        helper = getHelper();
        refreshDelay = REFRESH_DELAY;
        // Registering before the first load means that changes made during that load still
        // schedule another reload.
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        conversations = new CopyOnWriteArrayList<>();
        GlobalNotifyReceiver.getInstance().addListener(this);
        adapter = new ConversationAdapter(host, conversations);
        // 初始化时加载一次
        refresh();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case MSG_REFRESH:
                AppManager.log('d', LOG_TAG, "刷新页面");
                // After the first redraw, later loads and redraws are scheduled with no delay;
                // scheduleRefresh still drops one that is already queued.
                refreshDelay = 0;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;

            case MSG_LOAD:
                AppManager.log('d', LOG_TAG, "查询消息数据库");
                loadConversations();
                break;
        }
    }

    private void initListView(View fragmentView) {

        loadingView = fragmentView.findViewById(R.id.loading_to_wait);
        // The load starts in onAttach and may finish before the view exists. In that case the
        // waiting view is hidden at once; otherwise MSG_REFRESH hides it.
        if (conversations != null && conversations.size() > 0) {
            loadingView.setVisibility(View.GONE);
        }

        pullListView = (PullToRefreshListView) fragmentView.findViewById(R.id.message_list);
        listView = pullListView.getRefreshableView();
        listView.setDivider(host.getResources().getDrawable(R.drawable.ic_div_msg));
        listView.setDividerHeight(1);
        // All pull gestures are off; this list updates only from database and notification events.
        pullListView.setPullRefreshEnabled(false);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        adapter.release();
        // Undoes the registrations made in init; clearing helper below makes scheduleRefresh send
        // nothing for any late callback.
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        JuziSqliteManager.initDefaultDbName().release();
        GlobalNotifyReceiver.getInstance().removeListener(this);
        instance = null;
        helper = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // hasPendingRefresh is cleared by LoadConversationsTask and forces a full database reload.
        // The static shouldRefresh only redraws the data already in memory, and it is reset here.
        if (JuziSqliteManager.initDefaultDbName().hasPendingRefresh) {
            AppManager.log('i', LOG_TAG, "有新消息，刷新数据");
            refresh();
        } else if (shouldRefresh && adapter != null) {
            shouldRefresh = false;
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    private void refresh() {
        // 加载数据
        loadConversations();
    }

    private void loadConversations() {
        BackgroundExecutor.getInstance().execute(new LoadConversationsTask(this));
    }

    /**
     * 查数据库填充消息
     */
    void fillConversationDetails(List<JuziConversation> temp) {

        // Called from LoadConversationsTask on its background thread; null or empty input is left
        // as it is.
        if (temp == null || temp.isEmpty()) {
            return;
        }

        JuziMessage message;
        for (JuziConversation conversation : temp) {
            // If a conversation is both messageType 1 and a chat room, the chat-room branch below
            // runs second and its message replaces this one.
            if (conversation.getMessageType() == 1) {
                message = JuziSqliteManager.initDefaultDbName().getMessageById(conversation.getMessageId());
                conversation.setJuziMessage(message);
            }

            if (conversation.getConversationType() == JuziConversation.TYPE_CHAT_ROOM) {
                conversation.setChatRoomModel(JuziSqliteManager.initDefaultDbName()
                        .getChatRoomBasicInfoById(JuziConversation.parseChatRoomId(conversation.getId())));

                message = JuziSqliteManager.initDefaultDbName().getMessageWithUser(conversation.getMessageId());
                conversation.setJuziMessage(message);
            }
        }
    }

    /**
     * Runs on the helper's thread after LoadConversationsTask refills the list. Each default is
     * inserted at index 0 only when no conversation of its type exists. The system entry goes in
     * after the call-apply entry, so with neither present the list starts SYSTEM, CALLAPPLY, then
     * the loaded conversations.
     */
    final void addDefaultConversations() {
        if (conversations == null) {
            return;
        }
        // 当无通话申请时，添加默认消息
        boolean hasCallApply = false;
        for (JuziConversation conv : conversations) {
            if (conv.getConversationType() == JuziConversation.TYPE_CALL_APPLY) {
                AppManager.log('d', LOG_TAG, "有通话申请，返回");
                hasCallApply = true;
                break;
            }
        }
        if (!hasCallApply) {
            AppManager.log('d', LOG_TAG, "无通话申请，手动添加");
            JuziConversation callApplyMsg = new JuziConversation();
            callApplyMsg.setId("CALLAPPLY");
            callApplyMsg.setType(JuziConversation.TYPE_CALL_APPLY);
            conversations.add(0, callApplyMsg);
        }

        // 无系统消息则添加默认系统消息
        boolean hasSysMsg = false;
        for (JuziConversation conv : conversations) {
            if (conv.getConversationType() == JuziConversation.TYPE_SYSTEM) {
                AppManager.log('d', LOG_TAG, "有系统消息，返回");
                hasSysMsg = true;
                break;
            }
        }
        if (!hasSysMsg) {
            AppManager.log('d', LOG_TAG, "无系统消息，手动添加");
            JuziConversation sysMsg = new JuziConversation();
            sysMsg.setId("SYSTEM");
            sysMsg.setType(JuziConversation.TYPE_SYSTEM);
            conversations.add(0, sysMsg);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int itemId = (int) id;
        boolean handled = false;
        // Negative ids are consumed without any action.
        if (itemId < 0) {
            AppManager.log('w', LOG_TAG, "点击的是header view");
            handled = true;
        } else if (conversations != null && itemId < conversations.size()) {
            JuziConversation conversation = conversations.get(itemId);
            switch (conversation.getConversationType()) {

                // Only contact and stranger conversations offer delete. Every other type returns
                // false, which leaves the long press unconsumed.
                case JuziConversation.TYPE_CONTACT_RECORD:
                case JuziConversation.TYPE_STRANGER:
                    handled = false;
                    if (ensureActivity()) {
                        // Remembered for DeleteConversationTask, which reads it once the user
                        // picks the option.
                        selectedPosition = itemId;
                        host.showListDialog(REQUEST_DELETE, null,
                                new String[]{"删除"}, true);
                        handled = true;
                    }
                    break;
            }
        } else {
            AppManager.log('e', LOG_TAG, "无效索引");
            handled = true;
        }
        return handled;
    }

    /**
     * Receives the list dialog's choice: REQUEST_DELETE with which 0, the index of the single "删除"
     * option, starts the delete in the background.
     */
    @Override
    public void onPageScrolled(int dialogId, int which) {
        super.onPageScrolled(dialogId, which);
        switch (dialogId) {
            case REQUEST_DELETE:
                switch (which) {
                    case 0:
                        // 删除该会话
                        BackgroundExecutor.getInstance().execute(new DeleteConversationTask(this));
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int itemId = (int) id;
        if (itemId < 0) {
            AppManager.log('w', LOG_TAG, "点击的是header view");

        } else if (conversations != null && itemId < conversations.size()) {
            JuziConversation conversation = conversations.get(itemId);
            Intent intent;
            Bundle map;
            switch (conversation.getConversationType()) {

                case JuziConversation.TYPE_SYSTEM:
                    // 重置未读消息个数
                    NotificationHelper.getInstance().setUnReadCount(11, 0);
                    NotificationHelper.getNotificationManager(host).cancel(11);

                    intent = new Intent();
                    // 系统消息
                    intent.setClass(host, LoginActivity.class);
                    intent.putExtra("isFromHome", true);
                    startActivity(intent);
                    break;

                case JuziConversation.TYPE_CALL_APPLY:
                    // 进入申请页面
                    intent = new Intent();
                    intent.setClass(host, CallApplyTabActivity.class);
                    map = new Bundle();
                    map.putSerializable("juziConversation", conversation);
                    intent.putExtra("bundle", map);
                    host.startActivity(intent);
                    // The unread count is cleared in memory after launching; stranger entries keep
                    // theirs.
                    conversation.setUnreadCount(0);
                    break;

                case JuziConversation.TYPE_CHAT_ROOM:
                    // 进入聊天室
                    ApiRequests.enterChatRoomWithConversation(host,
                            JuziConversation.parseChatRoomId(conversation.getId()), conversation);
                    conversation.setUnreadCount(0);
                    break;

                case JuziConversation.TYPE_CONTACT_RECORD:
                    map = new Bundle();
                    map.putSerializable("juziConversation", conversation);
                    Intent i = new Intent(host, ChatUserActivity.class);
                    i.putExtras(map);
                    host.startActivity(i);
                    conversation.setUnreadCount(0);
                    break;

                case JuziConversation.TYPE_STRANGER:
                    intent = FragmentContainerActivity.createIntent(host, PageType.ANONYMOUS_PRESENT, null);
                    host.startActivity(intent);
                    break;
            }
        } else {
            AppManager.log('e', LOG_TAG, "无效索引");
        }
    }


    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage juzi) {
        // Create, update and delete all trigger the same merged database reload.
        switch (operation) {

            case CREATE:
                // 消息新增，刷新listView
                scheduleRefresh(MSG_LOAD);
                break;

            case UPDATE:
                // 消息修改，刷新listView
                scheduleRefresh(MSG_LOAD);
                break;

            case DELETE:
                // 消息删除，刷新listView
                scheduleRefresh(MSG_LOAD);
                break;
        }
    }

    /**
     * Merges requests: a pending message of the same kind is removed and a new one is scheduled
     * after refreshDelay. For example, three message inserts within 800 ms before the first redraw
     * produce one reload. When helper is null, nothing is sent.
     */
    private void scheduleRefresh(int what) {
        if (helper != null) {
            // 移除超过未处理完的刷新消息
            if (helper.hasMessages(what)) {
                AppManager.log('w', LOG_TAG, "移除旧的消息");
                helper.removeMessages(what);
            }

            helper.sendEmptyMessageDelayed(what, refreshDelay);
        }
    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbao) {
    }

    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic user) {
        // Deleted users are ignored.
        switch (operation) {

            case CREATE:
                // 用户信息新增
                updateUserBasic(user);
                break;

            case UPDATE:
                // 用户信息修改
                updateUserBasic(user);
                break;
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, FriendRelation friend) {
        // Null relations are ignored; any other change reloads the list.
        if (friend != null && conversations != null) {
            // 好友关系变化，刷新消息列表
            scheduleRefresh(MSG_LOAD);
        }
    }

    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus status) {
        // 忽略
    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment comment) {
        // 忽略
    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder reminder) {
        // 忽略
    }

    /**
     * 用户信息修改，刷新单聊消息
     */
    private void updateUserBasic(UserBasic user) {

        if (user == null || conversations == null) {
            return;
        }

        // For a user with id 42, only a contact-record conversation whose id is "42" is updated.
        // The first match ends the loop, and only a redraw is scheduled, without a database
        // reload.
        for (JuziConversation conv : conversations) {
            if (conv.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD) {
                if (conv.getId().equals(String.valueOf(user.getUserId()))) {
                    AppManager.log('i', LOG_TAG, "更新会话中的用户基本信息");
                    conv.setBasic(user);
                    if (adapter != null) {
                        scheduleRefresh(MSG_REFRESH);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewMessage);
    }

    // 以下 API 回调不做处理

    @Override
    public void onSuccess(String responseBody) {
    }

    @Override
    public void onSuccess(String responseBody, com.drasatia.talk.net.ApiEndpoint apiEndpoint) {
    }

    @Override
    public void onFailure(String responseBody) {
    }

    @Override
    public void onFailure(String responseBody, com.drasatia.talk.net.ApiEndpoint apiEndpoint) {

    }

    @Override
    public void onNotify(BaseNotify notify) {
        // Friend relation changes load at once, bypassing the merging, while conversation changes
        // go through scheduleRefresh.
        switch (notify.getType()) {

            case FRIEND_RELATION_CHANGE:
                loadConversations();
                break;

            case CONVERSATION_CHANGE:
                scheduleRefresh(MSG_LOAD);
                break;
        }
    }
}
