/*
 * Switches between adView and the view tvWhenNoAd so that only one of them shows. Callback c hides
 * the ad and shows that view, callback e does the reverse, and the other three overrides do
 * nothing.
 */
package app.ui

import android.view.View
import com.syrotec.complexcalc.Calculator
import com.syrotec.complexcalc.R
import y1.c_2
import y1.h_2
import y1.k_2

internal class AdLoadListener(
    private val adView: h_2,
    private val calculator: Calculator
) : c_2() {

    override fun c(adError: k_2) {
        // error on loading ads, so they are gone
        adView.setVisibility(View.GONE)
        calculator
            .findViewById<View>(R.id.tvWhenNoAd)
            .setVisibility(View.VISIBLE)
    }

    override fun I() {
    }

    override fun b() {
    }

    override fun e() {
        // ad loaded, make it visible
        adView.setVisibility(View.VISIBLE)
        calculator
            .findViewById<View>(R.id.tvWhenNoAd)
            .setVisibility(View.GONE)
    }

    override fun f() {
    }
}
