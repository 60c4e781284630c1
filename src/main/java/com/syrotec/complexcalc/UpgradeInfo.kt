package com.syrotec.complexcalc

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity

class UpgradeInfo : AppCompatActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This reuses the about layout, so the web view is looked up below by the about screen's
        // id.
        setContentView(R.layout.about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        // This second lookup runs after setSupportActionBar(toolbar), so it resolves to the same
        // action bar as the one above.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setSubtitle("Upgrade on Amazon Appstore")

        findViewById<WebView>(R.id.wvAbout).loadUrl("file:///android_asset/info.html")
    }
}
