// Stand-in for the chat demo's MessageFactory: wraps a TIMMessage (of the in-memory IM stand-in) in its Message model.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageFactory {
    /** A TextMessage when the first element is text, a CustomMessage otherwise, null for an empty message. */
    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        if (message.getElement(0) instanceof TIMTextElem) {
            return new TextMessage(message);
        }
        return new CustomMessage(message);
    }
}
