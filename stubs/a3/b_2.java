// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the wrapper handed to the service.
package a3;

public final class b_2 {
    public b_2(Object wrapped) {
    }
}
