/*
 * Caches the device's display metrics in companion fields and converts dp to pixels from the
 * cached density. Every field stays 0 until loadMetrics runs, so dpToPx returns 0 before then.
 */
package tech.privofen.system

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

class ScreenMetrics {
    companion object {
        var density: Float = 0.0f
        var scaledDensity: Float = 0.0f
        var screenWidth: Int = 0
        var screenHeight: Int = 0

        fun loadMetrics(context: Context) {
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(displayMetrics)
            density = displayMetrics.density
            scaledDensity = displayMetrics.scaledDensity
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
        }

        fun dpToPx(value: Float): Float {
            return value * density
        }

        // screen width in pixels
        fun widthPixels(): Int {
            return screenWidth
        }

        /**
         * For example, 10 dp at density 2.625 gives 26.25, which rounds to 26.
         */
        fun dpToPxRounded(value: Float): Int {
            return Math.round(dpToPx(value))
        }
    }
}
