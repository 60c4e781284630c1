// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the banner's listener.
package y1;

public abstract class c_2 {
    /** The load failed. */
    public void c(k_2 error) {
    }

    public void I() {
    }

    public void b() {
    }

    /** An ad loaded. */
    public void e() {
    }

    public void f() {
    }
}
