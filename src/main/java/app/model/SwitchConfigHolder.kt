/*
 * Wraps a possibly null switch-config response as one read-only value.
 */
package app.model

import com.dotools.switchmodel.bean.SMResponseData

class SwitchConfigHolder(val data: SMResponseData?)
