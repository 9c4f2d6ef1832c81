/*
 * Starts a payment for an order the server has already signed, from three screens. Alipay runs the
 * blocking PayTask on a ThreadManager thread and posts the outcome to the App handler. wxPay
 * builds a PayReq, shows the dialog and sends the request; the handler set on the api closes the
 * dialog and reacts to the response. Both paths show a toast and then call an
 * OnPayZhiBaoSuccessListener. What a successful payment does depends on the screen: toOrderList
 * and the anonymous listeners define it, while every onFaile here is empty.
 */
package com.meldarel.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.meldarel.App;
import com.meldarel.activities.MyOrdersActivity;
import com.meldarel.utils.ThreadManager;
import com.meldarel.utils.ToastUtils;
import com.meldarel.view.ZProgressHUD;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands an order the server has signed to Alipay or WeChat Pay, shows the outcome and reacts on
 * the main thread. Alipay answers resultStatus "9000" when paid, "6001" when cancelled; WeChat
 * answers errCode 0 when paid, -2 when cancelled.
 */
public class Pay {

    /**
     * onSuccessAlipay is called for a paid order from either provider. onFaile is called for both
     * a cancelled and a failed payment.
     */
    public interface OnPayZhiBaoSuccessListener {
        void onSuccessAlipay();

        void onFaile();
    }

    /**
     * From the confirm-order screen: a paid order leads to the order list.
     */
    public static void Alipay(final Activity activity, String orderInfo) {
        Alipay(activity, orderInfo, toOrderList(activity));
    }

    public static void Alipay(final Activity activity, final String orderInfo, final OnPayZhiBaoSuccessListener listener) {
        // payV2 blocks until the user finishes in Alipay, so it cannot run on the calling thread.
        // Only the result is handed back through App.getHandler.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // A missing resultStatus is null, which matches neither code and counts as a
                // failure.
                final String status = result.get("resultStatus");
                App.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            ToastUtils.showToast("支付成功");
                            listener.onSuccessAlipay();
                        } else {
                            // Example: "6001" shows the cancel toast, while "4000" or null shows
                            // the failure toast; all three then call onFaile.
                            ToastUtils.showToast("6001".equals(status) ? "支付取消" : "支付失败");
                            listener.onFaile();
                        }
                    }
                });
            }
        });
    }

    /**
     * From the confirm-order screen: a paid order leads to the order list.
     */
    public static void WxPay(Activity activity, String appid, String partnerid, String prepayid, String pkg,
                             String noncestr, String timestamp, String sign, ZProgressHUD dialog) {
        wxPay(activity, appid, partnerid, prepayid, pkg, noncestr, timestamp, sign, dialog, toOrderList(activity));
    }

    /**
     * From the order list: a paid order reloads the list on the tab it shows.
     */
    public static void WxPayOrder(final Context context, String appid, String partnerid, String prepayid, String pkg,
                                  String noncestr, String timestamp, String sign, ZProgressHUD dialog) {
        // Reopens MyOrdersActivity with CLEAR_TOP and passes the tab it currently shows as
        // "cupositon".
        wxPay(context, appid, partnerid, prepayid, pkg, noncestr, timestamp, sign, dialog, new OnPayZhiBaoSuccessListener() {
            @Override
            public void onSuccessAlipay() {
                Intent intent = new Intent(context, MyOrdersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("cupositon", MyOrdersActivity.getCurrentItem());
                context.startActivity(intent);
            }

            @Override
            public void onFaile() {
            }
        });
    }

    /**
     * From one order's details: a paid order switches the list's tab and closes the details, as
     * that screen does after Alipay.
     */
    public static void WxPayOrderType(final Context context, String appid, String partnerid, String prepayid, String pkg,
                                      String noncestr, String timestamp, String sign, ZProgressHUD dialog) {
        wxPay(context, appid, partnerid, prepayid, pkg, noncestr, timestamp, sign, dialog, new OnPayZhiBaoSuccessListener() {
            @Override
            public void onSuccessAlipay() {
                // Switches between the first two tabs: tab 0 goes to 1, and any other tab goes to
                // 0.
                if (MyOrdersActivity.getCurrentItem() == 0) {
                    MyOrdersActivity.setCurrentItem(1);
                } else {
                    MyOrdersActivity.setCurrentItem(0);
                }
                ((Activity) context).finish();
            }

            @Override
            public void onFaile() {
            }
        });
    }

    /**
     * On success the caller gets RESULT_OK, the order list opens, and the calling screen closes.
     * On failure the screen stays open, so the user can try again.
     */
    private static OnPayZhiBaoSuccessListener toOrderList(final Activity activity) {
        return new OnPayZhiBaoSuccessListener() {
            @Override
            public void onSuccessAlipay() {
                activity.setResult(Activity.RESULT_OK);
                activity.startActivity(new Intent(activity, MyOrdersActivity.class));
                activity.finish();
            }

            @Override
            public void onFaile() {
            }
        };
    }

    private static void wxPay(Context context, String appid, String partnerid, String prepayid, String pkg,
                              String noncestr, String timestamp, String sign, final ZProgressHUD dialog,
                              final OnPayZhiBaoSuccessListener listener) {
        // A new IWXAPI is created and registered with the order's appid on each payment.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = pkg;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        // The handler is set before sendReq, so it is in place when a response arrives.
        api.setEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                // The dialog shown just before sendReq is closed here, whatever the outcome.
                dialog.dismiss();
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    ToastUtils.showToast("支付成功");
                    listener.onSuccessAlipay();
                } else {
                    // ERR_USER_CANCEL shows the cancel toast, and any other non-zero code shows
                    // the failure toast.
                    ToastUtils.showToast(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付取消" : "支付失败");
                    listener.onFaile();
                }
            }
        });
        dialog.show();
        api.sendReq(req);
    }
}
