// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): an ad request and its builder.
package y1;

public final class e_2 {
    public e_2(a_2 builder) {
    }

    public static final class a_2 {
    }
}
