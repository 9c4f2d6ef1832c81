// Stand-in for the "mylibrary" module's log helper (strangecity.com.mylibrary.utils.LogUtils): writes to android.util.Log.
package strangecity.com.mylibrary.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
