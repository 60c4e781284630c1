package app.ui;

import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Clears both input fields.
 *
 * <p>
 * Resets both fields ({@code et1}, {@code et2}), their errors and the internal cached values
 * ({@code re, im, norm, arg}, {@code tvAlternative}).  It also moves focus to the first field
 * unless one of the two fields is already focused.
 * </p>
 */
public final class ClearAllListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public ClearAllListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        // Dimming comes first so the answer looks stale while the fields are emptied.
        outer.dimAnswer();
        outer.et1.setText("");
        outer.et2.setText("");

        outer.et1.setError(null);
        outer.et2.setError(null);

        // The cached values are reset by hand, so they read zero even if the text watchers do not
        // recompute them.
        outer.re = 0.0;
        outer.im = 0.0;
        outer.norm = 0.0;
        outer.arg = 0.0;
        outer.tvAlternative.setText("");

        CalcInputField focusedEditText = Calculator.focusedEditText;
        // Focus moves only if neither field here has it, so clearing never steals the user's place
        // in this pair.
        if (focusedEditText != outer.et1 && focusedEditText != outer.et2) {
            Calculator.focusedEditText = outer.et1;
            outer.et1.requestFocus();
        }
    }
}
