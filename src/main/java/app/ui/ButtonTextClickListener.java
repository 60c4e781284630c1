package app.ui;

import android.view.View;
import android.widget.Button;

/**
 * Inserts the text of the clicked button, with the minus sign "−" replaced by "-".
 */
public final class ButtonTextClickListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public ButtonTextClickListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        CharSequence text = ((Button)v).getText();
        // The button's minus glyph is U+2212, not the ASCII hyphen; inserting it unchanged would
        // put a character into the field that differs from "-".
        if ("−".equals(text)) {
            text = "-";
        }
        outer.insertAtCursor(text);
    }
}
