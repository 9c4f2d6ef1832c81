// Stand-in for the Baidu location SDK (com.baidu.location): the options of a location request. The
// stand-in device reports its one configured place whatever they say, so it keeps none of them.
package com.baidu.location;

public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
