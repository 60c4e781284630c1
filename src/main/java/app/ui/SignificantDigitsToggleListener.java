package app.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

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
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        TextView decPlaces = calculator.findViewById(R.id.tvDecimal);

        // Trim characters up to ' ' from both ends, then keep the number before the first space.
        String setting = decPlaces.getText().toString().trim();
        // Takes the text before the first space, for example "4 decimal" gives "4"; with no space
        // indexOf returns -1 and substring throws.
        setting = setting.substring(0, setting.indexOf(" "));
        if (isChecked) {
            Calculator.isSignificantDigits = true;
            decPlaces.setText(setting + " significant");
        } else {
            Calculator.isSignificantDigits = false;
            decPlaces.setText(setting + " decimal");
        }
        View answerPanel = calculator.findViewById(R.id.pAnswer);
        float alpha = answerPanel.getAlpha();
        // Redrawing the answer may reset its alpha, so the alpha read beforehand is put back to
        // keep the dimmed or shown state.
        calculator.updateAnswerDisplay();
        answerPanel.setAlpha(alpha);
    }
}
