/*
 * Shows stickers as a two-column grid in a bottom sheet and saves the one the user taps as the
 * last sticker, then tells the edit listener. On each start, an Rx chain built from
 * StickerListSource and StickerListProcessor runs against the activity-scoped AppViewModel. The
 * view model's stickers LiveData feeds the adapter through StickerListHandler. mAppViewModel is
 * lateinit, so initView must have run before onStart reads it. Every way of closing the sheet, by
 * row tap or close button, reaches the dismiss listener through onDismiss.
 */
package com.vallelia.dd.wmcamera.ui.stickers

import android.content.DialogInterface

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallelia.dd.wmcamera.R
import com.vallelia.dd.wmcamera.base.BaseBottomSheetDialog
import com.vallelia.dd.wmcamera.databinding.FragmentSelectStickerBinding
import com.vallelia.dd.wmcamera.ui.stickers.adapter.StickerAdapter
import com.vallelia.dd.wmcamera.ui.viewmodel.AppViewModel

import common.StickerListSource

import handler.StickerListProcessor

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class StickerSelectFragment : BaseBottomSheetDialog<FragmentSelectStickerBinding>() {

    /**
     * Obtained from the activity's ViewModelProvider, so other screens of the same activity get
     * this same instance and its LiveData.
     */
    private lateinit var mAppViewModel: AppViewModel

    private val keyArgument: Boolean? by lazy {
        arguments?.getBoolean(KEY, false)
    }

    /**
     * Built lazily on first access, which happens in initView, because requireContext needs the
     * fragment to be attached.
     */
    val stickerAdapter: StickerAdapter by lazy {
        val adapter = StickerAdapter(requireContext())
        // A row tap stores the item's sticker through StickerManager and notifies the edit
        // listener. The sheet is then closed, even when no item exists at that position.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                manager.StickerManager.setLastSticker(it.sticker)
                editListener?.onEdit()
            }
            dismiss()
        }
        // Registering the image id sends taps on the thumbnail to the child-click listener below.
        adapter.addChildClickViewIds(R.id.image)
        // Flips the item's never flag in place and redraws only that row, so StickerAdapter shows
        // or hides its overlay.
        adapter.setOnItemChildClickListener { _, _, position ->
            stickerAdapter.getItemOrNull(position)?.let {
                it.never = !it.never
                stickerAdapter.notifyItemChanged(position)
            }
        }
        adapter
    }

    companion object {

        private const val KEY = "com.vallelia.dd.wmcamera.ui.stickersStickerSelectFragment.KEY"
    }

    private var editListener: OnEditListener? = null

    private var dismissListener: OnDismissListener? = null

    /**
     * The dimension is in pixels and is truncated to a whole int for the sheet height.
     */
    override fun getDialogHeight(): Int {
        return (requireActivity().resources.getDimension(R.dimen.bottom_sheet_height)).toInt()
    }

    override fun initView() {
        // Create a new ViewModelProvider from requireActivity()
        mAppViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)

        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = stickerAdapter
    }

    override fun setListeners() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.TransBottomSheetDialog
    }

    /**
     * Called after any dismissal, so the close button and a row tap both reach the dismiss
     * listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        // The list work runs on an io thread and results arrive on the main thread. Both the map
        // step and the subscriber are StickerListProcessor instances over the same view model.
        Observable.create(StickerListSource())
            .subscribeOn(Schedulers.io())
            .map(StickerListProcessor(mAppViewModel))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StickerListProcessor(mAppViewModel))
        // Tied to the view lifecycle, so updates stop once the sheet's view is destroyed. The
        // observer of an earlier start is removed first.
        mAppViewModel.stickers.removeObservers(viewLifecycleOwner)
        mAppViewModel.stickers.observe(
            viewLifecycleOwner,
            Observer(StickerListHandler(this))
        )
    }

    /**
     * Only one edit listener is held, and a later call replaces the earlier one.
     */
    fun setOnEditListener(onEditListener: OnEditListener) {
        editListener = onEditListener
    }

    /**
     * Only one dismiss listener is held, and a later call replaces the earlier one.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        dismissListener = onDismissListener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    interface OnEditListener {
        fun onEdit()
    }
}
