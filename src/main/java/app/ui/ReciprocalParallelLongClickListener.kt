/*
 * On a long press, computes (Z1+Z2)/(Z1·Z2), the reciprocal of the parallel combination, from
 * three calculator calls. The sum is copied aside because the multiplication overwrites the shared
 * answer fields.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class ReciprocalParallelLongClickListener(
    private val calculator: Calculator,
    private val zFirst: ComplexInputView,
    private val zSecond: ComplexInputView
) : View.OnLongClickListener {

    override fun onLongClick(w: View): Boolean {

        // compute Z1 + Z2
        calculator.addComplex(
            zFirst.re,
            zFirst.im,
            zSecond.re,
            zSecond.im
        )

        // store Z1 + Z2 in temp variables
        val addRe: Double = Calculator.ansReal
        // The sum is kept here because multiplyComplex replaces Calculator.ansReal and
        // Calculator.ansImag next.
        val addIm: Double = Calculator.ansImag

        // compute Z1 * Z2
        calculator.multiplyComplex(
            zFirst.re,
            zFirst.im,
            zSecond.re,
            zSecond.im
        )

        // compute Ans = (Z1 + Z2) / (Z1 * Z2) = 1 / (Z1 ∥ Z2)
        calculator.divideComplex(
            addRe,
            addIm,
            Calculator.ansReal,
            Calculator.ansImag
        )

        (calculator.findViewById<TextView>(R.id.tvAnswer)).text =
            "Ans = 1/(Z\u2081 \u2225 Z\u2082)"

        // Example: Z1 = Z2 = 2 gives 4/4 = 1, and Z1 = Z2 = 1 gives 2/1 = 2.
        calculator.setPolarAnswer(
            Calculator.ansReal,
            Calculator.ansImag
        )

        calculator.updateAnswerDisplay()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
