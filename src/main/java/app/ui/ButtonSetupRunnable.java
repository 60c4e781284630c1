/*
 * Attaches listeners to the calculator's angle-mode button, operator buttons, decimal slider and
 * significant-digits checkbox when run. Each listener gets the shared calculator and both input
 * views. Long clicks on minus, divide and power hand the views over in swapped order, while plus
 * and multiply keep it. Running it again replaces the click listeners but adds another slider
 * change listener.
 */
package app.ui;

import android.widget.Button;
import android.widget.CheckBox;

import com.syrotec.complexcalc.Calculator;
import com.syrotec.complexcalc.R;
import com.google.android.material.slider.Slider;

/**
 * Runnable that wires up the click/long‑click listeners of the angle‑mode and operator buttons
 * for the two complex input fields, the decimal slider and the significant‑digits checkbox.
 */
public final class ButtonSetupRunnable implements Runnable {
    /**
     * Shared with every listener created in run, while the two input views are passed on in the
     * order each operator needs.
     */
    public final Calculator calculator;
    public final ComplexInputView first;
    public final ComplexInputView second;

    public ButtonSetupRunnable(Calculator calculator, ComplexInputView first, ComplexInputView second) {
        this.calculator = calculator;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Button btnRadDeg = calculator.findViewById(R.id.btRadDeg);
        btnRadDeg.setOnClickListener(new AngleModeToggleListener(btnRadDeg, calculator, first, second));

        // --- Add / Subtract ----------------------------------------------------
        calculator.findViewById(R.id.btPlus).setOnClickListener(new AddClickListener(calculator, first, second));
        calculator.findViewById(R.id.btMinus).setOnClickListener(new SubtractClickListener(calculator, first, second));

        calculator.findViewById(R.id.btPlus).setOnLongClickListener(new ParallelLongClickListener(calculator, first, second));
        // The order is swapped here: second is passed before first, unlike the plain minus click
        // above.
        calculator.findViewById(R.id.btMinus).setOnLongClickListener(new SubtractReverseLongClickListener(calculator, second, first));

        // --- Multiply / Divide -------------------------------------------------
        calculator.findViewById(R.id.btMult).setOnClickListener(new MultiplyClickListener(calculator, first, second));
        calculator.findViewById(R.id.btMult).setOnLongClickListener(new ReciprocalParallelLongClickListener(calculator, first, second));
        calculator.findViewById(R.id.btDivide).setOnClickListener(new DivideClickListener(calculator, first, second));
        // The order is swapped again, so this long-click listener receives second as its first
        // view.
        calculator.findViewById(R.id.btDivide).setOnLongClickListener(new ReverseDivideLongClickListener(calculator, second, first));

        // --- Power -------------------------------------------------------------
        calculator.findViewById(R.id.btPower).setOnClickListener(new PowerOperatorListener(calculator, first, second));
        calculator.findViewById(R.id.btPower).setOnLongClickListener(new PowerReverseLongClickListener(calculator, second, first));

        // --- Decimal mode slider / checkbox -------------------------------------
        Slider slider = calculator.findViewById(R.id.sliderDecimal);
        // On each slider change, this listener relabels the precision text, stores the value as
        // the answer's decimal places and redraws the answer.
        DecimalSliderListener sliderListener = new DecimalSliderListener(calculator);
        slider.addOnChangeListener(sliderListener);
        ((CheckBox)calculator.findViewById(R.id.cbSignificantDigits))
                .setOnCheckedChangeListener(new SignificantDigitsToggleListener(calculator));
    }
}
