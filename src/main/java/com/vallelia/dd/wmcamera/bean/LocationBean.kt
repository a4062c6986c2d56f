/*
 * Serializable address split into province, city, district and street; all four are non-null
 * strings required by the only constructor.
 */
package com.vallelia.dd.wmcamera.bean

import java.io.Serializable

class LocationBean : Serializable {
    var province: String  //省
    var city: String  //城市
    var district: String //区市
    var street: String  //街道详细信息

    constructor(province: String, city: String, district: String, street: String) {
        this.province = province
        this.city = city
        this.district = district
        this.street = street
    }
}
