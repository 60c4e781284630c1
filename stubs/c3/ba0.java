// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the handler on the main looper.
package c3;

import android.os.Handler;
import android.os.Looper;

public final class ba0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
