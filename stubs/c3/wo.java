// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): reads a flag's value (wo.d.c.a(flag)).
package c3;

public final class wo {
    public static final wo d = new wo();
    public final Reader c = new Reader();

    public static final class Reader {
        public <T> T a(ls<T> flag) {
            return flag.value;
        }
    }
}
