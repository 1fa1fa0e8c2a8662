/*
 * Stand-in for the Alipay (支付宝) SDK's PayTask, a billing service: no payment is made. Every pay
 * answers unpaid, in Alipay's result format "resultStatus={...};memo={...};result={...}" with
 * status 6001 (the payer left without paying); only a test's own call to answerWith may set
 * another answer, such as a paid one (status 9000). A paid answer also does what Alipay's server
 * does then: it reports the trade (out_trade_no, total_fee, trade_status=TRADE_SUCCESS) to the
 * order's notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={未支付};result={}";

    private static volatile String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK's pay, so callers run it off the main thread.
     */
    public String pay(String payInfo) {
        String result = answer;
        if (result.contains("resultStatus={9000}")) {
            notifyPaid(payInfo);
        }
        return result;
    }

    /**
     * Posts the paid trade to the notify_url of the order string (key="value" pairs joined by &).
     */
    private static void notifyPaid(String payInfo) {
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : payInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        if (order.get("notify_url") == null || order.get("out_trade_no") == null) {
            return;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // Alipay retries later; the stand-in does not.
        }
    }

    /**
     * For tests only: the answer of every later pay; null restores the unpaid answer.
     */
    public static void answerWith(String result) {
        answer = result == null ? UNPAID : result;
    }
}
