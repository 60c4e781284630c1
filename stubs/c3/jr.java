// Stand-in for the mobile-ads SDK (no ad service is rebuilt here): hands the manager's status to an
// init callback.
package c3;

public final class jr implements Runnable {
    private final lr manager;
    private final d2.b_2 callback;

    public jr(lr manager, d2.b_2 callback, int kind) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(manager.a());
    }
}
