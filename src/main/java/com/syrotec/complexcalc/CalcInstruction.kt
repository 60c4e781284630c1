package com.syrotec.complexcalc

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity

class CalcInstruction : AppCompatActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.instruction)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        // This is non-null only because setSupportActionBar(toolbar) has just installed the toolbar
        // as the action bar.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.btRadDeg).setVisibility(View.GONE) // hide deg button
        val wvInstruction: WebView = findViewById(R.id.wvInstruction)
        // The instructions page is bundled in the app's assets, so it loads without network
        // access.
        wvInstruction.loadUrl("file:///android_asset/instruction.html")
    }
}
