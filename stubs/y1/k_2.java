// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): a load error (no ad served).
package y1;

public final class k_2 {
}
