/*
 * Runs the main screen of a two-operand complex-number calculator. It builds the Z₁ and Z₂ input
 * panels, restores their values and the display settings from the "setting" preferences in
 * restoreState, and writes them back in onStop under the same keys. Each arithmetic method writes
 * its result into the shared companion fields ansReal and ansImag. powerComplex then derives the
 * polar form with setPolarAnswer and renders both forms through updateAnswerDisplay, which formats
 * each number with formatNumber. onCreate must store the screen metrics before it calls
 * restoreState, because the panel layout there reads them.
 */
package com.syrotec.complexcalc

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import c3.ba0
import c3.jr
import c3.kr
import c3.lr
import c3.ls
import c3.rs
import c3.v10
import c3.wo
import c3.y10
import c3.z7

import com.google.android.material.slider.Slider

import androidx.appcompat.app.AppCompatActivity

import g2.h1_2

import app.ui.AdLoadListener
import app.ui.ButtonSetupRunnable
import app.ui.CalcInputField
import app.ui.ExpressionParser
import app.ui.ComplexInputView
import app.ui.EmptyCallback
import app.ui.LayoutCheckRunnable
import app.ui.ModeToggleListener

import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

class Calculator : AppCompatActivity()
{
    /**
     * Everything in the companion is static, so it survives a recreated activity and keeps its
     * last values until onCreate and restoreState overwrite them.
     */
    companion object {
        /**
         * Screen metrics filled in by onCreate; hideWithSlide reads screenWidthPx to pick a slide
         * direction, and each dp value is pixels divided by displayDensity, e.g. 1080 px at
         * density 2.625 gives about 411 dp.
         */
        @JvmField var screenWidthPx = 0f
        var screenWidthDp = 0f
        var screenHeightPx = 0f
        var screenHeightDp = 0f
        var displayDensity = 1f

        /**
         * Layout class flags from the configuration; restoreState shrinks the number pad only for
         * landscape screens that are small, or normal and under 400 dp tall.
         */
        var isLandscape = false
        var isSmallScreen = false
        var isNormalScreen = false
        var isLongScreen = false

        /**
         * True only before the first save: restoreState reads it with default true, empties the
         * four input fields if it is set, then sets it false, and onStop later stores that false.
         */
        var isFirstLaunch = false

        // ------------------------------------------------------------------
        // Shared state
        // ------------------------------------------------------------------
        @JvmField var focusedEditText: CalcInputField? = null
        /**
         * Angle unit for showing the answer; restoreState keeps ExpressionParser.degreeMode as its
         * opposite.
         */
        @JvmField var isRadians = false

        /**
         * Last result, written by the arithmetic methods instead of returned; ansArg is always in
         * radians and is converted to degrees only when displayed.
         */
        @JvmField var ansReal = 0.0
        @JvmField var ansImag = 0.0
        @JvmField var ansNorm = 0.0
        @JvmField var ansArg = 0.0

        /**
         * Digit count handed to formatNumber, read as decimal places or, when isSignificantDigits
         * is true, as significant digits; restoreState defaults them to 4 and false.
         */
        @JvmField var ansDecimalPlaces = 4
        @JvmField var isSignificantDigits = false

        /**
         * Slides a visible view out over 350 ms and marks it GONE at once; a view already GONE is
         * left alone. A view as wide as the screen moves left by its width, a narrower one moves
         * right, and both also move down by their height.
         */
        @JvmStatic fun hideWithSlide(v: View) {
            if (v.visibility == View.GONE) return
            val fullW = screenWidthPx.toInt()
            val h = v.width
            val tr = if (h == fullW) {
                TranslateAnimation(0f, -h.toFloat(), 0f, v.height.toFloat())
            } else {
                TranslateAnimation(0f, h.toFloat(), 0f, v.height.toFloat())
            }
            tr.duration = 350
            tr.fillAfter = false
            v.startAnimation(tr)
            v.visibility = View.GONE
        }
        // ------------------------------------------------------------------
        // Number formatting
        // ------------------------------------------------------------------
        @JvmStatic fun formatNumber(x: Double, digits: Int): String {
            // Non-finite values become words or ∞ signs before any formatting, since BigDecimal(x)
            // cannot be built from NaN or an infinity.
            if (x.isNaN()) return "Indeterminate"
            if (x == Double.POSITIVE_INFINITY) return "∞"
            if (x == Double.NEGATIVE_INFINITY) return "-∞"

            // Significant mode rounds the exact binary value of x to digits significant figures;
            // toString can switch to exponent form, e.g. 123456.0 at 3 digits gives 1.23E+5,
            // returned as 1.23E5 once the plus is removed.
            if (isSignificantDigits) {
                val big = BigDecimal(x).round(MathContext(digits))
                var s = big.toString()

                if ("E" in s) {
                    s = s.replace("+", "")
                } else {
                    // Plain results get thousands separators added by hand to the integer part,
                    // and the fraction, point included, is reattached unchanged.
                    var intPart = s
                    var decPart = ""
                    val idx = s.indexOf(".")
                    if (idx != -1) {
                        intPart = s.substring(0, idx)
                        decPart = s.substring(idx)
                    }
                    val sb = StringBuilder()
                    val n = intPart.length
                    // m marks where the first group ends: for "1234567" (n 7, m 1) commas follow
                    // indexes 0 and 3, giving 1,234,567. The sign counts as a character, so the
                    // '-' test keeps "-123" (n 4, m 1) from becoming "-,123", and i < n - 1
                    // prevents a trailing comma.
                    val m = n % 3
                    for (i in 0 until n) {
                        sb.append(intPart[i])
                        if ((i + 1) % 3 == m && intPart[i] != '-' && i < n - 1) {
                            sb.append(',')
                        }
                    }
                    s = sb.toString() + decPart
                }
                return s
            } else {
                // Decimal mode builds a pattern of optional places, "####" for 4 digits, so
                // trailing zeros are dropped; Locale.US fixes the comma and point whatever the
                // device locale.
                val pat = StringBuilder()
                for (i in 1..digits) pat.append("#")

                val nf = NumberFormat.getInstance(Locale.US) as DecimalFormat
                val isInteger = round(x) == x
                // Whole numbers inside these bounds print as grouped integers; larger whole
                // numbers fall through to the later cases.
                val inLongRange = x <= 922337203685477580L.toDouble() && x >= -9.223372036854776E15
                val largeLimit = 922337203685477580L.toDouble()

                // Cases are tried in order: whole numbers in range give e.g. 1,234,567; magnitudes
                // beyond largeLimit use exponent form; other values above 1 keep up to digits
                // decimals, so 3.14159265 at 4 digits gives 3.1416.
                return when {
                    isInteger && inLongRange -> {
                        nf.applyPattern("#,###")
                        nf.format(x)
                    }
                    abs(x) > largeLimit -> {
                        nf.applyPattern("0.${pat}E00")
                        nf.format(x)
                    }
                    abs(x) > 1.0 && abs(x) <= largeLimit -> {
                        nf.applyPattern("#,###.$pat")
                        nf.format(x)
                    }
                    // From 10^-digits up to 1 a plain decimal is used, so 0.5 stays 0.5 at 4
                    // digits.
                    abs(x) >= 10.0.pow(-digits.toDouble()) -> {
                        nf.applyPattern("0.$pat")
                        val s = nf.format(x)
                        if (s == "-0") "0" else s
                    }
                    // Magnitudes at or below 10^(-4 * digits) are shown as zero
                    abs(x) <= 10.0.pow(-4.0 * digits) -> {
                        // Values this small round to zero under the pattern: -1e-17 at 4 digits
                        // formats as "-0" and is returned as "0".
                        nf.applyPattern("0.$pat")
                        val s = nf.format(x)
                        if (s == "-0") "0" else s
                    }
                    else -> {
                        // Values between 10^(-4·digits) and 10^-digits use up to three integer
                        // digits, which keeps the exponent a multiple of 3, so 0.00001234 at 4
                        // digits reads 12.34E-06.
                        nf.applyPattern("###.${pat}E00")
                        nf.format(x)
                    }
                }
            }
        }    }

    /**
     * Theme colors set by applyTheme for the toolbar, the status bar and the answer line
     * background.
     */
    var toolbarColor: Int = 0
    var statusBarColor: Int = 0
    var answerColor = 0

    /**
     * Lazy, so each panel is built on first access, which is in onCreate after setContentView;
     * each getter returns the same instance on every call.
     */
    private val firstPanel = lazy { ComplexInputView(this, "₁") }
    private val secondPanel = lazy { ComplexInputView(this, "₂") }

    val blackColor: Int = Color.BLACK
    val whiteColor: Int = Color.WHITE

    /**
     * Menu settings saved in onStop: operatorsShown selects the full operator labels, and themeId
     * holds the chosen theme's menu item id.
     */
    var operatorsShown = false
    var themeId = 0

    // === Complex Arithmetic ===
    fun addComplex(x1: Double, y1: Double, x2: Double, y2: Double) {
        // Add, multiply and divide set only ansReal and ansImag and leave ansNorm, ansArg and the
        // display unchanged, whereas powerComplex refreshes both itself.
        ansReal = x1 + x2
        ansImag = y1 + y2
    }

    /**
     * (1+2i)(3+4i) gives 1·3 − 2·4 = −5 and 3·2 + 1·4 = 10, i.e. −5 + 10i.
     */
    fun multiplyComplex(x1: Double, y1: Double, x2: Double, y2: Double) {
        ansReal = x1 * x2 - y1 * y2
        ansImag = x2 * y1 + x1 * y2
    }

    /**
     * p and q are the squared moduli of numerator and divisor. Special cases are tested in order
     * before the general formula, and each one returns early: NaN input, ∞/∞, 0/0, division by
     * zero, then a finite numerator over an infinite divisor, which gives 0.
     */
    fun divideComplex(x1: Double, y1: Double, x2: Double, y2: Double) {
        val p = x1 * x1 + y1 * y1
        val q = x2 * x2 + y2 * y2
        if (x1.isNaN() || y1.isNaN() || x2.isNaN() || y2.isNaN()) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate forms in input")
            return
        }
        if (p.isInfinite() && q.isInfinite()) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate form ∞/∞")
            return
        }
        if (p == 0.0 && q == 0.0) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate form 0/0")
            return
        }
        // A zero divisor with a nonzero numerator follows the signs of the numerator parts:
        // (0+5i)/0 gives 0 + i∞, and (−3+0i)/0 gives −∞.
        if (q == 0.0) {
            if (x1 == 0.0) {
                ansReal = 0.0
                ansImag = Math.signum(y1) * Double.POSITIVE_INFINITY
                showToast("Division by 0. Imaginary part ignored.")
            } else if (y1 == 0.0) {
                ansReal = Math.signum(x1) * Double.POSITIVE_INFINITY
                ansImag = 0.0
                showToast("Division by 0. Real part ignored.")
            } else {
                ansReal = Math.signum(x1) * Double.POSITIVE_INFINITY
                ansImag = Math.signum(y1) * Double.POSITIVE_INFINITY
                showToast("Division by 0")
            }
            return
        }
        if (q.isInfinite()) {
            ansReal = 0.0
            ansImag = 0.0
            return
        }
        // Multiplies by the conjugate: (1+2i)/(3+4i) has q 25, real part (3+8)/25 = 0.44 and
        // imaginary part (6−4)/25 = 0.08.
        ansReal = (x1 * x2 + y1 * y2) / q
        ansImag = (x2 * y1 - x1 * y2) / q
    }

    /**
     * Computes z1^z2 into ansReal and ansImag, then always derives the polar form and refreshes
     * the display, even after a toast. Exact special cases are tested first and the earliest match
     * wins: i^n, NaN input, 0^0, powers of 0, 1^z, real bases with infinite exponents; everything
     * else goes through exp(z2·ln z1).
     */
    fun powerComplex(z1: ComplexInputView, z2: ComplexInputView) {
        findViewById<TextView>(R.id.tvAnswer).text = "Ans = Z₁ ^ Z₂"
        // i raised to an integer power
        if (z1.re == 0.0 && z1.im == 1.0 && z2.im == 0.0 && round(z2.re) == z2.re && !z2.re.isInfinite()) {
            // Kotlin's % keeps the dividend's sign, so negative exponents land on the negative
            // labels: i^7 leaves 3 and gives −i, i^−2 leaves −2 and gives −1.
            when (z2.re.toInt() % 4) {
                1, -3 -> { ansReal = 0.0; ansImag = 1.0 }
                2, -2 -> { ansReal = -1.0; ansImag = 0.0 }
                3, -1 -> { ansReal = 0.0; ansImag = -1.0 }
                0     -> { ansReal = 1.0; ansImag = 0.0 }
            }
        } else if (z1.re.isNaN() || z1.im.isNaN() || z2.re.isNaN() || z2.im.isNaN()) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate forms in input")
        } else if (z1.norm == 0.0 && z2.norm == 0.0) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate form 0^0")
        } else if (z1.norm == 0.0 && z2.re < 0.0) {
            // 0 raised to a negative real part is 1 / 0^|re|, a division by 0.
            ansReal = Double.POSITIVE_INFINITY
            ansImag = 0.0
            showToast("Division by 0")
        } else if (z1.norm == 0.0) {
            // Any other power of 0, including an exponent with real part 0 and a nonzero imaginary
            // part, gives 0.
            ansReal = 0.0
            ansImag = 0.0
        } else if (z1.re == 1.0 && z1.im == 0.0) {
            // Exactly 1 raised to anything, infinite exponents included, gives 1.
            ansReal = 1.0
            ansImag = 0.0
        } else if (z1.re == -1.0 && z1.im == 0.0 && z2.norm.isInfinite()) {
            // A base of exactly −1 with an exponent of infinite modulus is left undefined.
            ansReal = Double.NaN
            ansImag = 0.0
        } else if (z1.re > 1.0 && z1.im == 0.0 && z2.re == Double.POSITIVE_INFINITY && z2.im == 0.0) {
            // These five branches take a real base and a real infinite exponent: above 1 gives ∞
            // for +∞ and 0 for −∞; |re| < 1 gives 0 for +∞; below −1 gives NaN for +∞; for −∞,
            // |re| < 1 gives ∞ and a base below −1 gives 0.
            ansReal = Double.POSITIVE_INFINITY
            ansImag = 0.0
        } else if (z1.re > 1.0 && z1.im == 0.0 && z2.re == Double.NEGATIVE_INFINITY && z2.im == 0.0) {
            ansReal = 0.0
            ansImag = 0.0
        } else if (abs(z1.re) < 1.0 && z1.im == 0.0 && z2.re == Double.POSITIVE_INFINITY && z2.im == 0.0) {
            ansReal = 0.0
            ansImag = 0.0
        } else if (z1.re < 1.0 && z1.im == 0.0 && z2.re == Double.POSITIVE_INFINITY && z2.im == 0.0) {
            ansReal = Double.NaN
            ansImag = 0.0
        } else if (z1.re < 1.0 && z1.im == 0.0 && z2.re == Double.NEGATIVE_INFINITY && z2.im == 0.0) {
            ansReal = if (abs(z1.re) < 1.0) Double.POSITIVE_INFINITY else 0.0
            ansImag = 0.0
        } else if (z1.norm.isInfinite() && z2.norm.isInfinite()) {
            ansReal = Double.NaN
            ansImag = 0.0
            showToast("Indeterminate form ∞^∞")
        } else {
            // With ln z1 = ln r + iθ and z2 = a + ib, z1^z2 = e^(a·ln r − bθ)·(cos φ + i sin φ),
            // where φ = b·ln r + aθ.
            val xr = ln(z1.norm)
            // θ must be in radians in both parts of the exponent, so in degree mode it is
            // converted before use.
            val theta = if (ExpressionParser.degreeMode) z1.angle * Math.PI / 180 else z1.angle
            val realPart = z2.re * xr - z2.im * theta
            val angleComponent = ln(z1.norm) * z2.im + z2.re * theta
            // cos and sin are snapped to 0 within 1e-12 of their zeros to hide rounding noise:
            // (−1)^0.5 in radians has r 1, θ π and φ π/2, so the real part becomes 0 and the
            // answer is exactly i; 2^3 has φ 0 and gives 8 + 0i.
            ansReal = Math.E.pow(realPart) * if (abs((angleComponent - Math.PI / 2) % Math.PI) <= 1e-12) 0.0 else cos(angleComponent)
            ansImag = Math.E.pow(realPart) * if (abs(angleComponent % Math.PI) <= 1e-12) 0.0 else sin(angleComponent)
        }
        setPolarAnswer(ansReal, ansImag)
        updateAnswerDisplay()
    }

    // === UI & State ===
    fun showToast(msg: CharSequence) {
        // The "" + prefix turns any CharSequence into a String before it is shown.
        Toast.makeText(this, "" + msg, Toast.LENGTH_LONG).show()
    }

    /**
     * Starts from the default colors, and only the purple item id overrides them, so any other id
     * gets the default theme; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint
     * the status bar color.
     */
    fun applyTheme(mnId: Int) {
        toolbarColor = ContextCompat.getColor(applicationContext, R.color.color_primary_default)
        statusBarColor = ContextCompat.getColor(applicationContext, R.color.color_primary_default_darker)
        answerColor = ContextCompat.getColor(applicationContext, R.color.color_primary_default_lighter)
        if (mnId == R.id.mnPurple) {
            toolbarColor = ContextCompat.getColor(applicationContext, R.color.color_primary_purple)
            statusBarColor = ContextCompat.getColor(applicationContext, R.color.color_primary_purple_darker)
            answerColor = ContextCompat.getColor(applicationContext, R.color.color_primary_purple_lighter)
        }
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(toolbarColor)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setStatusBarColor(statusBarColor)
        findViewById<View>(R.id.tvAnswer).setBackgroundColor(answerColor)
    }

    fun setOperatorLabels(showFull: Boolean) {
        // true sets the full operator strings and false the _c variants; the same five buttons are
        // relabelled either way.
        if (showFull) {
            findViewById<Button>(R.id.btPlus).setText(R.string.plus)
            findViewById<Button>(R.id.btMinus).setText(getString(R.string.minus))
            findViewById<Button>(R.id.btMult).setText(getString(R.string.multiply))
            findViewById<Button>(R.id.btDivide).setText(getString(R.string.divide))
            findViewById<Button>(R.id.btPower).setText(getString(R.string.power))
        } else {
            findViewById<Button>(R.id.btPlus).setText(getString(R.string.plus_c))
            findViewById<Button>(R.id.btMinus).setText(getString(R.string.minus_c))
            findViewById<Button>(R.id.btMult).setText(getString(R.string.multiply_c))
            findViewById<Button>(R.id.btDivide).setText(getString(R.string.divide_c))
            findViewById<Button>(R.id.btPower).setText(getString(R.string.power_c))
        }
    }

    fun getFirstPanel(): ComplexInputView = firstPanel.value
    fun getSecondPanel(): ComplexInputView = secondPanel.value

    // === Back Button ===
    override fun onBackPressed() {
        // Back first hides a visible number pad and consumes the press; the default back handling
        // runs only when the pad is not visible.
        val pad = findViewById<View>(R.id.pNumPad_pClear)
        if (pad.visibility == View.VISIBLE) {
            hideWithSlide(pad)
            return
        }
        super.onBackPressed()
    }

    // === Menu & Preferences ===
    override fun onStop() {
        super.onStop()
        val editor = getSharedPreferences("setting", MODE_PRIVATE).edit()
        editor.putInt("ansDecimal", ansDecimalPlaces)
        editor.putBoolean("isRad", isRadians)
        editor.putBoolean("isSignificant", isSignificantDigits)
        editor.putBoolean("useMultiColor", ComplexInputView.useMultiColor)
        // Once restoreState has passed its first-launch step this stores false, so later launches
        // keep the entered values.
        editor.putBoolean("justInstalled", isFirstLaunch)
        editor.putBoolean("polarInputMode1", getFirstPanel().polarInputMode)
        editor.putBoolean("polarInputMode2", getSecondPanel().polarInputMode)
        editor.putBoolean("isOperatorsShown", operatorsShown)
        editor.putInt("lookAndFeelThemeID", themeId)
        editor.putString("strRe1", getFirstPanel().re.toString())
        editor.putString("strIm1", getFirstPanel().im.toString())
        editor.putString("strNorm1", getFirstPanel().norm.toString())
        editor.putString("strArg1", getFirstPanel().arg.toString())
        editor.putString("strRe2", getSecondPanel().re.toString())
        editor.putString("strIm2", getSecondPanel().im.toString())
        editor.putString("strNorm2", getSecondPanel().norm.toString())
        editor.putString("strArg2", getSecondPanel().arg.toString())
        editor.putString("strAnsRe", ansReal.toString())
        editor.putString("strAnsIm", ansImag.toString())
        editor.putString("strAnsNorm", ansNorm.toString())
        editor.putString("strAnsArg", ansArg.toString())
        editor.putString("answer", findViewById<TextView>(R.id.tvAnswer).text.toString())
        editor.putString("ans_rect", findViewById<TextView>(R.id.tvAns_rect).text.toString())
        editor.putString("ans_polar", findViewById<TextView>(R.id.tvAns_polar).text.toString())
        // The saved alpha keeps the answer panel faded (default 0.2) until the first answer and
        // fully opaque afterwards, since updateAnswerDisplay sets it to 1.
        editor.putFloat("ansAlpha", findViewById<View>(R.id.pAnswer).alpha)
        editor.apply()
    }

    fun restoreState(z1: ComplexInputView, z2: ComplexInputView) {
        if (isLandscape && (isSmallScreen || (isNormalScreen && screenHeightDp < 400))) {
            // On short landscape screens the pad takes 40% of the height, e.g. 288 px on a 720 px
            // tall screen, with weight 0 so the fixed height holds.
            val padHeight = (screenHeightPx * 0.4).toInt()
            val padParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padHeight, 0f)
            findViewById<View>(R.id.pNumPad_pClear).layoutParams = padParams
        }
        val pref = getSharedPreferences("setting", MODE_PRIVATE)
        isRadians = pref.getBoolean("isRad", false)
        // ExpressionParser.degreeMode always holds the opposite of isRadians, and both are set
        // together here.
        ExpressionParser.degreeMode = !isRadians
        if (isRadians) {
            findViewById<Button>(R.id.btRadDeg).setText(R.string.rad)
            findViewById<Button>(R.id.btRadDeg).setTextColor(blackColor)
        } else {
            findViewById<Button>(R.id.btRadDeg).setText(R.string.deg)
            findViewById<Button>(R.id.btRadDeg).setTextColor(whiteColor)
        }
        ComplexInputView.useMultiColor = pref.getBoolean("useMultiColor", true)
        updateTextColors()
        isFirstLaunch = pref.getBoolean("justInstalled", true)
        z1.polarInputMode = pref.getBoolean("polarInputMode1", false)
        z2.polarInputMode = pref.getBoolean("polarInputMode2", false)
        operatorsShown = pref.getBoolean("isOperatorsShown", false)
        setOperatorLabels(operatorsShown)
        themeId = pref.getInt("lookAndFeelThemeID", R.id.mnDefault)
        applyTheme(themeId)
        val strRe1 = pref.getString("strRe1", "0")
        z1.re = strRe1!!.toDouble()
        val strIm1 = pref.getString("strIm1", "0")
        z1.im = strIm1!!.toDouble()
        val strNorm1 = pref.getString("strNorm1", "1")
        z1.norm = strNorm1!!.toDouble()
        val strArg1 = pref.getString("strArg1", "0")
        z1.arg = strArg1!!.toDouble()
        val strRe2 = pref.getString("strRe2", "0")
        z2.re = strRe2!!.toDouble()
        val strIm2 = pref.getString("strIm2", "0")
        z2.im = strIm2!!.toDouble()
        val strNorm2 = pref.getString("strNorm2", "1")
        z2.norm = strNorm2!!.toDouble()
        val strArg2 = pref.getString("strArg2", "0")
        z2.arg = strArg2!!.toDouble()
        if (z1.polarInputMode) z1.showPolarMode() else z1.showRectMode()
        if (z2.polarInputMode) z2.showPolarMode() else z2.showRectMode()
        // On the first launch the four input fields are emptied; isFirstLaunch is then cleared for
        // this session and for the next save.
        if (isFirstLaunch) {
            z1.et1.setText("")
            z1.et2.setText("")
            z2.et1.setText("")
            z2.et2.setText("")
        }
        isFirstLaunch = false
        val strAnsRe = pref.getString("strAnsRe", "0")
        ansReal = strAnsRe!!.toDouble()
        val strAnsIm = pref.getString("strAnsIm", "0")
        ansImag = strAnsIm!!.toDouble()
        val strAnsNorm = pref.getString("strAnsNorm", "1")
        ansNorm = strAnsNorm!!.toDouble()
        val strAnsArg = pref.getString("strAnsArg", "0")
        ansArg = strAnsArg!!.toDouble()
        val answerText = pref.getString("answer", getString(R.string.answer))
        findViewById<TextView>(R.id.tvAnswer).setText(answerText)
        val textRect = pref.getString("ans_rect", getString(R.string.ans_rect))
        val textPolar = pref.getString("ans_polar", getString(R.string.ans_polar))
        isSignificantDigits = pref.getBoolean("isSignificant", false)
        ansDecimalPlaces = pref.getInt("ansDecimal", 4)
        // The status line reads e.g. "4 decimals", or "4 significant" in significant mode, and the
        // checkbox and slider are set to match.
        var savedStatus = "$ansDecimalPlaces decimals"
        if (isSignificantDigits) {
            savedStatus = "$ansDecimalPlaces significant"
            findViewById<CheckBox>(R.id.cbSignificantDigits).setChecked(true)
        } else findViewById<CheckBox>(R.id.cbSignificantDigits).setChecked(false)
        findViewById<TextView>(R.id.tvDecimal).text = savedStatus
        findViewById<Slider>(R.id.sliderDecimal).setValue(ansDecimalPlaces.toFloat())
        findViewById<TextView>(R.id.tvAns_rect).text = textRect
        findViewById<TextView>(R.id.tvAns_polar).text = textPolar
        val alpha = pref.getFloat("ansAlpha", 0.2f)
        findViewById<View>(R.id.pAnswer).alpha = alpha
        // focusedEditText is first assigned here; until then it is null, and the text watchers that
        // run above put their errors on the field they parse.
        focusedEditText = z1.et1
        focusedEditText!!.requestFocus()
        // ButtonSetupRunnable runs on the main thread about 400 ms later, after restoreState and
        // onCreate have returned.
        Handler(mainLooper).postDelayed(ButtonSetupRunnable(this, z1, z2), 400)
    }

    /** Opens a store page; with no store app on the device, a toast says so. */
    fun startStoreActivity(i: Intent) {
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            showToast("" + e.message)
        }
    }

    /**
     * Opens the upgrade store page through startStoreActivity, then starts UpgradeInfo whether or
     * not the store page opened; each failure is reported in its own toast.
     */
    fun openUpgrade() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(upgradeUrl)
        i.setPackage("com.android.vending")
        startStoreActivity(i)
        val i2 = Intent(this, UpgradeInfo::class.java)
        try {
            startActivity(i2)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                e.message + " Crash was prevented. Please report to developer how it happened so that it could be fixed ",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Store pages for openUpgrade and the Advanced and Rate menu items, each opened with an intent
     * restricted to a single package.
     */
    var advancedUrl: String = "https://play.google.com/store/apps/details?id=com.example.scientific"
    var upgradeUrl: String = "https://play.google.com/store/apps/details?id=com.example.pro"
    var rateUrl: String = "https://play.google.com/store/apps/details?id=com.example.basic"

    /**
     * Order matters: screen metrics are stored first because restoreState reads them, and both
     * panels are added to the z1z2 layout before restoreState fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)

        // === Screen Detection ===
        val config = resources.configuration
        val screenSize = config.screenLayout
        isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The size mask isolates the size class from screenLayout, so large and xlarge screens set
        // neither flag.
        isSmallScreen = (screenSize and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL
        isNormalScreen = (screenSize and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
        isLongScreen = (screenSize and Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES
        val metrics = resources.displayMetrics
        displayDensity = metrics.density
        screenWidthPx = metrics.widthPixels.toFloat()
        screenHeightPx = metrics.heightPixels.toFloat()
        screenWidthDp = screenWidthPx / displayDensity
        screenHeightDp = screenHeightPx / displayDensity

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        findViewById<View>(R.id.btRadDeg).visibility = View.VISIBLE

        val z1z2 = findViewById<LinearLayout>(R.id.z1z2)
        z1z2.addView(getFirstPanel())
        z1z2.addView(getSecondPanel())
        // Any exception during restore is caught and shown as a toast, so the rest of onCreate
        // still runs; only the restore steps after the failing one are skipped.
        try {
            restoreState(getFirstPanel(), getSecondPanel())
        } catch (ex: Exception) {
            showToast("Please try again. Something went wrong -> " + ex + ".message")
        }

        // Mobile Ads SDK initialization
        val initializationCompleteCallback = EmptyCallback.INSTANCE

        val mobileAdsSettingsManager = lr.b()
        synchronized(mobileAdsSettingsManager.b) {
            if (mobileAdsSettingsManager.d) {
                lr.b().a.add(initializationCompleteCallback)
            } else if (mobileAdsSettingsManager.e) {
                initializationCompleteCallback.a(mobileAdsSettingsManager.a())
            } else {
                mobileAdsSettingsManager.d = true
                lr.b().a.add(initializationCompleteCallback)
                try {
                    if (v10.b == null) v10.b = v10()
                    v10.b.a(this, null)
                    mobileAdsSettingsManager.d(this)
                    mobileAdsSettingsManager.c.r1(kr(mobileAdsSettingsManager))
                    mobileAdsSettingsManager.c.K1(y10())
                    mobileAdsSettingsManager.c.i()
                    mobileAdsSettingsManager.c.u3(null, a3.b_2(null))
                    rs.c(this)
                    val n3: ls<Boolean> = rs.n3
                    if (!wo.d.c.a(n3) && !mobileAdsSettingsManager.c().endsWith("0")) {
                        h1_2.g("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.")
                        mobileAdsSettingsManager.g = z7(mobileAdsSettingsManager, 1)
                        ba0.b.post(jr(mobileAdsSettingsManager, initializationCompleteCallback, 0))
                    }
                } catch (e: RemoteException) {
                    // A RemoteException from these setup calls is caught here, so onCreate still
                    // goes on to place the banner.
                    h1_2.k("MobileAdsSettingManager initialization failed", e)
                }
            }
        }
        val frame = findViewById<FrameLayout>(R.id.pAd)
        frame.setVisibility(View.VISIBLE)

        val mAdView = y1.h_2(this)
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

        frame.addView(mAdView)
        val builder = y1.e_2.a_2()

        // ad request
        val adRequest = y1.e_2(builder)
        // Banner width in dp from the activity's own metrics, truncated to an integer.
        val screenWidth = screenWidthDp.toInt()

        // Adaptive banner size from the screen width and height in dp
        val sizeResources = (applicationContext ?: this).resources
        val sizeMetrics = sizeResources?.displayMetrics
        // Height in dp comes from the application context's resources when present; −1 marks
        // missing resources or metrics and selects the predefined size q below.
        val screenHeightRounded = if (sizeResources != null && sizeMetrics != null && sizeResources.configuration != null) {
            Math.round(sizeMetrics.heightPixels / sizeMetrics.density)
        } else {
            -1
        }
        val adSize: y1.g_2
        if (screenHeightRounded == -1) {
            adSize = y1.g_2.q
        } else {
            // Height is capped at 15% of the screen height and at 90, scaled from the width in
            // bands, then raised to at least 50: width 411 and height 868 give cap min(90, 130) =
            // 90 and round(411/320·50) = 64, so 64; a 300 dp tall screen caps at 45, and the floor
            // lifts it to 50.
            val maxHeight = Math.min(90, Math.round(screenHeightRounded * 0.15f))
            // Width 700 falls in the top band, round(700/728·90) = 87; widths 633 to 655 get 81,
            // 527 to 632 scale by 60/468, and 433 to 526 get 68.
            val bannerHeight = if (screenWidth > 655) Math.round(screenWidth / 728.0f * 90.0f)
            else if (screenWidth > 632) 81
            else if (screenWidth > 526) Math.round(screenWidth / 468.0f * 60.0f)
            else if (screenWidth > 432) 68
            else Math.round(screenWidth / 320.0f * 50.0f)
            adSize = y1.g_2(screenWidth, Math.max(Math.min(bannerHeight, maxHeight), 50))
        }
        adSize.d = true
        mAdView.setAdSize(adSize)
        mAdView.a(adRequest)

        mAdView.setAdListener(AdLoadListener(mAdView, this))

        findViewById<View>(R.id.tvWhenNoAd).setOnClickListener(ModeToggleListener(this))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        // The appcompat MenuBuilder supports group dividers on any API level; other Menu types
        // only have setGroupDividerEnabled from API 28.
        if (menu is androidx.appcompat.view.menu.MenuBuilder) {
            menu.setGroupDividerEnabled(true)
        } else {
            if (Build.VERSION.SDK_INT >= 28) menu.setGroupDividerEnabled(true)
        }
        return true
    }

    /**
     * Each handled item updates its field and views at once; onStop saves the field and
     * onPrepareOptionsMenu turns it back into a check mark. Theme items are checked rather than
     * toggled, so choosing the current theme again only reapplies it. Unhandled ids go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.mnDefault) {
            item.isChecked = true
            themeId = id
            applyTheme(id)
            return false
        }
        if (id == R.id.mnPurple) {
            item.isChecked = true
            themeId = id
            applyTheme(id)
            return false
        }
        if (id == R.id.mnUseMultiColot) {
            // The toggle flips its own check mark and copies it into the setting, so the two
            // always match.
            item.isChecked = !item.isChecked
            ComplexInputView.useMultiColor = item.isChecked
            updateTextColors()
            return false
        }
        if (id == R.id.mnOprLabel) {
            item.isChecked = !item.isChecked
            operatorsShown = item.isChecked
            setOperatorLabels(operatorsShown)
            return false
        }
        if (id == R.id.mnUpgrade) {
            openUpgrade()
            return false
        }
        if (id == R.id.mnAdvanced) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(advancedUrl)
            i.setPackage("com.android.vending")
            startStoreActivity(i)
            return false
        }
        if (id == R.id.mnRate) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(rateUrl)
            i.setPackage("com.android.vending")
            startStoreActivity(i)
            return false
        }
        if (id == R.id.instruction) {
            startActivity(Intent(this, CalcInstruction::class.java))
            return false
        }
        if (id == R.id.about) {
            startActivity(Intent(this, CalcAbout::class.java))
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs before the menu is shown and sets the theme, multicolor and label check marks from the
     * saved fields, so the menu matches the state restored after a restart; the upgrade item is
     * always made visible.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // A saved themeId that is no item of this menu (ids change between builds) checks the
        // default theme, which applyTheme uses for any other id.
        val theme = menu.findItem(themeId) ?: menu.findItem(R.id.mnDefault)
        theme.isChecked = true
        val useMulticolor = menu.findItem(R.id.mnUseMultiColot)
        useMulticolor.isChecked = ComplexInputView.useMultiColor
        menu.findItem(R.id.mnOprLabel).isChecked = operatorsShown
        val upgrade = menu.findItem(R.id.mnUpgrade)
        upgrade.isVisible = true

        return super.onPrepareOptionsMenu(menu)
    }

    // ——————————————————————————————————————————————————————————————
    // ——————————— COLOR SETTER ————————————————————————————————————
    // ——————————————————————————————————————————————————————————————
    fun updateTextColors() {
        // Determine base colors based on mode
        if (ComplexInputView.useMultiColor) {
            // Multicolor mode
            ComplexInputView.rectTextColor = ComplexInputView.COLOR_PURPLE
            // The color pair lives in static fields of ComplexInputView; the lines below apply it
            // to both panels, with the rectangular color on the input fields and the polar color
            // on tvAlternative.
            ComplexInputView.polarTextColor = ComplexInputView.COLOR_GREEN
        } else {
            // Monochrome mode
            ComplexInputView.rectTextColor = ComplexInputView.COLOR_BLACK
            ComplexInputView.polarTextColor = ComplexInputView.COLOR_BLACK_ALT
        }

        // Apply to FIRST PANEL
        getFirstPanel().et1.setTextColor(ComplexInputView.rectTextColor)
        getFirstPanel().et2.setTextColor(ComplexInputView.rectTextColor)
        getFirstPanel().tvAlternative.setTextColor(ComplexInputView.polarTextColor)

        // Apply to SECOND PANEL
        getSecondPanel().et1.setTextColor(ComplexInputView.rectTextColor)
        getSecondPanel().et2.setTextColor(ComplexInputView.rectTextColor)
        getSecondPanel().tvAlternative.setTextColor(ComplexInputView.polarTextColor)
    }

    // ——————————————————————————————————————————————————————————————
    // ——————————— ANSWER ——————————————————————————————————————————
    // ——————————————————————————————————————————————————————————————
    fun setPolarAnswer(rx: Double, iy: Double) {
        // ansArg comes from atan2 in radians within −π to π: (3, 4) gives modulus 5 and angle
        // about 0.9273. atan2 of two infinities would give a finite diagonal angle, so that case
        // is set to NaN instead.
        ansNorm = sqrt(rx * rx + iy * iy)
        if (iy.isInfinite() && rx.isInfinite()) ansArg = Double.NaN
        else ansArg = atan2(iy, rx)
    }

    fun updateAnswerDisplay() {
        val pAnswer = findViewById<View>(R.id.pAnswer)
        // Full opacity marks that an answer has been computed; onStop saves this alpha.
        pAnswer.setAlpha(1.0f)
        var ansRectText = ""
        // A zero imaginary part shows only the real part and a zero real part only the imaginary
        // one; both zero give "= 0".
        if (ansImag == 0.0) ansRectText = "= " + formatNumber(ansReal, ansDecimalPlaces)
        else if (ansReal == 0.0) ansRectText = "= i " + formatNumber(ansImag, ansDecimalPlaces)
        else ansRectText = "= " + formatNumber(ansReal, ansDecimalPlaces) + " + i " + formatNumber(ansImag, ansDecimalPlaces)
        // A unit imaginary coefficient is shown as plain "i"
        if (ansRectText.trim { it <= ' ' }.endsWith("i 1")) ansRectText = ansRectText.trim { it <= ' ' }.removeSuffix(" 1")
        // A negative imaginary part is wrapped: 2 − i first reads "= 2 + i -1" and becomes "= 2 +
        // i (-1)"; the unit check above never matches −1, so it stays written out.
        if (ansImag < 0) ansRectText = ansRectText.replace("i ", "i (") + ")"
        // Radian mode shows ansArg as stored; degree mode converts it and appends °, so an angle
        // of π/2 reads 90°.
        var ansPolarText = "= " + formatNumber(ansNorm, ansDecimalPlaces) + "  " + getString(R.string.angle) + " " + formatNumber(ansArg, ansDecimalPlaces)
        if (!isRadians) ansPolarText = "= " + formatNumber(ansNorm, ansDecimalPlaces) + " " + getString(R.string.angle) + " " + formatNumber(ansArg * 180.0 / Math.PI, ansDecimalPlaces) + "°"
        findViewById<TextView>(R.id.tvAns_rect).text = ansRectText
        findViewById<TextView>(R.id.tvAns_polar).text = ansPolarText
        val pClear = findViewById<View>(R.id.pNumPad_pClear)
        // The layout check is scheduled, 150 ms later on the main thread, only while the number
        // pad is visible.
        if (pClear.visibility != View.VISIBLE) return
        Handler(mainLooper).postDelayed(LayoutCheckRunnable(pClear, pAnswer), 150)    }
}
