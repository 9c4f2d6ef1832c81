// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): a user's chat profile.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";
    String faceUrl = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    /** The nickname set through modifyProfile; a user who never set one shows under the id. */
    public String getNickName() {
        return nickName.isEmpty() ? identifier : nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
