/*
 * Stand-in for the Alipay (支付宝) SDK's PayTask, a billing service: no payment is made. Every pay
 * answers unpaid, in Alipay's result format "resultStatus={...};memo={...};result={...}" with
 * status 6001 (the payer left without paying); only a test's own call to answerWith may set
 * another answer, such as a paid one (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK's pay, so callers run it off the main thread.
     */
    public String pay(String payInfo) {
        return answer;
    }

    /**
     * For tests only: the answer of every later pay; null restores the unpaid answer.
     */
    public static void answerWith(String result) {
        answer = result == null ? UNPAID : result;
    }
}
