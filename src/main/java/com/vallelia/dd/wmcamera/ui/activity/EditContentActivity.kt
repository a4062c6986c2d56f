package com.vallelia.dd.wmcamera.ui.activity

import com.blankj.utilcode.util.TimeUtils
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivityEditContentBinding
import settings.AppSettings
import app.watermark.WeekFormatter

/**
 * Screen for the time and location content items. The time row shows the stored setting and opens
 * the date-time picker; the location row opens the location picker.
 */
class EditContentActivity : BaseActivity<ActivityEditContentBinding>() {

    override fun initListeners() {
        binding.titleBar.ivBack.setOnClickListener {
            onBackPressed()
        }

        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemTime.root, EditContentClickListener(this, 1))
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(binding.itemLocation.root, EditContentClickListener(this, 2))
    }

    override fun init() {
        binding.titleBar.title.text = "编辑内容"

        binding.itemTime.tvTitle.text = "时间"

        // Date and weekday come from the same AppSettings.getSetTime() value, so the two halves
        // always describe one instant.
        binding.itemTime.tvContent.text =
            "${TimeUtils.millis2String(AppSettings.getSetTime(), "yyyy-MM-dd HH:mm")} ${WeekFormatter.getWeekTime(AppSettings.getSetTime())}"

        binding.itemLocation.tvTitle.text = "位置"
    }
}
