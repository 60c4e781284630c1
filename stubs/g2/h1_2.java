// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the SDK's log.
package g2;

import android.util.Log;

public final class h1_2 {
    private static final String TAG = "Ads";

    public static void g(String message) {
        Log.i(TAG, message);
    }

    public static void k(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
