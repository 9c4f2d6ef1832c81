// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String mToken;
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;

    PlatformDb(String token, String userId, String userName, String userIcon) {
        mToken = token;
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
