/*
 * Holds one balance-exchange list row and hands out its four text views. Each getter searches the
 * row by id on its first call and caches the result in a field, so a recycled row is searched once
 * per view.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.TextView;

import com.drasatia.talk.R;

public class BalanceExchangeViewHolder extends BaseViewHolder {
    private TextView amount;
    private TextView time;
    private TextView status;
    private TextView comment;

    public BalanceExchangeViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null field means the view has not been looked up yet; if the layout lacks the id,
     * findViewById keeps returning null and the search repeats on every call.
     */
    public TextView getAmount() {
        if (amount == null)
            amount = (TextView) itemView.findViewById(R.id.balance_exchange_item_amount);
        return amount;
    }


    public TextView getTime() {
        if (time == null)
            time = (TextView) itemView.findViewById(R.id.balance_exchange_item_time);
        return time;
    }

    public TextView getStatus() {
        if (status == null)
            status = (TextView) itemView.findViewById(R.id.balance_exchange_item_status);
        return status;
    }

    public TextView getComment() {
        if (comment == null)
            comment = (TextView) itemView.findViewById(R.id.balance_exchange_item_comment);
        return comment;
    }


}
