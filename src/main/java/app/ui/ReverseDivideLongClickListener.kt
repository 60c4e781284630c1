/*
 * On a long press, divides Z2 by Z1 and redraws the answer; the constructor takes Z2 first. In
 * this listener the label is set after updateAnswerDisplay rather than before it.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class ReverseDivideLongClickListener(
    private val calculator: Calculator,
    private val zSecond: ComplexInputView,
    private val zFirst: ComplexInputView
) : View.OnLongClickListener {

    override fun onLongClick(w: View): Boolean {
        calculator.divideComplex(
            zSecond.re,
            zSecond.im,
            zFirst.re,
            zFirst.im
        )
        // This reads the quotient that divideComplex left in the shared answer fields.
        calculator.setPolarAnswer(
            Calculator.ansReal,
            Calculator.ansImag
        )
        calculator.updateAnswerDisplay()
        (calculator.findViewById<TextView>(R.id.tvAnswer)).text =
            "Ans = Z\u2082 \u00f7 Z\u2081"
        // Returning true consumes the long press.
        return true
    }
}
