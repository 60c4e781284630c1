/*
 * On a long press, subtracts Z1 from Z2 directly into the shared answer fields and then redraws
 * them. The constructor takes Z2 first, and the label is set before the computation.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class SubtractReverseLongClickListener(
    private val calculator: Calculator,
    private val zSecond: ComplexInputView,
    private val zFirst: ComplexInputView
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {

        // update UI label
        val answerTextView =
            calculator.findViewById<TextView>(R.id.tvAnswer)
        answerTextView.text = "Ans = Z\u2082 \u2212 Z\u2081"

        // compute Ans = Z2 - Z1
        Calculator.ansReal = zSecond.re - zFirst.re
        Calculator.ansImag = zSecond.im - zFirst.im

        // publish results
        calculator.setPolarAnswer(
            Calculator.ansReal,
            Calculator.ansImag
        )
        calculator.updateAnswerDisplay()

        // Returning true consumes the long press.
        return true
    }
}
