/*
 * Shows one hongbao's detail: avatar, name, time, amount, message, status and an optional comment.
 * onCreate reads the hongbao, user and flags from the arguments, and starts LoadMessageTask on a
 * background executor to fill message. onCreateView restores any saved state, binds the views and
 * calls bindData, which ends in updateStatus. While isLatest is false, updateStatus requests
 * HONGBAO_INFO. onSuccess merges the reply into hongbao, saves it asynchronously, sets isLatest
 * and redraws, so no second request follows. onSaveInstanceState and restoreState carry the same
 * five values across recreation.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.BackgroundExecutor;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.HongbaoSendRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.request.ApiRequests;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EnvelopeDetailFragment extends BaseFragment {
    public static final String KEY_IS_LATEST = "isLatest";
    public static final String KEY_IS_SEND = "isSend";
    HongbaoRes hongbao;
    JuziMessage message;
    private TextView cashView;
    private TextView commentView;
    private ImageView headerView;
    private boolean isLatest;
    private boolean isSend;
    private TextView msgView;
    private TextView nickNameView;
    private TextView statusView;
    private TextView timeView;
    private UserBasic userBasic;

    /**
     * Needs userBasic and hongbao set by readArguments or restoreState. The title string is a
     * format with the display name as its only argument. message may still be null if
     * LoadMessageTask has not finished; then no time is set here and updateStatus may fill it from
     * the hongbao.
     */
    private void bindData() {
        int titleId;
        ImageLoader.getInstance().displayImage(this.userBasic.getHeaderThumb(), this.headerView, ImageOptionsFactory.getAvatarOptions(this.userBasic.getGender().intValue()));
        if (this.isSend) {
            titleId = R.string.envelopeSend;
        } else {
            titleId = R.string.envelopeFrom;
        }
        this.nickNameView.setText(String.format(this.activity.getString(titleId), new Object[]{this.userBasic.getDisplayName()}));
        if (this.message != null) {
            this.timeView.setText(this.message.getTimeStamp());
        }
        updateStatus();
    }

    /**
     * Chooses texts from isSend and isLatest. Amount and message show for a sent hongbao or once
     * the state is current; status and comment only once it is current. Example: isSend false,
     * isLatest false sets no amount and no status and sends the info request. After onSuccess it
     * runs again with isLatest true and shows the amount, the message and the received status.
     */
    private void updateStatus() {
        int commentId = 0;
        int statusId = 0;
        if (this.isSend || this.isLatest) {
            this.cashView.setText(String.valueOf(this.hongbao.getAmountDisplay()));
            this.msgView.setText(this.hongbao.getContent());
        }
        // Uses the hongbao's update time only while the time view is still empty, so a message
        // time set in bindData is kept.
        if (this.timeView.getText() != null && TextUtils.isEmpty(this.timeView.getText().toString()) && !TextUtils.isEmpty(this.hongbao.getUpdateTime())) {
            this.timeView.setText(this.hongbao.getUpdateTime());
        }
        // For the sender's own current hongbao, the status follows its state. RECEIVED has no
        // comment, so commentId stays 0 and the comment view keeps its layout visibility. A state
        // outside these three cases leaves statusId at 0, so no status text is set.
        if (this.isSend && this.isLatest) {
            switch (this.hongbao.getStatusEnum()) {
                case SENT:
                    statusId = R.string.chatEnvelopeUnReceiveSend;
                    commentId = R.string.envelopeDetailCommentUnReceive;
                    break;
                case RECEIVED:
                    statusId = R.string.chatEnvelopeReceivedSend;
                    break;
                case OVERDATE:
                    statusId = R.string.chatEnvelopeOutDateSend;
                    commentId = R.string.envelopeDetailCommentOutDate;
                    break;
            }
            // Resource ids are positive, so 0 here means no comment was chosen.
            if (commentId > 0) {
                this.commentView.setVisibility(View.VISIBLE);
                this.commentView.setText(this.activity.getString(commentId));
            }
        }
        // A received, current hongbao gets the same status whatever its state enum is.
        if (!this.isSend && this.isLatest) {
            statusId = R.string.chatEnvelopeReceived;
        }
        if (statusId > 0) {
            this.statusView.setText(this.activity.getString(statusId));
        }
        // Not up to date yet: fetch the current envelope state from the server
        if (!this.isLatest) {
            this.activity.showLoading();
            // The reply comes back to this fragment's onSuccess or onFailure, tagged HONGBAO_INFO.
            ApiRequests.fetchHongbaoInfo(this.hongbao.getHongbaoId(), new SynchronousResponseHandler(this.activity, this, ApiEndpoint.HONGBAO_INFO));
        }
    }

    private void bindViews(View view) {
        this.headerView = (ImageView) view.findViewById(R.id.envelope_detail_header);
        this.nickNameView = (TextView) view.findViewById(R.id.envelope_detail_nick_name);
        this.timeView = (TextView) view.findViewById(R.id.envelope_detail_time);
        this.cashView = (TextView) view.findViewById(R.id.envelope_detail_cash);
        this.msgView = (TextView) view.findViewById(R.id.envelope_detail_msg);
        this.statusView = (TextView) view.findViewById(R.id.envelope_detail_status);
        this.commentView = (TextView) view.findViewById(R.id.envelope_detail_comment);
    }

    @Override
    protected void configureActionBar(android.support.v7.app.ActionBar actionBar) {
        super.configureActionBar(actionBar);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.hongbao_actionbar));
        actionBar.setTitle(this.activity.getString(R.string.envelopeDetailTitle));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Puts back the blue background that configureActionBar replaced, because the action bar
        // belongs to the hosting activity and outlives this view.
        if (getSupportActionBarSafe() != null) {
            getSupportActionBarSafe().setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_actionbar));
        }
        super.onDestroyView();
    }

    @Override
    public void onSuccess(String content, ApiEndpoint endpoint) {
        super.onSuccess(content, endpoint);
        switch (endpoint) {
            case HONGBAO_INFO:
                HongbaoSendRes info = HongbaoSendRes.parse(content, HongbaoSendRes.class);
                if (info != null && info.getHongbao() != null) {
                    this.hongbao.update(info.getHongbao());
                    JuziSqliteManager.initDefaultDbName().updateHongbaoResAsync(this.hongbao);
                    this.isLatest = true;
                    if (this.activity != null) {
                        updateStatus();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(String content, ApiEndpoint endpoint) {
        super.onFailure(content, endpoint);
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewEnvelopeDetail);
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        // Keys must match those read in restoreState.
        outBundle.putSerializable("hongbao", this.hongbao);
        outBundle.putSerializable("userBasic", this.userBasic);
        outBundle.putSerializable("message", this.message);
        outBundle.putBoolean(KEY_IS_SEND, this.isSend);
        outBundle.putBoolean(KEY_IS_LATEST, this.isLatest);
        super.onSaveInstanceState(outBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_envelope_detail, container, false);
        // Saved values replace those readArguments set in onCreate, so a refreshed hongbao and
        // isLatest survive recreation instead of reverting to the arguments.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        bindViews(v);
        configureActionBar(getSupportActionBarSafe());
        // bindData writes into the views, so it must run after bindViews.
        bindData();
        return v;
    }

    private void restoreState(Bundle savedInstanceState) {
        this.hongbao = (HongbaoRes) savedInstanceState.getSerializable("hongbao");
        this.userBasic = (UserBasic) savedInstanceState.getSerializable("userBasic");
        this.message = (JuziMessage) savedInstanceState.getSerializable("message");
        this.isSend = savedInstanceState.getBoolean(KEY_IS_SEND);
        this.isLatest = savedInstanceState.getBoolean(KEY_IS_LATEST);
    }

    private void readArguments() {
        // Without arguments the fragment goes back and leaves its fields unset.
        if (this.data == null) {
            goBack();
            return;
        }
        this.hongbao = (HongbaoRes) this.data.getSerializable("hongbao");
        this.userBasic = (UserBasic) this.data.getSerializable("userBasic");
        this.isSend = this.data.getBoolean(KEY_IS_SEND);
        this.isLatest = this.data.getBoolean(KEY_IS_LATEST);
        // message is filled on a background thread. bindData does not wait for it, so the shown
        // time may come from the hongbao instead.
        BackgroundExecutor.getInstance().execute(new LoadMessageTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
