/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (billing service). There is no WeChat app here,
 * so every pay request is answered "not paid": errCode -1 when a signed field is missing, -2 (the
 * user left WeChat's cashier) otherwise. Only test code may install a Cashier through setCashier;
 * the paying cashier lives among the tests, never here. The answer arrives on the main thread.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * The cashier that decides a pay request's errCode (0 paid, -1 failed, -2 cancelled). Called
     * on a worker thread.
     */
    public interface Cashier {
        int pay(PayReq req);
    }

    private static Cashier cashier;

    /**
     * Test seam: null puts back the unpaid answer.
     */
    public static void setCashier(Cashier testCashier) {
        cashier = testCashier;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {
        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void setEventHandler(IWXAPIEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final PayReq payReq = (PayReq) req;
            final IWXAPIEventHandler target = handler;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BaseResp resp = new BaseResp();
                    if (cashier != null) {
                        resp.errCode = cashier.pay(payReq);
                    } else if (TextUtils.isEmpty(payReq.appId) || TextUtils.isEmpty(payReq.partnerId)
                            || TextUtils.isEmpty(payReq.prepayId) || TextUtils.isEmpty(payReq.sign)) {
                        resp.errCode = BaseResp.ErrCode.ERR_COMM;
                    } else {
                        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onResp(resp);
                            }
                        }
                    });
                }
            }).start();
            return true;
        }
    }
}
