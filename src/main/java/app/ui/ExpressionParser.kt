/*
 * Evaluates math expressions written as text, over Double values, through the functions of the
 * companion object Evaluator. Text is normalized by removeSpaces and fixUnaryMinus, which writes a
 * binary minus as " ~ " so it cannot be confused with the sign of a negative number. Variables are
 * replaced by parenthesized values with substitute or substituteVariable. applyOperator collapses
 * one operator at a time in a space-separated token string, and applyFunction evaluates a named
 * function on an argument that is already computed. Two mutable fields are shared by every caller:
 * degreeMode switches the trigonometric helpers between degrees and radians, and floor records its
 * latest result in lastFloor.
 */
package app.ui

import java.util.Locale
import java.util.StringTokenizer
import kotlin.math.E
import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sqrt

class ExpressionParser {
    companion object Evaluator {
        /**
         * Returns true when the text is one of the symbols tested below or parses as a Double. The
         * text is first cut at its first ")" unless that ")" is at index 0. Each symbol may carry
         * a leading minus, except "%". For example "x)" and "-2.5" pass, while ")" and "sin" do
         * not.
         */
        fun isOperand(expression: String): Boolean {
            var operand = expression
            if (operand.indexOf(")") > 0) operand = operand.substring(0, operand.indexOf(")"))
            if (operand != "x" && operand != "-x" && operand != "y" && operand != "-y")
                if (operand != "i" && operand != "-i" && operand != "j" && operand != "-j")
                    if (operand != "\u03b8" && operand != "-\u03b8" && operand != "r" && operand != "-r")
                        if (operand != "t" && operand != "-t" && operand != "e" && operand != "-e")
                            if (operand != "\u03c0" && operand != "-\u03c0" && !operand.equals("Infinity", ignoreCase = true) && !operand.equals("-Infinity", ignoreCase = true) && operand != "\u221e" && operand != "+\u221e" && operand != "-\u221e")
                                // Only text outside every symbol set reaches this parse, and a
                                // NumberFormatException here is the only way to get false.
                                if (operand != "%") try {
                                    operand.toDouble()
                                } catch (_: NumberFormatException) {
                                    return false
                                }
            return true
        }

        /**
         * functionLength takes the first entry that is a prefix, so order matters. isFunction
         * compares against these names ignoring case.
         */
        @JvmField
        val functionNames = arrayOf(
            "ln", "exp", "log2", "log", "E", "\u03b3", "\u0393", "gma", "!", "\u03c81", "\u03c8", "psi1", "psi",
            "\u03b6", "abs", "qr",
            "sinh\u207b\u00b9", "sin\u207b\u00b9", "cosh\u207b\u00b9", "cos\u207b\u00b9",
            "tanh\u207b\u00b9", "tan\u207b\u00b9", "sech\u207b\u00b9", "sec\u207b\u00b9",
            "csch\u207b\u00b9", "csc\u207b\u00b9", "coth\u207b\u00b9", "cot\u207b\u00b9",
            "\u00b3\u221a", "\u221a", "sqrt", "\u00b3\u221a", "asinh", "asin", "sinh", "sin", "acosh",
            "acos", "cosh", "cos", "atanh", "atan", "tanh", "tan", "asech", "asec", "sech", "sec",
            "acsch", "acsc", "csch", "csc", "acoth", "acot", "coth", "cot",
            "floor", "gint", "round", "ceil", "lint", "cis", "re", "im", "dw", "\u2220", "end"
        )

        /**
         * A lone "-" counts as a function, and so does any listed name with or without a leading
         * minus, ignoring case. "e" and "-e" are excluded first because they would otherwise match
         * the entry "E" and be taken for a function instead of an operand.
         */
        fun isFunction(s: String) =
            (s.equals("-", true) || (s != "e" && s != "-e" && functionNames.any { s.equals(it, true) || s.equals("-$it", true) }))

        fun removeSpaces(expression: String): String {
            val bfr = StringBuilder()
            expression.forEach { if (it != ' ') bfr.append(it) }
            return bfr.toString()
        }

        /**
         * Counts each run of consecutive minuses and reduces it by parity. A run is unary when no
         * operand precedes it, and a binary minus becomes " ~ ", the subtraction token of
         * applyOperator. Examples: "3-4" gives "3 ~ 4", "3--4" gives "3 ~ -4", "2*-5" stays
         * "2*-5", "--4" gives "4", and "3---4" gives "3 ~ 4".
         */
        fun fixUnaryMinus(s: String): String {
            val tok = StringTokenizer(s, "-", true)
            val bfr = StringBuilder()
            val num = StringBuilder()
            while (tok.hasMoreTokens()) {
                num.setLength(0)
                num.append(tok.nextToken())
                if (num.toString() != "-") {
                    bfr.append(num)
                    continue
                }
                var cnt = 0
                // Consumes the whole run of minuses. Afterwards num holds the token that follows
                // the run, or is empty when the text ends in minus signs.
                do {
                    cnt++
                    num.setLength(0)
                    if (tok.hasMoreTokens()) num.append(tok.nextToken())
                } while (num.toString() == "-")
                // A minus is unary when the text built so far is empty or ends with ^, /, *, + or
                // (, that is, when no operand stands just before it.
                val isUnary = bfr.toString().endsWith("^") || bfr.toString().endsWith("/") ||
                        bfr.toString().endsWith("*") || bfr.toString().endsWith("+") ||
                        bfr.toString().endsWith("(") || bfr.toString() == ""
                // An even count cancels out: num is kept as is after a unary run, or written as "
                // ~ -num" after an operand. An odd count leaves one sign, written "-num" or " ~
                // num".
                when (cnt % 2) {
                    0 -> {
                        if (!isUnary) bfr.append(" ~ -")
                        bfr.append(num)
                    }
                    1 -> bfr.append(if (isUnary) "-$num" else " ~ $num")
                }
            }
            return bfr.toString()
        }

        /**
         * Anything that is neither one of the five operators nor an opening parenthesis counts, so
         * letters and ")" are operand characters too.
         */
        fun isOperandChar(char: Char) = !isOperator(char.toString()) && char != '('
        /**
         * Covers digits and the decimal point only; signs and exponent letters do not count.
         */
        fun isNumberChar(char: Char) = char.isDigit() || char == '.'
        fun isOperator(s: String) =
            s == "^" || s == "/" || s == "*" || s == "-" || s == "+"

        fun substitute(
            expression: String,
            str1: String,
            to: Double,
            trigger: Boolean
        ): String {
            // The value goes in as its Double text inside parentheses, so 2.0 becomes "(2.0)" and
            // -1.5 becomes "(-1.5)", keeping a negative value grouped after replacement.
            val newto = "(${to})"
            return replaceToken(expression, str1, newto, trigger = trigger)
        }

        /**
         * Replaces only whole-token occurrences of the one-character name.
         */
        fun substituteVariable(expression: String, from: Char, to: Double) =
            substitute(expression, from.toString(), to, true)

        // With trigger set, only occurrences standing as a whole token are replaced
        fun replaceToken(
            expression: String,
            str1: String,
            str2: String,
            startIdx: Int = -1,
            trigger: Boolean = false
        ): String {
            // Replaces every occurrence of str1 at or after startIdx by recursion: each call
            // handles the first match, then searches again in the new text. With trigger, a match
            // counts only if it is preceded by the start, a space, "(" or "-", and followed by the
            // end, a space or ")". Example: replacing "x" by "(3.0)" in "exp(x)" skips the x after
            // "e" and yields "exp((3.0))".
            var newExpression = expression
            // A negative startIdx, as in the default -1, searches from the beginning.
            val idx = expression.indexOf(str1, startIdx)
            if (idx < 0) return newExpression
            if (trigger) {
                // substr starts one character before the match, so snippet is normally 1 and the
                // preceding character sits at index 0. At the very start of the text snippet is 0,
                // which counts as a good boundary.
                val substr = expression.substring(max(0, idx - 1))
                val snippet = substr.indexOf(str1)
                val beforeIsGood =
                    substr.regionMatches(snippet - 1, " ", 0, 1) || substr.regionMatches(snippet - 1, "(", 0, 1) ||
                            substr.regionMatches(snippet - 1, "-", 0, 1) || snippet == 0
                val afterIsGood =
                    substr.regionMatches(snippet + str1.length, " ", 0, 1) ||
                            substr.regionMatches(snippet + str1.length, ")", 0, 1) ||
                            snippet + str1.length == substr.length
                if (beforeIsGood && afterIsGood)
                    newExpression = replaceRange(expression, idx, idx + str1.length - 1, str2)
            } else {
                newExpression = replaceRange(expression, idx, idx + str1.length - 1, str2)
            }
            // The search resumes at idx + 2 whether or not this match was replaced. The recursion
            // ends when indexOf finds nothing.
            return replaceToken(newExpression, str1, str2, idx + 2, trigger)
        }

        fun functionLength(expression: String): Int {
            // Checked before lowercasing and case-sensitively, so a leading "E" always counts as a
            // one-character function.
            if (expression.startsWith("E")) return 1
            for (function in functionNames)
                // Returns the first entry that is a prefix. Longer names come before their own
                // prefixes in functionNames, for example "log2" before "log", "psi1" before "psi"
                // and "sin⁻¹" before "sin". Keep that order when adding names.
                if (expression.lowercase(Locale.US).startsWith(function)) return function.length
            // 0 means the text does not begin with a listed name.
            return 0
        }

        /**
         * Clears and refills the builder in place, so applyOperator can reuse its builders.
         */
        fun resetBuilder(bfr: StringBuilder, s: String) {
            bfr.setLength(0)
            bfr.append(s)
        }

        /**
         * endIndex is inclusive, so replaceRange("ab+cd", 1, 3, "X") gives "aXd".
         */
        fun replaceRange(s: String, startIndex: Int, endIndex: Int, replacement: String) =
            s.substring(0, startIndex) + replacement + s.substring(endIndex + 1)

        /**
         * Accepts the infinity spellings that isOperand allows, plus "NaN". Other text has its
         * commas removed, so "1,234.5" gives 1234.5, and anything still unparsable throws
         * NumberFormatException.
         */
        fun parseNumber(s: String): Double {
            return when {
                s.equals("Infinity", ignoreCase = true) || s == "\u221e" || s == "+\u221e" -> Double.POSITIVE_INFINITY
                s.equals("-Infinity", ignoreCase = true) || s == "-\u221e" -> Double.NEGATIVE_INFINITY
                s.equals("NaN", ignoreCase = true) -> Double.NaN
                else -> s.replace(",", "").toDouble()
            }
        }

        // A negative base is treated as an odd root when the exponent allows it
        fun power(a: Double, b: Double): Double {
            if (a < 0) {
                var i = 3
                while (i < 100) {
                    // Uses the first odd i from 3 to 99 that makes i*b whole, and that product's
                    // parity decides the sign. For a = -8 and b = 1/3, i = 3 gives 1, which is
                    // odd, so the result is -2. For b = 2/3 it gives 2, which is even, so the
                    // result is about 4. If no i fits, as with b = 0.5, a.pow(b) returns NaN.
                    if (i * b == Math.round(i * b).toDouble()) {
                        if ((i * b) % 2 == 0.0) {
                            return (-a).pow(b)
                        } else return -(-a).pow(b)
                    }
                    i += 2
                }
            }
            return a.pow(b)
        }

        /**
         * Collapses every occurrence of one operator in "n1 op n2 op n3 …", left to right, and
         * leaves other operators untouched, so precedence comes from the order of calls.
         * Subtraction is '~'. ("2 + 3 * 4", '*') gives "2 + 12.0", and ("2 ^ 3 ^ 2", '^') gives
         * "64.0" because chains group to the left. Tokens must alternate number and operator, or
         * nextToken throws NoSuchElementException.
         */
        fun applyOperator(s: String, operator: Char): String {
            val bfr = StringBuilder(s)
            val str = StringTokenizer(s)
            val num1 = StringBuilder(str.nextToken())
            var char: Char
            val num2 = StringBuilder()
            var min: Int
            var max: Int
            var replacement = 0.0
            var newExpression: String

            while (str.hasMoreTokens()) {
                char = str.nextToken()[0]
                resetBuilder(num2, str.nextToken())
                if (char == operator) {
                    val numA = parseNumber(num1.toString())
                    val numB = parseNumber(num2.toString())
                    replacement = when (char) {
                        '^' -> power(numA, numB)
                        '/' -> numA / numB
                        '*' -> numA * numB
                        '+' -> numA + numB
                        '~' -> numA - numB
                        else -> 0.0
                    }
                    newExpression = bfr.toString()
                    // Earlier occurrences of this operator were already replaced, so the first one
                    // left is the current one. Assuming single spaces, the range runs from the
                    // start of num1 to the end of num2. For "2 * 3", start is 2, min 0 and max 4.
                    val start = newExpression.indexOf(char)
                    min = start - num1.length - 1
                    max = start + num2.length + 1
                    newExpression = bfr.toString()
                    resetBuilder(bfr, replaceRange(newExpression, min, max, replacement.toString()))
                    // The result becomes the left operand of the next pair, which is how "2 * 3 *
                    // 4" reaches 24.0.
                    resetBuilder(num1, replacement.toString())
                } else {
                    // A different operator is only stepped over, and its right operand becomes the
                    // next left operand.
                    resetBuilder(num1, num2.toString())
                }
            }
            return bfr.toString()
        }

        /**
         * Names are compared ignoring case, except "E". The first matching branch wins, and an
         * empty or unknown name returns n unchanged. Inverse trigonometric results follow
         * degreeMode through asin, acos and atan, and direct ones through sin and cos.
         */
        fun applyFunction(s: String, n: Double): Double {
            return when {
                s.equals("", ignoreCase = true) -> n
                s.equals("√", ignoreCase = true) -> sqrt(n)
                s.equals("sqrt", ignoreCase = true) -> sqrt(n)
                s.equals("³√", ignoreCase = true) -> power(n, 1.0 / 3.0)
                s.equals("sin", ignoreCase = true) -> sin(n)
                s.equals("sinh", ignoreCase = true) -> sinh(n)
                s.equals("asin", ignoreCase = true) || s.equals("sin⁻¹", ignoreCase = true) -> asin(n)
                s.equals("asinh", ignoreCase = true) || s.equals("sinh⁻¹", ignoreCase = true) -> asinh(n)
                s.equals("cos", ignoreCase = true) -> cos(n)
                s.equals("cosh", ignoreCase = true) -> cosh(n)
                s.equals("acos", ignoreCase = true) || s.equals("cos⁻¹", ignoreCase = true) -> acos(n)
                s.equals("acosh", ignoreCase = true) || s.equals("cosh⁻¹", ignoreCase = true) -> acosh(n)
                // tan, cot, sec and csc are built from sin and cos, so they inherit the zero
                // snapping of those helpers. In degree mode, tan(90.0) is 1/0, which is Infinity.
                s.equals("tan", ignoreCase = true) -> sin(n) / cos(n)
                s.equals("tanh", ignoreCase = true) -> tanh(n)
                s.equals("atan", ignoreCase = true) || s.equals("tan⁻¹", ignoreCase = true) -> atan(n)
                s.equals("atanh", ignoreCase = true) || s.equals("tanh⁻¹", ignoreCase = true) -> atanh(n)
                s.equals("cot", ignoreCase = true) -> 1 / (sin(n) / cos(n))
                s.equals("coth", ignoreCase = true) -> 1 / tanh(n)
                // For negative n, 180 or π is added, moving the result from the fourth quadrant to
                // the second, so acot(-1.0) is 135.0 in degree mode.
                s.equals("acot", ignoreCase = true) || s.equals("cot⁻¹", ignoreCase = true) -> if (n >= 0) atan(1 / n) else atan(1 / n) + if (degreeMode) 180.0 else PI
                s.equals("acoth", ignoreCase = true) || s.equals("coth⁻¹", ignoreCase = true) -> atanh(1 / n)
                s.equals("sec", ignoreCase = true) -> 1 / cos(n)
                s.equals("sech", ignoreCase = true) -> 1 / cosh(n)
                s.equals("asec", ignoreCase = true) || s.equals("sec⁻¹", ignoreCase = true) -> acos(1 / n)
                s.equals("asech", ignoreCase = true) || s.equals("sech⁻¹", ignoreCase = true) -> acosh(1 / n)
                s.equals("csc", ignoreCase = true) -> 1 / sin(n)
                s.equals("csch", ignoreCase = true) -> 1 / sinh(n)
                s.equals("acsc", ignoreCase = true) || s.equals("csc⁻¹", ignoreCase = true) -> asin(1 / n)
                s.equals("acsch", ignoreCase = true) || s.equals("csch⁻¹", ignoreCase = true) -> asinh(1 / n)
                s.equals("log2", ignoreCase = true) -> ln(n) / ln(2.0)
                s.equals("log", ignoreCase = true) -> ln(n) / ln(10.0)
                s.equals("ln", ignoreCase = true) -> ln(n)
                // Compared case-sensitively, so E(2.0) is 100.0 while "e" falls through to the
                // final branch.
                s == "E" -> 10.0.pow(n)
                s.equals("exp", ignoreCase = true) -> exp(n)
                s.equals("γ", ignoreCase = true) -> gamma(n)
                // Computes factorials through gamma, so non-integers work too. "!" at 5.0 gives
                // gamma(6.0) = factorial(5) = 120.0.
                s.equals("!", ignoreCase = true) -> gamma(n + 1)
                s.equals("gma", ignoreCase = true) -> gamma(n)
                s.equals("ψ", ignoreCase = true) -> digamma(n)
                s.equals("psi", ignoreCase = true) -> digamma(n)
                s.equals("ζ", ignoreCase = true) -> {
                    // Known cases come first, each returning from applyFunction directly. Negative
                    // even integers give 0, 0 gives -0.5, 1 gives Infinity, and even arguments up
                    // to 14 give fixed values.
                    if (n - n.toInt() == 0.0 && n < 0 && n % 2 == 0.0) return 0.0
                    if (n == 0.0) return -0.5
                    if (n == 1.0) return Double.POSITIVE_INFINITY
                    if (n == 2.0) return 1.6449340668482264
                    if (n == 4.0) return PI.pow(4.0) / 90
                    if (n == 6.0) return PI.pow(6.0) / 945
                    if (n == 8.0) return PI.pow(8.0) / 9450
                    if (n == 10.0) return PI.pow(10.0) / 93555
                    if (n == 12.0) return 691 * PI.pow(12.0) / 638512875
                    if (n == 14.0) return 2 * PI.pow(14.0) / 18243225
                    if (n > 5) {
                        // alternating series, scaled by 1 - 2^(1 - z)
                        val z = n.toDouble()
                        var sigma = 0.0
                        val denominator = 1 - 2.0.pow(1 - z)
                        // Adds up to 1,500,000 terms and stops once a term divided by the scale
                        // factor falls below 1e-18. Only arguments above 5 that are not the listed
                        // even values reach this loop.
                        for (k in 1..1500000) {
                            val previous = sigma
                            if (k % 2 == 0) sigma -= k.toDouble().pow(-z) else
                                sigma += k.toDouble().pow(-z)
                            val ratio = (sigma - previous) / denominator
                            if (ratio.absoluteValue < 0.000000000000000001) break
                        }
                        sigma / denominator
                    } else {
                        // numerical integration with a step chosen by the argument's size
                        var h = if (n < -135.0) 0.001 else if (n < -35.0) 0.0001 else 0.00001
                        var haf: Double
                        // Starts from 1/(n - 1) + 1/2 and adds a rectangle-rule sum of
                        // 2·sin(n·atan t)/((1 + t²)^(n/2)·(e^(2πt) - 1)) from t = h onward, the
                        // Abel–Plana integral for zeta. In degree mode atan returns degrees and
                        // sin takes degrees, so the two conversions cancel.
                        var sigma = 1 / (n - 1) + 0.5
                        for (k in 1..1500000) {
                            haf = sigma
                            val i: Double = k.toDouble() * h
                            sigma += 2 * sin(n * atan(i)) / ((i * i + 1).pow(n / 2) * (exp(i * 2 * PI) - 1)) * h
                            // If a step turns the sum into NaN, the previous sum is returned. The
                            // loop also stops when a step changes the sum by less than 1e-18.
                            if (sigma.isNaN()) return haf
                            if ((sigma - haf).absoluteValue < 0.000000000000000001) return sigma
                        }
                        sigma
                    }
                }
                s.equals("abs", ignoreCase = true) -> n.absoluteValue
                s.equals("ceil", ignoreCase = true) -> kotlin.math.ceil(n)
                s.equals("floor", ignoreCase = true) -> floor(n)
                // Rounds halves upward: 2.5 gives 3.0 and -2.5 gives -2.0. Like floor and gint, it
                // goes through floor and so updates lastFloor; ceil and lint do not.
                s.equals("round", ignoreCase = true) -> floor(n + 0.5)
                s.equals("lint", ignoreCase = true) -> kotlin.math.ceil(n)
                s.equals("gint", ignoreCase = true) -> floor(n)
                s.equals("cis", ignoreCase = true) || s.equals("∠", ignoreCase = true) -> Double.NaN
                s.equals("sin⁻¹", ignoreCase = true) -> asin(n)
                s.equals("sinh⁻¹", ignoreCase = true) -> asinh(n)
                s.equals("cos⁻¹", ignoreCase = true) -> acos(n)
                s.equals("cosh⁻¹", ignoreCase = true) -> acosh(n)
                s.equals("tan⁻¹", ignoreCase = true) -> atan(n)
                s.equals("tanh⁻¹", ignoreCase = true) -> atanh(n)
                s.equals("cot⁻¹", ignoreCase = true) -> 1 / (sin(n) / cos(n))
                s.equals("coth⁻¹", ignoreCase = true) -> 1 / tanh(n)
                s.equals("sec⁻¹", ignoreCase = true) -> acos(1 / n)
                s.equals("sech⁻¹", ignoreCase = true) -> acosh(1 / n)
                s.equals("csc⁻¹", ignoreCase = true) -> asin(1 / n)
                s.equals("csch⁻¹", ignoreCase = true) -> asinh(1 / n)
                s.equals("re", ignoreCase = true) -> n
                s.equals("im", ignoreCase = true) -> Double.NaN
                else -> n
            }
        }

        /**
         * Computes a recursive product for whole n. Negative n gives 0.0, n above 200 gives
         * Infinity directly, and from 171 upward the product already overflows to Infinity.
         */
        fun factorial(n: Int): Double {
            if (n < 0) return 0.0
            if (n > 200) return Double.POSITIVE_INFINITY
            return if (n == 0) 1.0 else n * factorial(n - 1)
        }

        fun gamma(x: Double): Double {
            // Positive whole x uses the factorial, so gamma(5.0) is 24.0, and other x use an
            // infinite product cut at 2000 factors. At 0, or at a negative whole number down to
            // -2000, x or one factor is zero, and the division gives an infinite result.
            if (x > 0.0 && x == round(x)) return factorial((x - 1).toInt())
            var product = 1.0
            for (rep in 1..2000) product *= exp(-x / rep) * (x / rep + 1)
            return 1 / (exp(x * 0.57721566490153286) * x * product)
        }

        fun digamma(x: Double): Double {
            var sum = 0.0
            // Sums a series truncated at 2001 terms. For x = 1.0 every term is 0, so the result is
            // just the constant.
            for (k in 0..2000) sum += 1 / (k + x) - 1 / (k + 1.0)
            return -0.57721566490153286 - sum
        }

        private fun sinh(x: Double): Double {
            return (exp(x) - exp(-x)) / 2
        }

        private fun cosh(x: Double): Double {
            return (exp(x) + exp(-x)) / 2
        }

        fun tanh(x: Double): Double {
            return kotlin.math.tanh(x)
        }

        /**
         * floor writes this on every call, so it holds the last value floored by floor, gint or
         * round.
         */
        @JvmField
        var lastFloor = 0.0

        // Remembers the last result in lastFloor
        fun floor(x: Double): Double {
            val florx = kotlin.math.floor(x)
            lastFloor = florx
            return florx
        }

        fun exp(x: Double): Double {
            return E.pow(x)
        }

        /**
         * Results are in degrees when degreeMode is set and in radians otherwise; the inputs are
         * plain ratios.
         */
        fun acos(x: Double): Double {
            return if (degreeMode) kotlin.math.acos(x) * 180 / PI else kotlin.math.acos(x)
        }

        fun asin(x: Double): Double {
            return if (degreeMode) kotlin.math.asin(x) * 180 / PI else kotlin.math.asin(x)
        }

        fun atan(x: Double): Double {
            return if (degreeMode) kotlin.math.atan(x) * 180 / PI else kotlin.math.atan(x)
        }

        /**
         * Uses logarithmic forms with no domain checks: atanh(2.0) takes ln(-3.0) and returns NaN,
         * and acosh below 1 takes the square root of a negative number.
         */
        fun atanh(x: Double): Double {
            return 0.5 * ln((1 + x) / (1 - x))
        }

        fun acosh(x: Double): Double {
            return ln(sqrt(x * x - 1) + x)
        }

        fun asinh(x: Double): Double {
            return ln(sqrt(x * x + 1) + x)
        }

        /**
         * Global switch read by sin, cos, asin, acos, atan and the acot branch of applyFunction.
         * Changing it affects every later evaluation.
         */
        @JvmField
        var degreeMode = false

        fun sin(x: Double): Double {
            var adjustment = x
            if (degreeMode) adjustment = x * PI / 180
            // Snaps values within 1e-12 of a multiple of π to exact zero, so sin(PI) in radian
            // mode returns 0.0 rather than about 1.2e-16.
            if ((adjustment % PI).absoluteValue <= 1e-12) return 0.0
            return kotlin.math.sin(adjustment)
        }

        fun cos(x: Double): Double {
            var adjustment = x
            if (degreeMode) adjustment = x * PI / 180
            // Snaps values near odd multiples of π/2 to zero in the same way, so cos(PI / 2) is
            // exactly 0.0 and tan there divides by zero.
            if ((adjustment - PI / 2).rem(PI).absoluteValue <= 1e-12) return 0.0
            return kotlin.math.cos(adjustment)
        }
    }
}
