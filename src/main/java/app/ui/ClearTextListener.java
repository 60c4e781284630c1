package app.ui;

import android.view.View;
import android.widget.EditText;

import com.syrotec.complexcalc.Calculator;

/**
 * Clears the entire contents of the focused field by setting its text to empty string "".
 */
public final class ClearTextListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public ClearTextListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        EditText et = Calculator.focusedEditText;
        // Only the focused field is cleared; this throws if no field has focus.
        et.setText("");
    }
}
