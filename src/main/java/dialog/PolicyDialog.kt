/*
 * Shows a modal consent dialog and reports the choice through an optional Listener. setListener
 * must be called before a button is pressed, or the choice reaches no one.
 */
package dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * The first-launch consent dialog: it cannot be dismissed except by agreeing or refusing.
 */
class PolicyDialog(private val activity: Activity) {

    interface Listener {
        fun onRefuse()
        fun onAgree()
    }

    private var listener: Listener? = null

    fun setListener(l: Listener) {
        listener = l
    }

    fun showDialog() {
        AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(
                "欢迎使用！在使用前，请您仔细阅读《用户协议》和《隐私政策》。" +
                        "为了拍摄照片、在水印上显示时间、位置和天气，应用需要使用相机、存储和位置权限；" +
                        "您可以在系统设置中随时关闭。点击“同意”即表示您已阅读并同意上述协议和政策。"
            )
            .setCancelable(false)
            .setPositiveButton("同意") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another screen or dialog does so with this one already closing.
                listener?.onAgree()
            }
            .setNegativeButton("不同意") { dialog, _ ->
                dialog.dismiss()
                listener?.onRefuse()
            }
            .show()
    }
}
