// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): listener of arriving messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Called on the main looper with the messages that just arrived. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
