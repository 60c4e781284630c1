// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the settings manager that
// Calculator.onCreate initialises. It holds the init callbacks and reports a status that no
// adapter is ready.
package c3;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class lr {
    private static final lr instance = new lr();

    public final List<d2.b_2> a = new ArrayList<>();
    public final Object b = new Object();
    public final Client c = new Client();
    public boolean d;
    public boolean e;
    public z7 g;

    public static lr b() {
        return instance;
    }

    /** The initialisation status handed to the callbacks. */
    public d2.a_2 a() {
        return new d2.a_2();
    }

    /** The SDK's version. */
    public String c() {
        return "stand-in";
    }

    public void d(Context context) {
    }

    /** The SDK's service, which this stand-in does not run. */
    public static final class Client {
        public void r1(kr listener) {
        }

        public void K1(y10 adapterCreator) {
        }

        public void i() {
        }

        public void u3(String appId, a3.b_2 wrapper) {
        }
    }
}
