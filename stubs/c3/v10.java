// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the SDK's context holder.
package c3;

import android.content.Context;

public final class v10 {
    public static v10 b;

    public void a(Context context, String appId) {
    }
}
