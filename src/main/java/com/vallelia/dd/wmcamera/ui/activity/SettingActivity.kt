/*
 * Settings screen that sets its title and wires its views to SettingClickListener instances, each
 * with a different integer from 0 to 4.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.text.Html
import com.blankj.utilcode.util.ClickUtils
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivitySettingBinding

class SettingActivity : BaseActivity<ActivitySettingBinding>() {
    override fun initListeners() {
        // Back uses a plain listener, so unlike the rows below it is not debounced.
        binding.titleBar.ivBack.setOnClickListener(SettingClickListener(this,0))
        ClickUtils.applySingleDebouncing(binding.llFeedback, SettingClickListener(this,1))
        ClickUtils.applySingleDebouncing(binding.tvAgreement, SettingClickListener(this,2))
        ClickUtils.applySingleDebouncing(binding.tvPrivacy, SettingClickListener(this,3))
        // Wrapping the text in an underline tag makes Html.fromHtml render it underlined.
        binding.icp.text =Html.fromHtml("<u>"+"京ICP备00000000号-0A</u>")
        binding.icp.setOnClickListener(SettingClickListener(this,4))
    }

    override fun init() {
        binding.titleBar.title.text = "设置"
    }
}
