/*
 * Binds each level entry to a list row, showing its name and a check mark only when the entry is
 * selected; null entries leave the row untouched.
 */
package com.vallelia.dd.wmcamera.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.bean.LevelBean

class LevelAdapter : BaseQuickAdapter<LevelBean?, BaseViewHolder>(R.layout.item_level, null) {
    override fun convert(holder: BaseViewHolder, bean: LevelBean?) {
        bean?.let {
            // setGone hides the check icon when select is false, so only selected rows show the
            // mark.
            holder.setText(R.id.tv_name, it.name)
                .setGone(R.id.iv_check, !it.select)
        }
    }

}
