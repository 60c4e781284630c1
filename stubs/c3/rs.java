// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the SDK's flags; n3 (off) asks for
// the full initialisation, which this stand-in does not offer.
package c3;

import android.content.Context;

public final class rs {
    public static final ls<Boolean> n3 = new ls<>(false);

    public static void c(Context context) {
    }
}
