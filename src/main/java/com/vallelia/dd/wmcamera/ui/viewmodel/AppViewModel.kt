/*
 * Holds shared state as LiveData: the sticker list, the last chosen sticker, the location and the
 * weather. Each loader starts an Rx chain that works on an io thread and sets its LiveData on the
 * main thread. Location goes through the LocationHelper singleton: startLocation registers an
 * AppViewModelListener, rebuilds the AMap client for one high-accuracy fix and starts it, and
 * onCleared removes that listener. fetchWeather turns a LocationBO into an area-code query, then
 * through WeatherResponseMapper into a WeatherVO that also goes to SharedData.
 */
package com.vallelia.dd.wmcamera.ui.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.orm.bo.location.LocationBO
import com.vallelia.dd.wmcamera.orm.vo.WeatherVO

import entity.StickerItem

import handler.WeatherResponseMapper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import locator.LocationHelper
import callback.AppViewModelListener

import manager.StickerManager

import sticker.StickerPreset as Sticker

import java.util.HashMap

open class AppViewModel(application: Application) : AndroidViewModel(application) {
    val stickers: MutableLiveData<List<StickerItem>> = MutableLiveData()
    val location: MutableLiveData<LocationBO> = MutableLiveData()
    val weather: MutableLiveData<WeatherVO> = MutableLiveData()
    val sticker: MutableLiveData<Sticker> = MutableLiveData()
    /**
     * Created directly from the application factory, so each AppViewModel holds its own instance
     * that no ViewModelStore tracks.
     */
    val weatherViewModel = (ViewModelProvider.AndroidViewModelFactory.getInstance(application))
        .create(WeatherViewModel::class.java)

    /**
     * Reads StickerManager's last sticker off the main thread and posts it to sticker. Errors are
     * only logged, and sticker keeps its previous value.
     */
    fun loadSticker() {
        Observable.create(LastStickerSource())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Sticker> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(it: Sticker) {
                    sticker.value = it
                }

                override fun onError(e: Throwable) {
                    Log.d("AppViewModel", "onError: 获取当前贴纸: ${e.localizedMessage}")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Restores the weather saved on disk. With nothing cached, the source signals an error, which
     * is only logged, and weather keeps its current value.
     */
    fun loadCachedWeather() {
        Observable.create(WeatherCacheSource())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<WeatherVO> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: WeatherVO) {
                    Log.d("AppViewModel", "onNext: 读取磁盘缓存天气信息: $t")
                    weather.value = t
                }

                override fun onError(e: Throwable) {
                    Log.d("AppViewModel", "onError: ${e.localizedMessage}")
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * The callback is added before any client starts, so it is already in the helper's list when a
     * fix is delivered.
     */
    fun startLocation() {
        val callback = AppViewModelListener(this)
        val callbacks = LocationHelper.getInstance(Utils.getApp()).callbacks
        // Repeated calls add nothing when an equal callback is already in the list.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        val helper = LocationHelper.getInstance(Utils.getApp())
        try {
            // A new client is built on each call from the application context, so it holds no
            // activity.
            val client = AMapLocationClient(helper.context.applicationContext)
            // A client from an earlier call is released before it is replaced.
            helper.client?.onDestroy()
            helper.client = client
            client.setLocationListener(helper.listener)
            val option = AMapLocationClientOption()
            helper.option = option
            // The client is stopped right after the purpose is applied, before the remaining
            // options are set.
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
            helper.client?.let {
                it.setLocationOption(helper.option)
                it.stopLocation()
            }
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // Requests a single fix, asks for the latest one, and turns off the SDK's location
            // cache.
            option.setOnceLocation(true)
            option.setOnceLocationLatest(true)
            option.setLocationCacheEnable(false)
            // Applied again because the option object was changed after it was first set on the
            // client.
            helper.client?.setLocationOption(helper.option)
        } catch (e: Exception) {
            // A failure here is only printed. The start call below then uses whatever client the
            // helper holds, or does nothing if that client is null.
            e.printStackTrace()
        }
        LocationHelper.getInstance(Utils.getApp()).client?.startLocation()
    }

    /**
     * The shared helper outlives this view model, so its listener is removed here.
     */
    override fun onCleared() {
        // Removal matches by equality against a newly built AppViewModelListener for this view
        // model.
        LocationHelper.getInstance(Utils.getApp()).callbacks.remove(AppViewModelListener(this))
    }

    fun fetchWeather(bo: LocationBO) {
        val param: HashMap<String, String> = HashMap()
        param["province"] = bo.province
        param["city"] = bo.city
        param["district"] = bo.district
        // Longitude comes first, so lon 116.4 and lat 39.9 give "116.4,39.9".
        param["lonlat"] = "${bo.lon},${bo.lat}"
        // The area-code request runs on io. flatMap passes its response, together with the
        // original location, to WeatherResponseMapper, which yields the WeatherVO delivered on the
        // main thread.
        weatherViewModel.service.queryAreaCode(param)
            .subscribeOn(Schedulers.io())
            .flatMap(WeatherResponseMapper(weatherViewModel, bo))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<WeatherVO> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(it: WeatherVO) {
                    weather.value = it
                    // Also stored in SharedData, so code outside the LiveData observers can read
                    // the latest weather.
                    SharedData.weather = it
                }

                override fun onError(e: Throwable) {
                    Log.d("AppViewModel", "onError: 获取天气错误: ${e.localizedMessage}")
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Emits a single value and never calls onComplete.
     */
    class LastStickerSource : ObservableOnSubscribe<Sticker> {
        override fun subscribe(emitter: ObservableEmitter<Sticker>) {
            emitter.onNext(StickerManager.getLastSticker())
        }
    }

    class WeatherCacheSource : ObservableOnSubscribe<WeatherVO> {
        override fun subscribe(emitter: ObservableEmitter<WeatherVO>) {
            val json = CacheDiskUtils.getInstance().getString("key_disk_cache_weather")
            // A null or empty string counts as no cache and becomes an error instead of being
            // parsed.
            if (json.isNullOrEmpty()) {
                emitter.onError(IllegalStateException("未获取到缓存天气信息"))
            } else {
                val gson = GsonUtils.getGson()
                emitter.onNext(gson.fromJson<WeatherVO>(json, WeatherVO::class.java))
            }
        }
    }

}
