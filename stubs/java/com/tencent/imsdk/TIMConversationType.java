// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): kind of a conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
