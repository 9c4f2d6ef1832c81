// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): a chat message made of elements.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    String sender = "";
    boolean self;
    long timestamp;

    /** Returns 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** True for a message this user sent. */
    public boolean isSelf() {
        return self;
    }

    /** The user id of the sender, set when the message is sent or arrives. */
    public String getSender() {
        return sender;
    }

    /** The conversation the message was sent in or arrived in; null before that. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** No per-group receive options are kept: every message is received and notified. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** Seconds since the epoch at which the message was sent or arrived. */
    public long timestamp() {
        return timestamp;
    }
}
