package app.ui;

import com.syrotec.complexcalc.Calculator;

/**
 * A callback that does nothing.
 */
public final class EmptyCallback implements d2.b_2 {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    @Override
    public final void a(d2.a_2 svgResources) {
        // The read value is discarded; the callback has no effect.
        float screenWidth = Calculator.screenWidthPx;
    }
}
