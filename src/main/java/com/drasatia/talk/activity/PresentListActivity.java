/*
 * Shows the gifts a user has received together with that user's relationship slots, and drives the
 * relationship request and removal flows. Setup issues four GETs: the hint text, the relation
 * list, the guard value and the first gift page. Each response returns through onSuccess or
 * onFailure, keyed by endpoint, and fills the shared presents and relations lists that the adapter
 * renders. Dialog feature ids come back through onRangeChanged and onItemChanged, which post the
 * request or break call. The parsed request-check result and the generated message id are kept in
 * fields between those steps.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.adapter.GuardianGiftAdapter;
import com.drasatia.talk.call.CallBalanceTracker;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.ReceivePresentModel;
import com.drasatia.talk.entity.RelationFriendRes;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserPresentRes;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.entity.netresponse.RelationFriendModel;
import com.drasatia.talk.library.UserCallRecord;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.widget.GiftSelectPopup;
import com.drasatia.talk.widget.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentListActivity extends BaseActivity {

  private GuardianGiftAdapter adapter;
  /**
   * Backing list shared with the adapter. Responses clear and append into this same instance, so
   * the adapter must be notified after each change rather than given a new list.
   */
  List<UserPresentRes> presents;
  PullToRefreshListView refreshView;
  private ListView listView;
  /**
   * Paging flags for the gift list. loading is true from the gift request until its success or
   * failure. loadMore tells a response whether to append or replace. hasMore becomes false when an
   * empty appended page or a null list comes back.
   */
  boolean loading;
  boolean hasMore;
  boolean loadMore;
  long userId;
  /**
   * Relation slots shared with the adapter. Each relation search response replaces them wholesale,
   * and a successful break removes one.
   */
  private List<RelationFriendRes> relations;
  private ImageView descImage;
  private ProgressBar progressBar;
  /**
   * Guard value from the GUARD_MINE response. The adapter gets the field's value at construction,
   * and the fetched value later through setGuardValue.
   */
  private long guardCount;
  /**
   * Both flags are fixed in onCreate and do not follow later changes.
   */
  private boolean isSelf;
  private boolean isBuddy;
  /**
   * Hint from GUARD_NEW_HINT. The description image is shown, and its dialog opened, only when
   * this is non-empty.
   */
  private String hintText;
  private View rootView;
  /**
   * Feature ids given to the dialogs this page opens. The chosen button comes back with the same
   * id through onRangeChanged or onItemChanged.
   */
  public static final int DIALOG_ITEM_MENU = 101;
  public static final int DIALOG_PAY_CONFIRM = 102;
  public static final int DIALOG_REQUEST_SENT = 103;
  public static final int DIALOG_BREAK_CONFIRM = 104;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra yields 0. isSelf is set only when the id matches the signed-in uid, and
    // isBuddy is read once from the local database.
    userId = getIntent().getLongExtra("userid", 0L);
    if (userId == JuziApplication.getUid()) {
      isSelf = true;
    }
    isBuddy = JuziSqliteManager.initDefaultDbName().isFriend(userId);
    // The inflated root is kept because initListeners looks its views up through it.
    rootView = View.inflate(this, R.layout.activity_present_list, null);
    this.setContentView(rootView);
    initUi();
  }

  @Override
  protected void initViews() {
    actionBar.setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void initListeners() {

    actionBar.setTitle(getString(R.string.receiveGiftAndBuddy));
    progressBar = (ProgressBar) rootView.findViewById(R.id.present_list_progress_bar);
    descImage = (ImageView) rootView.findViewById(R.id.present_list_desc);
    refreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
    refreshView.setPullRefreshEnabled(true);
    refreshView.setScrollLoadEnabled(true);
    // Items are set on the inner list view, not on the pull-to-refresh wrapper.
    listView = refreshView.getRefreshableView();
    listView.setSelector(R.color.transparent);

    presents = new ArrayList<UserPresentRes>();
    relations = new ArrayList<RelationFriendRes>();
    // The adapter holds these same list instances, so later clear and addAll calls on the fields
    // are what it displays.
    adapter = new GuardianGiftAdapter(this, presents, relations, userId, guardCount);
    listView.setAdapter(adapter);

    refreshView.setOnRefreshListener(new PresentListLoadListener(this));

    descImage.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // The four requests are fired independently. Their responses can arrive in any order, and each
    // touches only its own state in onSuccess.
    AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.GUARD_NEW_HINT.getPath(), null,
        new SynchronousResponseHandler(this, this, ApiEndpoint.GUARD_NEW_HINT));

    // The endpoint paths are format strings, and the viewed user's id fills the placeholder.
    AppClient.getInstance(JuziApplication.mContext).get(
        String.format(ApiEndpoint.SEARCH_RELATION_SHIP.getPath(), userId), null,
        new SynchronousResponseHandler(this, this, ApiEndpoint.SEARCH_RELATION_SHIP));

    AppClient.getInstance(JuziApplication.mContext).get(
        String.format(ApiEndpoint.GUARD_MINE.getPath(), userId), null,
        new SynchronousResponseHandler(this, this, ApiEndpoint.GUARD_MINE));

    // Flags are set for a first-page load. loadMore false makes the success handler replace
    // presents instead of appending.
    loading = true;
    loadMore = false;
    hasMore = true;
    RequestParams params = new RequestParams();
    params.put("loadMore", loadMore);

    AppClient.getInstance(JuziApplication.mContext).get(
        String.format(ApiEndpoint.RECEIVE_GIFT_LIST.getPath(), userId), params,
        new SynchronousResponseHandler(this, this, ApiEndpoint.RECEIVE_GIFT_LIST));
  }

  @Override
  protected String getPageName() {
    return getString(R.string.viewReceiveGift);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.present_list_desc:
        // Tapping does nothing until a non-empty hint has arrived.
        if (!TextUtils.isEmpty(hintText)) {
          showAlertDialog(11, null, hintText, "确认");
        }
        break;
    }
  }

  /**
   * Id generated for the last relationship request. It is kept so the message recorded after
   * DIALOG_REQUEST_SENT uses the same id that was posted.
   */
  private String messageId;

  @Override
  public void onRangeChanged(int feature, int operation) {
    super.onRangeChanged(feature, operation);
    switch (feature) {
      case DIALOG_ITEM_MENU:
        switch (operation) {
          // Operation 0 opens the selected relation's profile. Operation 1 asks to confirm
          // removal, with wording chosen by whether the viewer owns this page.
          case 0:
            this.startActivity(PersonHomeActivity.createIntentFromId(this, "" + adapter.getSelectedRelation().getUserId()));
            break;

          case 1:
            showConfirmDialog(DIALOG_BREAK_CONFIRM, null, isSelf() ? "从密友位移除后对方将不会在您的密友位中显示，是否确认移除？" : "从密友位离开后您将不会在对方的密友位中显示，是否确认离开？", "确认", "取消");
            break;
        }
        break;
    }
  }

  @Override
  public void onItemChanged(int feature) {
    super.onItemChanged(feature);
    switch (feature) {
      case DIALOG_PAY_CONFIRM:
        // When balance checks are on and a check result exists, the spend is compared with the
        // locally tracked balance. With spend 2.0 and 1.5 left, the toast shows and break skips
        // the post. With 2.0 or more left, the spend is deducted before posting.
        if (ToastUtil.shouldCheckBalance() && requestCheck != null) {
          double dollar = requestCheck.getSpend();
          if (dollar <= CallBalanceTracker.getInstance().getRemainingBalance()) {
            CallBalanceTracker.getInstance().deductCost(dollar);
          } else {
            ToastUtil.showToast("账户可用余额不够啦");
            break;
          }
        }
        // Posts the request for the adapter's current relation type, storing the message id in the
        // field first.
        RequestParams params = new RequestParams();
        // 对方id,关系类型(1密友2恋人)
        params.put("userId", this.userId);
        params.put("relationType", adapter.getRelationType());
        messageId = ToastUtil.generateMessageId();
        params.put("messageId", messageId);
        AppClient appClient = AppClient.getInstance();
        appClient.post(ApiEndpoint.RELATIONSHIP_REQUEST.getPath(), params,
            new SynchronousResponseHandler(this, this, ApiEndpoint.RELATIONSHIP_REQUEST, true));
        break;

      case DIALOG_REQUEST_SENT:
        // The buddy label is the default, so any relation type other than lover yields the buddy
        // request text.
        String type = "密友申请";
        if (adapter.getRelationType() == UserRelationRequest.RELATION_BUDDY) {
          type = "密友申请";
        } else if (adapter.getRelationType() == UserRelationRequest.RELATION_LOVER) {
          type = "恋人申请";
        }

        String requestSent = String.format("已向对方发出%s", type);
        // The text is recorded as a message sent to this user under the id posted with the
        // request, then toasted.
        UserCallRecord.saveSentMessage(messageId, requestSent, "" + userId, UserBasic.get(userId), 0);
        ToastUtil.showToast(requestSent);
        break;

      case DIALOG_BREAK_CONFIRM:
        // Removes the adapter's selected relation from this page's user. The success handler later
        // drops that same selected relation from the list.
        breakRelationship(this.userId, adapter.getSelectedRelation().getUserId());
        break;

      case GiftSelectPopup.REQUEST_RECHARGE:
        startActivity(new Intent(this, AccountPayActivity.class));
        break;

      default:
        break;
    }
  }

  /**
   * Posts the pair to RELATIONSHIP_BROKEN. The outcome is handled in onSuccess or onFailure for
   * that endpoint.
   */
  public void breakRelationship(long userId, long buddyId) {
    RequestParams params = new RequestParams();
    params.put("userId", userId);
    params.put("buddyUserId", buddyId);
    AppClient appClient = AppClient.getInstance();
    appClient.post(ApiEndpoint.RELATIONSHIP_BROKEN.getPath(), params,
        new SynchronousResponseHandler(this, this, ApiEndpoint.RELATIONSHIP_BROKEN));
  }

  @Override
  public void onSuccess(String response, ApiEndpoint apiEndpoint) {
    switch (apiEndpoint) {
      case RECEIVE_GIFT_LIST:
        progressBar.setVisibility(View.GONE);
        ReceivePresentModel model = ReceivePresentModel.parse(response, ReceivePresentModel.class);
        if (model != null) {
          List<UserPresentRes> ms = model.getList();
          if (ms != null) {
            for (UserPresentRes userPresentRes : ms) {
              // Each gift gets its sender's basic info attached before it reaches the list.
              userPresentRes.setUserBasic(UserBasic.get(userPresentRes.getUserId(), false));
            }
            // A first-page response replaces the list and keeps hasMore true. An appended page
            // sets hasMore false only when it is empty. For example, an append of 0 items stops
            // further paging, while a first page of 0 items does not.
            if (!loadMore) {
              presents.clear();
              hasMore = true;
            } else {
              hasMore = !ms.isEmpty();
            }
            presents.addAll(ms);
          } else {
            // A null list stops paging and leaves presents as they were.
            hasMore = false;
          }
        }
        // Reached even when the body does not parse, so loading is cleared and both refresh
        // indicators stop whatever the outcome.
        loading = false;
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        adapter.notifyDataSetChanged();
        break;

      case SEARCH_RELATION_SHIP:
        RelationFriendModel rfm = RelationFriendModel.parse(response, RelationFriendModel.class);
        if (rfm != null) {
          List<RelationFriendRes> list = rfm.getRelationshipList();
          if (list != null && !list.isEmpty()) {
            for (RelationFriendRes rfr : list) {
              // A non-empty local remark replaces the server nickname for display.
              String remark = UserBasic.get(rfr.getUserId()).getRemark();
              if (!TextUtils.isEmpty(remark)) {
                rfr.setNickName(remark);
              }
            }
            // An empty or null list clears the slots. A null model skips this block and leaves
            // them as they were.
            relations.clear();
            relations.addAll(list);
          } else {
            relations.clear();
          }
          adapter.notifyDataSetChanged();
        }
        break;

      case GUARD_NEW_HINT:
        try {
          JSONObject jo = new JSONObject(response);
          // A missing hint key throws, which is caught and leaves the image hidden.
          hintText = jo.getString("hint");
          if (!TextUtils.isEmpty(hintText)) {
            descImage.setVisibility(View.VISIBLE);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      case GUARD_MINE:
        try {
          JSONObject jo = new JSONObject(response);
          // The count is read from the result key. A missing or non-numeric value throws, which
          // skips the adapter update.
          guardCount = jo.getLong("result");
          adapter.setGuardValue(guardCount);
          adapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;

      case RELATIONSHIP_BROKEN:
        // A parsed false result shows nothing. Only a body that fails to parse shows the failure
        // toast here.
        ResponseResult rr = ResponseResult.parse(response);
        if (rr != null) {
          if (rr.getResult()) {
            ToastUtil.showToast("解除成功");
            // Drops whichever relation is still selected in the adapter, so the selection must not
            // change between confirmation and response.
            RelationFriendRes rfr = adapter.getSelectedRelation();
            relations.remove(rfr);
            adapter.notifyDataSetChanged();
          }
        } else {
          ToastUtil.showToast("解除失败");
        }
        break;

      case RELATIONSHIP_REQUEST_CHECK:
        // The parsed check is kept for the pay confirmation. The dialog is shown only when the
        // alert text is non-empty and the activity is not destroyed.
        requestCheck = ResponseResult.parse(response);
        if (requestCheck != null && !TextUtils.isEmpty(requestCheck.getAlterContent()) && !destroyed) {
          showConfirmDialog(DIALOG_PAY_CONFIRM, null, requestCheck.getAlterContent(), "确认", "取消");
        }
        break;

      case RELATIONSHIP_REQUEST:
        // When configured, the balance is refreshed from the server before the result dialog
        // appears.
        if (ToastUtil.shouldRefreshBalance()) {
          CallBalanceTracker.getInstance().requestBalance(true);
        }
        ResponseResult result = ResponseResult.parse(response);
        // The result's alert text becomes the DIALOG_REQUEST_SENT dialog, whose confirm records
        // and toasts the sent request.
        if (result != null && !TextUtils.isEmpty(result.getAlterContent())) {
          showAlertDialog(DIALOG_REQUEST_SENT, null, result.getAlterContent(), "知道了");
        }
        break;

      default:
        break;
    }
    // The base handler runs after every case here.
    super.onSuccess(response, apiEndpoint);
  }

  private ResponseResult requestCheck;

  @Override
  public void onFailure(String response, ApiEndpoint apiEndpoint) {
    switch (apiEndpoint) {
      // A failed gift load clears loading and stops both indicators but keeps the existing list.
      case RECEIVE_GIFT_LIST:
        progressBar.setVisibility(View.GONE);
        loading = false;
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        break;

      case RELATIONSHIP_REQUEST:
        // With a body, err_code 30001 offers recharge and any other code toasts err_msg; the base
        // handler then also runs. A null body returns without it.
        if (response != null) {
          try {
            JSONObject json = new JSONObject(response);
            String err_code = json.getString("err_code");
            String err_msg = json.getString("err_msg");
            if (!TextUtils.isEmpty(err_code) && 30001 == Integer.parseInt(err_code)) {
              showConfirmDialog(GiftSelectPopup.REQUEST_RECHARGE, null, "您的余额不足，请充值", "前往充值", "取消");
            } else {
              ToastUtil.showToast(err_msg);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
        }
        return;

      case RELATIONSHIP_BROKEN:
        // Returns so the base failure handling is skipped for this endpoint.
        ToastUtil.showToast("解除失败");
        return;

      default:
        break;
    }
    super.onFailure(response, apiEndpoint);
  }

  /**
   * Builds the intent with the userid extra that onCreate reads.
   */
  public static Intent createIntent(Context context, long userId) {
    Intent intent = new Intent(context, PresentListActivity.class);
    intent.putExtra("userid", userId);
    return intent;
  }

  public boolean isBuddy() {
    return isBuddy;
  }

  public boolean isSelf() {
    return isSelf;
  }
}
