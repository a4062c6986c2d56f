/*
 * Sticker that shows the saved location's area name, read once from SharedData when it is
 * inflated. A tap opens EditWatermarkActivity, but only when location permission is already held;
 * it never asks for permission.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallelia.dd.wmcamera.SharedData;
import com.vallelia.dd.wmcamera.databinding.ViewSticker0Binding;
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO;
import com.vallelia.dd.wmcamera.ui.activity.EditWatermarkActivity;
import com.vallelia.dd.wmcamera.widget.stickers.StickerView;

public class CustomSticker extends StickerView {


    public CustomSticker(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void setData(WeatherVO vo) {

    }

    public CustomSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomSticker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public final void requestLocationPermission() {
        if (hasLocationPermission()) {
            Intent intent = new Intent(getContext(), EditWatermarkActivity.class);
            getContext().startActivity(intent);
        }
    }

    public final void initView(Context context) {
        ViewSticker0Binding binding = ViewSticker0Binding.inflate(LayoutInflater.from(context), this, true);
        // Read only at construction, so later location updates do not reach this view.
        binding.tvAddress.setText(SharedData.INSTANCE.getLocation().getAoiname());
    }
}
