/*
 * Robolectric tests that drive the logged-in shop app through chatting with a store, reminding a
 * seller to ship, sharing a goods page, and the unread marks and notifications that incoming
 * messages cause. Assertions read the IM manager's conversations straight from
 * TIMManager.getInstance(), the rows of the chat list screen, the share parameters recorded by the
 * share library and the notifications posted to the system. A hook run before each test keeps
 * `shown`, the set of started and not yet stopped activities. The notification test stops each of
 * these to put the app in the background. The helpers at the end build text messages, search view
 * trees, and wait until a conversation or order list reaches an exact count.
 */
package com.meldarel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meldarel.activities.ChatListActivity;
import com.meldarel.activities.GoodsDetailsActivity;
import com.meldarel.activities.MyOrdersActivity;
import com.meldarel.adapter.DeliveryAdapter;
import com.meldarel.adapter.PayMentAdapter;
import com.meldarel.view.ShareDialog;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.ui.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #9: J14 chat, J25 remind the seller, J13 share a goods, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareTest extends ShopTestBase {

    /**
     * Short name for the one-to-one conversation type, used in every receive and getConversation
     * call here except the single group message.
     */
    private static final TIMConversationType C2C = TIMConversationType.C2C;

    /** The app's activities that are started, as the system would stop them when the user leaves the app. */
    private final Set<Activity> shown = new HashSet<>();

    /**
     * The set is filled only by these callbacks: an activity enters when started and leaves when
     * stopped. A HashSet holds a screen started twice just once.
     */
    @Before
    public void trackShownScreens() {
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                shown.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Removing stopped screens leaves only those in the foreground, which is what the
                // notification test stops to imitate leaving the app.
                shown.remove(activity);
            }

            // The remaining callbacks are required by the interface and take no part in the
            // tracking.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Test
    public void chatJob() throws Exception {
        MainActivity main = loggedInApp();
        GoodsDetailsActivity goods = hotGoods(main, "1");
        // The wait is labelled for the store's chat id, but its condition is only that the latest
        // dialog is absent or no longer showing. This is taken as the goods page having finished
        // loading before its chat button is tapped.
        waitFor("the store's chat id", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog progress = ShadowDialog.getLatestDialog();
                return progress == null || !progress.isShowing();
            }
        });
        goods.findViewById(R.id.kefu).performClick();
        ChatActivity chat = next(goods, ChatActivity.class);
        // The chat screen is opened for the peer named in the "identify" extra, here the account
        // of store 1.
        assertEquals("store_1", chat.getIntent().getStringExtra("identify"));
        send(chat, "请问大米是新米吗");
        // The check bypasses the UI: the last message of the one-to-one conversation with store_1
        // must be outgoing (isSelf) and carry exactly the typed text. That means the chat screen
        // handed the text to the IM layer.
        waitFor("the sent text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TIMMessage last = TIMManager.getInstance().getConversation(C2C, "store_1").getLastMsg();
                return last != null && last.isSelf() && "请问大米是新米吗".equals(text(last));
            }
        });

        showTab(main, 0);
        main.findViewById(R.id.fl_main_message).performClick();
        ActivityController<ChatListActivity> list = open(main, ChatListActivity.class);
        // The list must hold exactly one conversation, the one just started. text1 of a row shows
        // the peer, and text2 shows its last message.
        ListView rows = conversations(list.get(), 1);
        assertEquals("store_1", line(rows, 0, android.R.id.text1));
        assertEquals("请问大米是新米吗", line(rows, 0, android.R.id.text2));
        rows.performItemClick(row(rows, 0), 0, 0);
        assertEquals("store_1", next(list.get(), ChatActivity.class).getIntent().getStringExtra("identify"));
        list.get().findViewById(R.id.img_back).performClick();
        returnTo(main, list.get());
        // The red dot must stay hidden, because the only conversation holds just the user's own
        // message.
        assertEquals(View.GONE, main.findViewById(R.id.view_main_point).getVisibility());
    }

    @Test
    public void contactTheSellerOfAnUnpaidOrder() throws Exception {
        MainActivity main = loggedInApp();
        showTab(main, 4);
        main.findViewById(R.id.ll_two).performClick();
        final MyOrdersActivity orders = next(main, MyOrdersActivity.class);
        // Tab 4 with ll_two opens the orders screen. The list whose adapter is a PayMentAdapter is
        // the unpaid tab, and row 1 is its single order, since row 0 is the pull header.
        View unpaid = row(orders(orders, PayMentAdapter.class), 1);
        assertEquals("联系卖家", ((TextView) unpaid.findViewById(R.id.orderItemBlack2)).getText().toString());
        unpaid.findViewById(R.id.orderItemBlack2).performClick();
        // A one-element array lets the anonymous Callable hand back the intent it found. The
        // started intent is polled because the chat need not be started at the moment of the
        // click.
        final Intent[] chat = new Intent[1];
        waitFor("the chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chat[0] = started(orders);
                return chat[0] != null;
            }
        });
        assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("store_1", chat[0].getStringExtra("identify"));
    }

    @Test
    public void remindTheSellerJob() throws Exception {
        MainActivity main = loggedInApp();
        showTab(main, 4);
        main.findViewById(R.id.ll_three).performClick();
        MyOrdersActivity orders = next(main, MyOrdersActivity.class);
        // Row 1 of the to-ship list (DeliveryAdapter) is order 102, and its orderItemBlack2 button
        // sends the reminder that the toast confirms.
        row(orders(orders, DeliveryAdapter.class), 1).findViewById(R.id.orderItemBlack2).performClick();
        waitToast("提醒卖家发货发送消息成功!");

        showTab(main, 0);
        main.findViewById(R.id.fl_main_message).performClick();
        // The reminder arrives in the chat list as a conversation with store_2 whose last text
        // names order 102.
        ListView rows = conversations(open(main, ChatListActivity.class).get(), 1);
        assertEquals("store_2", line(rows, 0, android.R.id.text1));
        assertEquals("买家提醒您:\n订单号：102\n请尽快发货！", line(rows, 0, android.R.id.text2));
    }

    @Test
    public void shareJob() throws Exception {
        GoodsDetailsActivity goods = hotGoods(loggedInApp(), "1");
        String link = "https://wap.shop.example/goods?id=1";
        String[] platforms = {"Wechat", "WechatMoments", "QQ"};
        // buttons[i] and platforms[i] pair each button of the share sheet with the platform name
        // the share library records for it.
        int[] buttons = {R.id.shareWx, R.id.shareFriend, R.id.shareQQ};
        for (int i = 0; i < buttons.length; i++) {
            // The sheet is opened again on every pass. Toasts are reset before the tap so that
            // waitToast cannot match the success toast of the previous pass.
            goods.findViewById(R.id.share).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof ShareDialog);
            ShadowToast.reset();
            sheet.findViewById(buttons[i]).performClick();
            waitToast("分享成功");
            assertEquals(platforms[i], ShareSDK.lastSharePlatform);
            Platform.ShareParams shared = ShareSDK.lastShareParams;
            assertEquals("有机大米", shared.getTitle());
            // The first two targets carry the page link as url plus raw image bytes. QQ (i = 2)
            // takes the link as titleUrl and an image URL on the test server's cos-files path for
            // goods 1.
            if (i < 2) {
                assertEquals(link, shared.getUrl());
                assertNotNull(shared.getImageData());
            } else {
                assertEquals(link, shared.getTitleUrl());
                assertEquals(server.baseUrl() + "/cos-files/seed/g1.png", shared.getImageUrl());
            }
        }
    }

    @Test
    public void unreadMarksFollowArrivalAndReading() throws Exception {
        MainActivity main = loggedInApp();
        main.findViewById(R.id.fl_main_message).performClick();
        ActivityController<ChatListActivity> list = open(main, ChatListActivity.class);
        // The list starts empty. receive then injects an incoming text from store_2 while the list
        // is on screen, and the list must grow to one row.
        ListView rows = conversations(list.get(), 0);
        TIMManager.getInstance().receive(C2C, "store_2", "store_2", message("脐橙到货了"));
        conversations(list.get(), 1);
        // The peer's name is followed by two spaces and the unread count, here 1.
        assertEquals("store_2  (1条未读)", line(rows, 0, android.R.id.text1));
        assertEquals("脐橙到货了", line(rows, 0, android.R.id.text2));
        list.get().findViewById(R.id.img_back).performClick();
        returnTo(main, list.get());
        // Leaving the list while a message is unread must show the red dot on the main screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_main_point).getVisibility());

        main.findViewById(R.id.fl_main_message).performClick();
        list = open(main, ChatListActivity.class);
        rows = conversations(list.get(), 1);
        rows.performItemClick(row(rows, 0), 0, 0);
        // The list is paused and stopped, the chat opened, then the list restarted and resumed, as
        // happens when a screen covers the list and is closed again. The row is read back after
        // the resume.
        list.pause().stop();
        open(list.get(), ChatActivity.class);
        list.restart().resume();
        // Once read, the row shows the bare peer name, and back on the main screen the dot is
        // hidden.
        assertEquals("store_2", line(rows, 0, android.R.id.text1));
        list.get().findViewById(R.id.img_back).performClick();
        returnTo(main, list.get());
        assertEquals(View.GONE, main.findViewById(R.id.view_main_point).getVisibility());
    }

    @Test
    public void aNotificationOnlyInTheBackgroundAndOnlyForText() throws Exception {
        loggedInApp();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With the app in the foreground, a received text posts no notification. idle lets 200 ms
        // pass so that a late post would still be counted.
        TIMManager.getInstance().receive(C2C, "store_3", "store_3", message("香菇到了"));
        idle();
        assertEquals(0, shadowOf(manager).size());

        Instrumentation system = new Instrumentation();
        // Each shown activity is stopped through Instrumentation, which fires onActivityStopped
        // and so empties `shown` during the loop. Copying the set to an array first keeps the loop
        // from iterating a set that changes under it.
        for (Activity activity : shown.toArray(new Activity[0])) {
            system.callActivityOnStop(activity);
        }
        // The only element of this message is an anonymous TIMElem rather than a text element.
        // Even in the background it must post nothing.
        TIMMessage custom = new TIMMessage();
        custom.addElement(new TIMElem() {
        });
        TIMManager.getInstance().receive(C2C, "store_3", "store_3", custom);
        idle();
        assertEquals(0, shadowOf(manager).size());
        // A text in the background posts one notification. Its title is the sender, its content is
        // the text, and its content intent opens ChatActivity for store_3.
        TIMManager.getInstance().receive(C2C, "store_3", "store_3", message("香菇到了"));
        idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("store_3", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("香菇到了", shadowOf(posted.get(0)).getContentText().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("store_3", open.getStringExtra("identify"));

        // A group message from store_3 in group_1 changes the intent of the first notification in
        // the manager. It now names group_1 and carries the Group conversation type in the "type"
        // extra.
        TIMManager.getInstance().receive(TIMConversationType.Group, "group_1", "store_3", message("拼团成功"));
        idle();
        open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("group_1", open.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, open.getSerializableExtra("type"));
    }

    // ------------------------------------------------------------------ helpers

    /** Like next, but keeps the screen's controller to take it through its lifecycle. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // The intent recorded as started by `from` must exist and target cls. The screen is then
        // built from that very intent, and setup takes it through create, start and resume.
        Intent intent = started(from);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * The wait's condition turns true only once 200 ms of wall time have passed after the call.
     * Tests use it to show that something does not happen within that time.
     */
    private static void idle() throws Exception {
        final long end = System.currentTimeMillis() + 200;
        waitFor("a while", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * The message has a single text element, which is the shape that text() expects to read back.
     */
    private static TIMMessage message(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        return msg;
    }

    private static String text(TIMMessage msg) {
        // This assumes element 0 is a TIMTextElem. For a message built otherwise, the cast throws
        // ClassCastException.
        return ((TIMTextElem) msg.getElement(0)).getText();
    }

    /** Types text into the chat screen's input and taps its send button. */
    private static void send(ChatActivity chat, String text) {
        View root = chat.findViewById(android.R.id.content);
        // The input found is the first EditText in depth-first order below the content view.
        find(root, EditText.class).setText(text);
        tap(root, "发送");
    }

    /**
     * The search is preorder: the view itself first, then each child in index order, returning the
     * first match. For a view that is not a ViewGroup, the instanceof test in the loop condition
     * ends the loop at once. It returns null when no view in the tree is of cls.
     */
    private static <V extends View> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The conversation list of the chat list screen, once it holds n conversations. */
    private static ListView conversations(ChatListActivity screen, final int n) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.conversation_list);
        waitFor(n + " conversations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must equal n exactly, so a list that holds more conversations keeps
                // the test waiting rather than passing.
                return list.getCount() == n;
            }
        });
        return list;
    }

    private static String line(ListView list, int position, int id) {
        // The id must name a TextView in the row at that position, or the cast fails.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The order list of the tab whose adapter is of the given class, once it shows its one order. */
    private static ListView orders(final MyOrdersActivity screen, final Class<?> adapter) throws Exception {
        final ListView[] found = new ListView[1];
        waitFor("the orders", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every fragment is scanned on each poll, and one whose view is not yet created is
                // skipped. A list qualifies when it has 2 items (the pull header plus one order)
                // and its wrapped adapter is of the given class. If several qualify, the last one
                // scanned is kept.
                for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
                    View page = tab.getView();
                    ListView list = page == null ? null
                            : ((PullToRefreshListView) page.findViewById(R.id.orderList)).getRefreshableView();
                    if (list != null && list.getCount() == 2
                            && adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())) {
                        found[0] = list;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
