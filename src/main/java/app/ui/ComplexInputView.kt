/*
 * A horizontal row that holds one complex number typed as two expressions: real and imaginary
 * parts, or signed magnitude and angle when polarInputMode is set. Every text change in either
 * field runs update(), which evaluates both fields with evaluate() and stores re, im, norm and
 * arg, then shows the other form in tvAlternative. evaluate() rewrites the typed text (implicit
 * multiplication, unary minus, constants), checks its syntax, rejects i, j and variables, and then
 * reduces the innermost parentheses until one number is left. The constructor also points the host
 * Calculator activity's keypad buttons at listeners built on this row. showPolarMode and
 * showRectMode rewrite both fields from the stored values with the text watchers detached.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import java.util.StringTokenizer
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

/**
 * index is only used as text: it is put into the field hints and the name label, e.g. index "1"
 * gives "Re(Z1)" and "Z1 = ".
 */
class ComplexInputView(context: Context,
                       private val index: String
) : LinearLayout(context) {

    /**
     * Both input layouts are kept as fields because showPolarMode and showRectMode swap their
     * hints between the rectangular and the polar labels.
     */
    private val reLayout: TextInputLayout
    private val imLayout: TextInputLayout

    /**
     * First input: the real part in rectangular mode, the signed magnitude in polar mode.
     */
    @JvmField val et1: CalcInputField
    private val iLabel: TextView
    /**
     * Second input: the imaginary part in rectangular mode, the angle in polar mode, where twEt2
     * may append a degree sign.
     */
    @JvmField val et2: CalcInputField
    /**
     * Shows the form the user is not typing in: polar text while in rectangular mode, rectangular
     * text while in polar mode.
     */
    @JvmField val tvAlternative: TextView
    private val tvToggle: TextView

    /**
     * re, im, norm and arg are all rewritten by update(); arg is always held in radians. In
     * rectangular mode norm comes from hypot, so it is never negative. In polar mode norm is the
     * typed value, so a negative magnitude flips the signs of re and im.
     */
    @JvmField var re = 0.0
    @JvmField var im = 0.0
    @JvmField var norm = 0.0
    @JvmField var arg = 0.0
    @JvmField val twEt1: TextWatcher
    @JvmField val twEt2: TextWatcher

    /**
     * Read by update() to pick which pair of values the fields hold, and by twEt2 to decide
     * whether to append a degree sign.
     */
    @JvmField var polarInputMode: Boolean = false

    /**
     * Computed from im and re, not from the stored arg, so it always matches the rectangular
     * values. For example, re = -1 and im = 0 give π in radian mode and 180 in degree mode.
     */
    val angle: Double
        get() = if (Calculator.isRadians) atan2(im, re) else atan2(im, re) * 180 / PI

    init {
        val leftLayout = LinearLayout(context)
        val btnClearInputs = Button(context)
        val tvZName = TextView(context)
        val btCopyAns = Button(context)

        val widthLeft = resources.getDimension(R.dimen.width_left).toInt()
        // The left column is 50 dp converted to pixels on small screens and on normal screens that
        // are not long (density 2.0 gives 100 px); otherwise it uses the width_left dimension. Its
        // weight of 0 keeps it at that width while the right column takes the rest.
        leftLayout.layoutParams = LinearLayout.LayoutParams(
                if (Calculator.isSmallScreen || Calculator.isNormalScreen && !Calculator.isLongScreen) (50 * Calculator.displayDensity).toInt() else widthLeft,
                LayoutParams.WRAP_CONTENT, 0.0f)
        leftLayout.apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(btnClearInputs)
            addView(tvZName)
            addView(btCopyAns)
        }

        val rightLayout = LinearLayout(context)
        val reLay2 = LinearLayout(context)
        val layoutAlt = LinearLayout(context)

        reLayout = TextInputLayout(context, null)
        reLayout.hint = "Re(Z$index)"
        et1 = CalcInputField(context)
        reLayout.addView(et1)

        iLabel = TextView(context)

        imLayout = TextInputLayout(context, null)
        imLayout.hint = "Im(Z$index)"
        et2 = CalcInputField(context)
        imLayout.addView(et2)

        // The real and imaginary layouts both get zero width and weight 1, so they split the row
        // evenly, with iLabel at its natural width between them.
        reLay2.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        reLay2.orientation = LinearLayout.HORIZONTAL
        reLayout.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
        imLayout.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)

        reLay2.apply {
            addView(reLayout)
            addView(iLabel)
            addView(imLayout)
        }

        tvAlternative = TextView(context)
        val lpMode = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)

        // The bottom padding is 10 dp converted to pixels using the activity's stored display
        // density.
        tvAlternative.setPadding(0, 0, 0, (10 * Calculator.displayDensity).toInt())
        tvAlternative.layoutParams = lpMode
        layoutAlt.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutAlt.setPadding(0, 0, 0, 0)
        layoutAlt.orientation = LinearLayout.HORIZONTAL
        layoutAlt.addView(tvAlternative)

        tvToggle = TextView(context)
        layoutAlt.addView(tvToggle)

        // The right column has zero width and weight 1, so it fills whatever the fixed left column
        // leaves. The margins are set on lp after it is assigned, and the small-screen branch
        // below changes them again. Both still take effect because the view holds this same
        // object.
        val lp = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        lp.weight = 1.0f
        rightLayout.apply {
            layoutParams = lp
            lp.leftMargin = 15
            lp.rightMargin = 15
            orientation = LinearLayout.VERTICAL
            addView(reLay2)
            addView(layoutAlt)
        }

        val background = Color.rgb(222, 222, 222)
        leftLayout.setBackgroundColor(background)
        addView(leftLayout)
        addView(rightLayout)

        // In portrait the row spans the full width. In landscape it gets zero width and weight 1,
        // so its width is shared by weight with the other children of a horizontal parent. The 8
        // px margins are raw pixels, not dp.
        var lpParent = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            lpParent = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
        lpParent.topMargin = 8
        lpParent.bottomMargin = 8
        lpParent.leftMargin = 8
        lpParent.rightMargin = 8

        this.layoutParams = lpParent

        btnClearInputs.setPadding(0,
                resources.getDimension(R.dimen.paddingTop_bt_clear).toInt(),
                0,
                resources.getDimension(R.dimen.paddingBtm_bt_clear).toInt())
        btnClearInputs.setText(R.string.clear)
        btnClearInputs.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textsize_bt_clear))
        // All three left-column children have weight 3, so any extra height in the vertical column
        // is split equally among them.
        btnClearInputs.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.0f)

        tvZName.text = "Z$index = "
        tvZName.gravity = Gravity.CENTER
        tvZName.setPadding(0, 0, 0, 0)
        tvZName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.textsize_tv_name))
        tvZName.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.0f)

        btCopyAns.setPadding(0,
                resources.getDimension(R.dimen.paddingTop_bt_copyans).toInt(),
                0,
                resources.getDimension(R.dimen.paddingBtm_bt_copyans).toInt())
        btCopyAns.setText(R.string.ans_to)
        btCopyAns.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.textsize_bt_copyans))
        btCopyAns.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3.0f)

        et1.setSingleLine()
        // The input text size is in pixels; the "+ i" label is drawn 4 px larger and tvAlternative
        // 6 px smaller than it.
        var textsize = resources.getDimension(R.dimen.textsize_et)
        et1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize)
        et1.setTextColor(Color.BLUE)

        iLabel.text = "+ i"
        iLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize + 4)
        iLabel.setTextColor(Color.BLUE)

        et2.setSingleLine()
        et2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize)
        et2.setTextColor(Color.BLUE)

        tvAlternative.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 6)
        tvAlternative.gravity = Gravity.CENTER
        // A new row starts in rectangular mode, where tvAlternative shows the polar form, so it
        // takes the polar colour, as showRectMode also sets it.
        tvAlternative.setTextColor(polarTextColor)

        tvToggle.setBackgroundResource(R.drawable.button_alternative_background_resource)
        tvToggle.text = "⇅"
        tvToggle.gravity = Gravity.CENTER_HORIZONTAL

        // This condition is the exact negation of the small-screen test below: larger screens use
        // the dimension resource, and the rest get a fixed 16 px.
        tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                if (!Calculator.isSmallScreen && (!Calculator.isNormalScreen || Calculator.isLongScreen))
                    resources.getDimension(R.dimen.textsize_bt_change_input_mode)
                else
                    16.0f)
        tvToggle.scaleX = 1.2f
        tvToggle.scaleY = 1.4f
        // On small screens the single-argument setTextSize calls are in sp, and they override the
        // pixel sizes set above. The right column's margins are narrowed on the shared lp object.
        if (Calculator.isSmallScreen || Calculator.isNormalScreen && !Calculator.isLongScreen) {
            et1.setTextSize(20.0f)
            et2.setTextSize(20.0f)
            tvAlternative.setTextSize(20.0f)
            lp.leftMargin = 4
            lp.rightMargin = 0
        }

        // Every character change in the first field recalculates the whole number.
        twEt1 = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                update()
            }

            override fun afterTextChanged(s: Editable) {}
        }
        twEt2 = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                update()
            }

            // In polar mode with degrees, a "°" is appended once. Appending fires this watcher
            // again, which runs update() again, and afterTextChanged then returns because the sign
            // is present. The cursor goes back before the sign, at the trimmed length: typing "45"
            // gives "45°" with the cursor at 2. evaluate() drops the sign and anything after it.
            override fun afterTextChanged(s: Editable) {
                if (polarInputMode) {
                    if (Calculator.isRadians) return
                    if (s.contains("°".toRegex())) return
                    val str = s.toString().trim { it <= ' ' }
                    s.append("°")
                    et2.setSelection(str.length)
                }
            }
        }
        // The watchers are attached only after all views exist, because update() touches et1, et2
        // and tvAlternative.
        et1.addTextChangedListener(twEt1)
        et2.addTextChangedListener(twEt2)

        tvToggle.setOnClickListener(PolarToggleListener(this))
        btnClearInputs.setOnClickListener(ClearAllListener(this))
        btCopyAns.setOnClickListener(ResetValuesListener(this))

        // The context must be the Calculator activity, or the cast throws. setOnClickListener
        // replaces any earlier listener, so when several rows are built, the keypad buttons keep
        // the listeners of the last row constructed.
        val group: ViewGroup = (context as Calculator).findViewById<ConstraintLayout>(R.id.pNumPad_pClear)
        for (i in 0 until group.childCount) {
            group.getChildAt(i).setOnClickListener(ButtonTextClickListener(this))
        }
        (context as Calculator).findViewById<View>(R.id.btSqrt).setOnClickListener(FunctionClickListener(this))
        (context as Calculator).findViewById<View>(R.id.btCbrt).setOnClickListener(FunctionLongClickListener(this))
        // The keypad works on Calculator.focusedEditText, which may belong to any input row.
        (context as Calculator).findViewById<View>(R.id.btClear).setOnClickListener(ClearTextListener(this))
        (context as Calculator).findViewById<View>(R.id.btDelRight).setOnClickListener(DeleteForwardListener(this))
        (context as Calculator).findViewById<View>(R.id.btDelLeft).setOnClickListener(BackspaceListener(this))
        (context as Calculator).findViewById<View>(R.id.btMoveRight).setOnClickListener(CursorForwardListener(this))
        (context as Calculator).findViewById<View>(R.id.btMoveLeft).setOnClickListener(CursorBackListener(this))
    }

    // * Recalculate the number from both fields
    // * Update the other form of the number in the tvAlternative display
    fun update() {

        // Any edit first fades the shown answer, marking it stale until something else restores
        // its alpha.
        dimAnswer()
        // Old errors are cleared so the checks below only see errors that this evaluation sets
        // through Calculator.focusedEditText.
        et1.error = null
        et2.error = null
        if (polarInputMode) {
            // calculate the real and imaginary parts from user input of the norm (et1) and angle (et2)
            // evaluate() reports its errors on the focused edit text, so point it at each field in turn
            val currFocusEditText = Calculator.focusedEditText
            // The original focus is restored afterwards so the keypad keeps editing the field the
            // user was in.
            Calculator.focusedEditText = et1
            norm = evaluate(readText(et1))
            Calculator.focusedEditText = et2
            arg = evaluate(readText(et2))
            Calculator.focusedEditText = currFocusEditText

            // In degree mode the angle is converted to radians, so arg always holds radians: 90
            // becomes π/2.
            if (!Calculator.isRadians) arg = arg * PI / 180
            // check if norm wasn't input
            if (readText(et1) == "") {
                // evaluate("") returns 0.0, so without this override an empty magnitude would
                // always give zero; with it, only typing an angle gives a unit vector (90° gives
                // re ≈ 0, im = 1).
                norm = 1.0
            }
            // re and im are computed even when an error follows, so with a NaN input both become
            // NaN.
            re = norm * cos(arg)
            im = norm * sin(arg)

            // check for mathematical errors
            if (et1.error != null || et2.error != null) {
                // On an error the alternative text is faded rather than cleared, so the last valid
                // value stays visible.
                tvAlternative.alpha = 0.2f
                return
            }
            val reStr = com.syrotec.complexcalc.Calculator.formatNumber(re, 4)
            val imStr = com.syrotec.complexcalc.Calculator.formatNumber(im, 4)
            val strAlt = "$reStr + i $imStr"
            var altStr: String
            // A negative imaginary part is put in parentheses so the sign is not read as
            // subtraction, e.g. "1 + i (-2)".
            altStr = if (im < 0) {
                reStr + " + i (" + imStr + ")"
            } else {
                strAlt
            }
            tvAlternative.alpha = 1.0f
            tvAlternative.text = altStr
        } else {
            // calculate the norm and angle from user input of the real part (et1) and imaginary part (et2)
            val currFocusEditText = Calculator.focusedEditText
            Calculator.focusedEditText = et1
            // An error in this branch is not checked here; showPolarResult does that check before
            // drawing.
            re = evaluate(readText(et1))
            Calculator.focusedEditText = et2
            im = evaluate(readText(et2))
            Calculator.focusedEditText = currFocusEditText
            // For re = 3 and im = 4 this gives norm = 5 and arg = atan2(4, 3) ≈ 0.927 radians,
            // whatever the angle mode.
            norm = hypot(re, im)
            arg = atan2(im, re)

            showPolarResult()
        }
    }

    /**
     * Fades the activity's answer panel; nothing in this class ever restores its alpha.
     */
    fun dimAnswer() {
        (context as Calculator).findViewById<View>(R.id.pAnswer).alpha = 0.2f
    }

    // * Display result in polar format
    fun showPolarResult() {

        // check for mathematical errors
        if (et1.error != null || et2.error != null) {
            // Same fading rule as the polar branch of update(): the last good text stays, dimmed.
            tvAlternative.alpha = 0.2f
            return
        }
        // The angle comes from angleString, which recomputes it from re and im instead of reading
        // arg.
        val strAlt = com.syrotec.complexcalc.Calculator.formatNumber(norm, 4) + " ∠ " + angleString
        tvAlternative.alpha = 1.0f
        tvAlternative.text = strAlt
    }

    /**
     * Adds the "°" suffix only in degree mode, so showPolarMode can copy this text straight into
     * et2, where twEt2 will not append a second sign.
     */
    val angleString: String
        get() = if (Calculator.isRadians)
            com.syrotec.complexcalc.Calculator.formatNumber(atan2(im, re), 4)
        else
            com.syrotec.complexcalc.Calculator.formatNumber(atan2(im, re) * 180 / PI, 4) + "°"

    fun readText(t: CalcInputField): String {
        return t.textAsString
    }

    fun insertAtCursor(s: CharSequence) {
        // Using min and max handles selections made backwards. focusedEditText must not be null,
        // or the !! operator throws.
        val start = Math.min(Calculator.focusedEditText!!.selectionStart, Calculator.focusedEditText!!.selectionEnd)
        val end = Math.max(Calculator.focusedEditText!!.selectionStart,
                Calculator.focusedEditText!!.selectionEnd)
        val editable: Editable? = Calculator.focusedEditText!!.text
        val str = editable.toString()
        // Typing "*" directly after a "*" replaces the pair with "x"; otherwise the selection is
        // replaced by the new text.
        if (start > 0 && str[start - 1] == '*' && s == "*")
            editable?.replace(start - 1, end, "x")
        else
            editable?.replace(start, end, s)
    }

    fun onFunctionClick(view: View) {
        // The button's label plus "()" is inserted, and the cursor then steps back one place to
        // land between the parentheses, assuming the insert left it after the new text: "sin"
        // becomes "sin()" with the cursor before ")".
        insertAtCursor((view as Button).text.toString() + "()")
        Calculator.focusedEditText!!.setSelection(Calculator.focusedEditText!!.selectionStart - 1)
    }

    /**
     * Returns 0.0 for empty text and NaN on any failure. Syntax errors are shown as an error on
     * Calculator.focusedEditText; i, j and variables are reported with a toast instead. The
     * numeric result is worked out on strx, while display and strCopy are only used for the
     * checks.
     */
    fun evaluate(expression: String): Double {
        var expression1 = expression

        // Drops the degree sign that twEt2 appends, together with anything after it: "45°" becomes
        // "45".
        if (expression1.contains("°".toRegex())) {
            expression1 = expression1.substring(0, expression1.indexOf("°"))
        }

        if (expression1 == "") {
            return 0.0
        }

        // Scientific notation becomes a power of ten: "1.5E3" becomes "1.5*10^3".
        expression1 = expression1.replace("E".toRegex(), "*10^")

        var strx = ""
        try {
            var prepared = ExpressionParser.removeSpaces(expression1)
            prepared = ExpressionParser.replaceToken(prepared, "infinity", "\u221E")
            prepared = ExpressionParser.replaceToken(prepared, "teta", "θ")
            prepared = ExpressionParser.replaceToken(prepared, "theta", "θ")
            prepared = ExpressionParser.replaceToken(prepared, "pi", "π")

            // resetPi is reused below as a scratch builder for several different strings.
            val resetPi = StringBuilder(prepared)
            val display = resetPi.toString().trim { it <= ' ' }

            // Because "~" stands for unary minus internally, a "~" typed by the user is rejected,
            // and the text before it is passed as context for the message.
            if (expression1.contains("~".toRegex())) {
                // ~ is used as internal representation for unary minus
                val errorIdx = display.substring(0, display.indexOf("~"))
                throw ExpressionException("Invalid Operator: ", "~", errorIdx)
            }

            // Each "%" is replaced by a parenthesized group whose value is 0.01.
            val parsedExpression = ExpressionParser.replaceToken(display, "%", "(0.01+0+0+0-0-0-0)")

            // Wrap the expression in parentheses unless it already forms a single group
            var opened = 0
            var closed = 0
            var currentParenthesis = 0
            var isBalanced = true
            var tokenTplus = StringTokenizer(parsedExpression, "()", true)
            val token = StringBuilder()
            while (true) {
                if (tokenTplus.hasMoreTokens()) {
                    ExpressionParser.resetBuilder(token, tokenTplus.nextToken())
                    if (token.toString() == "(") {
                        opened++
                        currentParenthesis--
                    } else if (token.toString() == ")") {
                        closed++
                        currentParenthesis++
                    }
                    if (currentParenthesis > 0) {
                        isBalanced = false
                        break
                    }
                } else {
                    isBalanced = opened == closed
                    break
                }
            }
            // The text is left unwrapped only when it is balanced, starts with "(", and that
            // parenthesis closes at the last character. "(1+2)" stays as it is, while "(1)+(2)"
            // and "3" are wrapped. The inner walk only runs on balanced text, so it cannot go past
            // the end.
            var needClosure = true
            if (isBalanced) {
                val firstOpen = parsedExpression.indexOf('(')
                if (firstOpen >= 0) {
                    var position = firstOpen + 1
                    opened = 1
                    closed = 0
                    while (opened > closed) {
                        if (parsedExpression[position] == '(') opened++
                        else if (parsedExpression[position] == ')') closed++
                        position++
                    }
                    needClosure = !(position - 1 == parsedExpression.length - 1 && parsedExpression.indexOf('(') == 0)
                }
            }
            strx = if (needClosure) "($parsedExpression)" else parsedExpression

            // From here heap always starts with "(" and ends with its matching ")", so both scans
            // run from 1 to length - 2 and skip the outer pair.
            val heap = StringBuilder(strx)
            var i = 1
            while (i < heap.length - 1) {
                val current = heap[i]
                val left = heap[i - 1]
                val str = ("" + heap).substring(i)
                val functionLength = ExpressionParser.functionLength(str)
                // When a function name starts at i after an operand character, "*" is inserted
                // before it and i jumps to the name's last character, so the name is never scanned
                // letter by letter. A name that is not preceded by an operand is skipped whole.
                if (functionLength > 0 && ExpressionParser.isOperandChar(left)) {
                    heap.insert(i, "*")
                    i += functionLength
                } else if (functionLength > 0) {
                    i += functionLength + 1
                    continue
                } else if (ExpressionParser.isNumberChar(current) && ExpressionParser.isOperandChar(left) && !ExpressionParser.isNumberChar(left)) {
                    heap.insert(i, "*")
                    i++
                } else if (ExpressionParser.isOperand("" + current) && !ExpressionParser.isNumberChar(current) && ExpressionParser.isOperandChar(left)) {
                    heap.insert(i, "*")
                    i++
                    i++
                    continue
                }
                i++
            }

            i = 1
            // The second scan inserts "*" after an operand or ")" whenever the next character is
            // not an operator, not ")" and not a number character; function names are again
            // skipped whole.
            while (i < heap.length - 1) {
                val current = heap[i]
                val right = heap[i + 1]
                val str = ("" + heap).substring(i)
                val functionLength = ExpressionParser.functionLength(str)
                if (functionLength > 0) {
                    i += functionLength
                    i++
                    continue
                }
                if ((ExpressionParser.isOperand("" + current) || current == ')') &&
                        (!ExpressionParser.isOperator("" + right) && right != ')') &&
                        !ExpressionParser.isNumberChar(right)
                ) {
                    heap.insert(i + 1, "*")
                    i++
                }
                i++
            }
            strx = ExpressionParser.fixUnaryMinus("" + heap)
            // fixUnaryMinus runs first. Then "^", "/", "*" and "+" become separate tokens joined
            // by spaces; "-" and parentheses are not delimiters, so they stay attached to their
            // neighbours.
            tokenTplus = StringTokenizer(strx, "^/*+", true)
            resetPi.setLength(0)
            while (tokenTplus.hasMoreTokens()) {
                resetPi.append(tokenTplus.nextToken())
                resetPi.append(" ")
            }
            strx = resetPi.toString().trim { it <= ' ' }
            ExpressionParser.resetBuilder(resetPi, strx)
            // strCopy is the spaced text without its outer parentheses and with "~" shown as "-";
            // it is used only for the checks below.
            strx = resetPi.toString().substring(1, resetPi.length - 1)
            val strCopy = strx.replace('~', '-')
            // Every "-" becomes "-1 * ", but "^ -1 * " is turned back into "^ -" so negative
            // exponents stay literal. "/ -1 *" becomes "* -1 /", so the product with -1 comes
            // before the division.
            ExpressionParser.resetBuilder(resetPi, ExpressionParser.replaceToken(resetPi.toString(), "-", "-1 * "))
            ExpressionParser.resetBuilder(resetPi, ExpressionParser.replaceToken(resetPi.toString(), "^ -1 * ", "^ -"))
            ExpressionParser.resetBuilder(resetPi, ExpressionParser.replaceToken(resetPi.toString(), "/ -1 *", "* -1 /"))
            strx = resetPi.toString()
            // π and e are replaced by their numeric values in the working string.
            strx = ExpressionParser.substitute(strx, "π", Math.PI, true)
            strx = ExpressionParser.substitute(strx, "e", Math.E, true)
            if (strCopy.lowercase(Locale.US).contains("null"))
                throw ExpressionException("No expression detected @checkExpression. Please try again.", "null")

            if (display.trim { it <= ' ' }.isEmpty()) throw ExpressionException("Empty expression", "...")
            if (strCopy == "") throw ExpressionException("Operand Expected", "")
            if (display.trim { it <= ' ' }.contains("()"))
                throw ExpressionException("Empty Parentheses", "()")
            // The same balance scan is repeated, this time on the user's own text before any
            // wrapping.
            opened = 0
            closed = 0
            currentParenthesis = 0
            isBalanced = true
            tokenTplus = StringTokenizer(display, "()", true)
            while (true) {
                if (tokenTplus.hasMoreTokens()) {
                    ExpressionParser.resetBuilder(token, tokenTplus.nextToken())
                    if (token.toString() == "(") {
                        opened++
                        currentParenthesis--
                    } else if (token.toString() == ")") {
                        closed++
                        currentParenthesis++
                    }
                    if (currentParenthesis > 0) {
                        isBalanced = false
                        break
                    }
                } else {
                    isBalanced = opened == closed
                    break
                }
            }
            if (!isBalanced) {
                throw ExpressionException("Unbalanced Parentheses", "(? ?)")
            } else if (display.contains(")") && display.lastIndexOf("(") > display.lastIndexOf(")")) {
                throw ExpressionException("Left Parenthesis Required", "")
            } else if (display.contains("(") && display.lastIndexOf("(") > display.lastIndexOf(")")) {
                throw ExpressionException("Right Parenthesis Required", "")
            }
            if (display == "nil") {
                throw ExpressionException("", "")
            }

            // Check semantic errors
            tokenTplus = StringTokenizer(strCopy, "(")
            val arguments = StringBuilder()
            val argumentsTemp = StringBuilder()
            val functionTemp = StringBuilder()
            currentParenthesis = 0
            while (tokenTplus.hasMoreTokens()) {
                ExpressionParser.resetBuilder(resetPi, tokenTplus.nextToken())
                val nextToken = StringTokenizer(resetPi.toString())
                while (strCopy[currentParenthesis] == '(') {
                    currentParenthesis++
                }
                ExpressionParser.resetBuilder(arguments, strCopy.substring(0, currentParenthesis))
                while (nextToken.hasMoreTokens()) {
                    ExpressionParser.resetBuilder(functionTemp, nextToken.nextToken())
                    // A function name followed by more tokens in the same piece means no "(" came
                    // right after it. If the token starts with "-", the message is "Operand
                    // Expected" instead.
                    if (ExpressionParser.isFunction(functionTemp.toString()) && nextToken.hasMoreTokens()) {
                        if (functionTemp[0] != '-') {
                            throw ExpressionException("Missing '(' after predefined function:", functionTemp.toString(), arguments.toString())
                        } else {
                            throw ExpressionException("Operand Expected:", functionTemp.toString(), arguments.toString())
                        }
                    } else if (!ExpressionParser.isOperand(functionTemp.toString()) && !ExpressionParser.isFunction(functionTemp.toString())) {
                        throw ExpressionException("Invalid Operand: ", functionTemp.toString(), arguments.toString())
                    }
                    arguments.append("").append(functionTemp).append(" ")
                    if (nextToken.hasMoreTokens()) {
                        ExpressionParser.resetBuilder(functionTemp, nextToken.nextToken())
                        if (!ExpressionParser.isOperator(functionTemp.toString())) {
                            throw ExpressionException("Not an Operator:", functionTemp.toString(), arguments.toString())
                        }
                        arguments.append("").append(functionTemp).append(" ")
                    }
                }
                // After the last piece, a trailing operator or a trailing function name is
                // reported as a missing operand or a missing argument.
                if (!tokenTplus.hasMoreTokens() && ExpressionParser.isOperator(functionTemp.toString()))
                    throw ExpressionException("Operand Expected:", "${functionTemp}___", arguments.toString())
                if (!tokenTplus.hasMoreTokens() && ExpressionParser.isFunction(functionTemp.toString()))
                    throw ExpressionException("Argument Expected:", "(___)", arguments.toString())
                val nextToken2 = StringTokenizer(resetPi.toString())
                argumentsTemp.setLength(0)
                if (nextToken2.hasMoreTokens()) {
                    argumentsTemp.append(nextToken2.nextToken())
                }
                // Moves to the next "(" after the first token of the current piece, ready for the
                // next piece.
                currentParenthesis = strCopy.indexOf("(", strCopy.indexOf(argumentsTemp.toString(), currentParenthesis))
            }
        } catch (ace: ExpressionException) {
            // update() has pointed focusedEditText at the field being evaluated, so the message
            // appears on that field. "Indeterminate" is shortened to "?".
            Calculator.focusedEditText!!.error = ace.withParameters.replace("Indeterminate".toRegex(), "?")
            dimAnswer()
            return Double.NaN
        }

        // Each part must be real, so an 'i' or 'j' that stands alone (not inside a name such as
        // sin or pi) is rejected. This runs before the variable scan.
        if (Regex("(?<![A-Za-z])[ij](?![A-Za-z])").containsMatchIn(expression1)) {
            showError("The parts of complex numbers must be real.")
            return Double.NaN
        }

        // Check for variables
        var hasVariable = false
        // Each occurrence of x, y, r, t or θ counts as a variable unless regionMatches finds it
        // inside a known name at a fixed offset. A negative offset makes regionMatches return
        // false. For example, in "sqrt(4)" the "t" at 3 and the "r" at 2 both match "sqrt" at
        // offset 0, so neither counts.
        for (c in "xyrtθ") {
            var location = expression1.indexOf(c)
            while (location >= 0) {
                val isVariable = when (c) {
                    'x' -> !expression1.regionMatches(location - 1, "exp(", 0, 4, ignoreCase = false)
                    't' -> !(((expression1.regionMatches(location - 3, "sqrt", 0, 4, ignoreCase = false))) ||
                            (expression1.regionMatches(location, "tan", 0, 3, ignoreCase = false)) ||
                            (expression1.regionMatches(location, "tan⁻¹", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location, "tanh⁻¹", 0, 6, ignoreCase = false)) ||
                            (expression1.regionMatches(location, "tanh", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 1, "atan", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 1, "atanh", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "cot", 0, 3, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 3, "acot", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "coth", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 3, "acoth", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "cot⁻¹", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "coth⁻¹", 0, 6, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 3, "gint", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 3, "lint", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "interval", 0, 8, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "intvl", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 6, "Infinity", 0, 8, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 2, "enter", 0, 5, ignoreCase = true)))
                    'y' -> !(expression1.regionMatches(location - 7, "Infinity", 0, 8, ignoreCase = true))
                    'θ' -> true
                    'r' -> !((expression1.regionMatches(location - 4, "floor", 0, 5, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 2, "sqrt", 0, 4, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 1, "qr", 0, 2, ignoreCase = true)) ||
                            (expression1.regionMatches(location, "round", 0, 5, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 4, "enter", 0, 5, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 4, "interval", 0, 5, ignoreCase = true)) ||
                            (expression1.regionMatches(location, "re", 0, 2, ignoreCase = true)) ||
                            (expression1.regionMatches(location - 3, "expression", 0, 5, ignoreCase = true)))
                    // when the expression contains "sin(", then the "i" would trigger as variable "i"
                    'i' -> !((expression1.regionMatches(location - 1, "sin(", 0, 4, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "asin(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 1, "sinh(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "sin⁻¹(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "sinh⁻¹(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "asinh(", 0, 6, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 1, "lint(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 4, "domain=(", 0, 6, ignoreCase = false)) ||
                            (expression1.regionMatches(location, "interval=(", 0, 8, ignoreCase = false)) ||
                            (expression1.regionMatches(location, "intvl=(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "ceil(", 0, 5, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 1, "pi", 0, 2, ignoreCase = false)) ||
                            (expression1.regionMatches(location - 2, "spi", 0, 3, ignoreCase = false)))
                    'j' -> true
                    else -> false
                }
                // The first real variable found ends both loops.
                if (isVariable) {
                    hasVariable = true
                    break
                }
                location = expression1.indexOf(c, location + 1)
            }
            if (hasVariable) break
        }

        if (hasVariable) {
            showError("The parts of complex numbers cannot contain variables.")
            return Double.NaN
        } else {
            // With no variables found, substituteVariable is still called with 0.0 for x, y, t and
            // θ before evaluation.
            strx = ExpressionParser.substituteVariable(strx, 'x', 0.0)
            strx = ExpressionParser.substituteVariable(strx, 'y', 0.0)
            strx = ExpressionParser.substituteVariable(strx, 't', 0.0)
            strx = ExpressionParser.substituteVariable(strx, 'θ', 0.0)
        }

        // "E(" is renamed to "QQ(" for a moment, so only the other E's become "*10^"; it is then
        // restored.
        strx = ExpressionParser.replaceToken(strx, "E(", "QQ(")
        strx = ExpressionParser.replaceToken(strx, "E", "*10^")
        strx = ExpressionParser.replaceToken(strx, "QQ(", "E(")

        // Evaluate the innermost parentheses one at a time
        val builder = StringBuilder(strx)
        while (true) {
            // The loop runs while a ")" exists after index 0; the final text without parentheses
            // is parsed as a plain number.
            if (builder.toString().indexOf(')') <= 0) break
            val dashes = StringBuilder(builder.toString())
            // Each "--" is deleted, so two minus signs cancel before the group is read.
            var index = dashes.toString().indexOf("--")
            while (index >= 0) {
                val before = dashes.toString().substring(0, index)
                val after = dashes.toString().substring(index + 2)
                ExpressionParser.resetBuilder(dashes, before + "" + after)
                index = dashes.toString().indexOf("--")
            }
            val parsedF = dashes.toString()
            // The first ")" and the last "(" before it enclose a group with no parentheses inside
            // it.
            val endPar = parsedF.indexOf(')')
            val startPar = parsedF.lastIndexOf('(', endPar)
            var subexpr = parsedF.substring(startPar + 1, endPar)
            var prefix: String
            val out: Double

            // Operators are applied in this fixed order: ^, /, *, ~, +. For "2 * 3 + 4" the "*"
            // step gives 6 before the "+" step gives 10.
            subexpr = ExpressionParser.applyOperator(subexpr, '^')  // for exponents
            subexpr = ExpressionParser.applyOperator(subexpr, '/')
            subexpr = ExpressionParser.applyOperator(subexpr, '*')
            subexpr = ExpressionParser.applyOperator(subexpr, '~')  // for unary minus [negative]
            subexpr = ExpressionParser.applyOperator(subexpr, '+')

            out = ExpressionParser.parseNumber(subexpr)

            // The text between the last space or "(" and the group's "(" is taken as the function
            // name, which may be empty. A leading "-" negates the result: "-sin(" applies "sin"
            // and then negates.
            prefix = parsedF.substring(0, startPar)
            val space = max(prefix.lastIndexOf(" "), prefix.lastIndexOf("(")) + 1
            prefix = prefix.substring(space)

            prefix = prefix.trim { it <= ' ' }

            val result1: Double = if (prefix.startsWith("-")) {
                -ExpressionParser.applyFunction(prefix.substring(1), out)
            } else {
                ExpressionParser.applyFunction(prefix, out)
            }

            // The function name and its group are replaced by the result's string form, and the
            // loop goes on with the next innermost group.
            ExpressionParser.resetBuilder(builder, ExpressionParser.replaceRange(parsedF, space, endPar, "$result1"))
        }

        return ExpressionParser.parseNumber(builder.toString())
    }

    // * Initialize fields and listeners for polar input mode
    fun showPolarMode() {

        // colours
        et1.setTextColor(polarTextColor)
        // The input fields take the polar colour and tvAlternative the rectangular one, the
        // reverse of showRectMode.
        et2.setTextColor(polarTextColor)
        tvAlternative.setTextColor(rectTextColor)

        reLayout.hint = "±|Z$index|"
        iLabel.setText(R.string.angle)
        imLayout.hint = "Arg(Z$index)"

        // et1 shows the absolute magnitude, and et2 shows the angle text, which already has "°" in
        // degree mode.
        var etStr1 = com.syrotec.complexcalc.Calculator.formatNumber(Math.abs(norm), 4)
        var etStr2 = angleString
        // replace the commas
        etStr1 = etStr1.replace(",".toRegex(), "")
        etStr2 = etStr2.replace(",".toRegex(), "")

        // display norm (|z|) and angle (arg(z)) to user
        et1.removeTextChangedListener(twEt1)
        et2.removeTextChangedListener(twEt2)
        et1.setText(etStr1)
        et2.setText(etStr2)
        et1.addTextChangedListener(twEt1)
        et2.addTextChangedListener(twEt2)

        val imStr = com.syrotec.complexcalc.Calculator.formatNumber(im, 4)
        // Uses the same parenthesized-negative format as the polar branch of update().
        val imStrParen = if (im < 0) "($imStr)" else imStr
        val reStr = com.syrotec.complexcalc.Calculator.formatNumber(re, 4)
        tvAlternative.text = "$reStr + i $imStrParen"
    }

    // * Initialize fields and listeners for rectangular input mode
    fun showRectMode() {

        // colours
        et1.setTextColor(rectTextColor)
        // The input fields take the rectangular colour and tvAlternative the polar one. Neither
        // this method nor showPolarMode changes polarInputMode.
        et2.setTextColor(rectTextColor)
        tvAlternative.setTextColor(polarTextColor)

        reLayout.hint = "Re(Z$index)"
        iLabel.setText("+ i")
        imLayout.hint = "Im(Z$index)"


        // The stored re and im are written back unchanged, so switching modes keeps the number the
        // user entered.
        var etStr1 = com.syrotec.complexcalc.Calculator.formatNumber(re, 4)
        var etStr2 = com.syrotec.complexcalc.Calculator.formatNumber(im, 4)

        // replace the commas
        etStr1 = etStr1.replace(",".toRegex(), "")
        etStr2 = etStr2.replace(",".toRegex(), "")

        // display real part (et1) and imaginary part (et2) to user
        et1.removeTextChangedListener(twEt1)
        et2.removeTextChangedListener(twEt2)
        et1.setText(etStr1)
        et2.setText(etStr2)
        et1.addTextChangedListener(twEt1)
        et2.addTextChangedListener(twEt2)

        val strAngle = angleString
        // Builds the same "magnitude ∠ angle" text as showPolarResult, but with the absolute value
        // of norm.
        tvAlternative.text = com.syrotec.complexcalc.Calculator.formatNumber(Math.abs(this.norm), 4) + " ∠ " + strAngle
    }

    // colours for the polar and rectangular input modes
    companion object {
        val COLOR_BLACK = Color.rgb(0, 0, 0)
        val COLOR_BLACK_ALT = Color.rgb(0, 0, 0)
        val COLOR_PURPLE = Color.rgb(0x88, 0, 0x88)
        val COLOR_GREEN = Color.rgb(0, 0x88, 0)
        var useMultiColor = false
        /**
         * These colour ints are shared by every row and read in init, showPolarMode and
         * showRectMode. Both start at 0, which as an Android colour int is fully transparent.
         */
        var rectTextColor = 0
        var polarTextColor = 0
    }

    /**
     * Shows a toast through the host activity; evaluate() uses it for rejected i, j and variables
     * instead of a field error.
     */
    fun showError(message: CharSequence) {
        (context as Calculator).showToast(message)
    }
}
