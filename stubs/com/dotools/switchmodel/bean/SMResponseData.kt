// Stand-in for the maker's switch-config library (not served by any registry): the parsed switch-config response (Gson bean).
package com.dotools.switchmodel.bean

class SMResponseData {
    var statusCode: Int = 0
    var data: List<Item>? = null

    class Item {
        var uadActionKey: String? = null
        var adIsOpen: Boolean = false
        var uadIntervalSeconds: Int = 0
    }
}
