/*
 * Sends each click on the power button to the calculator as a power operation on the two input
 * views.
 */
package app.ui;

import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Listener for the power operator.
 *
 * <p>Passes both input fields to {@link Calculator#powerComplex}.</p>
 */
public final class PowerOperatorListener implements View.OnClickListener {
    public final Calculator calculator;
    public final ComplexInputView first;
    public final ComplexInputView second;

    public PowerOperatorListener(Calculator calculator, ComplexInputView first, ComplexInputView second) {
        this.calculator = calculator;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {
        // Operand order matters: ButtonSetupRunnable wires a separate long-click listener with
        // second and first swapped.
        calculator.powerComplex(first, second);
    }
}
