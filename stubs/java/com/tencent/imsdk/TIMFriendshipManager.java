// Stand-in for the Tencent IM SDK 3.x (an in-memory chat, see TIMManager): users' chat profiles (nickname, face),
// kept in memory for as long as the process lives.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Changes of the logged-in user's profile; fields left null stay as they are. */
    public static class ModifyUserProfileParam {
        private String nickname;
        private String faceUrl;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }

    public void modifyProfile(ModifyUserProfileParam param, final TIMCallBack cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        synchronized (this) {
            TIMUserProfile profile = profile(user);
            if (param.nickname != null) {
                profile.nickName = param.nickname;
            }
            if (param.faceUrl != null) {
                profile.faceUrl = param.faceUrl;
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** The profiles of the given users, in their order. */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> cb) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMUserProfile> result = new ArrayList<>();
        synchronized (this) {
            for (String identifier : identifiers) {
                // Every identifier gets a profile here, made empty when unknown, so the result
                // holds one profile per id in the list; the SDK looks the profiles up on its
                // server instead.
                result.add(profile(identifier));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    private TIMUserProfile profile(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }
}
