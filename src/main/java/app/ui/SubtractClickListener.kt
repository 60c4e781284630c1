/*
 * On a click, subtracts Z2 from Z1 component by component, without a calculator method. The
 * difference goes into the shared answer fields, and then the answer is labelled and redrawn.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class SubtractClickListener(
    private val calculator: Calculator,
    private val zFirst: ComplexInputView,
    private val zSecond: ComplexInputView
) : View.OnClickListener {

    override fun onClick(v: View) {

        // compute Ans = Z1 - Z2
        val answerRe = zFirst.re - zSecond.re
        val answerIm = zFirst.im - zSecond.im

        // store result in calculator state
        Calculator.ansReal = answerRe
        Calculator.ansImag = answerIm

        // update UI
        val answerTextView =
            calculator.findViewById<TextView>(R.id.tvAnswer)
        answerTextView.text = "Ans = Z\u2081 \u2212 Z\u2082"

        calculator.setPolarAnswer(Calculator.ansReal, Calculator.ansImag)
        calculator.updateAnswerDisplay()
    }
}
