package com.syrotec.complexcalc

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import e.h_2

class UpgradeInfo : h_2() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This reuses the about layout, so the web view is looked up below by the about screen's
        // id.
        setContentView(R.layout.about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        s(toolbar)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        val actionBar = q()!!
        actionBar.m(true)
        // This second lookup runs after s(toolbar), so it resolves to the same action bar as the
        // one above.
        q()!!.n(false)
        toolbar.setSubtitle("Upgrade on Amazon Appstore")

        findViewById<WebView>(R.id.wvAbout).loadUrl("file:///android_asset/info.html")
    }
}
