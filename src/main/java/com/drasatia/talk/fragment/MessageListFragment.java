/*
 * Lists conversations grouped from the local SQLite database. onCreate registers the fragment as a
 * database observer and submits a ConversationLoader to BackgroundExecutor. The loader refills the
 * `conversations` list, which the adapter also holds, and then sends MSG_REFRESH; that message
 * hides the loading view and notifies the adapter. Database change callbacks go through
 * sendDelayedMessage, which drops a message still pending before sending a new one, so a burst of
 * changes leads to one reload or refresh. Clicking a contact conversation opens ChatUserActivity,
 * and onDestroy releases the adapter and removes the observer.
 */
package com.drasatia.talk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatUserActivity;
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
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息会话列表界面
 */
public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChangeListener {

    /**
     * ConversationLoader sends the literal 1, so this value must stay equal to it.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_QUERY_DB = 2;

    private ConversationAdapter adapter;
    private View loadingView;
    /**
     * Package-visible so ConversationLoader can refill it (on the handler's thread). The adapter
     * holds this same list, so it is cleared and refilled, never replaced.
     */
    List<JuziConversation> conversations;

    /**
     * 800 until the first refresh, then 0. It is used both as the debounce delay and, in
     * initViews, as the sign that loading has finished.
     */
    private int refreshDelay;     // 刷新延迟时间

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the full class name set in onAttach with the simple name for logs.
        tag = getClass().getSimpleName();
        // Runs in onCreate, after onAttach, so this.activity is set for the adapter, and the
        // adapter exists before onCreateView.
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_message, container, false);
        final android.support.v7.app.ActionBar ab = getSupportActionBarSafe();
        configureActionBar(ab);
        initViews(view);
        return view;
    }

    @Override
    protected void configureActionBar(android.support.v7.app.ActionBar ab) {
        super.configureActionBar(ab);
        ab.setTitle(getString(R.string.anonymousPresentTitle));
    }

    private void initViews(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        if(toolbar != null){
            toolbar.setVisibility(View.GONE);
        }

        loadingView = view.findViewById(R.id.loading_to_wait);
        // Hides the spinner when a refresh already happened (delay 0) or the list has rows;
        // otherwise it stays visible until MSG_REFRESH arrives.
        if(refreshDelay==0||(conversations!=null&&conversations.size()>0)){
            loadingView.setVisibility(View.GONE);
        }

        PullToRefreshListView plv = (PullToRefreshListView) view.findViewById(R.id.message_list);
        ListView lv = plv.getRefreshableView();
        lv.setDivider(activity.getResources().getDrawable(R.drawable.ic_div_msg));
        lv.setDividerHeight(1);

        /**
         * 关闭下拉加载和上拉更多模式
         */
        plv.setPullRefreshEnabled(false);
        plv.setPullLoadEnabled(false);
        /**
         * 设置滚动到底部自动加载更多为false
         */
        plv.setScrollLoadEnabled(false);

        // The same adapter and list are reused when the view is re-created.
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }


    private void initState(){
        // Stores the handler in the field that ConversationLoader and sendDelayedMessage use.
        presenter = getPresenter();
        refreshDelay = 800;

        // The observer is registered before the first load, so changes made during that load
        // schedule another query.
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        // Created once; the adapter keeps this list, so later loads clear and refill it rather
        // than replacing it.
        conversations = new ArrayList<JuziConversation>();
        adapter = new ConversationAdapter(this.activity, conversations);

        loadConversations();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case MSG_REFRESH:
                AppManager.log('d', tag, "刷新页面");
                // After the first refresh, later change messages are sent with no delay, and a
                // re-created view starts without the spinner.
                refreshDelay = 0;
                // The message can arrive before onCreateView has found the loading view.
                if(loadingView!=null){
                    loadingView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case MSG_QUERY_DB:
                AppManager.log('d', tag, "查询消息数据库");
                // Each query ends with its loader sending MSG_REFRESH, even when the query returns
                // null or throws.
                loadConversations();
                break;
        }
    }

    /**
     * 读取数据库
     */
    private void loadConversations() {
        BackgroundExecutor.getInstance().execute(new ConversationLoader(this));
    }


    public void onResume() {
        super.onResume();

    }

    public void onDestroy() {
        adapter.release();
        JuziSqliteManager.initDefaultDbName().removeObserver(this);

        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, ApiEndpoint type) {
        super.onSuccess(result, type);
    }

    @Override
    public void onFailure(String result, ApiEndpoint type) {
        super.onFailure(result, type);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the index into conversations, which relies on
        // the adapter's ids matching list indexes; a negative id is treated as a header row.
        int pos = (int) id;

        if (pos < 0) {
            AppManager.log('w', tag, "点击的是header view");
            return;
        }

        // Guards against ids that are stale after the list was refilled.
        if (conversations == null || pos >= conversations.size()) {
            AppManager.log('e', tag, "无效索引");
            return;
        }

        JuziConversation conversation = conversations.get(pos);
        Bundle data = new Bundle();

        // Only contact-record conversations open a chat; the other types do nothing on click.
        switch (conversation.getConversationType()) {
            case JuziConversation.TYPE_CONTACT_RECORD:
                data.putSerializable("juziConversation",conversation);
                Intent intent = new Intent(activity, ChatUserActivity.class);
                intent.putExtras(data);
                activity.startActivity(intent);

                // 查看会话时，认为未读消息已经为零
                conversation.setUnreadCount(0);

                break;

            default:
                break;
        }

    }

    @Override
    public void onJuziMessageChanged(DbOperation ope, JuziMessage message) {
        // A changed message triggers a reload only when it is null, the list is null, or its user
        // is not a friend; messages from friends are ignored here.
        if(message == null || conversations == null || !JuziSqliteManager.initDefaultDbName().isFriend(message.getUserId())){
            switch (ope){
                case CREATE:
                case UPDATE:
                case DELETE:
                    // Any other operation type is ignored.
                    sendDelayedMessage(MSG_QUERY_DB);
                    break;
            }
        }
    }

    @Override
    public void onHongbaoResChanged(DbOperation ope, HongbaoRes hongbaoRes) {

    }

    @Override
    public void onUserBasicChanged(DbOperation ope, UserBasic basic) {
        // DELETE and any other operation type are ignored.
        switch (ope){
            case CREATE:
            case UPDATE:
                updateUserBasic(basic);
                break;
        }
    }

    @Override
    public void onFriendRelationChanged(DbOperation ope, FriendRelation relation) {
        if (relation == null || conversations == null)
            return;

        // 只监听已存在会话的user 或者 不是我的朋友

        boolean exist = hasConversationWith(relation.getUserId())
                || !JuziSqliteManager.initDefaultDbName().isFriendSync(relation.getUserId());

        // Reloads when the user already has a conversation, or when the user is not a friend.
        if(exist)
            sendDelayedMessage(MSG_QUERY_DB);
    }

    /**
     * Linear scan over the loaded list; true at the first matching user id.
     */
    private boolean hasConversationWith(long userId) {
        boolean contain = false;
        for (JuziConversation sub : conversations) {
            if (sub.getUserId()==userId) {
                contain = true;
                break;
            }
        }

        return contain;
    }

    @Override
    public void onDailyStatusChanged(DbOperation ope, DailyStatus dailyStatus) {

    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation ope, DailyStatusComment dailyStatusComment) {

    }

    @Override
    public void onMessageReminderChanged(DbOperation type,MessageReminder reminder) {

    }

    private void updateUserBasic(UserBasic basic) {
        if(basic == null || conversations == null)
            return;

        for (JuziConversation sub : conversations) {
            if(sub.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD
                    && sub.getId().equals(String.valueOf(basic.getUserId()))) {
                AppManager.log('i', tag, "更新会话中的用户基本信息");
                sub.setBasic(basic);
                // The refresh is scheduled only when an adapter exists.
                if(adapter != null)
                    sendDelayedMessage(MSG_REFRESH);
                break;
            }
        }
    }

    /**
     * Drops any pending message of the same code before sending it again. For example, with the
     * delay at 800 ms, three changes 100 ms apart run a single query about 800 ms after the last
     * one.
     */
    private void sendDelayedMessage(int messageCode) {
        // presenter is set in initState, so before onCreate this does nothing.
        if (presenter != null) {
            if (presenter.hasMessages(messageCode)) {
                AppManager.log('w', tag, "移除旧的消息");
                presenter.removeMessages(messageCode);
            }
            presenter.sendEmptyMessageDelayed(messageCode, refreshDelay);
        }
    }

    @Override
    protected String getPageName() {
        // The page name that the base class passes to the analytics calls.
        return JuziApplication.mContext.getString(R.string.viewAnonymousPresent);
    }

}
