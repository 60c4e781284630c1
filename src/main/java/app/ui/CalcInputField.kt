/*
 * An input field that replaces the system keyboard with the app's own number pad. A click records
 * the field as Calculator.focusedEditText and slides the pad in if it is hidden. The click also
 * moves a cursor that sits just after a degree sign to in front of it.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.animation.TranslateAnimation
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R
import com.google.android.material.textfield.TextInputEditText

class CalcInputField : TextInputEditText {

    var calculator: Calculator?

    constructor(context: Context) : super(context, null) {
        // The context must be the Calculator activity, or this cast throws.
        calculator = context as Calculator

        // The system keyboard stays hidden on focus, because input comes from the number pad.
        showSoftInputOnFocus = false
        setOnTouchListener(TouchClickListener(this))
    }

    val textAsString: String
        get() {
            val textEditable = text
            // A null text yields "0.0". Otherwise the text is trimmed of spaces and control
            // characters, so a blank field gives an empty string.
            var text = "0.0"
            if (textEditable != null) {
                text = textEditable.toString().trim { it <= ' ' }
            }
            return text
        }

    override fun performClick(): Boolean {
        Calculator.focusedEditText = this
        val numPadPClear = calculator!!.findViewById<View>(R.id.pNumPad_pClear)
        // The pad slides up from its own height only when it is not already visible, so repeated
        // clicks do not replay the animation.
        if (numPadPClear.getVisibility() != View.VISIBLE) {
            // slide the number pad in from below
            val animate = TranslateAnimation(
                0f,  // fromXDelta
                0f,  // toXDelta
                numPadPClear.getHeight().toFloat(),  // fromYDelta
                0f   // toYDelta
            )
            animate.setDuration(350)
            animate.setFillAfter(false)
            numPadPClear.startAnimation(animate)
            numPadPClear.setVisibility(View.VISIBLE)
        }
        val t = text
        if (t != null && t.toString().contains("\u00b0")) {
            // keep the cursor in front of the degree sign
            val selStart = 1 + t.toString().indexOf("\u00b0")
            var min = Math.min(selectionStart, selectionEnd)
            if (min > 0 && selectionStart == selStart) {
                min--
                setSelection(min)
            }
        }
        // The base method is still called so that click listeners and accessibility events run.
        return super.performClick()
    }
}
