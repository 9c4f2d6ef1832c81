// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): one element (part) of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
}
