package app.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.syrotec.complexcalc.Calculator;
import com.syrotec.complexcalc.R;

/**
 * Listener attached to the Significant Digits checkbox.
 *
 * <p>Toggles the global flag {@link Calculator#isSignificantDigits} and updates the decimal‑places
 * selector display accordingly.</p>
 */
public final class SignificantDigitsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Calculator calculator;

    public SignificantDigitsToggleListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean b) {
        float screenWidth = Calculator.screenWidthPx;
        TextView decPlaces = calculator.findViewById(R.id.tvDecimal);

        String setting = decPlaces.getText().toString();
        // kind stays 0, so the number kept always starts at the first non-blank character.
        int startIndex = 0, endIndex = setting.length() - 1, kind = 0;
        boolean startFound = false;

        // Trim characters up to ' ' from both ends, then keep the number before the first space.
        while (startIndex <= endIndex) {
            char code = setting.charAt(!startFound ? startIndex : endIndex);
            // Any character with code 32 or lower counts as blank, matching Kotlin's trim for
            // control characters and space.
            boolean isWhitespace = Intrinsics.compare(code, 32) <= 0;
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    ++startIndex;
                }
            } else if (isWhitespace) {
                --endIndex;
            } else {
                break;
            }
        }
        setting = setting.subSequence(startIndex, endIndex + 1).toString();
        // Takes the text before the first space, for example "4 decimal" gives "4"; with no space
        // indexOf returns -1 and substring throws.
        setting = setting.substring(kind, StringsKt.indexOf(setting, " ", kind, false));
        if (b) {
            Calculator.isSignificantDigits = true;
            decPlaces.setText(setting + " significant");
        } else {
            Calculator.isSignificantDigits = false;
            decPlaces.setText(setting + " decimal");
        }
        View v1AnsDisplay = calculator.findViewById(R.id.pAnswer);
        float alpha = v1AnsDisplay.getAlpha();
        // Redrawing the answer may reset its alpha, so the alpha read beforehand is put back to
        // keep the dimmed or shown state.
        calculator.updateAnswerDisplay();
        v1AnsDisplay.setAlpha(alpha);
    }
}
