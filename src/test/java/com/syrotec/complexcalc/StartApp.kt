package com.syrotec.complexcalc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app the way its host does (README: `mvn -B test -Dtest=StartApp`), prints what the
 * main screen shows and saves a picture of it to target/main-screen.png. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-long-xhdpi") // a phone screen that shows the whole main screen
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(Calculator::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        for (id in listOf(R.id.tvAnswer, R.id.tvAns_rect, R.id.tvAns_polar)) {
            println(activity.findViewById<TextView>(id).text)
        }
        for (row in listOf(activity.getFirstPanel(), activity.getSecondPanel())) {
            // Prints each row's hint, both fields and the readout in the other form.
            println("${row.et1.hint} [${row.et1.text}] + i [${row.et2.text}]  ${row.tvAlternative.text}")
        }
        val view = activity.window.decorView
        // createBitmap throws for a zero width or height, so the window must already be laid out
        // by setup at the configured screen size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/main-screen.png")
    }
}
