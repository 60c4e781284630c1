package app.ui;

import android.view.View;

/**
 * Toggles between rectangular ↔ polar input modes.
 *
 * <p>
 * Before switching, both fields are checked for errors.  If neither has one, the class calls into
 * {@link ComplexInputView#showPolarMode()} or {@link ComplexInputView#showRectMode()}, updating the UI accordingly.
 * </p>
 */
public final class PolarToggleListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public PolarToggleListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        // Switching is refused while either field shows an error, since an erroneous value cannot
        // be converted between forms.
        if (outer.et1.getError() == null && outer.et2.getError() == null) {
            // Toggle the UI mode flag.
            outer.polarInputMode ^= true;

            if (outer.polarInputMode) {
                outer.showPolarMode();
            } else {
                outer.showRectMode();
            }
        } else {
            outer.showError("Values/expressions in error cannot be converted.");
        }
    }
}
