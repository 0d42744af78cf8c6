/*
 * Starts the app on a fixed-size virtual screen and lets it run. It then prints every visible
 * non-blank text, walking the view tree depth first, and renders the window's decor view into a
 * PNG. Rendering only produces real pixels because of the native graphics mode.
 */
package nl.nl112.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (its name is outside surefire's test patterns):
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. As AppTest sets up, the
 * web-API stand-in runs and the app points at it; then the app starts as Android starts it, the
 * main looper settles, the texts on screen are printed and target/start-screen.png is written.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        // The decor view is the root of the whole window, so the walk and the drawing take in the
        // toolbar and dialogs' host alike.
        val screen = launchApp().get().window.decorView
        settle(2000)
        println("Texts on screen:")
        printTexts(screen)
        // The bitmap takes the laid-out size in pixels. At 360x640 dp and xhdpi (2x) that is
        // 720x1280.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the JVM's working directory.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start-screen.png")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
