// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): a banner size in dp; q is the
// standard banner, for a screen whose height is unknown, and d marks an adaptive size.
package y1;

public final class g_2 {
    public static final g_2 q = new g_2(320, 50);

    public boolean d;

    public g_2(int width, int height) {
    }
}
