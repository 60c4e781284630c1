// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the init state.
package c3;

public final class z7 {
    public z7(lr manager, int state) {
    }
}
