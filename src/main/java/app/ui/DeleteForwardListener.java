package app.ui;

import android.text.Editable;
import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Deletes the character immediately after the cursor (or the selected range) in the focused field.
 * <p>
 * If the cursor is at the end and a selection exists (start != end), then the selected
 * range is deleted instead of attempting to delete a character beyond the text.
 */
public final class DeleteForwardListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public DeleteForwardListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        CalcInputField et = Calculator.focusedEditText;
        // An empty field is skipped, so there is nothing to delete.
        if (!outer.readText(et).isEmpty()) {
            int start = Math.min(et.getSelectionStart(), et.getSelectionEnd());
            int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
            Editable selection = et.getText();
            if (selection != null) {
                // A selection is removed by itself; the forward delete below then sees start !=
                // end and does not run.
                if (start < end) {
                    selection.replace(start, end, "");
                }

                // With a plain cursor at the end of the text nothing is deleted.
                if (start == end && end < selection.length()) {
                    selection.replace(start, end + 1, "");
                }
            }
        }

    }
}
