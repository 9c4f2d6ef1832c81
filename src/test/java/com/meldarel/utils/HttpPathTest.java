/*
 * Calls the app's HTTP helpers, HttpHelper and VolleyHttpUtils, directly against the shop server,
 * with Answer catching each listener callback. The tests cover a cart-to-order flow in which each
 * request depends on the last one's answer, the request signing and the server's refusal of an
 * altered sign, and the app's reaction to a token replaced by a log-in elsewhere. Tests that need
 * an authenticated user store a token first, through SharePreHelper or logIn.
 */
package com.meldarel.utils;

import com.meldarel.SharePreHelper;
import com.meldarel.ShopTestBase;
import com.meldarel.Urls;
import com.meldarel.listener.OnPostSuccessListener;
import com.tencent.imsdk.TIMManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 3: the app's HTTP path (HttpHelper, VolleyHttpUtils) against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class HttpPathTest extends ShopTestBase {

    /** What a request's listener got: the body of a code-200 answer, or a failure. */
    private static class Answer implements OkHttpClientManager.OnResultListener, OnPostSuccessListener {
        /**
         * Stays null until a successful answer arrives; data() polls it.
         */
        String body;
        boolean failed;

        /**
         * The two interfaces each have their own success and failure callbacks; both store the
         * same fields, so one Answer serves either helper.
         */
        @Override
        public void onSuccess(String body) {
            this.body = body;
        }

        @Override
        public void success(String result) {
            body = result;
        }

        @Override
        public void onFailure(Exception e) {
            failed = true;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        /** The answer's data once it came; fails the test when the request failed. */
        Object data() throws Exception {
            // The wait also ends on failure, so a failed request is reported at once instead of
            // running into the 10 s timeout.
            waitFor("the answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return body != null || failed;
                }
            });
            assertFalse("request failed", failed);
            // Returns the answer's "data" member; callers cast it to JSONObject or JSONArray
            // according to the endpoint.
            return new JSONObject(body).get("data");
        }

        /**
         * Only a failure ends this wait, so a request that succeeds makes it time out and fail the
         * test.
         */
        void refused() throws Exception {
            waitFor("the refusal", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return failed;
                }
            });
        }
    }

    /**
     * Takes key, value pairs; an odd count such as map("a", "1", "b") reads index 3 and throws.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** LoginActivity's password log-in; the token of the answer. */
    private static String passwordLogIn() throws Exception {
        Answer login = new Answer();
        // Scenario 2 is the password log-in, with the password hashed by SHA256SUtils.coded as
        // LoginActivity sends it.
        HttpHelper.post(Urls.LOGIN, map("scenario", "2", "telephone", PHONE, "password", SHA256SUtils.coded(PASSWORD)), login);
        return ((JSONObject) login.data()).getString("token");
    }

    private static JSONArray cart() throws Exception {
        Answer cart = new Answer();
        HttpHelper.get(Urls.CART, new HashMap<String, String>(), cart);
        return (JSONArray) cart.data();
    }

    @Test
    public void logInFillTheCartOrderAndSeeTheOrderListed() throws Exception {
        // Once stored, the token is sent with every following request.
        SharePreHelper.putToken(passwordLogIn());

        // GoodsDetailsActivity adds 2 of sku 1001 to the seeded cart (1004 x1 in store 1, 1010 x2 in store 2).
        Answer add = new Answer();
        HttpHelper.post(Urls.CART, map("goods_id", "1", "sku_id", "1001", "number", "2"), add);
        // The new line's id is what the count change below addresses.
        String line = ((JSONObject) add.data()).getString("id");
        JSONArray cart = cart();
        assertEquals(2, cart.length());
        // Store 1 is first, and the added sku comes after the seeded 1004, at index 1.
        JSONObject added = cart.getJSONObject(0).getJSONArray("goods").getJSONObject(1);
        assertEquals("1001", added.getString("sku_id"));
        assertEquals("2", added.getString("number"));

        // The cart's count button (PUT /v1/cart/{line}) and its delete of store 2's line.
        Answer put = new Answer();
        HttpHelper.put(String.format(Urls.CHANGE_CART, line), map("id", line, "number", "3"), put);
        put.data();
        Answer delete = new Answer();
        // Deletes store 2's only line, which leaves one store in the cart.
        HttpHelper.delete(Urls.DELETE_CAR, map("id", cart.getJSONObject(1).getJSONArray("goods").getJSONObject(0).getString("id")), delete);
        delete.data();
        cart = cart();
        assertEquals(1, cart.length());
        assertEquals("3", cart.getJSONObject(0).getJSONArray("goods").getJSONObject(1).getString("number"));

        // PayActivity: the preview of the cart's sku 1001, then the order with its default address.
        Answer preview = new Answer();
        // The preview returns the user's default address, whose id the order needs.
        HttpHelper.get(Urls.ORDER, map("scenario", "cart", "id", "1001"), preview);
        JSONObject address = ((JSONObject) preview.data()).getJSONObject("address");
        Answer create = new Answer();
        HttpHelper.post(Urls.ORDER, map("scenario", "cart", "goods", "1001", "address_id", address.getString("id"),
                "integral_personal", "0", "integral_union", "0", "anonymous", "0", "freight", "{}"), create);
        JSONObject order = (JSONObject) create.data();
        // The order removes the ordered line, leaving only 1004 in store 1.
        assertEquals(1, cart().getJSONObject(0).getJSONArray("goods").length());

        // MyOrderFragment's unpaid tab through Volley: the new order first, 3 x 59.90 yuan.
        Answer unpaid = new Answer();
        VolleyHttpUtils.httpHGet(Urls.GETORDER, map("type", "10", "page", "1"), unpaid);
        JSONObject first = ((JSONObject) unpaid.data()).getJSONArray("items").getJSONObject(0);
        assertEquals(order.getJSONArray("order_id").getString(0), first.getString("id"));
        // Counted in hundredths of a yuan: 3 × 5990 = 17970.
        assertEquals("17970", first.getString("orders_count"));
        assertEquals(order.getString("pay_sn"), first.getString("pay_sn"));
    }

    @Test
    public void signedRequestsPassAndATamperedSignIsRefused() throws Exception {
        // The home page (HomeFragment) through Volley without a token, the regions (getCityList) by the blocking GET.
        Answer home = new Answer();
        VolleyHttpUtils.httpHGetNoToken(Urls.HOME_URL, new HashMap<String, String>(), home);
        assertEquals(3, ((JSONObject) home.data()).getJSONArray("carousel_1").length());
        // getNotAsync fills the passed map with its sign fields, which is why the same map can be
        // sent again below.
        HashMap<String, String> signed = new HashMap<>();
        Response regions = HttpHelper.getNotAsync(Urls.REGION, signed);
        assertEquals(200, new JSONObject(regions.body().string()).getInt("code"));

        // The same signed request with one value changed afterwards.
        signed.put("eq_type", "2");
        // Going through OkHttpClientManager directly skips the re-signing, so the sign no longer
        // matches the altered value and the server answers code 400.
        Response tampered = OkHttpClientManager.getInstance().httpGetNotAsync(Urls.REGION, OkHttpClientManager.MapToList(signed));
        JSONObject refusal = new JSONObject(tampered.body().string());
        assertEquals(400, refusal.getInt("code"));
        assertEquals("签名错误", refusal.getString("message"));
    }

    @Test
    public void aReplacedTokenGets90407AndTheAppForgetsTheUser() throws Exception {
        // HttpHelper's check: the user logs in here, then again on another phone.
        logIn();
        // logIn stored the user's name and icon and signed in to the chat.
        assertFalse(SharePreHelper.getUserName().isEmpty() || SharePreHelper.getUserIcon().isEmpty());
        assertFalse(TIMManager.getInstance().getLoginUser().isEmpty());
        // A second password log-in gets a new token, so the one the app stored goes stale.
        passwordLogIn();
        // The reset lets assertForgotten see only the toast that this request causes.
        ShadowToast.reset();
        Answer cart = new Answer();
        HttpHelper.get(Urls.CART, new HashMap<String, String>(), cart);
        cart.refused();
        assertForgotten();
        // The chat sign-out is checked on the HttpHelper path only.
        assertEquals("", TIMManager.getInstance().getLoginUser());

        // VolleyHttpUtils' check, on MyOrderFragment's order list.
        logIn();
        passwordLogIn();
        ShadowToast.reset();
        Answer orders = new Answer();
        VolleyHttpUtils.httpHGet(Urls.GETORDER, map("type", "0", "page", "1"), orders);
        orders.refused();
        assertForgotten();
    }

    /**
     * The toast is posted to the main looper, so it is waited for before the cleared token, name
     * and icon are checked.
     */
    private static void assertForgotten() throws Exception {
        waitFor("the toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您的账号已在异地登陆，请重新登陆".equals(lastToast());
            }
        });
        assertEquals("", SharePreHelper.getToken());
        assertEquals("", SharePreHelper.getUserName());
        assertEquals("", SharePreHelper.getUserIcon());
    }
}
