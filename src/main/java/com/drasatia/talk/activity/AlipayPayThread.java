/*
 * Runs the blocking payment call on a worker thread and posts the raw result string to the pay
 * activity's handler.
 */
package com.drasatia.talk.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.drasatia.talk.AppManager;

class AlipayPayThread extends Thread {
    final String payInfo;
    final AccountPayActivity activity;

    AlipayPayThread(AccountPayActivity act, String info) {
        activity = act;
        payInfo = info;
    }

    @Override
    public void run() {

        PayTask alipay = new PayTask(activity);

        // 调用支付接口
        String result = alipay.pay(payInfo);
        AppManager.log('i', activity.tag, "result = " + result);

        Message msg = activity.getHandler().obtainMessage();
        // Code 1 marks the message as carrying the payment result string in obj.
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
