/*
 * Abstract base for watermark stickers that the user drags inside their parent layout.
 * `onTouchEvent` records the finger and view positions on press, moves the view on each move event
 * while keeping it within the parent's size taken at press, and treats a short, still release as a
 * tap. A tap calls `requestLocationPermission`, which by default explains the need for location
 * and asks for it; subclasses override it to save their edits and open an editor. Subclasses
 * supply `setData` and may override `bindData` to fill their views.
 */
package com.vallelia.dd.wmcamera.widget.stickers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.cloud.ByteUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.vallelia.dd.wmcamera.bean.EditWmBean;
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO;
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel;

import settings.AppSettings;

import java.util.List;

import app.ui.popup.PermissionPopup;
import popup.PopupManager;

public abstract class StickerView extends RelativeLayout {
    public static final int DEFAULT_STATE = 0;
    /**
     * `startX`/`startY` are the view position at press and `downRawX`/`downRawY` the screen touch
     * point; each move adds the finger's travel to the start position.
     */
    public float startX, startY, downRawX, downRawY;
    public int parentHeight, parentWidth;
    public long downTime;
    /**
     * Integer copies of the press point, compared with `upX`/`upY` in the tap test.
     */
    public int downX;
    public int downY;
    public int upX, upY;
    public boolean touchEnable = false;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setData(WeatherVO vo);

    public void setPositionChangeListener(PositionChangeListener listener) {

    }

    public interface PositionChangeListener {
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下拖动图片的初始位置
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();

                downTime = System.currentTimeMillis();

                // Stops the parent from taking over the gesture, so move and up events keep coming
                // here.
                getParent().
                        requestDisallowInterceptTouchEvent(true);
                // 获取父布局
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The parent's size is read once per press and then serves as the drag bounds.
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                // 当前坐标
                startX = getX();
                startY = getY();
                // 点击的坐标
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: start x 100, press at raw 300, finger now at 350, so x = 150; with
                // parent width 1080 and view width 300, x is kept between 0 and 780.
                float x = startX + event.getRawX() - downRawX;
                if (x <= 0) {
                    x = 0;
                }
                // At exactly 90 degrees of rotation the view's width and height swap on screen, so
                // the other dimension bounds each axis; any other angle uses the unrotated size.
                if (getRotation() != 90) {
                    if (x + getWidth() >= parentWidth) {
                        x = parentWidth - getWidth();
                    }
                } else {
                    if (x + getHeight() >= parentWidth) {
                        x = parentWidth - getHeight();
                    }
                }
                setX(x);

                // Same clamp on the vertical axis: 0 at the top and parent height minus the
                // on-screen height at the bottom.
                float y = startY + event.getRawY() - downRawY;
                if (y <= 0) {
                    y = 0;
                }
                if (getRotation() != 90) {
                    if (y > parentHeight - getHeight()) {
                        y = parentHeight - getHeight();
                    }
                } else {
                    if (y > parentHeight - getWidth()) {
                        y = parentHeight - getWidth();
                    }
                }
                setY(y);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // 判断按下时间与抬起的坐标
                if (System.currentTimeMillis() - downTime < 500
                        && (Math.abs(downX - upX) <= 10 && Math.abs(downY - upY) <= 10)) {
                    // Reached on a tap: under 500 ms, with both axes moving at most 10 px.
                    requestLocationPermission();
                }
                break;
        }
        // Returning true claims every event, including the press, so the view keeps getting the
        // rest of the gesture.
        return true;
    }

    /**
     * 请求定位权限
     */
    public void requestLocationPermission() {
        // Nothing is shown once both location permissions are held.
        if (hasLocationPermission()) {
            return;
        }

        // For one particular distribution channel the tip is shown only after an earlier refusal
        // has been recorded; other channels always show it.
        if (ByteUtils.getChannel(getContext()).equals("bubugao") && !AppSettings.INSTANCE.isRejectLocation())
            return;

        // Requires the view's context to be an Activity (and an AppCompatActivity once permission
        // is granted), or the casts throw.
        PopupManager.getInstance().showPermissionTip((Activity) getContext(), "位置权限：用于显示位置信息和当前位置；为了保证功能正常运行，请在系统权限提示窗口选择同意或允许。", new PermissionPopup.AgreeListener() {
            @Override
            public void onAgree() {
                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        PopupManager.getInstance().dismiss();
                        // The ViewModel is scoped to the activity, so this starts location on the
                        // instance the rest of that screen shares.
                        new ViewModelProvider((AppCompatActivity) getContext()).get(AppViewModel.class).startLocation();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        PopupManager.getInstance().dismiss();
                        // Records the refusal, which on the channel checked above makes later taps
                        // show the tip.
                        AppSettings.INSTANCE.setRejectLocation(true);
                    }
                }).request();
            }
        });
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public static boolean hasLocationPermission() {
        return PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public void bindData(WeatherVO vo, EditWmBean stickerBean) {

    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Turns the drawing cache off when the view leaves the window.
        setDrawingCacheEnabled(false);
    }

    public boolean getTouchEnable() {
        return this.touchEnable;
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

}
