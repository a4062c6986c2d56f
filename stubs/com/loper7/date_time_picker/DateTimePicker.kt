// Stand-in for loper7's DateTimePicker view (served only by JitPack, not reachable): year/month/day/hour/minute NumberPickers of a given layout.
package com.loper7.date_time_picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    private var yearPicker: NumberPicker? = null
    private var monthPicker: NumberPicker? = null
    private var dayPicker: NumberPicker? = null
    private var hourPicker: NumberPicker? = null
    private var minutePicker: NumberPicker? = null

    /** The picked time in ms (seconds and ms are 0); setting it moves the pickers. */
    var millisecond: Long
        get() = calendar.timeInMillis
        set(value) {
            calendar.timeInMillis = value
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            syncPickers()
        }

    /**
     * Inflates the layout into this view; its NumberPickers, in document order, become year, month,
     * day, hour and minute, starting at now.
     */
    fun setLayout(layoutId: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutId, this, true)
        val pickers = ArrayList<NumberPicker>()
        // This stub takes the pickers by their order in the inflated layout and uses
        // android.widget.NumberPicker, while loper7's view looks its own picker class up by fixed
        // ids such as np_datetime_year.
        collectPickers(this, pickers)
        yearPicker = pickers.getOrNull(0)
        monthPicker = pickers.getOrNull(1)
        dayPicker = pickers.getOrNull(2)
        hourPicker = pickers.getOrNull(3)
        minutePicker = pickers.getOrNull(4)
        val nowYear = Calendar.getInstance().get(Calendar.YEAR)
        yearPicker?.apply { minValue = nowYear - 10; maxValue = nowYear + 10 }
        monthPicker?.apply { minValue = 1; maxValue = 12 }
        dayPicker?.minValue = 1
        hourPicker?.apply { minValue = 0; maxValue = 23 }
        minutePicker?.apply { minValue = 0; maxValue = 59 }
        yearPicker?.setOnValueChangedListener { _, _, v -> update(Calendar.YEAR, v) }
        monthPicker?.setOnValueChangedListener { _, _, v -> update(Calendar.MONTH, v - 1) }
        dayPicker?.setOnValueChangedListener { _, _, v -> update(Calendar.DAY_OF_MONTH, v) }
        hourPicker?.setOnValueChangedListener { _, _, v -> update(Calendar.HOUR_OF_DAY, v) }
        minutePicker?.setOnValueChangedListener { _, _, v -> update(Calendar.MINUTE, v) }
        millisecond = System.currentTimeMillis()
    }

    private fun collectPickers(view: View, out: MutableList<NumberPicker>) {
        if (view is NumberPicker) {
            out.add(view)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectPickers(view.getChildAt(i), out)
            }
        }
    }

    private fun update(field: Int, value: Int) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keeps the day inside the new month, e.g. 31 March → 30 April.
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(field, value)
            calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        } else {
            calendar.set(field, value)
        }
        syncPickers()
    }

    private fun syncPickers() {
        val year = calendar.get(Calendar.YEAR)
        yearPicker?.apply {
            if (year < minValue) minValue = year
            if (year > maxValue) maxValue = year
            value = year
        }
        monthPicker?.value = calendar.get(Calendar.MONTH) + 1
        dayPicker?.apply {
            maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            value = calendar.get(Calendar.DAY_OF_MONTH)
        }
        hourPicker?.value = calendar.get(Calendar.HOUR_OF_DAY)
        minutePicker?.value = calendar.get(Calendar.MINUTE)
    }
}
