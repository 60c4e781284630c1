package app.ui;

import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * A simple runnable that checks whether another view's bottom lies below a given view's top.
 * <p>
 * If the condition holds, it passes the view to {@link Calculator#hideWithSlide(View)}.
 */
public final class LayoutCheckRunnable implements Runnable {
    public final View view;
    public final View anchor;

    public LayoutCheckRunnable(View view, View anchor) {
        this.view = view;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        int top = view.getTop();
        // Overlap means the anchor's bottom lies strictly below the view's top; touching edges do
        // not count. Run after layout so these positions are valid.
        boolean overlaps = anchor.getBottom() > top;

        if (overlaps) {
            Calculator.hideWithSlide(view);
        }
    }
}
