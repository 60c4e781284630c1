/*
 * On a long press, raises Z2 to the power Z1 through powerComplex and labels the answer. The
 * constructor takes Z2 before Z1. Unlike the other operation listeners, it makes no setPolarAnswer
 * or updateAnswerDisplay call of its own.
 */
package app.ui

import android.view.View
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class PowerReverseLongClickListener(
    private val calculator: Calculator,
    private val zSecond: ComplexInputView,
    private val zFirst: ComplexInputView
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // compute Z2 ^ Z1
        calculator.powerComplex(zSecond, zFirst)

        // update UI
        val answerTextView =
            calculator.findViewById<TextView>(R.id.tvAnswer)
        answerTextView.text = "Ans = Z\u2082 ^ Z\u2081"

        // Returning true consumes the long press.
        return true
    }
}
