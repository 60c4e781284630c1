package app.ui;

import android.text.Editable;
import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Deletes the character immediately before the cursor in the focused field. If a selection
 * exists, the entire selection is deleted instead.
 * <p>
 * If no selection and cursor position is 0, the click is a no‑op.
 */
public final class BackspaceListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public BackspaceListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        CalcInputField et = Calculator.focusedEditText;
        if (!outer.readText(et).isEmpty()) {
            int start = Math.min(et.getSelectionStart(), et.getSelectionEnd());
            int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
            Editable selection = et.getText();
            if (selection != null) {
                // A selection is deleted by itself; the single-character backspace below needs
                // start == end and so does not also run.
                if (start < end) {
                    selection.replace(start, end, "");
                }

                // At position 0 there is nothing before the cursor, so the click does nothing.
                if (start == end && start > 0) {
                    selection.replace(end - 1, end, "");
                }
            }
        }

    }
}
