// Stand-in for the chat demo's TextMessage: a message of text elements.
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class TextMessage extends Message {
    public TextMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                text.append(((TIMTextElem) message.getElement(i)).getText());
            }
        }
        return text.toString();
    }
}
