// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the callback told when
// initialisation is complete.
package d2;

public interface b_2 {
    void a(a_2 status);
}
