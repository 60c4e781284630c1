/*
 * On a long press, computes Z1·Z2/(Z1+Z2) from three calculator calls. Each call reads or
 * overwrites the shared answer fields, so the sum is copied aside before the product replaces it.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class ParallelLongClickListener(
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

        // keep (Z1 + Z2) in temp variables
        val addRe: Double = Calculator.ansReal
        // The sum must be copied out here, because multiplyComplex overwrites Calculator.ansReal
        // and Calculator.ansImag.
        val addIm: Double = Calculator.ansImag

        // compute Z1 * Z2
        calculator.multiplyComplex(
            zFirst.re,
            zFirst.im,
            zSecond.re,
            zSecond.im
        )

        // compute Ans = (Z1 * Z2) / (Z1 + Z2)
        calculator.divideComplex(
            Calculator.ansReal,
            Calculator.ansImag,
            addRe,
            addIm
        )

        (calculator.findViewById<TextView>(R.id.tvAnswer)).text =
            "Ans = Z\u2081 \u2225 Z\u2082"
        // Example: Z1 = Z2 = 2 gives a sum of 4 and a product of 4, so the answer is 1.
        calculator.setPolarAnswer(
            Calculator.ansReal,
            Calculator.ansImag
        )
        calculator.updateAnswerDisplay()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
