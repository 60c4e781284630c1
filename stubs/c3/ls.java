// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): one flag and its value.
package c3;

public final class ls<T> {
    final T value;

    public ls(T value) {
        this.value = value;
    }
}
