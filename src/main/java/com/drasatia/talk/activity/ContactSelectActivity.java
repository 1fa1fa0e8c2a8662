/*
 * Reads focused users and all friends from the local database, marks each friend whose entry
 * appears among the focused users, and shows them through ContactAdapter in selection mode. Each
 * tap toggles a contact's selection while selectedCount keeps the total within maxSelect and
 * drives the done button and counter label. On done, the selected friends are collected and
 * returned to the caller.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.ContactAdapter;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.SortOrder;
import com.drasatia.talk.util.EntitySorter;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to maxSelect friends (50 by default) from the local database. The picked list is returned under
 * "userBasicList" with RESULT_OK.
 */
public class ContactSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Used when the launching intent carries no "contactMaxSelect" extra.
     */
    private static final int DEFAULT_MAX_SELECT = 50;

    private TextView selectedNumText;
    private Button doneButton;

    /* 可选最大数量 */
    private int maxSelect;

    private boolean initialized;
    boolean selectable;
    private int selectedCount;
    boolean wasLoaded;

    private SortOrder sortMode;

    /**
     * 数据源
     */
    List<UserBasic> allUsers;
    List<UserBasic> friendList;
    List<UserBasic> focusedUsers;


    //适配器
    ContactAdapter adapter;

    private ViewGroup contentLayout;

    EntitySorter imageLoader;

    private View emptyHolder;
    private ListView listView;
    private PullToRefreshListView refreshListView;

    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_select);
        initUi();
        showInitialState();
    }

    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 从数据库加载通讯录列表
     */
    private void loadContacts() {

        // Focus is marked using List.contains, so it depends on UserBasic equality. allUsers is
        // filled only while it is empty, so a repeat call neither duplicates entries nor starts
        // another refresh.
        List<UserBasic> userList = new ArrayList<UserBasic>();

        focusedUsers = JuziSqliteManager.initDefaultDbName().getUserBasicsAsync(1);
        friendList = JuziSqliteManager.initDefaultDbName().getAllUserBasicsAsync();
        if (focusedUsers != null) {
            userList.addAll(focusedUsers);
        } else {
            focusedUsers = new ArrayList<UserBasic>();
        }
        if (friendList != null) {
            for (UserBasic userBasic : friendList) {
                if (focusedUsers != null && focusedUsers.contains(userBasic)) {
                    userBasic.setFocus(true);
                } else {
                    userBasic.setFocus(false);
                }
            }
            userList.addAll(friendList);
        } else {
            friendList = new ArrayList<UserBasic>();
        }
        if (allUsers.size() == 0) {
            allUsers.addAll(userList);
            AppManager.log('i', tag, String.format("好友数-->%d", allUsers.size()));
            startLoad(null);
        }
    }

    /**
     * 加载开启新的线程更新列表
     */
    private void startLoad(List<UserBasic> appUsers) {
        // Skips the refresh until all three lists exist. The refresh then runs
        // ContactListRefreshRunnable on a new thread rather than on the UI thread.
        if (allUsers == null || focusedUsers == null || friendList == null) {
            return;
        }

        new Thread(new ContactListRefreshRunnable(this, appUsers)).start();

    }


    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.loading_to_wait);
        contentLayout = (ViewGroup) findViewById(R.id.contact_layout);

        emptyHolder = findViewById(R.id.contact_holder_empty);

        selectedNumText = (TextView) findViewById(R.id.contact_selected_num);
        doneButton = (Button) findViewById(R.id.contact_done_btn);

        selectedNumText.setText(String.format(getString(R.string.contactSelected), selectedCount));
        doneButton.setText(getString(R.string.contactDone));
        doneButton.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.contact_list);
        // The inner ListView of the pull-to-refresh widget is what receives the adapter and item
        // clicks.
        listView = refreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.ic_div_msg));
        listView.setDividerHeight(1);
        // 关闭上拉刷新
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        listView.setOnItemClickListener(this);

        refreshListView.setPullRefreshEnabled(false);
    }

    @Override
    protected void initData() {
        // This reads listView, so it relies on initListeners having found the views already. The
        // adapter is built over the two lists created just above.
        maxSelect = getIntent().getIntExtra("contactMaxSelect", DEFAULT_MAX_SELECT);
        selectable = true;
        wasLoaded = false;
        sortMode = SortOrder.SORT_BY_LETTER;
        focusedUsers = new ArrayList<UserBasic>();
        friendList = new ArrayList<UserBasic>();
        allUsers = new ArrayList<UserBasic>();
        adapter = new ContactAdapter(this, focusedUsers, friendList);
        listView.setAdapter(adapter);

        loadContacts();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewContactSelect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_done_btn:
                Intent intent = new Intent();

                List<UserBasic> userList = new ArrayList<UserBasic>();
                // Only friendList is scanned for selected entries. The cast picks the Serializable
                // overload of putExtra, since ArrayList is Serializable and List is not.
                for (UserBasic userBasic : friendList) {
                    if (userBasic.isSelected()) {
                        userList.add(userBasic);
                    }
                }

                intent.putExtra("userBasicList", (ArrayList<UserBasic>) userList);
                setResult(RESULT_OK, intent);
                // Selections are cleared only after the result list has been built.
                adapter.clearSelection(false);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing while selectable is false. For example, with maxSelect 50 and 50 picked,
        // tapping an unpicked contact raises the count to 51, rolls it back to 50 and shows the
        // limit toast. Deselecting down to 0 disables done and hides the counter.
        UserBasic userBasic = (UserBasic) adapter.getItem(position);
        if (selectable) {
            if (!userBasic.isSelected()) {
                // The count is raised first and rolled back if it passes maxSelect. In that case the
                // item's selection is left unchanged and only a toast is shown.
                selectedCount++;
                if (selectedCount > maxSelect) {
                    selectedCount--;
                    ToastUtil.showToast(String.format(getString(R.string.contactDeleteTooMore), maxSelect));
                    return;
                } else if (selectedCount > 0) {
                    doneButton.setEnabled(true);
                    selectedNumText.setVisibility(View.VISIBLE);
                }
            } else {
                selectedCount--;
                if (selectedCount <= 0) {
                    doneButton.setEnabled(false);
                    selectedNumText.setVisibility(View.GONE);
                }
            }
            // The selection flag flips only after the count check passes, so the count and the
            // flags stay in step.
            userBasic.onSelected();
            selectedNumText.setText(String.format(getString(R.string.contactSelected), selectedCount));
            adapter.notifyDataSetChanged();
        }
    }

    private void showInitialState() {
        refreshListView.setPullRefreshEnabled(false);

        // Done stays disabled until the first pick, while the counter is visible and starts at
        // selectedCount.
        initialized = true;
        emptyHolder.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        selectedNumText.setVisibility(View.VISIBLE);
        doneButton.setEnabled(false);
        adapter.enterSelectionMode();
    }

    public static Intent newIntent(Context context) {
        // Uses the default limit of 50 selections.
        return ContactSelectActivity.createIntent(context, DEFAULT_MAX_SELECT);
    }

    public static Intent createIntent(Context context, int maxSelect) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        // The limit is read back in initData under the same key.
        intent.putExtra("contactMaxSelect", maxSelect);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button returns RESULT_CANCELED and clears any
                // selections.
                setResult(RESULT_CANCELED);
                adapter.clearSelection(false);
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
