// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): a text element of a message.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
