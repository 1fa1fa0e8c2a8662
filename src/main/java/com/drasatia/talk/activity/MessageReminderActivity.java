/*
 * Shows the stored message reminders in a pull-to-load list and keeps that list in step with
 * database change notifications. The activity observes JuziSqliteManager from onCreate until
 * onDestroy. initListeners builds the reminders list and its adapter, and initData fills them with
 * the first page (10 rows from offset 0, unread only when the "mBoolean" extra is true) and then
 * requests async deletion of all stored reminders. Callbacks for reminder creation and deletion
 * edit the in-memory list and post adapter updates with runOnUiThread. A deleted daily-status
 * comment retypes the reminders that point at it and saves them back.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.drasatia.talk.R;
import com.drasatia.talk.adapter.MessageReminderAdapter;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageReminderActivity extends BaseActivity implements ChangeListener {

    /**
     * Compared with the result code, not the request code, in onActivityResult, so any started
     * activity that returns 1002 closes this screen too.
     */
    public static int CLOSE_REQUEST_CODE = 1002;
    boolean hasMore;

    PullToRefreshListView refreshListView;
    private ListView listView;
    boolean unreadOnly;

    MessageReminderAdapter adapter;

    /**
     * Backing list handed to the adapter; edits here show on screen only after
     * notifyDataSetChanged or one of the notify runnables runs.
     */
    List<MessageReminder> reminders;

    int pageSize = 10;
    int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JuziSqliteManager.initDefaultDbName().addObserver(this);
        setContentView(R.layout.activity_message_reminder);
        initUi();
    }

    @Override
    protected void onDestroy() {
        JuziSqliteManager.initDefaultDbName().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        actionBar.setTitle(getString(R.string.msgReminderTitle));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initListeners() {
        reminders = new ArrayList<MessageReminder>();
        refreshListView = (PullToRefreshListView) findViewById(R.id.message_reminder_listview);
        listView = refreshListView.getRefreshableView();
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setOnRefreshListener(new MessageReminderLoadMoreListener(this));

        adapter = new MessageReminderAdapter(this, reminders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MessageReminderItemClickListener(this));
    }

    @Override
    protected void initData() {
        unreadOnly = getIntent().getBooleanExtra("mBoolean", false);

        // Relies on reminders and adapter created in initListeners; a null query result leaves the
        // current list untouched.
        List<MessageReminder> reminderList = JuziSqliteManager.initDefaultDbName().queryMessageReminders(pageSize, offset,
                unreadOnly);

        if (reminderList != null) {
            // A full page sets hasMore: 10 rows with pageSize 10 gives true, 7 rows gives false.
            hasMore = reminderList.size() >= pageSize;
            reminders.clear();
            reminders.addAll(reminderList);
            adapter.notifyDataSetChanged();
        }
        // The rows are already copied into reminders, so the on-screen list still holds them after
        // this asynchronous delete request.
        JuziSqliteManager.initDefaultDbName().deleteAllMessageRemindersAsync();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewMessageReminder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // The action-bar up arrow acts as the back key; every other item goes to the superclass.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == CLOSE_REQUEST_CODE) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onJuziMessageChanged(DbOperation operation, JuziMessage juziMessage) {

    }

    @Override
    public void onHongbaoResChanged(DbOperation operation, HongbaoRes hongbaoRes) {

    }

    @Override
    public void onUserBasicChanged(DbOperation operation, UserBasic userBasic) {

    }

    @Override
    public void onFriendRelationChanged(DbOperation operation, FriendRelation friendRelation) {

    }

    @Override
    public void onDailyStatusChanged(DbOperation operation, DailyStatus dailyStatus) {

    }

    @Override
    public void onDailyStatusCommentChanged(DbOperation operation, DailyStatusComment dailyStatusComment) {
        // 评论被删除时，同步提醒列表状态
        if (dailyStatusComment != null && dailyStatusComment.getStatus() == DailyStatusComment.STATUS_DELETE) {
            // Only reply and comment reminders whose dataId equals the deleted comment's id are
            // changed; each match is saved with the flag true, and the adapter is not notified
            // here.
            for (MessageReminder r : reminders) {
                if ((r.getType() == MessageReminder.TYPE_DAILY_STATUS_REPLY || r.getType() == MessageReminder.TYPE_DAILY_COMMENT)
                        && r.getDataId() == dailyStatusComment.getDailyStatusCommentId()) {
                    r.setType(MessageReminder.TYPE_COMMENT_DELETE);
                    JuziSqliteManager.initDefaultDbName().saveMessageReminder(r, true);
                }
            }
        }
    }

    @Override
    public void onMessageReminderChanged(DbOperation operation, MessageReminder messageReminder) {
        // A null reminder is ignored for every operation.
        if (messageReminder == null)
            return;
        switch (operation) {
        case CREATE:
            // Marked read before it is inserted at index 0, so it shows at the top;
            // markAllRemindersRead then updates the stored rows as well.
            messageReminder.setStatus(MessageReminder.STATUS_READED);
            reminders.add(0, messageReminder);
            // runOnUiThread makes the adapter refresh run on the main thread whichever thread
            // delivered this callback.
            this.runOnUiThread(new MessageReminderNotifyRunnable(this));
            JuziSqliteManager.initDefaultDbName().markAllRemindersRead();
            break;
        case DELETE:
            MessageReminder deleteReminder = null;
            // Matches by equals on the reminder key and stops at the first hit, so only one entry
            // is removed even if keys repeat; when nothing matches no refresh is posted.
            for (MessageReminder r : reminders) {
                if (r.getMessageReminderKey().equals(messageReminder.getMessageReminderKey())) {
                    deleteReminder = r;
                    break;
                }
            }
            if (deleteReminder != null) {
                reminders.remove(deleteReminder);
                this.runOnUiThread(new MessageReminderRefreshRunnable(this));
            }
            break;
        default:
            break;
        }

    }

    /**
     * Replaces the whole list, rather than appending, with the page for the current pageSize and
     * offset, and unlike initData applies no unread filter; the UI update is posted through
     * runOnUiThread.
     */
    public void loadMore() {
        List<MessageReminder> reminderList = JuziSqliteManager.initDefaultDbName().getMessageRemindersPage(pageSize, offset);

        if (reminderList != null) {
            hasMore = reminderList.size() >= pageSize;
            reminders.clear();
            reminders.addAll(reminderList);
            this.runOnUiThread(new MessageReminderUpdateRunnable(this));
        }
        // Same delete request as in initData, sent after every load even when the query returned
        // null.
        JuziSqliteManager.initDefaultDbName().deleteAllMessageRemindersAsync();
    }

}
