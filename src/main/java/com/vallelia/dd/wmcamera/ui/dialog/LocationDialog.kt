/*
 * Bottom sheet for choosing the place name shown in the watermark. On creation it requests
 * location permission; once granted, LocationPermissionListener fills the address label and the
 * place list and starts observing location updates. The user can tap a row to select it, type a
 * keyword and press Enter to run a place search, or tap complete to report the selected title. The
 * address label is always the display level from AppSettings followed by the selected title,
 * rebuilt on selection and on every resume.
 */
package com.vallelia.dd.wmcamera.ui.dialog

import android.Manifest
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ClickUtils
import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.SharedData
import com.vallelia.dd.wmcamera.base.BaseBottomSheetDialog
import com.vallelia.dd.wmcamera.databinding.DialogLocationBinding
import com.vallelia.dd.wmcamera.ui.adapter.PoiListAdapter
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel
import locator.LocationHelper
import locationclient.PoiSearchCallback
import settings.AppSettings

class LocationDialog : BaseBottomSheetDialog<DialogLocationBinding>() {
    var confirmListener: LocationConfirmListener? = null
    /**
     * The adapter is built on first access; its click handler selects exactly one row by marking
     * the tapped index and clearing every other.
     */
    private val poiAdapterLazy: Lazy<PoiListAdapter> = lazy {
        PoiListAdapter().apply {
            setOnItemClickListener { _, _, position ->
                data.forEachIndexed { index, poi -> poi?.isSelect = index == position }
                // A full refresh is needed because the previously selected row, wherever it is,
                // must lose its check mark too.
                notifyDataSetChanged()
                binding.tvAddress.text = AppSettings.getShowLocationLevel() + getSelectedTitle()
            }
        }
    }
    /**
     * Assigned in initView before the permission request, because the permission callback reads it
     * and would fail on an uninitialized lateinit.
     */
    lateinit var mAppViewModel: AppViewModel

    override fun initView() {
        // Scoped to the activity, so the view model is shared with the host screen rather than
        // owned by this sheet.
        mAppViewModel = ViewModelProvider(requireActivity())[AppViewModel::class.java]
        val permissionUtils = PermissionUtils.permission(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        permissionUtils.callback(LocationPermissionListener(this))
        permissionUtils.request()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // This first access creates the adapter through the lazy delegate.
        binding.recyclerView.adapter = poiAdapter
    }

    val poiAdapter: PoiListAdapter by poiAdapterLazy

    override fun setListeners() {
        binding.ivBack.setOnClickListener(LocationClickListener.Back(this))
        ClickUtils.applySingleDebouncing(binding.tvComplete, LocationClickListener.Complete(this))
        ClickUtils.applySingleDebouncing(binding.tvAddress, LocationClickListener.RangeSetting(this))
        // Search runs only on the Enter key-down event, so the matching key-up does not start a
        // second search.
        binding.etSearch.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                KeyboardUtils.hideSoftInput(binding.etSearch)
                val query = binding.etSearch.text.toString()
                val locationHelper = LocationHelper.getInstance(requireContext())
                val location = SharedData.location
                try {
                    val poiQuery = PoiSearch.Query(query, "", "")
                    // One page of 20 results is requested, starting from page index 0.
                    poiQuery.pageSize = 20
                    poiQuery.pageNum = 0
                    val poiSearch = PoiSearch(locationHelper.context, poiQuery)
                    // The helper keeps the search object, and the callback receives both the
                    // helper and the shared location to handle results.
                    locationHelper.poiSearch = poiSearch
                    poiSearch.setOnPoiSearchListener(
                        PoiSearchCallback(
                            locationHelper,
                            location
                        )
                    )
                    poiSearch.searchPOIAsyn()
                } catch (e: Exception) {
                    // Any failure while building or starting the search is only printed; the list
                    // keeps its current contents.
                    e.printStackTrace()
                }
            }
            // Returning false leaves the key event unconsumed, so the field's default key handling
            // still runs.
            return@setOnKeyListener false
        }
    }

    fun interface LocationConfirmListener {
        fun onConfirm(text: String)
    }

    fun setOnConfirmClickListener(onClickListener: LocationConfirmListener) {
        this.confirmListener = onClickListener
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.7f)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up the label when the dialog returns from the activity opened by
        // the address label.
        binding.tvAddress.text = AppSettings.getShowLocationLevel() + poiAdapter.getSelectedTitle()
    }

    companion object {
    }
}
