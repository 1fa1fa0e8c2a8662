/*
 * Tracks the caller's balance during a paid call and decides, at set seconds of each minute,
 * whether the call may go on. A balance request fills baseBalance from the server. canContinue
 * then recomputes chargeAmount for the current minute, and remainingBalance is recomputed each
 * time as base minus chargeAmount plus costAccumulated. Responses arrive through onSuccess, which
 * either rebases all figures or, when a sync was requested, turns the server's drop from the base
 * into costAccumulated, then notifies the listener.
 */
package com.drasatia.talk.call;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.Balance;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DecimalMath;
import com.drasatia.talk.util.ToastUtil;

public class CallBalanceTracker implements ResponseListener {
    private static CallBalanceTracker instance;

    /**
     * 每分钟第57、58秒检查余额
     */
    private final double chargeThreshold = 57;
    /**
     * Floor the balance must stay at or above: at second 27 it is compared alone, and near each
     * minute's end it is compared plus one minute's rate.
     */
    private final double minimumBalance = 0;

    /**
     * Balance taken from the last non-sync response or from setBaseBalance; every other figure is
     * measured from it.
     */
    private double baseBalance;
    private double remainingBalance;
    /**
     * Amount already spent, as reported by the server's drop or by deductCost; kept apart from
     * chargeAmount, the locally projected cost of the current minute.
     */
    private double costAccumulated;
    private double chargeAmount;
    private double fetchedBalance;
    /**
     * Read when the response arrives, not when the request is sent, so a later requestBalance call
     * changes how an earlier pending response is applied.
     */
    private boolean syncRequired;
    private BalanceListener listener;

    public CallBalanceTracker() {
    }

    public static CallBalanceTracker getInstance() {
        if (instance == null) {
            instance = new CallBalanceTracker();
        }
        return instance;
    }

    /**
     * 重置计费
     */
    private void resetCharge() {
        chargeAmount = 0;
        costAccumulated = 0;
    }

    /**
     *  获取用户余额
     */
    public void requestBalance(boolean syncRequired) {
        this.syncRequired = syncRequired;
        // The request is asynchronous; the result lands in onSuccess(String, ApiEndpoint) with
        // this tracker as the listener.
        AppClient.getInstance().get(ApiEndpoint.USER_ME_ACCOUNT_BALANCE.getPath(), null, new SynchronousResponseHandler(BaseActivity.getInstance(), CallBalanceTracker.this, ApiEndpoint.USER_ME_ACCOUNT_BALANCE));
    }

    private void updateBalance(double serverBalance) {
        // Example: base 10 and server 8.5 give costAccumulated 1.5; with chargeAmount 1, remaining
        // becomes 10 - (1 + 1.5) = 7.5.
        this.costAccumulated = DecimalMath.subtract2(baseBalance, serverBalance);
        this.remainingBalance = DecimalMath.subtract2(baseBalance, DecimalMath.add2(chargeAmount, costAccumulated));
    }

    /**
     * 累加已扣话费
     */
    public void deductCost(double cost) {
        // Adds to the spent total and recomputes remaining from the base, so repeated calls
        // accumulate.
        this.costAccumulated = DecimalMath.add2(this.costAccumulated, cost);
        this.remainingBalance = DecimalMath.subtract2(baseBalance, DecimalMath.add2(chargeAmount, costAccumulated));
    }

    /**
     * 通话过程中每分钟开始扣费
     */
    private void updateCharge(long ck_mseconds, double costPerAndTheNext) {
        // 计算到相应时间的费用
        this.chargeAmount = DecimalMath.multiply2(costPerAndTheNext, (ck_mseconds / 60000) + 1);
        /**
         *  剩余余额  ===  基础余额  -  总话费
         */
        this.remainingBalance = DecimalMath.subtract2(baseBalance, DecimalMath.add2(chargeAmount, costAccumulated));
    }

    /**
     * Returns true for a free call (rate 0), when ToastUtil.isExempt() holds, and at every second
     * that is not checked. The checks fire only if this is called during that exact whole second,
     * because they test equality on elapsed seconds.
     */
    public boolean canContinue(long ck_mseconds, double costPerAndTheNext) {
        if (costPerAndTheNext == 0 || ToastUtil.isExempt()) {
            return true;
        }
        boolean result = true;
        long alreadyCallSecond = ck_mseconds / 1000;

        // Refreshes chargeAmount at second 27 and at seconds 0 and 1 of every later minute (60,
        // 61, 120, ...). Example: 120000 ms at rate 0.3 gives 120000/60000 = 2, plus 1, so the
        // charge is 0.9.
        if (alreadyCallSecond >= 27 && (alreadyCallSecond == 27 || alreadyCallSecond % 60 == 0 || alreadyCallSecond % 60 == 1)) {
            updateCharge(ck_mseconds, costPerAndTheNext);
        }
        // At 27 s the call continues as long as the balance covers the first minute's charge, that
        // is, as long as remaining is not negative.
        if (alreadyCallSecond == 27) {
            result = remainingBalance >= minimumBalance;
        } else if (alreadyCallSecond % 60 == chargeThreshold || alreadyCallSecond % 60 == chargeThreshold + 1) {
            // Near each minute's end the balance must also cover the next minute. Example: base 2,
            // rate 0.5, nothing spent; at 117 s the charge set at 61 s is 0.5 × 2 = 1.0, so
            // remaining 1.0 ≥ 0.5 passes.
            result = remainingBalance >= minimumBalance + costPerAndTheNext;
        }
        return result;
    }

    @Override
    public void onSuccess(String content) {
    }


    @Override
    public void onFailure(String errorMsg) {
    }

    @Override
    public void onSuccess(String content, ApiEndpoint apiEndpoint) {

        switch (apiEndpoint) {
            case USER_ME_ACCOUNT_BALANCE:
                // If Balance.parse returns null, every figure stays untouched and the listener is
                // not called.
                Balance balance = Balance.parse(content);
                if (balance != null) {
                    JuziApplication.getInstance().setBalance(balance);
                    fetchedBalance = balance.getBalance();

                    if (syncRequired) {
                        // Sync mode keeps the base and the charge and only refreshes what has been
                        // spent.
                        updateBalance(fetchedBalance);
                    } else {
                        baseBalance = fetchedBalance;
                        remainingBalance = fetchedBalance;
                        // A fresh base starts new accounting, so both charge figures are zeroed.
                        resetCharge();
                    }

                    if (listener != null) {
                        listener.onBalanceUpdated();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String errorMsg, ApiEndpoint apiEndpoint) {

    }

    public void setListener(BalanceListener listener) {
        this.listener = listener;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(double remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    public double getFetchedBalance() {
        return fetchedBalance;
    }

    public void setFetchedBalance(double fetchedBalance) {
        this.fetchedBalance = fetchedBalance;
    }

    public double getBaseBalance() {
        return baseBalance;
    }

    /**
     * Rebases the same way a non-sync response does, but without a network call.
     */
    public void setBaseBalance(double baseBalance) {
        this.baseBalance = baseBalance;
        this.remainingBalance = baseBalance;
        resetCharge();
    }

    public interface BalanceListener {

        void onBalanceUpdated();
    }
}
