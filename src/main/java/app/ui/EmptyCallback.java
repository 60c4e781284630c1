package app.ui;

/**
 * A callback that does nothing.
 */
public final class EmptyCallback implements d2.b_2 {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void a(d2.a_2 status) {
    }
}
