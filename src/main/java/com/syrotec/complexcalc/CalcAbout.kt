package com.syrotec.complexcalc

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity

class CalcAbout : AppCompatActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.about)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        // supportActionBar is taken to be non-null here; the screen fails at start if no action bar
        // was set by the call above.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.btRadDeg).setVisibility(View.GONE) // hide deg button
        val wvAbout: WebView = findViewById(R.id.wvAbout)
        // The help page is bundled in the app's assets, so it loads without network access.
        wvAbout.loadUrl("file:///android_asset/about.html")
    }
}
