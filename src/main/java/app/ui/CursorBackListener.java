package app.ui;

import android.view.View;
import android.widget.EditText;

import com.syrotec.complexcalc.Calculator;

/**
 * Moves the cursor backwards in the currently focused text field.
 * <p>
 * If the cursor is not already at the beginning of the text, it is moved one character to the left.
 */
public final class CursorBackListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public CursorBackListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        EditText et = Calculator.focusedEditText;
        // Any selection collapses to its left edge, then moves one further left.
        int start = Math.min(et.getSelectionStart(), et.getSelectionEnd());
        if (start > 0) {
            et.setSelection(start - 1);
        }

    }
}
