// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): a conversation of the logged-in user
// with one peer (user or group), holding its messages and its unread count.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private static long lastSeq;
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> msgs = new ArrayList<>();
    private long unread;
    /** Order of the latest message among all conversations; 0 while empty. */
    long seq;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends msg to the peer: the message is kept in this conversation as the user's own. Fails through
     * onError when the owner of this conversation is not the logged-in user or msg has no element.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        if (owner.isEmpty() || !owner.equals(TIMManager.getInstance().getLoginUser())) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        if (msg.getElementCount() == 0) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_INVALID_PARAMETERS, "empty message");
                }
            });
            return;
        }
        add(msg, owner, true);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(msg);
            }
        });
    }

    /** The messages, oldest first. */
    public synchronized List<TIMMessage> getMessages() {
        return new ArrayList<>(msgs);
    }

    /** The latest message, or null while the conversation is empty. */
    public synchronized TIMMessage getLastMsg() {
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    /** How many messages arrived since the conversation was last read. */
    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** Marks every message of the conversation read. */
    public synchronized void setReadMessage() {
        unread = 0;
    }

    synchronized void add(TIMMessage msg, String sender, boolean self) {
        msg.conversation = this;
        msg.sender = sender;
        msg.self = self;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msgs.add(msg);
        if (!self) {
            unread++;
        }
        synchronized (TIMConversation.class) {
            seq = ++lastSeq;
        }
    }
}
