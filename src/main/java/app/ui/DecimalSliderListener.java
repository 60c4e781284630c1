package app.ui;

import android.view.View;
import android.widget.TextView;

import com.syrotec.complexcalc.Calculator;
import com.syrotec.complexcalc.R;
import com.google.android.material.slider.Slider;

/**
 * Slider listener for the decimal‑places chooser.
 *
 * <p>Shows the selected number of decimal places or significant digits in {@code tvDecimal},
 * stores it and redraws the answer display, keeping its alpha.</p>
 */
public final class DecimalSliderListener implements Slider.OnChangeListener {
    public final Calculator calculator;

    public DecimalSliderListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        String suffix = Calculator.isSignificantDigits ? " significant" : " decimal";
        TextView dPlaces = calculator.findViewById(R.id.tvDecimal);
        double doubleValue = value;
        // Math.round on NaN would give 0 without complaint, so a NaN slider value is rejected
        // instead.
        if (Double.isNaN(doubleValue)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        // Shown text rounds the value while the stored count truncates it; on an integer-step
        // slider both agree, for example 4.0 gives "4 decimal" and 4.
        dPlaces.setText(Math.round(doubleValue) + suffix);
        Calculator.ansDecimalPlaces = (int) value;

        View answerPanel = calculator.findViewById(R.id.pAnswer);
        float alpha = answerPanel.getAlpha();
        // The answer is redrawn with the new precision while its previous alpha is kept.
        calculator.updateAnswerDisplay();
        answerPanel.setAlpha(alpha);
    }
}
