// Stand-in for the chat demo's Message model: a TIMMessage (of the in-memory IM stand-in) as the chat shows it.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;

public abstract class Message {
    protected final TIMMessage message;

    protected Message(TIMMessage message) {
        this.message = message;
    }

    /** The user id of the sender. */
    public String getSender() {
        return message.getSender();
    }

    /** A one-line text of the message. */
    public abstract String getSummary();
}
