/*
 * Exposes a WeatherApi built from the shared RetrofitClient, which AppViewModel and
 * WeatherResponseMapper use for weather requests.
 */
package com.vallelia.dd.wmcamera.ui.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import app.weather.WeatherApi

import network.RetrofitClient

class WeatherViewModel(mApplication: Application) : AndroidViewModel(mApplication) {
    val service: WeatherApi = RetrofitClient.getInstance()
        .retrofit
        .create(WeatherApi::class.java)
}
