// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): log levels (the ordinal is the int level).
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
