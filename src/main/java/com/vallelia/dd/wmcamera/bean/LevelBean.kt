/*
 * Pairs a name with a selected flag, both changeable.
 */
package com.vallelia.dd.wmcamera.bean

class LevelBean(var name: String, var select: Boolean)
