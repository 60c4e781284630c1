package app.ui;

import android.view.View;

import com.syrotec.complexcalc.Calculator;

/**
 * Fills the two input fields with the calculator's current answer values.
 * <p>
 * It:
 * <ul>
 *     <li>Copies {@code ansReal}, {@code ansImag}, {@code ansNorm}, and
 *         {@code ansArg} from {@link Calculator} to this field instance.</li>
 *     <li>Formats each value using {@link Calculator#formatNumber(double, int)} with
 *         4 as the second argument and removes commas.</li>
 *     <li>Converts the angle from radians to degrees if radian mode is off;
 *         degree values are formatted with a '°' suffix.</li>
 *     <li>Removes text-change watchers temporarily while setting new
 *         values, clears any existing error states, then sets the fields
 *         depending on {@code polarInputMode}:
 *         <ul>
 *             <li>If true, sets field 1 to norm and field 2 to arg</li>
 *             <li>If false, sets field 1 to real part and field 2 to imaginary part</li>
 *         </ul>
 *     </li>
 *     <li>Reinstates text-change watchers, calls {@code update()} and copies the
 *         answer values again.</li>
 * </ul>
 */
public final class ResetValuesListener implements View.OnClickListener {
    public final ComplexInputView outer;

    public ResetValuesListener(ComplexInputView outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        outer.dimAnswer();

        double re = outer.re = Calculator.ansReal;
        outer.im = Calculator.ansImag;
        outer.norm = Calculator.ansNorm;
        outer.arg = Calculator.ansArg;

        String real = Calculator.formatNumber(re, 4).replace(",", "");
        String imag = Calculator.formatNumber(outer.im, 4).replace(",", "");
        String norm = Calculator.formatNumber(outer.norm, 4).replace(",", "");
        String arg = Calculator.formatNumber(outer.arg, 4).replace(",", "");
        if (!Calculator.isRadians) {
            // Degrees = radians × 180 / π, for example 1.5707963 becomes 90.
            double degrees = outer.arg * 180 / Math.PI;
            // The degree string keeps its commas, unlike the other formatted values.
            arg = Calculator.formatNumber(degrees, 4) + "°";
        }

        // Watchers are removed so setText does not trigger recomputation from half-filled fields
        // and overwrite the cached values.
        outer.et1.removeTextChangedListener(outer.twEt1);
        outer.et2.removeTextChangedListener(outer.twEt2);
        outer.et1.setError(null);
        outer.et2.setError(null);

        if (outer.polarInputMode) {
            outer.et1.setText(norm);
            outer.et2.setText(arg);
        } else {
            outer.et1.setText(real);
            outer.et2.setText(imag);
        }

        // update() can recompute re, im, norm and arg from the rounded text, so the exact answer
        // values are copied again afterwards.
        outer.et1.addTextChangedListener(outer.twEt1);
        outer.et2.addTextChangedListener(outer.twEt2);
        outer.update();
        outer.re = Calculator.ansReal;
        outer.im = Calculator.ansImag;
        outer.norm = Calculator.ansNorm;
        outer.arg = Calculator.ansArg;
    }
}
