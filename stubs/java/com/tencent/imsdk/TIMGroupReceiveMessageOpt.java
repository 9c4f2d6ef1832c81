// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): how a message is to be received.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
