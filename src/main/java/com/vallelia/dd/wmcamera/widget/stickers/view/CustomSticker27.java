/*
 * Clock-in sticker showing a date with its weekday, a work address and the work content, each
 * behind a fixed label. `address` starts as the placeholder resource string, and `showInfo` sets
 * both text fields. A tap runs the base permission step, then, if the address is no longer the
 * placeholder, saves address and work content into this class's stored EditWmBean and opens the
 * editor when permission is held. `setData` reads that bean, falling back to now, the area name
 * and a default work content.
 */
package com.vallelia.dd.wmcamera.widget.stickers.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.TimeUtils;
import com.vallelia.dd.wmcamera.R;
import com.vallelia.dd.wmcamera.bean.EditWmBean;
import com.vallelia.dd.wmcamera.databinding.ViewSticker27Binding;
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO;
import com.vallelia.dd.wmcamera.widget.stickers.StickerView;

import settings.AppSettings;

import app.watermark.WatermarkInit;
import app.watermark.WeekFormatter;

/**
 * 上班打卡
 */
public class CustomSticker27 extends StickerView {

    public ViewSticker27Binding binding;
    public String address;
    /**
     * Raw work content without its label; it is saved together with the address on a tap.
     */
    public String workContent;

    public CustomSticker27(Context context) {
        super(context);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    public CustomSticker27(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    public CustomSticker27(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.address = getResources().getString(R.string.address_);
        initView(context);
    }

    @Override
    public final void requestLocationPermission() {
        super.requestLocationPermission();

        // Only the address is compared with the placeholder, so a tap saves nothing while the
        // address is unchanged.
        if (getResources().getString(R.string.address_).equals(this.address))
            return;

        EditWmBean bean = AppSettings.INSTANCE.getStickerBean(getClass().getName());
        // Reading the stored bean before changing it keeps any other saved fields, such as the
        // time.
        if (bean == null) bean = new EditWmBean();
        bean.setAddress(address);
        bean.setWorkContent(workContent);

        AppSettings.INSTANCE.setStickerBean(bean, getClass().getName());

        if (hasLocationPermission()) {
            WatermarkInit.openEditWatermark(getContext(), getClass());
        }
    }

    @Override
    public final void bindData(WeatherVO vo, EditWmBean stickerBean) {
        showInfo(stickerBean.getTime() == 0 ? System.currentTimeMillis() : stickerBean.getTime(), stickerBean.getAddress(), stickerBean.getWorkContent());
    }

    public final void initView(Context context) {
        binding = ViewSticker27Binding.inflate(LayoutInflater.from(context), this, true);
        binding.tvAddress.setText("上班地点：" + getResources().getString(R.string.address_));
        binding.tvContent.setText("上班内容：" + "产品会议");
        // Weekday label for the current moment, shown alongside the date.
        String weekTime = WeekFormatter.INSTANCE.getWeekTime();
        binding.tvDate.setText(TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日") + " " + weekTime);
    }

    public final void showInfo(long time, String address, String workContent) {
        // Labels and the place-name prefix are added for display only; the fields keep the raw values.
        binding.tvAddress.setText("上班地点：" + AppSettings.INSTANCE.getShowLocationLevel() + address);
        binding.tvContent.setText("上班内容：" + workContent);
        this.workContent = workContent;
        this.address = address;
        // The weekday is worked out from the given time, so a stored date shows its own weekday.
        binding.tvDate.setText(TimeUtils.millis2String(time, "yyyy年MM月dd日") + " " + WeekFormatter.INSTANCE.getWeekTime(time));
    }

    @Override
    public void setData(WeatherVO vo) {
        EditWmBean bean = AppSettings.INSTANCE.getStickerBean(getClass().getName());
        if (bean == null) {
            // With no stored bean, the current time, the area name and a default work content are
            // shown.
            showInfo(System.currentTimeMillis(), vo.getLocationBO().getAoiname(), "产品会议");
        } else {
            String address = bean.getAddress();
            String addr = !TextUtils.isEmpty(address) ? address : vo.getLocationBO().getAoiname();
            // The address falls back to the area name when empty, but the stored work content is
            // shown as it is.
            showInfo(bean.getTime() == 0 ? System.currentTimeMillis() : bean.getTime(), addr, bean.getWorkContent());
        }
    }
}
