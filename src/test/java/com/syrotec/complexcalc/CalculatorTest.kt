/*
 * Drives the Calculator activity through user actions, one test per job: typed rectangular and
 * polar values, operators and their long presses, the angle unit, precision, the number pad, row
 * buttons, the options menu, help screens, a restart and the ad fallback. Each test gets a fresh
 * activity from start(), which also idles the main looper so posted work has run before anything
 * is checked. Values go in through setText on a row's two fields. The answer is read back as three
 * texts: label, rectangular form and polar form. Some checks read static members of Calculator and
 * ComplexInputView rather than view state.
 */
package com.syrotec.complexcalc

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.ui.ComplexInputView
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** One test for each job, through the app as it starts. */
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    @Test
    fun startOpensTheMainScreenOnAFirstStart() {
        val app = start()
        // A toast carries error messages in the later tests, so none may appear on a plain start.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNotNull(app.supportActionBar)
        assertEquals("Deg", app.text(R.id.btRadDeg))
        // The z1z2 group has exactly two children, matching the two operand rows used throughout.
        assertEquals(2, app.findViewById<ViewGroup>(R.id.z1z2).childCount)
        assertEquals(View.VISIBLE, app.findViewById<View>(R.id.pNumPad_pClear).visibility)
        assertEquals("Ans", app.text(R.id.tvAnswer))
        // The default precision is four decimals, which is why expected texts elsewhere end like
        // 53.1301.
        assertEquals(4f, app.findViewById<Slider>(R.id.sliderDecimal).value)
        // Identity check: the first row's real field starts as the target for number-pad keys.
        assertTrue(Calculator.focusedEditText === app.getFirstPanel().et1)
        // ButtonSetupRunnable has wired the operators
        assertTrue(app.findViewById<View>(R.id.btPlus).hasOnClickListeners())
    }

    @Test
    fun rectangularEntryShowsThePolarForm() {
        val z1 = start().getFirstPanel()
        // Each field is evaluated as an expression: 2^2-1 gives 3 and 2(1+1) gives 4 by implicit
        // multiplication. The readout therefore shows |3+4i| = 5 and atan2(4, 3) ≈ 53.1301°.
        z1.type("2^2-1", "2(1+1)")
        assertEquals("5 ∠ 53.1301°", z1.tvAlternative.text.toString())
    }

    @Test
    fun polarToggleSwitchesFormsAndRefusesErrors() {
        val app = start()
        val z1 = app.getFirstPanel()
        z1.type("3", "4")
        // The toggle rewrites the same value in place as modulus 5 and angle 53.1301°, and the
        // readout switches to the rectangular form.
        z1.toggle().performClick()
        assertTrue(z1.polarInputMode)
        assertEquals("5", z1.et1.text.toString())
        assertEquals("53.1301°", z1.et2.text.toString())
        assertEquals("3 + i 4", z1.tvAlternative.text.toString())

        // In polar mode each edit re-evaluates: 2 ∠ 60° gives 2cos60° = 1 and 2sin60° ≈ 1.7321.
        // The typed 60 gains a degree sign.
        z1.et1.setText("2")
        z1.et2.setText("60")
        assertEquals("60°", z1.et2.text.toString())
        assertEquals("1 + i 1.7321", z1.tvAlternative.text.toString())

        // A field in error blocks the toggle, so the row stays polar and a toast explains why.
        z1.et1.setText("2+")
        z1.toggle().performClick()
        assertTrue(z1.polarInputMode)
        assertEquals("Values/expressions in error cannot be converted.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun badInputIsReported() {
        val app = start()
        val z1 = app.getFirstPanel()
        // Alpha is forced to 1 first, so the drop to 0.2 proves that the error dims the answer
        // panel.
        app.findViewById<View>(R.id.pAnswer).alpha = 1f
        z1.et1.setText("2+")
        // Syntax errors go to the field's error text, not to a toast.
        assertEquals("Operand Expected: +___", z1.et1.error.toString())
        assertEquals(0.2f, app.findViewById<View>(R.id.pAnswer).alpha)
        // An imaginary unit or a variable inside a part is reported by toast instead of a field
        // error.
        z1.et2.setText("2i")
        assertEquals("The parts of complex numbers must be real.", ShadowToast.getTextOfLatestToast())
        z1.et2.setText("3x")
        assertEquals("The parts of complex numbers cannot contain variables.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun operatorsShowTheAnswer() {
        val app = start()
        // Z₁ = 1 + 2i and Z₂ = 3 + 4i for every operator below.
        app.getFirstPanel().type("1", "2")
        app.getSecondPanel().type("3", "4")
        // Worked: (1+2i)(3+4i) = 3 + 4i + 6i − 8 = −5 + 10i. (1+2i)/(3+4i) = (1+2i)(3−4i)/25 =
        // (11+2i)/25 = 0.44 + 0.08i.
        val expected = mapOf(
            R.id.btPlus to listOf("Ans = Z₁ + Z₂", "= 4 + i 6", "= 7.2111 ∠ 56.3099°"),
            R.id.btMinus to listOf("Ans = Z₁ − Z₂", "= -2 + i (-2)", "= 2.8284 ∠ -135°"),
            R.id.btMult to listOf("Ans = Z₁ × Z₂", "= -5 + i 10", "= 11.1803 ∠ 116.5651°"),
            R.id.btDivide to listOf("Ans = Z₁ ÷ Z₂", "= 0.44 + i 0.08", "= 0.4472 ∠ 10.3048°"),
            R.id.btPower to listOf("Ans = Z₁ ^ Z₂", "= 0.129 + i 0.0339", "= 0.1334 ∠ 14.7328°"))
        // Each click replaces the whole answer, and an alpha of 1 shows that a valid result undims
        // the panel.
        for ((id, texts) in expected) {
            app.findViewById<View>(id).performClick()
            assertEquals(texts, app.answer())
            assertEquals(1f, app.findViewById<View>(R.id.pAnswer).alpha)
        }
        // A zero divisor yields infinities plus a toast, not an exception.
        app.getSecondPanel().type("0", "0")
        app.findViewById<View>(R.id.btDivide).performClick()
        assertEquals("= ∞ + i ∞", app.text(R.id.tvAns_rect))
        assertEquals("Division by 0", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun longPressesGiveTheOtherOperations() {
        val app = start()
        // Empty imaginary fields evaluate to 0, so Z₁ = 1 and Z₂ = 3 and every expected answer is
        // real.
        app.getFirstPanel().type("1", "")
        app.getSecondPanel().type("3", "")
        // Worked: 1 ∥ 3 = 1·3/(1+3) = 0.75, and its reciprocal is 1.3333. Also 3 − 1 = 2, 3 ÷ 1 =
        // 3 and 3 ^ 1 = 3.
        val expected = mapOf(
            R.id.btPlus to listOf("Ans = Z₁ ∥ Z₂", "= 0.75"),
            R.id.btMinus to listOf("Ans = Z₂ − Z₁", "= 2"),
            R.id.btMult to listOf("Ans = 1/(Z₁ ∥ Z₂)", "= 1.3333"),
            R.id.btDivide to listOf("Ans = Z₂ ÷ Z₁", "= 3"),
            R.id.btPower to listOf("Ans = Z₂ ^ Z₁", "= 3"))
        for ((id, texts) in expected) {
            // performLongClick returns true only when a long-click handler consumed the press, so
            // this also proves that each operator has one.
            assertTrue(app.findViewById<View>(id).performLongClick())
            // Only the label and rectangular text are compared; the polar text is not checked
            // here.
            assertEquals(texts, app.answer().take(2))
        }
    }

    @Test
    fun radDegTogglesTheUnitAndRecomputesAPower() {
        val app = start()
        val z1 = app.getFirstPanel()
        // i ^ i is real, e^(−π/2) ≈ 0.2079, so this answer does not depend on the angle unit.
        z1.type("0", "1")
        app.getSecondPanel().type("0", "1")
        app.findViewById<View>(R.id.btPower).performClick()
        assertEquals("= 0.2079", app.text(R.id.tvAns_rect))
        // After the switch, row readouts show angles in radians without a degree sign: 90° becomes
        // 1.5708.
        app.findViewById<View>(R.id.btRadDeg).performClick()
        assertEquals("Rad", app.text(R.id.btRadDeg))
        assertTrue(Calculator.isRadians)
        assertEquals("1 ∠ 1.5708", z1.tvAlternative.text.toString())
        // The shown answer is redrawn for the new unit, with angle 0 written without a degree
        // sign.
        assertEquals(listOf("Ans = Z₁ ^ Z₂", "= 0.2079", "= 0.2079  ∠ 0"), app.answer())
        app.findViewById<View>(R.id.btRadDeg).performClick()
        assertEquals("Deg", app.text(R.id.btRadDeg))
        assertEquals("1 ∠ 90°", z1.tvAlternative.text.toString())
    }

    @Test
    fun sliderAndSignificantBoxSetThePrecision() {
        val app = start()
        // 100/3 = 33.333…, shown at four decimals. With Z₂ empty, Z₁ + Z₂ is just Z₁.
        app.getFirstPanel().type("100/3", "")
        app.findViewById<View>(R.id.btPlus).performClick()
        assertEquals("= 33.3333", app.text(R.id.tvAns_rect))
        // Setting the value fires the slider's change handling, so the label and the answer text
        // update together.
        app.findViewById<Slider>(R.id.sliderDecimal).value = 2f
        assertEquals("2 decimal", app.text(R.id.tvDecimal))
        assertEquals("= 33.33", app.text(R.id.tvAns_rect))
        // In significant mode the same 2 counts digits from the first nonzero one, so 33.333…
        // becomes 33.
        app.findViewById<CheckBox>(R.id.cbSignificantDigits).performClick()
        assertEquals("2 significant", app.text(R.id.tvDecimal))
        assertEquals("= 33", app.text(R.id.tvAns_rect))
    }

    @Test
    fun numberPadTypesAtTheCursorOfTheTappedField() {
        val app = start()
        val pad = app.findViewById<ViewGroup>(R.id.pNumPad_pClear)
        // The first back press only hides the open pad. The end of this test shows that finishing
        // needs a second press with the pad already hidden.
        app.onBackPressed()
        assertEquals(View.GONE, pad.visibility)
        val field = app.getSecondPanel().et1
        val now = SystemClock.uptimeMillis()
        // A touch down on a field shows the pad again and makes that field the target of pad keys.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.VISIBLE, pad.visibility)
        assertTrue(Calculator.focusedEditText === field)

        // The − key inserts an ASCII hyphen, so the field reads 1-2*π rather than showing the
        // key's label.
        for (key in listOf("1", "−", "2", "*", "π")) pad.key(key).performClick()
        assertEquals("1-2*π", field.text.toString())
        // The cursor moves one place left, before π. DelLeft then removes the * in front of it.
        app.findViewById<View>(R.id.btMoveLeft).performClick()
        app.findViewById<View>(R.id.btDelLeft).performClick()
        assertEquals("1-2π", field.text.toString())
        // DelRight removes the character after the cursor, here π.
        app.findViewById<View>(R.id.btDelRight).performClick()
        assertEquals("1-2", field.text.toString())
        // With a selection, DelRight removes the whole selected range 1- rather than one
        // character.
        field.setSelection(0, 2)
        app.findViewById<View>(R.id.btDelRight).performClick()
        assertEquals("2", field.text.toString())
        // Moving right puts the cursor after 2. √ then inserts √() and leaves the cursor at index
        // 3, between the parentheses.
        app.findViewById<View>(R.id.btMoveRight).performClick()
        app.findViewById<View>(R.id.btSqrt).performClick()
        assertEquals("2√()", field.text.toString())
        assertEquals(3, field.selectionStart)
        app.findViewById<View>(R.id.btClear).performClick()
        assertEquals("", field.text.toString())

        // Back with the pad open closes the pad and keeps the activity; back with it closed
        // finishes.
        app.onBackPressed()
        assertEquals(View.GONE, pad.visibility)
        assertFalse(app.isFinishing)
        app.onBackPressed()
        assertTrue(app.isFinishing)
    }

    @Test
    fun rowButtonsClearAndCopyTheAnswer() {
        val app = start()
        val z1 = app.getFirstPanel()
        val z2 = app.getSecondPanel()
        z1.type("3", "4")
        app.findViewById<View>(R.id.btPlus).performClick()
        // Row button 0 empties both fields and the readout, and resets the row's stored real part
        // to 0.
        z1.rowButton(0).performClick()
        assertEquals(listOf("", "", ""), listOf(z1.et1.text, z1.et2.text, z1.tvAlternative.text).map { it.toString() })
        assertEquals(0.0, z1.re, 0.0)

        // Row button 2 copies the answer 3 + 4i into Z₂, here in rectangular form.
        z2.rowButton(2).performClick()
        assertEquals(listOf("3", "4"), listOf(z2.et1.text.toString(), z2.et2.text.toString()))
        assertEquals("5 ∠ 53.1301°", z2.tvAlternative.text.toString())
        // With Z₂ switched to polar and changed, copying writes modulus and angle instead, and the
        // stored imaginary part is 4 again.
        z2.toggle().performClick()
        z2.type("1", "")
        z2.rowButton(2).performClick()
        assertEquals(listOf("5", "53.1301°"), listOf(z2.et1.text.toString(), z2.et2.text.toString()))
        assertEquals(4.0, z2.im, 1e-12)
    }

    @Test
    fun optionsMenuItemsDoTheirWork() {
        // A theme id saved by another build checks the default theme.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putInt("lookAndFeelThemeID", 1).commit()
        val app = start()
        assertTrue(app.preparedMenu().findItem(R.id.mnDefault).isChecked)
        // The shadow queues started intents, and each nextStartedActivity below takes the oldest
        // unread one, so the order of reads matters.
        val shadow = shadowOf(app)
        // Choosing a theme recolours the toolbar at once.
        app.select(R.id.mnPurple)
        assertEquals(ContextCompat.getColor(app, R.color.color_primary_purple),
            (app.findViewById<Toolbar>(R.id.toolbar).background as ColorDrawable).color)
        // This option replaces the operator symbols with formula text such as Z₁+Z₂.
        app.select(R.id.mnOprLabel)
        assertEquals("Z₁+Z₂", app.text(R.id.btPlus))
        // Selecting this item leaves it unchecked here, and readouts then share the entry fields'
        // text colour.
        app.select(R.id.mnUseMultiColot)
        assertEquals(app.getFirstPanel().et1.currentTextColor, app.getFirstPanel().tvAlternative.currentTextColor)

        // A newly prepared menu shows the checks, so onPrepareOptionsMenu rebuilds them from the
        // current settings.
        val menu = app.preparedMenu()
        assertTrue(menu.findItem(R.id.mnPurple).isChecked)
        assertTrue(menu.findItem(R.id.mnOprLabel).isChecked)
        assertFalse(menu.findItem(R.id.mnUseMultiColot).isChecked)
        assertTrue(menu.findItem(R.id.mnUpgrade).isVisible)

        // Upgrade first opens the info screen, and that intent carries the upgrade URL as its
        // data.
        app.select(R.id.mnUpgrade)
        assertEquals(UpgradeInfo::class.java.name, shadow.nextStartedActivity.component!!.className)
        assertEquals(app.upgradeUrl, shadow.nextStartedActivity.dataString)
        // Advanced and Rate send view intents with their URLs, aimed at one app package.
        for ((id, url) in listOf(R.id.mnAdvanced to app.advancedUrl, R.id.mnRate to app.rateUrl)) {
            app.select(id)
            val store = shadow.nextStartedActivity
            assertEquals(url, store.dataString)
            assertEquals("com.android.vending", store.`package`)
        }
        for ((id, screen) in listOf(R.id.instruction to CalcInstruction::class.java, R.id.about to CalcAbout::class.java)) {
            app.select(id)
            assertEquals(screen.name, shadow.nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun helpScreensShowTheirBundledPages() {
        // The upgrade screen looks up the same web view id as the about screen.
        val screens = listOf(
            Triple(CalcAbout::class.java, R.id.wvAbout, "about.html"),
            Triple(CalcInstruction::class.java, R.id.wvInstruction, "instruction.html"),
            Triple(UpgradeInfo::class.java, R.id.wvAbout, "info.html"))
        for ((screen, webView, page) in screens) {
            val activity: AppCompatActivity = Robolectric.buildActivity(screen).setup().get()
            val options = activity.supportActionBar!!.displayOptions
            // Each help screen shows the up arrow in its action bar.
            assertTrue(options and ActionBar.DISPLAY_HOME_AS_UP != 0)
            assertEquals("file:///android_asset/$page", shadowOf(activity.findViewById<WebView>(webView)).lastLoadedUrl)
            // The bundled asset must exist and contain a body tag, so a renamed or empty page also
            // fails here.
            assertTrue(activity.assets.open(page).reader().readText().contains("<body>"))
        }
    }

    @Test
    fun settingsAndValuesSurviveARestart() {
        // The controller is kept so the full pause, stop, destroy sequence can run before a second
        // start reads everything back.
        val first = Robolectric.buildActivity(Calculator::class.java).setup()
        idle()
        val app = first.get()
        app.getFirstPanel().type("3", "4")
        app.getSecondPanel().type("1", "")
        // Z₂ is left in polar input mode with value 1.
        app.getSecondPanel().toggle().performClick()
        app.findViewById<View>(R.id.btPlus).performClick()
        app.findViewById<View>(R.id.btRadDeg).performClick()
        app.findViewById<Slider>(R.id.sliderDecimal).value = 2f
        app.findViewById<CheckBox>(R.id.cbSignificantDigits).performClick()
        for (item in listOf(R.id.mnPurple, R.id.mnOprLabel, R.id.mnUseMultiColot)) app.select(item)
        val answer = app.answer()
        // Teardown ends the first activity before the second one starts.
        first.pause().stop().destroy()

        val again = start()
        assertEquals(answer, again.answer())
        assertEquals(1f, again.findViewById<View>(R.id.pAnswer).alpha)
        assertEquals("Rad", again.text(R.id.btRadDeg))
        assertEquals("2 significant", again.text(R.id.tvDecimal))
        assertEquals(2f, again.findViewById<Slider>(R.id.sliderDecimal).value)
        assertTrue(again.findViewById<CheckBox>(R.id.cbSignificantDigits).isChecked)
        assertEquals("Z₁+Z₂", again.text(R.id.btPlus))
        // themeId holds the menu item id of the chosen theme.
        assertEquals(R.id.mnPurple, again.themeId)
        // Multi-colour was turned off in the first run and is still off after the restart.
        assertFalse(ComplexInputView.useMultiColor)
        val z1 = again.getFirstPanel()
        // The restored readout uses radians: atan2(4, 3) ≈ 0.9273.
        assertEquals(listOf("3", "4", "5 ∠ 0.9273"), listOf(z1.et1.text, z1.et2.text, z1.tvAlternative.text).map { it.toString() })
        assertTrue(again.getSecondPanel().polarInputMode)
        assertEquals("1", again.getSecondPanel().et1.text.toString())
    }

    @Test
    fun adAreaFallsBackToTheUpgradeText() {
        val app = start()
        val noAd = app.findViewById<View>(R.id.tvWhenNoAd)
        assertEquals(View.VISIBLE, noAd.visibility)
        // With no ad loaded, the fallback text shows and pAd's second child is hidden.
        assertEquals(View.GONE, app.findViewById<ViewGroup>(R.id.pAd).getChildAt(1).visibility)
        // One tap starts two activities in order: the info screen, then a view intent with the
        // upgrade URL.
        noAd.performClick()
        assertEquals(UpgradeInfo::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(app.upgradeUrl, store.dataString)
    }

    /**
     * Runs the main looper's posted work, including delayed runnables due within one second.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun start(): Calculator = Robolectric.buildActivity(Calculator::class.java).setup().get().also { idle() }

    private fun Calculator.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Calculator.answer() = listOf(text(R.id.tvAnswer), text(R.id.tvAns_rect), text(R.id.tvAns_polar))

    /** The options menu as the toolbar shows it. */
    private fun Calculator.preparedMenu() = MenuBuilder(this).also {
        onCreateOptionsMenu(it)
        onPrepareOptionsMenu(it)
    }

    /**
     * Each call builds a fresh prepared menu, so the selected item reflects the current state.
     */
    private fun Calculator.select(id: Int) = onOptionsItemSelected(preparedMenu().findItem(id))

    /**
     * Each setText triggers evaluation, so the row first re-evaluates with the new real part and
     * the old imaginary part.
     */
    private fun ComplexInputView.type(re: String, im: String) {
        et1.setText(re)
        et2.setText(im)
    }

    /** The row's ⇅ toggle, beside its readout. */
    private fun ComplexInputView.toggle() = (tvAlternative.parent as ViewGroup).getChildAt(1)

    /** The row's left column: 0 is Clear, 2 is "Ans to". */
    private fun ComplexInputView.rowButton(index: Int) = (getChildAt(0) as ViewGroup).getChildAt(index)

    /**
     * Finds a pad key by its visible text. first throws if no child matches, and any child that is
     * not a Button fails the cast.
     */
    private fun ViewGroup.key(text: String) =
        (0 until childCount).map { getChildAt(it) as Button }.first { it.text.toString() == text }
}
