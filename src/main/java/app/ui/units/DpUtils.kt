/*
 * Converts dp to pixels, rounding half up: 10.3dp at density 2 gives 21.
 */
@file:JvmName("DpUtils")

package app.ui.units

import android.content.Context

fun Context.dpToPx(dp: Float): Int {
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}
