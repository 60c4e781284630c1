// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): the initialisation status.
package d2;

public final class a_2 {
}
