/*
 * Shows one balance exchange record: amount, pay account, time, status label and factorage text,
 * plus a comment row only for FAILURE status. onCreate reads the record from the arguments under
 * "balanceExchangeRes". onCreateView replaces it with the saved record when there is one, then
 * bindViews sets the action bar title and fills the views. onSaveInstanceState stores the record
 * under the same key.
 */
package com.drasatia.talk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.entity.BalanceExchangeRes;
import com.drasatia.talk.model.WithdrawStatus;

public class ExchangeDetailFragment extends BaseFragment {
    private TextView accountView;
    private TextView amountView;
    private TextView commentView;
    private ViewGroup commentGroup;
    private BalanceExchangeRes exchangeRes;
    private TextView factorageView;
    private TextView statusView;
    private TextView timeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        if (this.data != null) {
            this.exchangeRes = (BalanceExchangeRes) this.data.getSerializable("balanceExchangeRes");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exchange_detail, container, false);
        // A saved record takes priority over the one read from the arguments in onCreate.
        if (savedInstanceState != null) {
            this.exchangeRes = (BalanceExchangeRes) savedInstanceState.getSerializable("balanceExchangeRes");
        }
        bindViews(v);
        return v;
    }

    /**
     * Also sets the action bar title, so it runs from onCreateView with the activity attached.
     * With no record, the text views keep their layout text and the comment group keeps its layout
     * visibility.
     */
    private void bindViews(View v) {
        getSupportActionBarSafe().setTitle(this.activity.getResources().getString(R.string.exchangeRecordDetailTitle));
        this.amountView = (TextView) v.findViewById(R.id.exchange_detail_amount);
        this.accountView = (TextView) v.findViewById(R.id.exchange_detail_account);
        this.timeView = (TextView) v.findViewById(R.id.exchange_detail_time);
        this.statusView = (TextView) v.findViewById(R.id.exchange_detail_status);
        this.commentView = (TextView) v.findViewById(R.id.exchange_detail_comment);
        this.commentGroup = (ViewGroup) v.findViewById(R.id.exchange_detail_comment_group);
        this.factorageView = (TextView) v.findViewById(R.id.exchange_detail_factorage);
        if (this.exchangeRes != null) {
            this.amountView.setText(this.exchangeRes.getExchangeAmountDisplay());
            this.accountView.setText(this.exchangeRes.getPayAccount());
            this.timeView.setText(this.exchangeRes.getModifiedTime());
            this.statusView.setText(this.exchangeRes.getStatus().getLabel());
            this.factorageView.setText(this.exchangeRes.getFactorageDisplay());
            // The comment is only shown for failed exchanges
            if (this.exchangeRes.getStatus() == WithdrawStatus.FAILURE) {
                this.commentGroup.setVisibility(View.VISIBLE);
                this.commentView.setText(this.exchangeRes.getComment());
                return;
            }
            // Hidden explicitly for every status other than FAILURE.
            this.commentGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        // A null record is not written, so a later restore reads null and the views are left
        // unfilled.
        if (this.exchangeRes != null) {
            outBundle.putSerializable("balanceExchangeRes", this.exchangeRes);
        }
        super.onSaveInstanceState(outBundle);
    }

    @Override
    protected String getPageName() {
        return JuziApplication.mContext.getString(R.string.viewExchangeDetail);
    }
}
