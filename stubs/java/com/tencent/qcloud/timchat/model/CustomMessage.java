// Stand-in for the chat demo's CustomMessage: a message whose element is not text (app-defined data).
package com.tencent.qcloud.timchat.model;

import com.tencent.imsdk.TIMMessage;

public class CustomMessage extends Message {
    public CustomMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public String getSummary() {
        return "[自定义消息]";
    }
}
