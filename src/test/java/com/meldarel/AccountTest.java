/*
 * Runs the app's account screens under Robolectric against the test server held in server, driving
 * them as a user would. A test either opens the me tab from the app's start or builds a single
 * activity, types into its EditTexts and clicks its views. It then follows the started intents,
 * building each next activity from them and handing results back with returnTo. The checks look at
 * the token and name in SharePreHelper, the IM SDK's logged-in user, toasts and screen texts, and,
 * by reflection, the server's own records.
 */
package com.meldarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.meldarel.activities.AdviceFeedBackActivity;
import com.meldarel.activities.BindActivity;
import com.meldarel.activities.ChangeNameAct;
import com.meldarel.activities.CheckUpDateActivity;
import com.meldarel.activities.EditMeActivity;
import com.meldarel.activities.ForgetPassWordActivity;
import com.meldarel.activities.LoginActivity;
import com.meldarel.activities.ResetPassWordActivity;
import com.meldarel.activities.SetActivity;
import com.meldarel.fragments.MeFragment;
import com.meldarel.service.DownloadService;
import com.tencent.imsdk.TIMManager;

import shopserver.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32..J37, J39, J40: the account, its log-in and log-out, settings, updates and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTestBase {

    private MainActivity main;

    /** The app from its start, on the me tab, its first load done. */
    private View openMe() throws Exception {
        // Keeps the main activity for the later started and returnTo calls. The main looper is
        // then run for a second so the tab's first load can answer.
        main = startApp();
        showTab(main, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return MeFragment.instance.getView();
    }

    /**
     * Sets the text straight on the EditText with no key events, which is enough for screens that
     * read the field on click.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Hands a finished child's result back to the screen that started it for one. */
    private Intent gate(View me, int id) {
        // Clicks the view and requires that the next activity started from main is LoginActivity.
        // It returns that intent so a test can build the login screen from it.
        me.findViewById(id).performClick();
        Intent intent = started(main);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void logInFromAGateThenTheGatedScreenOpens() throws Exception {
        View me = openMe();
        // While logged out, the name slot shows the login prompt, and each listed entry leads to
        // the login screen instead of its own.
        assertEquals("请点击登录", text(me, R.id.me_userName));
        for (int id : new int[]{R.id.me_ll_submit, R.id.me_allOrders, R.id.ll_one, R.id.ll_two, R.id.ll_three,
                R.id.ll_four, R.id.ll_five, R.id.rl_hongbao, R.id.rl_dizhi, R.id.rl_guanzhu}) {
            gate(me, id);
        }
        Intent gate = gate(me, R.id.rl_advice);
        // Building the login activity from the gate's intent lets it return a result to main,
        // which returnTo delivers after it finishes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_pwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        finished(login);
        returnTo(main, login);
        // A successful login also logs the IM SDK in as the account's chat user.
        assertEquals("user_1", TIMManager.getInstance().getLoginUser());
        waitText("the screen", me, R.id.me_userName, "测试用户");
        // Once logged in, the same entry opens its own screen directly.
        me.findViewById(R.id.rl_advice).performClick();
        next(main, AdviceFeedBackActivity.class);
    }

    @Test
    public void weChatSignInBindsAKnownPhoneOrRegistersANewOne() throws Exception {
        View me = openMe();
        for (String phone : new String[]{PHONE, "13900000009"}) {
            // Clearing the token logs out between rounds. The first round uses the seeded phone
            // and the second a number the server doesn't know.
            SharePreHelper.putToken("");
            Intent gate = gate(me, R.id.me_ll_submit);
            final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
            login.findViewById(R.id.tv_login_wx).performClick();
            final Intent[] toBind = new Intent[1];
            // The WeChat sign-in answers asynchronously, so the test polls until the login screen
            // has started the bind screen and keeps that intent.
            waitFor("WeChat", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return (toBind[0] = started(login)) != null;
                }
            });
            BindActivity bind = Robolectric.buildActivity(BindActivity.class, toBind[0]).setup().get();
            assertEquals("Wechat User", text(bind, R.id.tv_nickname));
            type(bind, R.id.et_bind_phone, phone);
            bind.findViewById(R.id.tv_send_yzm).performClick();
            waitToast("发送成功");
            // The password fields are hidden only for the known phone, which needs no new
            // password.
            assertEquals(PHONE.equals(phone), bind.findViewById(R.id.et_bind_pwd).getVisibility() == View.GONE);
            // The server keeps the last code it sent to each phone, so the test reads it from
            // there instead of receiving a message.
            type(bind, R.id.et_bind_ma, ShopServer.lastCode(phone));
            type(bind, R.id.et_bind_pwd, "abcdef");
            type(bind, R.id.et_bind_twice_pwd, "abcdef");
            bind.findViewById(R.id.btn_bind).performClick();
            finished(bind);
            returnTo(login, bind);
            finished(login);
            String chat = TIMManager.getInstance().getLoginUser();
            // The known phone reuses the seeded chat user, while the new number gets another user_
            // id.
            assertEquals(PHONE.equals(phone), "user_1".equals(chat));
            assertTrue(chat.startsWith("user_"));
            returnTo(main, login);
            waitText("the screen", me, R.id.me_userName, PHONE.equals(phone) ? "测试用户" : "Wechat User");
        }
    }

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        View me = openMe();
        Intent gate = gate(me, R.id.me_ll_submit);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        Intent toForget = started(login);
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class, toForget).setup().get();
        type(forget, R.id.et_forget_phone, PHONE);
        forget.findViewById(R.id.btn_sendYan).performClick();
        waitToast("发送成功");
        type(forget, R.id.et_forget_code, ShopServer.lastCode(PHONE));
        type(forget, R.id.et_pass, "newpass1");
        type(forget, R.id.et_pass_twice, "newpass1");
        forget.findViewById(R.id.btn_yanzheng).performClick();
        finished(forget);
        returnTo(login, forget);
        // The reset screen's result fills the new password into the login screen, which then logs
        // in with it.
        assertEquals("newpass1", text(login, R.id.et_login_pwd));
        login.findViewById(R.id.btn_login).performClick();
        finished(login);
        returnTo(main, login);
        waitText("the screen", me, R.id.me_userName, "测试用户");
    }

    @Test
    public void myPageShowsTheUserRefreshesOnPullAndDialsTheService() throws Exception {
        logIn();
        View me = openMe();
        waitText("the screen", me, R.id.me_userName, "测试用户");
        // The avatar's address is read from the Glide request kept on the image view.
        assertEquals(server.baseUrl() + "/cos-files/seed/u1.png", glideModel(me.findViewById(R.id.me_userIcon)));
        String[] counts = {text(me, R.id.tv_all_content), text(me, R.id.tv_fu_content), text(me, R.id.tv_fahuo_content),
                text(me, R.id.tv_shou_content), text(me, R.id.tv_pingjia_content)};
        // The five order counters are compared as one string, so a mismatch shows all of them.
        assertEquals("[5, 1, 1, 1, 1]", java.util.Arrays.toString(counts));

        // Shipping order 102 on the server and then pulling to refresh must move one order between
        // the two counters checked below, from 1 and 1 to 0 and 2.
        serverPost("/v1/ship", "order_id=102");
        ((PullToRefreshScrollView) me.findViewById(R.id.pull_scrollView)).setRefreshing();
        waitText("the screen", me, R.id.tv_shou_content, "2");
        assertEquals("0", text(me, R.id.tv_fahuo_content));

        me.findViewById(R.id.rl_kefu).performClick();
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The service prompt is the last child of the activity's content view. Its first child
        // holds the box, and the clicked button is the second view in the box's last row.
        ViewGroup box = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        ((ViewGroup) box.getChildAt(box.getChildCount() - 1)).getChildAt(1).performClick();
        Intent dial = started(main);
        // The button opens the dialler with the service number instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
    }

    @Test
    public void editMyProfileNamePasswordAndAvatar() throws Exception {
        logIn();
        View me = openMe();
        waitText("the screen", me, R.id.me_userName, "测试用户");
        me.findViewById(R.id.me_ll_submit).performClick();
        Intent toEdit = started(main);
        EditMeActivity edit = Robolectric.buildActivity(EditMeActivity.class, toEdit).setup().get();

        edit.findViewById(R.id.ll_changeName).performClick();
        Intent toName = started(edit);
        ChangeNameAct name = Robolectric.buildActivity(ChangeNameAct.class, toName).setup().get();
        type(name, R.id.et_input_name, "新昵称");
        name.findViewById(R.id.tv_save).performClick();
        finished(name);
        returnTo(edit, name);
        assertEquals("新昵称", text(edit, R.id.tv_name));

        edit.findViewById(R.id.rl_reset_password).performClick();
        ResetPassWordActivity reset = next(edit, ResetPassWordActivity.class);
        type(reset, R.id.et_pre_password, PASSWORD);
        type(reset, R.id.et_set_password, "654321");
        type(reset, R.id.et_set_password_again, "654321");
        reset.findViewById(R.id.btn_set).performClick();
        finished(reset);

        // Writes a blank 40 by 40 PNG to the cache and names it in the stub.gallery.image property
        // for the avatar pick. The property is cleared afterwards so it does not reach other
        // steps.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        System.setProperty("stub.gallery.image", image.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The upload finishes asynchronously, so the test waits until the stored icon address
        // differs from the one before.
        final String before = SharePreHelper.getUserIcon();
        edit.findViewById(R.id.ll_change_icon).performClick();
        waitFor("the avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(SharePreHelper.getUserIcon());
            }
        });
        System.clearProperty("stub.gallery.image");
        edit.findViewById(R.id.kind_title_back1).performClick();
        returnTo(main, edit);
        waitText("the screen", me, R.id.me_userName, "新昵称");
        String face = (String) glideModel(me.findViewById(R.id.me_userIcon));
        // The new avatar must be stored under the server's file path and be fetchable there.
        assertTrue(face, face.startsWith(server.baseUrl() + "/cos-files/"));
        assertEquals(200, ((HttpURLConnection) new URL(face).openConnection()).getResponseCode());

        // After the password change, the old password is refused and the new one logs in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_pwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitToast("手机号或密码不正确");
        type(login, R.id.et_login_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        finished(login);
    }

    @Test
    public void anAvatarThatCannotBeUploadedSaysSo() throws Exception {
        logIn();
        EditMeActivity edit = Robolectric.buildActivity(EditMeActivity.class).setup().get();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", image);
        System.setProperty("stub.gallery.image", image.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // With the server stopped the upload fails. The test then requires a failure toast and the
        // progress display going away.
        server.stop();
        edit.findViewById(R.id.ll_change_icon).performClick();
        System.clearProperty("stub.gallery.image");
        waitToast("失败");
        untilProgressGone("the upload");
    }

    @Test
    public void settingsLogOutEndsTheSessionAndGatesAskAgain() throws Exception {
        logIn();
        View me = openMe();
        waitText("the me tab's user fetch", me, R.id.me_userName, "测试用户");
        String token = SharePreHelper.getToken();
        me.findViewById(R.id.iv_set).performClick();
        Intent toSet = started(main);
        SetActivity set = Robolectric.buildActivity(SetActivity.class, toSet).setup().get();
        set.findViewById(R.id.btn_set_exit).performClick();
        finished(set);
        returnTo(main, set);
        // Logging out clears the stored token, the stored name and the IM user, and the gated
        // entries ask for login again.
        assertEquals("", SharePreHelper.getToken());
        assertEquals("", SharePreHelper.getUserName());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        gate(me, R.id.rl_dizhi);

        // Putting the old token back and refreshing shows that the server no longer accepts it:
        // the refresh ends in the login request toast.
        SharePreHelper.putToken(token);
        ((PullToRefreshScrollView) me.findViewById(R.id.pull_scrollView)).setRefreshing();
        waitToast("请先登录");
    }

    @Test
    public void checkForUpdatesDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
        View me = openMe();
        me.findViewById(R.id.iv_set).performClick();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, started(main)).setup().get();
        set.findViewById(R.id.tv_set_update).performClick();
        final CheckUpDateActivity check = next(set, CheckUpDateActivity.class);
        check.findViewById(R.id.rl_check).performClick();
        // The update check answers asynchronously, and its offer is the latest AlertDialog.
        waitFor("the offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 V 1.1.0,要现在更新吗？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] download = new Intent[1];
        // Accepting the offer must start a service whose intent carries the download url.
        waitFor("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i = shadowOf(check).getNextStartedService();
                return i != null && (download[0] = i).hasExtra("url");
            }
        });
        // Robolectric does not run started services itself, so the test creates DownloadService
        // from that intent and delivers one start command.
        Robolectric.buildService(DownloadService.class, download[0]).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        waitFor("the installer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (install[0] = started(check)) != null;
            }
        });
        // The finished download must be handed to the package installer as an APK file inside the
        // app's external apk folder, holding the bytes the server served.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getPath().startsWith(check.getExternalFilesDir("apk").getPath()));
        assertEquals("Stand-in package of version 1.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        logIn();
        View me = openMe();
        me.findViewById(R.id.rl_advice).performClick();
        AdviceFeedBackActivity advice = next(main, AdviceFeedBackActivity.class);
        type(advice, R.id.et_advice_content, "希望多些水果");
        advice.findViewById(R.id.btn_advice_send).performClick();
        finished(advice);
        // The server's shop object and its feedback list are private, so they are read by
        // reflection. The test compares the first two strings of the first entry.
        Object shop = field(server, "shop");
        List<?> kept = (List<?>) field(shop, "feedback");
        assertEquals("[1, 希望多些水果]", java.util.Arrays.toString(java.util.Arrays.copyOf((String[]) kept.get(0), 2)));
    }

    // ------------------------------------------------------------------ the rules the jobs rest on

    @Test
    public void logInChecksPhoneAndPasswordThenShowsTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is a phone, a password and the toast expected. The last row is the server's
        // refusal, reached only once the input passes the earlier checks.
        String[][] cases = {{"", PASSWORD, "手机号码不能为空"}, {"1380000000", PASSWORD, "手机格式不对，重新填写"},
                {PHONE, "", "请输入密码"}, {PHONE, "12345", "密码长度在6-16,请重新输入"}, {PHONE, "1234567", "手机号或密码不正确"}};
        for (String[] c : cases) {
            type(login, R.id.et_login_phone, c[0]);
            type(login, R.id.et_login_pwd, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            waitToast(c[2]);
        }
        // No case may log in: the screen stays open and no token is stored.
        assertFalse(login.isFinishing());
        assertEquals("", SharePreHelper.getToken());
    }

    @Test
    public void aWrongCodeOrOldPasswordChangesNothing() throws Exception {
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        type(forget, R.id.et_forget_phone, PHONE);
        forget.findViewById(R.id.btn_sendYan).performClick();
        waitToast("发送成功");
        // Prefixing x makes the code wrong while the real one is still present in it, so only the
        // comparison fails.
        type(forget, R.id.et_forget_code, "x" + ShopServer.lastCode(PHONE));
        type(forget, R.id.et_pass, "newpass1");
        type(forget, R.id.et_pass_twice, "newpass1");
        forget.findViewById(R.id.btn_yanzheng).performClick();
        waitToast("验证码不正确");
        assertFalse(forget.isFinishing());

        logIn();
        ResetPassWordActivity reset = Robolectric.buildActivity(ResetPassWordActivity.class).setup().get();
        type(reset, R.id.et_pre_password, "wrong1");
        type(reset, R.id.et_set_password, "654321");
        type(reset, R.id.et_set_password_again, "654321");
        reset.findViewById(R.id.btn_set).performClick();
        waitToast("原密码不正确");
        assertFalse(reset.isFinishing());
        logIn();
    }

    @Test
    public void aReplacedTokenLogsOutAndGatesAskAgain() throws Exception {
        logIn();
        String replaced = SharePreHelper.getToken();
        // A second login for the same user replaces the server's token, so the first one goes
        // stale.
        logIn(); // the same user on another phone
        SharePreHelper.putToken(replaced);
        View me = openMe();
        // Opening the me tab with the stale token brings the replaced-login notice, then the same
        // logout that the settings screen performs.
        waitToast("您的账号已在异地登陆，请重新登陆");
        assertEquals("", SharePreHelper.getToken());
        assertEquals("", SharePreHelper.getUserName());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        waitText("the screen", me, R.id.me_userName, "请点击登录");
        gate(me, R.id.rl_dizhi);
    }

    /** The image address Glide was last asked to show in the view. */
    private static Object glideModel(View view) throws Exception {
        // Reads the Glide request kept as the view's tag, then its private full and model fields,
        // so it depends on those field names.
        return field(field(view.getTag(), "full"), "model");
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void serverPost(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST. The body is written as it is, and
        // the server must answer 200.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }
}
