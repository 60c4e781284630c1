package app.ui;

import android.text.Editable;
import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Moves the cursor forward in the currently focused text field.
 * <p>
 * If the cursor is not already at the end of the text, it is advanced by one character.
 */
public final class CursorForwardListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public CursorForwardListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        CalcInputField et = Calculator.focusedEditText;
        // Taking the larger selection end collapses any selection onto its right edge before
        // moving one step on.
        int cursorPos = Math.max(et.getSelectionStart(), et.getSelectionEnd());
        Editable text = et.getText();
        // Stops at the end of the text, since setSelection past length would be out of range.
        if (cursorPos < text.length()) {
            et.setSelection(cursorPos + 1);
        }
    }
}
