package com.vallelia.dd.wmcamera.ui.activity

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallelia.dd.wmcamera.base.BaseActivity
import com.vallelia.dd.wmcamera.bean.LevelBean
import com.vallelia.dd.wmcamera.bean.LocationBean
import com.vallelia.dd.wmcamera.databinding.ActivityLocationShowBinding
import com.vallelia.dd.wmcamera.ui.adapter.LevelAdapter
import settings.AppSettings

/**
 * Lets the user pick how much of the saved location is shown, storing both the chosen position and
 * the chosen text.
 */
class LocationShowActivity : BaseActivity<ActivityLocationShowBinding>() {

    companion object {
        /**
         * Position 0 is the first list entry, "无".
         */
        private const val DEFAULT_VALUE = 0
    }

    private val locationKey by lazy {
        intent.getStringExtra("com.vallelia.dd.wmcamera.ui.activity.LocationShowActivity.KEY")
    }

    var levelIndex = DEFAULT_VALUE

    val levelAdapter by lazy {
        LevelAdapter().apply {
            binding.recyclerView.layoutManager = LinearLayoutManager(this@LocationShowActivity)
            binding.recyclerView.adapter = this
            // Clears the old selection before marking the new one, so levelIndex must be a valid
            // position in the current list.
            setOnItemClickListener { _, _, position ->
                getItem(levelIndex)?.select = false
                levelIndex = position
                getItem(levelIndex)?.select = true
                notifyDataSetChanged()
            }
        }
    }

    override fun initListeners() {
        binding.titleBar.ivBack.setOnClickListener(LocationShowClickListener(this, 0))
        binding.tvComplete.setOnClickListener(LocationShowClickListener(this, 1))
    }

    override fun init() {
        levelIndex = AppSettings.getShowLocationLevelInt()
        binding.titleBar.title.text = "位置显示"
        // Address built from the saved display level, followed by the passed-in text
        binding.tvAddress.text =
            "${AppSettings.locationBean?.run {
                when (AppSettings.getShowLocationLevelInt()) {
                    0-> ""
                    1 -> city
                    2 -> district
                    3 -> "${province}$city"
                    4 -> "${city}$district"
                    5 -> "${city}${district}${street}"
                    else -> "${province}${city}${district}${street}"
                }
            }}$locationKey"
        // With no location saved the list holds only 无. The order matches the when branches 0 to 6
        // only when every part is non-empty. For example, with an empty district the list is 无,
        // city, province+city, so position 2 holds province+city.
        val levels = (AppSettings.locationBean ?: LocationBean("", "", "", "")).let {
            mutableListOf<LevelBean>().apply {
                add(LevelBean("无", true))
                if (!TextUtils.isEmpty(it!!.city)) {
                    add(LevelBean(it.city, false))
                }
                if (!TextUtils.isEmpty(it!!.district)) {
                    add(LevelBean(it.district, false))
                }
                if (!TextUtils.isEmpty(it!!.province) && !TextUtils.isEmpty(it!!.city)) {
                    add(LevelBean("${it.province}${it.city}", false))
                }
                if (!TextUtils.isEmpty(it!!.city) && !TextUtils.isEmpty(it!!.district)) {
                    add(LevelBean("${it.city}${it.district}", false))
                }
                if (!TextUtils.isEmpty(it!!.city) && !TextUtils.isEmpty(it!!.district) && !TextUtils.isEmpty(it!!.street)) {
                    add(LevelBean("${it.city}${it.district}${it.street}", false))
                }
                if (!TextUtils.isEmpty(it!!.province) && !TextUtils.isEmpty(it!!.city) &&
                    !TextUtils.isEmpty(it!!.district) && !TextUtils.isEmpty(it!!.street)) {
                    add(LevelBean("${it.province}${it.city}${it.district}${it.street}", false))
                }
            }
        }
        // Selects every entry whose text equals the saved text, so two entries with the same text
        // are both selected; levelIndex follows the selection, so it is always a current position.
        var flag = false
        levels.forEachIndexed { index, levelBean ->
            levelBean.select = false
            if (levelBean.name == AppSettings.getShowLocationLevel()) {
                levelBean.select = true
                levelIndex = index
                flag = true
            }
        }
        // Falls back to "无" when the saved text matches none of the current entries.
        if (!flag) {
            levels[0].select = true
            levelIndex = 0
        }
        levelAdapter.setList(levels)
    }
}
