// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): a share / sign-in platform with no outside service.
// share() keeps what was shared (ShareSDK.lastShareParams / lastSharePlatform) and reports it done;
// showUser()/authorize() sign in the platform's stand-in user, whose PlatformDb carries a fresh token,
// the user id, name and icon. Callbacks are posted to the main looper and go to the listener set then.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String mName;
    private PlatformActionListener mListener;
    private PlatformDb mDb = new PlatformDb(null, null, null, null);

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** The stand-in has no client app to hand the sign-in to, so SSO makes no difference. */
    public void SSOSetting(boolean disable) {
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        mDb = new PlatformDb(null, null, null, null);
    }

    public void share(ShareParams params) {
        ShareSDK.lastSharePlatform = mName;
        ShareSDK.lastShareParams = params;
        complete(ACTION_SHARE);
    }

    private void signIn(int action) {
        if (mDb.getToken() == null) {
            String id = mName.toLowerCase(Locale.ROOT) + "_user_1";
            mDb = new PlatformDb(UUID.randomUUID().toString(), id, mName + " User", "");
        }
        complete(action);
    }

    private void complete(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {

        private int mShareType;
        private String mTitle;
        private String mText;
        private String mUrl;
        private String mTitleUrl;
        private String mImageUrl;
        private Bitmap mImageData;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public int getShareType() {
            return mShareType;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return mTitleUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }

        public Bitmap getImageData() {
            return mImageData;
        }
    }
}
