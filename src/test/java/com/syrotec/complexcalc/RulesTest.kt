/*
 * Checks the rules beneath the user jobs by calling Calculator and ComplexInputView members
 * directly instead of clicking. The areas are number formatting in decimal and significant modes,
 * the special cases of complex division and power, the expression parser, and the text of the
 * answer lines. The division and power tests feed raw doubles, NaN and infinities included. They
 * compare the static ansReal and ansImag and the latest toast with an expected triple, where null
 * means no toast. Some tests set static flags on Calculator and ExpressionParser directly.
 */
package com.syrotec.complexcalc

import android.os.Looper
import android.widget.TextView
import app.ui.ComplexInputView
import app.ui.ExpressionParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.E
import kotlin.math.PI
import kotlin.math.hypot

/** The rules that the jobs rest on: number format, division and power cases, parser, answer text. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val inf = Double.POSITIVE_INFINITY
    private val nan = Double.NaN

    @Test
    fun formatNumberBranches() {
        // In decimal mode, digits is the number of places, and thousands are grouped with commas.
        // −1e-20 rounds to a plain 0. 1e-6 and 1e20 switch to scientific, NaN becomes
        // Indeterminate and infinities become ∞.
        val decimals = listOf(
            Triple(1234567.0, 4, "1,234,567"),
            Triple(-1234.5678, 2, "-1,234.57"),
            Triple(0.123456, 4, "0.1235"),
            Triple(-1e-20, 4, "0"),
            Triple(1e-6, 4, "1E-06"),
            Triple(1e20, 4, "1E20"),
            Triple(nan, 4, "Indeterminate"),
            Triple(inf, 4, "∞"),
            Triple(-inf, 4, "-∞"))
        for ((x, digits, text) in decimals) assertEquals("$x", text, Calculator.formatNumber(x, digits))

        // The flag is static and is reset in finally, so a failed assertion cannot leave
        // significant mode on.
        Calculator.isSignificantDigits = true
        try {
            // Here digits counts significant figures. 1234567 at 3 becomes 1.23E6, while
            // 0.000123456 at 2 keeps its leading zeros as 0.00012.
            val significant = listOf(
                Triple(1234567.0, 3, "1.23E6"),
                Triple(-123456.0, 6, "-123,456"),
                Triple(1234.5678, 6, "1,234.57"),
                Triple(0.000123456, 2, "0.00012"))
            for ((x, digits, text) in significant) assertEquals("$x", text, Calculator.formatNumber(x, digits))
        } finally {
            Calculator.isSignificantDigits = false
        }
    }

    @Test
    fun divisionCases() {
        val app = start()
        // Each input is (re₁, im₁, re₂, im₂) for Z₁ ÷ Z₂. A finite value over an infinite divisor
        // gives 0 without a toast, as in the last case.
        val cases = listOf(
            listOf(1.0, 2.0, 3.0, 4.0) to Triple(0.44, 0.08, null),
            listOf(nan, 0.0, 1.0, 0.0) to Triple(nan, 0.0, "Indeterminate forms in input"),
            listOf(inf, 0.0, inf, 0.0) to Triple(nan, 0.0, "Indeterminate form ∞/∞"),
            listOf(0.0, 0.0, 0.0, 0.0) to Triple(nan, 0.0, "Indeterminate form 0/0"),
            listOf(0.0, 2.0, 0.0, 0.0) to Triple(0.0, inf, "Division by 0. Imaginary part ignored."),
            listOf(-3.0, 0.0, 0.0, 0.0) to Triple(-inf, 0.0, "Division by 0. Real part ignored."),
            listOf(1.0, -1.0, 0.0, 0.0) to Triple(inf, -inf, "Division by 0"),
            listOf(1.0, 1.0, inf, 0.0) to Triple(0.0, 0.0, null))
        for ((input, expected) in cases) {
            // The toast is reset per case, so a null expectation proves that this case raised
            // none.
            ShadowToast.reset()
            app.divideComplex(input[0], input[1], input[2], input[3])
            assertAnswer("$input", expected)
        }
    }

    @Test
    fun powerCases() {
        val app = start()
        val z1 = app.getFirstPanel()
        val z2 = app.getSecondPanel()
        // i to real powers cycles with period 4: i³ = −i, i⁻¹ = −i, i⁻³ = i, i⁶ = −1. Real bases
        // to +∞ follow the base: 1 stays 1, 2 goes to ∞, 0.5 goes to 0, and negative bases give
        // NaN. 2 to −∞ gives 0.
        val cases = listOf(
            listOf(0.0, 1.0, 3.0, 0.0) to Triple(0.0, -1.0, null),
            listOf(0.0, 1.0, -1.0, 0.0) to Triple(0.0, -1.0, null),
            listOf(0.0, 1.0, -3.0, 0.0) to Triple(0.0, 1.0, null),
            listOf(0.0, 1.0, 6.0, 0.0) to Triple(-1.0, 0.0, null),
            listOf(nan, 0.0, 2.0, 0.0) to Triple(nan, 0.0, "Indeterminate forms in input"),
            listOf(0.0, 0.0, 0.0, 0.0) to Triple(nan, 0.0, "Indeterminate form 0^0"),
            listOf(0.0, 0.0, 2.0, 1.0) to Triple(0.0, 0.0, null),
            listOf(0.0, 0.0, -2.0, 0.0) to Triple(inf, 0.0, "Division by 0"),
            listOf(1.0, 0.0, inf, 0.0) to Triple(1.0, 0.0, null),
            listOf(-1.0, 0.0, inf, 0.0) to Triple(nan, 0.0, null),
            listOf(2.0, 0.0, inf, 0.0) to Triple(inf, 0.0, null),
            listOf(2.0, 0.0, -inf, 0.0) to Triple(0.0, 0.0, null),
            listOf(0.5, 0.0, inf, 0.0) to Triple(0.0, 0.0, null),
            listOf(-2.0, 0.0, inf, 0.0) to Triple(nan, 0.0, null),
            listOf(inf, inf, inf, 1.0) to Triple(nan, 0.0, "Indeterminate form ∞^∞"),
            listOf(1.0, 1.0, 2.0, 0.0) to Triple(0.0, 2.0, null),
            listOf(0.0, 1.0, 0.0, 1.0) to Triple(0.20787957635076193, 0.0, null),
            listOf(1.0, 1.0, 0.0, 1.0) to Triple(0.4288290062943679, 0.1548717524642468, null))
        // Only the general formula (the last three cases) depends on the angle unit.
        for (radians in listOf(false, true)) {
            // Both the answer flag and the parser's unit are set, so the two agree on the angle
            // unit for each pass.
            Calculator.isRadians = radians
            ExpressionParser.degreeMode = !radians
            // The last three cases are checked in both units: (1+i)^2 = 2i, i^i = e^(−π/2) ≈
            // 0.2079 and (1+i)^i ≈ 0.4288 + 0.1549i.
            for ((input, expected) in if (radians) cases.takeLast(3) else cases) {
                ShadowToast.reset()
                // set writes re, im and norm into the row without touching its text fields, so
                // powerComplex reads these values exactly.
                z1.set(input[0], input[1])
                z2.set(input[2], input[3])
                app.powerComplex(z1, z2)
                assertAnswer("$input in radians: $radians", expected)
            }
        }
    }

    @Test
    fun parserRules() {
        val row = start().getFirstPanel()
        // Expected values fix the precedence: ^ is right-associative (2^3^2 = 2^9 = 64), / and −
        // group left (8/2/2 = 2), and unary minus binds looser than ^ (−2^2 = −4). Adjacency
        // multiplies, % divides by 100, and E after a number is an exponent while e alone is
        // Euler's number. Trig uses degrees here, so sin(30) = 0.5 and acot(−1) = 135.
        val values = listOf(
            "2+3*4" to 14.0, "2^3^2" to 64.0, "8/2/2" to 2.0, "8/2*4" to 16.0, "10-2-3" to 5.0,
            "1-2+3" to 2.0, "-2^2" to -4.0, "--3" to 3.0, "5--2" to 7.0, "2*-3" to -6.0, "2^-1" to 0.5,
            "2(3)" to 6.0, "(1+2)(3+4)" to 21.0, "2sqrt(4)" to 4.0, "2π" to 2 * PI, "2e" to 2 * E,
            "50%" to 0.5, "2E3" to 2000.0, "1.5E-2" to 0.015, "pi" to PI, "e" to E,
            "√(16)" to 4.0, "³√(-8)" to -2.0, "ln(e)" to 1.0, "log(100)" to 2.0,
            "sin(30)" to 0.5, "asin(1)" to 90.0, "acot(-1)" to 135.0, "ceil(3)" to 3.0, "lint(3)" to 3.0)
        for ((text, value) in values) assertEquals(text, value, row.evaluate(text), 1e-12)
        // Implicit multiplication also applies before a function name that contains a digit.
        assertEquals(row.evaluate("2*psi1(2)"), row.evaluate("2psi1(2)"), 0.0)
        // With degreeMode off, trig takes and returns radians.
        ExpressionParser.degreeMode = false
        assertEquals(1.0, row.evaluate("sin(π/2)"), 1e-12)
        assertEquals(PI / 2, row.evaluate("asin(1)"), 1e-12)
        // An empty expression evaluates to 0, which is why empty fields act as 0 in the other
        // tests.
        assertEquals(0.0, row.evaluate(""), 0.0)

        // Syntax errors return NaN and set the error text on focusedEditText, so that field is
        // pointed at et1 before each case. Spaces are accepted before the bad operator.
        val errors = listOf(
            "2+" to "Operand Expected: +___", "7-" to "Operand Expected: -___",
            "(2" to "Unbalanced Parentheses (? ?)", "2)" to "Unbalanced Parentheses (? ?)",
            "abc" to "Invalid Operand: abc", "~3" to "Invalid Operator: ~",
            "1 + 2 ~3" to "Invalid Operator: ~")
        for ((text, error) in errors) {
            Calculator.focusedEditText = row.et1
            assertEquals(text, nan, row.evaluate(text), 0.0)
            assertEquals(text, error, row.et1.error.toString())
        }
        // Imaginary units i and j and variables x and y are refused with a toast rather than a
        // field error.
        val messages = listOf(
            "2i" to "The parts of complex numbers must be real.", "j" to "The parts of complex numbers must be real.",
            "3x" to "The parts of complex numbers cannot contain variables.",
            "2y" to "The parts of complex numbers cannot contain variables.")
        for ((text, message) in messages) {
            assertEquals(text, nan, row.evaluate(text), 0.0)
            assertEquals(text, message, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun answerTextRules() {
        val app = start()
        // The rectangular text drops a zero real part, writes a unit imaginary part as a bare i,
        // and wraps a negative imaginary part in parentheses. Angles get a degree sign in degree
        // mode.
        val cases = listOf(
            Pair(2.0, 0.0) to listOf("= 2", "= 2 ∠ 0°"),
            Pair(0.0, 3.0) to listOf("= i 3", "= 3 ∠ 90°"),
            Pair(2.0, 1.0) to listOf("= 2 + i", "= 2.2361 ∠ 26.5651°"),
            Pair(0.0, 1.0) to listOf("= i", "= 1 ∠ 90°"),
            Pair(2.0, -3.0) to listOf("= 2 + i (-3)", "= 3.6056 ∠ -56.3099°"),
            Pair(0.0, -1.0) to listOf("= i (-1)", "= 1 ∠ -90°"),
            Pair(inf, inf) to listOf("= ∞ + i ∞", "= ∞ ∠ Indeterminate°"))
        for ((answer, texts) in cases) {
            // The answer parts are set directly, so updateAnswerDisplay redraws from these values
            // without running an operation.
            app.setPolarAnswer(answer.first, answer.second)
            Calculator.ansReal = answer.first
            Calculator.ansImag = answer.second
            app.updateAnswerDisplay()
            assertEquals(texts, listOf(app.text(R.id.tvAns_rect), app.text(R.id.tvAns_polar)))
        }
        // isRadians is reset before the assertion, which reads the text already drawn in radians
        // without a degree sign.
        Calculator.isRadians = true
        app.updateAnswerDisplay()
        Calculator.isRadians = false
        assertEquals("= ∞  ∠ Indeterminate", app.text(R.id.tvAns_polar))
    }

    private fun start(): Calculator =
        Robolectric.buildActivity(Calculator::class.java).setup().get().also {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

    private fun Calculator.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ComplexInputView.set(re: Double, im: Double) {
        this.re = re
        this.im = im
        norm = hypot(re, im)
    }

    private fun assertAnswer(case: String, expected: Triple<Double, Double, String?>) {
        assertEquals(case, expected.first, Calculator.ansReal, 1e-12)
        assertEquals(case, expected.second, Calculator.ansImag, 1e-12)
        // A null message means that the case must not raise any toast.
        if (expected.third == null) assertNull(case, ShadowToast.getTextOfLatestToast())
        else assertEquals(case, expected.third, ShadowToast.getTextOfLatestToast())
    }
}
