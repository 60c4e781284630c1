// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the init listener.
package c3;

public final class kr {
    public kr(lr manager) {
    }
}
