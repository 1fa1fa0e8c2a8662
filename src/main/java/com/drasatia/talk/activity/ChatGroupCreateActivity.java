/*
 * Lets the user name a new chat group, optionally mark it private, ask the server for a suggested
 * name, and create the group. Each request goes through AppClient with a
 * SynchronousResponseHandler tagged by an ApiEndpoint, and the reply comes back in onSuccess or
 * onFailure, which switch on that endpoint. The name length is checked twice with
 * ToastUtil.getCharLength: by NameLengthFilter while the user types, and again in onClick before
 * posting. The create button is disabled when the request is posted. A successful create opens
 * ChatRoomActivity, enters the room and closes this page; a failed or unparseable reply turns the
 * button back on.
 */
package com.drasatia.talk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.ResponseResult;
import com.drasatia.talk.entity.netresponse.ChatRoomBasicModel;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupCreateActivity extends BaseActivity {

    /**
     * One limit serves both the input filter set in initListeners and the check in onClick before
     * the create request is posted.
     */
    private final int maxNameLength = 18;// 群名称最多18个字母或9个汉字
    protected InputMethodManager inputMethodManager;
    private View contentLayout;
    private EditText nameEdit;
    private Button createButton;
    private CheckBox privateCheck;
    private TextView randomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_create);
        // Fetched before initUi runs, so it is ready by the time a background tap can reach
        // onClick.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initUi();
    }


    @Override
    protected void initViews() {
        actionBar.setDisplayHomeAsUpEnabled(true);//显示主活动条上一层

        actionBar.setTitle(getString(R.string.createChatGroup));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {

        // The views are looked up here rather than in initViews, and the activity itself listens
        // for clicks, telling them apart by view id in onClick.
        contentLayout = findViewById(R.id.ll_create_chat_group_content);
        nameEdit = (EditText)findViewById(R.id.edt_create_chat_group_name_edt);
        createButton = (Button)findViewById(R.id.btn_create_chat_group_create);
        privateCheck = (CheckBox)findViewById(R.id.chk_create_chat_group_private);
        randomButton = (TextView)findViewById(R.id.tv_create_chat_group_random);
        contentLayout.setOnClickListener(ChatGroupCreateActivity.this);
        createButton.setOnClickListener(ChatGroupCreateActivity.this);
        randomButton.setOnClickListener(ChatGroupCreateActivity.this);

        //判断输入字节，最多18个，或者最多9个中文，1个中文占2个字母
        nameEdit.setFilters(new InputFilter[]{new NameLengthFilter(maxNameLength)});

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewChatGroupCreate);
    }

    /**
     * Rejects the whole incoming text when the current text, less any range being replaced, plus the new text would measure over
     * maxLength. It never truncates. Example: 16 already typed plus a 4-unit paste gives 20, which
     * is over 18, so nothing of the paste is kept.
     */
    private class NameLengthFilter implements InputFilter {
        int maxLength;

        public NameLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Measures the text that will remain once the range dstart to dend is replaced. For
            // example, dest "abcd" with dstart 1 and dend 3 leaves "ad".
            int destLength = ToastUtil.getCharLength(dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            int sourceLength = ToastUtil.getCharLength(source.toString());
            int totalLength = destLength + sourceLength;

            if(totalLength > maxLength){
                ToastUtil.showToast("最多输入9个汉字\\18个字母");
                // Returning an empty string drops the whole insertion, while returning source
                // unchanged accepts it as typed.
                source = "";
            }

            return source;
        }
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        super.onSuccess(content, endpoint);
        switch (endpoint){
            case CHAT_ROOM_CREATE:
                // The create reply carries only basic room info, so the detail object below is
                // built locally.
                ChatRoomBasicModel model = ChatRoomBasicModel.parse(content, ChatRoomBasicModel.class);

                if (model != null) {
                    ChatRoomBasicInfoRes chatRoomBasicInfoRes = model.getBasic();
                    ChatRoomDetailInfoRes chatRoomDetailInfoRes = new ChatRoomDetailInfoRes();
                    // The creator is set as a chatting member, so the counts start at one chatting
                    // user and zero watchers, with notifications on.
                    chatRoomDetailInfoRes.setChatUserType(ChatRole.USER_IN_CHAT.getCode());
                    chatRoomDetailInfoRes.setBasicInfo(chatRoomBasicInfoRes);
                    chatRoomDetailInfoRes.setChattingUserCount(1);
                    chatRoomDetailInfoRes.setWatchingUserCount(0);
                    chatRoomDetailInfoRes.setNotificationsSwitch(true);

                    // The conversation id returned here is passed to ChatRoomActivity together
                    // with the locally built room details.
                    String sessionId = ApiRequests.createConversation(chatRoomBasicInfoRes).getId();
                    startActivity(ChatRoomActivity.createIntent(this, chatRoomDetailInfoRes, sessionId));

                    ChatRoomManager.enterChatRoom(chatRoomBasicInfoRes.getChatRoomId(), ChatRole.USER_IN_CHAT);

                    // Finishing removes the form from the back stack, so leaving the new room does
                    // not return to it.
                    ChatGroupCreateActivity.this.finish();

                } else {
                    // An unparseable reply turns the button back on so the user can retry.
                    createButton.setEnabled(true);
                }
                break;

            case GET_CHAT_ROOM_NAME:
                try {
                    JSONObject objName = new JSONObject(content);
                    String randomName = objName.getString("name");
                    // setText also passes through NameLengthFilter, so a suggestion longer than
                    // maxNameLength is dropped whole and the limit toast is shown.
                    nameEdit.setText(randomName);
                } catch (JSONException e) {
                    // Bad JSON or a missing "name" key is only logged, and the name field keeps
                    // its text.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        super.onFailure(content, endpoint);

        switch (endpoint){
            case CHAT_ROOM_CREATE:
                // The button was disabled when the request was posted. It is re-enabled here even
                // if the error body cannot be parsed, and err_msg is shown only when it can.
                createButton.setEnabled(true);
                ResponseResult result = ResponseResult.parse(content);
                if(result != null){
                    ToastUtil.showToast(result.getErr_msg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_create_chat_group_content:
                // A tap on the background closes the soft keyboard.
                inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                break;
            case R.id.tv_create_chat_group_random:
                AppClient.getInstance().get(ApiEndpoint.GET_CHAT_ROOM_NAME.getPath(), null, new SynchronousResponseHandler(ChatGroupCreateActivity.this, this, ApiEndpoint.GET_CHAT_ROOM_NAME));
                break;
            case R.id.btn_create_chat_group_create:
                String randomName = nameEdit.getText().toString();
                // A name of only spaces counts as empty, but the text is posted untrimmed when it
                // passes.
                if (ToastUtil.isEmpty(randomName.trim())) {
                    ToastUtil.showToast("群名称不能为空");
                    return;
                } else if (ToastUtil.getCharLength(randomName)>maxNameLength) {
                    ToastUtil.showToast("最多输入9个汉字\\18个字母");
                    return;
                }
                // Disabled before posting to block a second create while the first is pending. It
                // is turned back on only by a failure or an unparseable success reply.
                createButton.setEnabled(false);
                RequestParams params = new RequestParams();
                params.put("chatRoomName", randomName);
                params.put("private", privateCheck.isChecked());
                AppClient.getInstance().post(ApiEndpoint.CHAT_ROOM_CREATE.getPath(), params, new SynchronousResponseHandler(ChatGroupCreateActivity.this, this, ApiEndpoint.CHAT_ROOM_CREATE));
                break;
        }
    }


}
