package com.syrotec.complexcalc

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import e.h_2

class CalcInstruction : h_2() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.instruction)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        s(toolbar)
        toolbar.setLogo(R.mipmap.ic_launcher_round)
        // This is non-null only because s(toolbar) has just installed the toolbar as the action
        // bar.
        val actionBar = q()!!
        actionBar.m(true)
        findViewById<View>(R.id.btRadDeg).setVisibility(View.GONE) // hide deg button
        val wvInstruction: WebView = findViewById(R.id.wvInstruction)
        // The instructions page is bundled in the app's assets, so it loads without network
        // access.
        wvInstruction.loadUrl("file:///android_asset/instruction.html")
    }
}
