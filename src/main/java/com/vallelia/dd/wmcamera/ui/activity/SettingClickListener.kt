/*
 * Dispatches the settings screen's clicks by action. 0 goes back, 1 opens an email app with a
 * feedback subject, 2 shows the user agreement in WebActivity, 3 shows the privacy policy whose
 * URL comes from manifest meta-data, and any other value opens ICPActivity.
 */
package com.vallelia.dd.wmcamera.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import com.dotools.dtcommon.privacy.ICPActivity
import com.vallelia.dd.wmcamera.R

class SettingClickListener(private val activity: SettingActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                val subject = activity.getString(R.string.feedback)
                val mailIntent = Intent(Intent.ACTION_SENDTO)
                mailIntent.data = Uri.parse("mailto:" + "contact@mail.example")

                // The subject is the feedback string, a colon and the app label, followed by the
                // version code, model and OS release. For example, label Cam, version 12, model X1
                // and release 13 give "<feedback>:Cam(12)-X1(13)".
                val subjectBuilder = StringBuilder(subject)
                        .append(':')
                        .append(activity.packageManager.getApplicationLabel(activity.applicationInfo))
                        .append('(')
                // Stays 0 when the package lookup fails, so the subject is still built, with a
                // zero version.
                var versionCode = 0
                try {
                    val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
                    versionCode = packageInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                subjectBuilder.append(versionCode)
                        .append(")-")
                        .append(Build.MODEL)
                        .append('(')
                        .append(Build.VERSION.RELEASE)
                        .append(')')
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectBuilder.toString())
                mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Checking for a handler first avoids ActivityNotFoundException when no app
                // accepts the mailto intent; the user gets a toast instead.
                if (mailIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(mailIntent)
                } else {
                    Toast.makeText(activity, "手机中未安装邮箱APP！请先到市场中下载", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val title = activity.getString(R.string.yhxy)
                val yhxyIntent = Intent(activity, WebActivity::class.java)
                // WebActivity takes the page title and address from the tag_title and tag_url
                // extras.
                yhxyIntent.putExtra("tag_title", title)
                yhxyIntent.putExtra("tag_url", "http://docs.example/terms")
                activity.startActivity(yhxyIntent)
            }
            3 -> {
                val channelUrl: String?
                try {
                    val applicationInfo = activity.packageManager
                            .getApplicationInfo(activity.packageName,
                                    PackageManager.GET_META_DATA)
                    val metaData = applicationInfo.metaData
                    // The privacy URL comes from the PRIVACY_CHANNEL_URL meta-data entry in this
                    // app's manifest.
                    channelUrl = metaData.getString("PRIVACY_CHANNEL_URL")
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    // A failed package lookup is rethrown as NullPointerException, so this click
                    // crashes instead of opening a page.
                    throw NullPointerException("PrivacyPolicyActivity:没有找到Manifest中的PRIVACY_CHANNEL_URL值")
                }

                val title = activity.getString(R.string.tag_title_yszc)
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("tag_title", title)
                intent.putExtra("tag_url", channelUrl)
                activity.startActivity(intent)
            }
            else -> activity.startActivity(Intent(activity, ICPActivity::class.java))
        }
    }
}
