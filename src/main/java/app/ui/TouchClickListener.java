package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a CalcInputField.
 *
 * <p>Passes the touch event to the touched view, then performs a click on the field.
 * The event is always consumed.</p>
 */
public final class TouchClickListener implements View.OnTouchListener {
    public final CalcInputField panel;

    public TouchClickListener(CalcInputField panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The view handles the touch first so the cursor is placed; returning true then stops any
        // further handling of the event.
        v.onTouchEvent(event);
        panel.performClick();
        return true;
    }
}
