/*
 * On a click, divides Z1 by Z2 through the calculator, labels the answer, and redraws it. The
 * quotient travels through the shared fields Calculator.ansReal and Calculator.ansImag.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class DivideClickListener(
    private val calculator: Calculator,
    private val zFirst: ComplexInputView,
    private val zSecond: ComplexInputView
) : View.OnClickListener {

    override fun onClick(v: View) {

        // compute Z1 / Z2
        calculator.divideComplex(
            zFirst.re,
            zFirst.im,
            zSecond.re,
            zSecond.im
        )

        // update UI
        val answerTextView =
            calculator.findViewById<TextView>(R.id.tvAnswer)
        answerTextView.text = "Ans = Z\u2081 \u00f7 Z\u2082"

        // This reads back the quotient that divideComplex left in the shared answer fields.
        calculator.setPolarAnswer(
            Calculator.ansReal,
            Calculator.ansImag
        )
        calculator.updateAnswerDisplay()
    }
}
