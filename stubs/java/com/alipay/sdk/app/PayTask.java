/*
 * Stand-in for the Alipay SDK's PayTask (billing service). There is no Alipay app or server here,
 * so payV2 always answers "not paid": resultStatus "4000" (order failed) for an empty order string,
 * "6001" (the user left the cashier) otherwise. Only test code may install a Cashier through
 * setCashier; the paying cashier lives among the tests, never here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The cashier that decides an order's resultStatus ("9000" paid, "6001" cancelled, "4000"
     * failed). Called on the thread that calls payV2.
     */
    public interface Cashier {
        String pay(String orderInfo);
    }

    private static Cashier cashier;

    /**
     * Test seam: null puts back the unpaid answer.
     */
    public static void setCashier(Cashier testCashier) {
        cashier = testCashier;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real SDK, so it must not run on the main thread. Answers resultStatus.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        if (cashier != null) {
            status = cashier.pay(orderInfo);
        } else if (orderInfo == null || orderInfo.length() == 0) {
            status = "4000";
        } else {
            status = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }
}
