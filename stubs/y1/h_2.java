// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the banner view. No ad can be
// served here, so a load answers, on the main looper, with the listener's failure call, as a real
// load with no network would.
package y1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class h_2 extends FrameLayout {
    private c_2 listener;

    public h_2(Context context) {
        super(context);
    }

    /**
     * Ignored here; the real view stores it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 size) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(e_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.c(new k_2());
        });
    }
}
