/*
 * Maps a time, in the device's default time zone, to a Chinese weekday name.
 */
package app.watermark

import java.util.Calendar

object WeekFormatter {

    private val WEEK_DAYS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * The Chinese weekday name of [time] (default: now), e.g. "星期一".
     */
    @JvmOverloads
    fun getWeekTime(time: Long = System.currentTimeMillis()): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Monday, which is 2, gives index 1.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
