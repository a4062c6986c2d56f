/*
 * Sticker showing a date and an address. `address` starts as the placeholder resource string, and
 * `showInfo` replaces it. On a tap, once the base permission step has run, an edited address is
 * written into the EditWmBean stored in AppSettings under this class's name, and the watermark
 * editor then opens if permission is held. `setData` and `bindData` fill the view from that stored
 * bean, falling back to the current time and the location's area name.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.TimeUtils;
import com.vallelia.dd.wmcamera.R;
import com.vallelia.dd.wmcamera.bean.EditWmBean;
import com.vallelia.dd.wmcamera.databinding.ViewSticker20Binding;
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO;
import com.vallelia.dd.wmcamera.widget.stickers.StickerView;

import settings.AppSettings;

import app.watermark.WatermarkInit;

public class CustomSticker20 extends StickerView {

    public ViewSticker20Binding binding;
    /**
     * Raw address without the place-name prefix; while it equals the placeholder, a tap saves
     * nothing.
     */
    public String address;

    public CustomSticker20(Context context) {
        super(context);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    public CustomSticker20(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    public CustomSticker20(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    @Override
    public final void requestLocationPermission() {
        // The base prompt runs first, so the permission check below sees any grant already held.
        super.requestLocationPermission();

        // 地址未被编辑过
        if (getResources().getString(R.string.address_).equals(this.address))
            return;

        // The key is the class name, so each sticker type has its own record; loading before
        // writing keeps fields such as time.
        EditWmBean bean = AppSettings.INSTANCE.getStickerBean(getClass().getName());
        if (bean == null) bean = new EditWmBean();
        bean.setAddress(this.address);
        AppSettings.INSTANCE.setStickerBean(bean, getClass().getName());

        if (hasLocationPermission()) {
            WatermarkInit.openEditWatermark(getContext(), getClass());
        }
    }

    @Override
    public final void bindData(WeatherVO vo, EditWmBean stickerBean) {
        // A stored time of 0 means none was chosen, so the current time is shown.
        showInfo(stickerBean.getTime() == 0 ? System.currentTimeMillis() : stickerBean.getTime(), stickerBean.getAddress());
    }

    public final void initView(Context context) {
        binding = ViewSticker20Binding.inflate(LayoutInflater.from(context), this, true);
        binding.tvAddress.setText(getResources().getString(R.string.address_));
        // The date is formatted as year, month and day separated by dots.
        binding.tvTime.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy.MM.dd"));
    }

    public final void showInfo(long time, String address) {
        binding.tvTime.setText(TimeUtils.millis2String(time, "yyyy.MM.dd"));
        binding.tvAddress.setText(AppSettings.INSTANCE.getShowLocationLevel() + address);
        // Stored without the place-name prefix, so saving it back does not repeat the prefix.
        this.address = address;
    }

    @Override
    public void setData(WeatherVO vo) {
        EditWmBean bean = AppSettings.INSTANCE.getStickerBean(getClass().getName());
        if (bean == null) {
            showInfo(System.currentTimeMillis(), vo.getLocationBO().getAoiname());
        } else {
            String address = bean.getAddress();
            // An empty stored address falls back to the location's area name, which is also used
            // when no bean exists.
            String addr = TextUtils.isEmpty(address) ? vo.getLocationBO().getAoiname() : address;
            showInfo(bean.getTime() == 0 ? System.currentTimeMillis() : bean.getTime(), addr);
        }
    }
}
