/*
 * Turns incoming IM messages into a system notification while the app is in the background. A
 * single eagerly created instance registers itself with MessageEvent when it is constructed.
 * update receives each TIMMessage and passes it to PushNotify, which filters it, fetches the
 * sender's profile and posts a notification titled with the nickname that opens ChatActivity for
 * that conversation. All notifications share one id, so each new one replaces the last. reset
 * clears the notification and stores the Context that PushNotify later needs.
 */
package com.meldarel.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.meldarel.App;
import com.meldarel.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.ui.ChatActivity;
import com.tencent.qcloud.timchat.utils.Foreground;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 接收推送消息工具类
 *
 */
public class PushUtil implements Observer {
	/**
	 * Fixed id shared by notify and cancel, so at most one message notification from this class is
	 * shown at a time.
	 */
	private final int pushId = 1;
	private static int pushNum = 0;//消息数
	/**
	 * Created at class initialization, which also registers the observer.
	 */
	private static PushUtil instance = new PushUtil();
	private static final String TAG = PushUtil.class.getSimpleName();
	/**
	 * Set only by reset. PushNotify dereferences it when building a notification, so reset needs
	 * to run before a qualifying message arrives.
	 */
	private Context context;

	private PushUtil() {
		//监听消息
		MessageEvent.getInstance().addObserver(this);
	}

	public static PushUtil getInstance() {
		return instance;
	}

	//处理IM消息的通知
	private void PushNotify(TIMMessage msg, Context context) {
		if(msg != null) {
			//应用在前台时不通知
			if (Foreground.get().isForeground()) {
			} else {
				//群聊或者单聊
				if (((msg.getConversation().getType() == TIMConversationType.Group)
						|| (msg.getConversation().getType() == TIMConversationType.C2C))
						//自己发的消息不提醒
						&& !msg.isSelf()
						//接收并不提醒的消息类型不提醒
						&& (msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify)
						//不是自定义消息
						&& !(MessageFactory.getMessage(msg) instanceof CustomMessage)) {
					// The message is parsed again here after the same call in the filter, and a
					// null result skips the notification.
					Message message = MessageFactory.getMessage(msg);
					if (message != null) {
						final String senderStr = message.getSender();
						final String contentStr = message.getSummary();
						Log.d(TAG, "recv msg " + contentStr);

						NotificationManager mNotificationManager = (NotificationManager) context.getApplicationContext().
								getSystemService(android.content.Context.NOTIFICATION_SERVICE);
						//点击跳转
						final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.instance);
						final Intent notificationIntent = new Intent(App.instance, ChatActivity.class);
						notificationIntent.putExtra("identify", msg.getConversation().getPeer());
						notificationIntent.putExtra("type", msg.getConversation().getType());
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, and
						// its extras are replaced by the latest message's conversation.
						PendingIntent contentIntent = PendingIntent.getActivity(App.instance, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						//显示昵称
						List<String> users = new ArrayList<>();
						users.add(senderStr);
						// The notification is built inside the profile callback so it can show the
						// nickname; if the lookup fails, no notification is posted.
						TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
							@Override
							public void onError(int code, String desc) {
								//错误码code和错误描述desc，可用于定位请求失败原因
							}

							@Override
							public void onSuccess(List<TIMUserProfile> result) {

								// Only one profile is requested, but every returned profile posts
								// under the same id, so the last one wins.
								for (TIMUserProfile res : result) {

									// DEFAULT_ALL: default sound, vibration and lights.
									Notification notify = mBuilder.setContentTitle(res.getNickName())
											.setContentText(contentStr)
											.setContentIntent(contentIntent)
											.setTicker(res.getNickName() + ":" + contentStr)
											.setWhen(System.currentTimeMillis())
											.setDefaults(Notification.DEFAULT_ALL)
											.setSmallIcon(R.mipmap.liang_icon)
											.build();
									// Auto-cancel removes the notification once the user taps it.
									notify.flags |= Notification.FLAG_AUTO_CANCEL;
									mNotificationManager.notify(pushId, notify);
								}
							}
						});


					}

				}
			}
		}
	}


	public static void resetPushNum(){
		pushNum = 0;
	}


	public void reset(Context context){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the shared-id notification if it is showing.
		nm.cancel(pushId);
		this.context = context;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof MessageEvent) {
			// The cast assumes MessageEvent notifies with TIMMessage arguments, and a null
			// argument is ignored.
			final TIMMessage msg = (TIMMessage) arg;
			if(msg != null){
				PushNotify(msg,context);
			}
		}
	}
}
