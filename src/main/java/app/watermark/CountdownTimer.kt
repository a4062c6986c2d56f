/*
 * Drives a text clock through a main-thread handler. start cancels any pending tick, then runs one
 * that recomputes the time and reposts itself every second. The companion's shared instance is
 * what the stickers use, so only one view ticks at a time.
 */
package app.watermark

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils

/**
 * Keeps one TextView showing a running clock that starts at a given time. A new [start] moves the
 * clock to the new view.
 */
class CountdownTimer {

    private val handler = Handler(Looper.getMainLooper())
    private var tick: Runnable? = null

    /**
     * Shows [time] (0 = now) in [pattern] on [textView] and advances it once a second.
     * [isFilterCountry] adds the weekday as a second line. The text always runs on from [time],
     * whatever [isNeedUseCountDown] says. [hourView], when given, shows the hour of the same clock.
     */
    fun start(
        time: Long,
        textView: TextView,
        pattern: String,
        isNeedUseCountDown: Boolean,
        isFilterCountry: Boolean,
        hourView: TextView? = null
    ) {
        // Removing the old runnable first keeps a single tick chain; without it, two chains would
        // keep writing to their views.
        tick?.let { handler.removeCallbacks(it) }
        val startTime = if (time == 0L) System.currentTimeMillis() else time
        val startedAt = SystemClock.elapsedRealtime()
        val runnable = object : Runnable {
            override fun run() {
                // Elapsed real time ignores wall-clock changes, e.g. a start of 1000 ms shown
                // after 3500 ms have elapsed gives 4500.
                val now = startTime + (SystemClock.elapsedRealtime() - startedAt)
                var text = TimeUtils.millis2String(now, pattern)
                if (isFilterCountry) {
                    text += "\n" + WeekFormatter.getWeekTime(now)
                }
                textView.text = text
                hourView?.text = TimeUtils.millis2String(now, "HH")
                handler.postDelayed(this, 1000L)
            }
        }
        tick = runnable
        runnable.run()
    }

    companion object {
        var instance: CountdownTimer? = null
    }
}
