package com.vallelia.dd.wmcamera.ui.activity

import android.text.Html
import com.blankj.utilcode.util.e_2
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.databinding.ActivitySettingBinding

class SettingActivity : BaseActivity<ActivitySettingBinding>() {
    override fun bindListeners() {
        // Each view passes its own code, 0 to 4, to SettingClickListener, so the codes must stay
        // distinct.
        binding.titleBar.ivBack.setOnClickListener(SettingClickListener(this,0))
        e_2.a(SettingClickListener(this,1), binding.llFeedback)
        e_2.a(SettingClickListener(this,2), binding.tvAgreement)
        e_2.a(SettingClickListener(this,3), binding.tvPrivacy)
        // The HTML underline makes the registration line look clickable, matching its listener.
        binding.icp.text =Html.fromHtml("<u>"+"京ICP备00000000号-0A</u>")
        binding.icp.setOnClickListener(SettingClickListener(this,4))
    }

    override fun init() {
        binding.titleBar.title.text = "设置"
    }
}
