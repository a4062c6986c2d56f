/*
 * Shows location search results as rows with title, snippet and a check mark, and reports which
 * one is chosen; selection state lives in each item's isSelect flag, which callers set before
 * reading getSelectedTitle.
 */
package com.vallelia.dd.wmcamera.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO

class PoiListAdapter : BaseQuickAdapter<LocationBO.PoiBean?, BaseViewHolder>(R.layout.item_poilist, null) {
    override fun convert(holder: BaseViewHolder, bean: LocationBO.PoiBean?) {
        bean?.let {
            holder.setText(R.id.tv_title, it.title)
                .setText(R.id.tv_desc, it.snippet)
                .setGone(R.id.iv_check, !it.isSelect)
        }
    }

    // Title of the selected POI, or the current AOI name when nothing is selected
    fun getSelectedTitle(): String? {
        // The scan stops at the first selected item in list order, so if several are marked, the
        // earliest one wins.
        data.forEachIndexed { _, poi ->
            if (poi?.isSelect == true) {
                return poi.title
            }
        }
        // The empty-string fallback means this branch never yields null, even when the shared
        // location has no AOI name.
        return SharedData.location.aoiname ?: ""
    }
}
