/*
 * Routes each click on its attached view to the calculator's upgrade screen, whichever view was
 * clicked.
 */
package app.ui;

import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Click listener that calls {@link Calculator#openUpgrade()}.
 */
public final class ModeToggleListener implements View.OnClickListener {
    public final Calculator calculator;

    public ModeToggleListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final void onClick(View v) {
        calculator.openUpgrade();
    }
}
