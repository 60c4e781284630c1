/*
 * On a click, flips the shared angle mode. Calculator.isRadians is kept as the inverse of
 * ExpressionParser.degreeMode. The listener then restyles the button, refreshes the angle shown in
 * both inputs, and redisplays the answer.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R

internal class AngleModeToggleListener(
    private val button: Button,
    private val calculator: Calculator,
    private val zFirst: ComplexInputView,
    private val zSecond: ComplexInputView
) : View.OnClickListener {

    override fun onClick(v: View) {

        // toggle rad/deg mode
        ExpressionParser.degreeMode = !ExpressionParser.degreeMode
        // isRadians is always kept as the inverse of degreeMode, so both flags change together.
        Calculator.isRadians = !ExpressionParser.degreeMode

        // update button label + color
        if (Calculator.isRadians) {
            // Radian mode shows the label rad in black, and degree mode shows deg in white.
            button.setTextColor(calculator.blackColor)
            button.setText(R.string.rad)
        } else {
            button.setTextColor(calculator.whiteColor)
            button.setText(R.string.deg)
        }

        /* ---------- update Z1/Z2 angle fields ---------- */
        if (zFirst.polarInputMode) {
            // The watcher is detached while the angle text is rewritten in the new unit, so that
            // setText does not fire it, and then it is reattached.
            zFirst.et2.removeTextChangedListener(zFirst.twEt2)
            zFirst.et2.setText(zFirst.angleString)
            zFirst.et2.addTextChangedListener(zFirst.twEt2)
        } else {
            // When an input is not in polar entry mode, its polar readout is redrawn instead.
            zFirst.showPolarResult()
        }

        if (zSecond.polarInputMode) {
            zSecond.et2.removeTextChangedListener(zSecond.twEt2)
            zSecond.et2.setText(zSecond.angleString)
            zSecond.et2.addTextChangedListener(zSecond.twEt2)
        } else {
            zSecond.showPolarResult()
        }

        /* ---------- recompute answer if needed ---------- */
        val answerView =
            calculator.findViewById<View>(R.id.pAnswer)
        // The answer panel's alpha is saved here and restored after updateAnswerDisplay, so the
        // panel keeps its current transparency.
        val savedAlpha = answerView.alpha

        val answerTextView =
            calculator.findViewById<TextView>(R.id.tvAnswer)

        // Only an answer whose label contains a caret is recomputed, through powerComplex on the
        // two inputs. Other answers are only redisplayed.
        if (answerTextView.text.toString().contains("^")) {
            calculator.powerComplex(zFirst, zSecond)
        }

        calculator.updateAnswerDisplay()

        answerView.alpha = savedAlpha
    }
}
