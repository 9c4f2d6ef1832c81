// Stand-in for the Tencent IM SDK 3.x: an in-memory chat. It keeps, per user, the conversations and their messages
// for as long as the process lives; the logged-in user sends into them, and receive(...) plays the part of the chat
// server delivering a message from a peer. Callbacks and message listeners run on the main looper.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    private static final TIMManager instance = new TIMManager();
    private String loginUser = "";
    /** user id -> (type + peer -> conversation) */
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Signs identifier in; the signature is not checked here (the shop server hands it out after its own log-in). */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(ERR_INVALID_PARAMETERS, "identifier and userSig are required");
                }
            });
            return;
        }
        synchronized (this) {
            loginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** Signs the user out; the user's conversations stay for the next log-in. */
    public void logout(final TIMCallBack cb) {
        synchronized (this) {
            loginUser = "";
        }
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** The logged-in user's id, "" when logged out. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /**
     * The logged-in user's conversation with peer, made when new. While logged out it is a detached
     * conversation that can't send.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser.isEmpty()) {
            return new TIMConversation("", type, peer);
        }
        Map<String, TIMConversation> mine = conversations.get(loginUser);
        if (mine == null) {
            mine = new HashMap<>();
            conversations.put(loginUser, mine);
        }
        TIMConversation conversation = mine.get(type + ":" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(loginUser, type, peer);
            mine.put(type + ":" + peer, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations that hold messages, latest message first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> mine = conversations.get(loginUser);
        if (mine != null) {
            for (TIMConversation conversation : mine.values()) {
                if (conversation.seq > 0) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        return list;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * A message arrives for the logged-in user from sender in the conversation (type, peer); for C2C
     * sender and peer are the same id. It is kept as unread and handed to the message listeners on the
     * main looper. Returns false, dropping the message, while nobody is logged in.
     */
    public boolean receive(TIMConversationType type, String peer, String sender, final TIMMessage msg) {
        final List<TIMMessageListener> targets;
        synchronized (this) {
            if (loginUser.isEmpty()) {
                return false;
            }
            getConversation(type, peer).add(msg, sender, false);
            targets = new ArrayList<>(listeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : targets) {
                    listener.onNewMessages(Collections.singletonList(msg));
                }
            }
        });
        return true;
    }
}
