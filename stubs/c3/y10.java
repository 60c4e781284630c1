// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the adapter creator.
package c3;

public final class y10 {
    public y10() {
    }
}
