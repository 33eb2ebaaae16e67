package com.ko.android.customui.slide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ko.toeic.categoryword.common.TEApplication
import edge.window.EdgeToEdgeManager
import util.isGone
import util.slideIn
import util.slideOut

/**
 * The overlay and panel are found again by tag, so repeated attach() calls reuse them instead of
 * stacking new views.
 */
class SlideOverlayManager {
    var listener: SlideOverlayListener? = null
    private var contentParent: ViewGroup? = null
    private var overlayLayout: RelativeLayout? = null
    private var slideTouchView: SlideTouchView? = null
    private var safeAreaBinding: EdgeToEdgeManager.ViewInsetsApplier? = null
    fun attach(fromActivity: Activity, contentView: View, backgroundColor: Int) {
        // A non-Int tag gives key 0. Every such content view then shares one overlay and panel.
        val contentKey = contentView.tag as? Int ?: 0
        contentParent =
            fromActivity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // The overlay is tagged key + 999999 and the panel key + 888888. Both must match the
        // values set when the views are created.
        overlayLayout = contentParent?.findViewWithTag<RelativeLayout?>(contentKey + 999999)
        run {
            if (overlayLayout == null) {
                overlayLayout = RelativeLayout(TEApplication.appContext)
                overlayLayout!!.tag = 999999 + contentKey
                // translucent grey backdrop behind the sliding panel
                overlayLayout?.setBackgroundColor(0x55555555)
                overlayLayout?.setOnClickListener { slideTouchView?.dismiss() }
                // The overlay covers the whole content area. A click on it dismisses the panel.
                contentParent?.addView(overlayLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }


        slideTouchView = overlayLayout?.findViewWithTag<SlideTouchView?>(
            contentKey + 888888
        )

        if (slideTouchView == null) {
            slideTouchView = SlideTouchView(TEApplication.appContext)
            slideTouchView!!.tag = contentKey + 888888
            // The panel sizes to its content and is pinned to the bottom.
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            overlayLayout?.addView(
                slideTouchView,
                params
            )
        }
        // Reuses the panel's insets binding when it targets this window. Otherwise it is released
        // and replaced. The new binding is stored on the panel so the next attach() finds it.
        slideTouchView?.let {
            val window = fromActivity.window
            this.safeAreaBinding = it.edgeToEdgeSafeAreaOverlayBinding?.let { binding ->
                if (binding.isTargetOf(window)) {
                    binding.update(13, backgroundColor, true)
                    binding
                } else {
                    binding.release()
                    val newBinding: EdgeToEdgeManager.ViewInsetsApplier =
                        EdgeToEdgeManager.helper.createInsetsApplier(
                            it, window,
                            13,
                            backgroundColor,
                            true
                        )
                    it.edgeToEdgeSafeAreaOverlayBinding = newBinding

                    newBinding
                }
            }
                ?: EdgeToEdgeManager.helper.createInsetsApplier(
                    it,
                    window,
                    13,
                    backgroundColor,
                    true
                ).also { newbinding ->
                    it.edgeToEdgeSafeAreaOverlayBinding = newbinding
                }
        }

        // Replaced on every attach(), so panel events reach this manager's current overlay.
        slideTouchView?.setListener(object : SlideTouchView.OnSlideListener {
            override fun onHide() {
                // restoreAppearance on hide pairs with applyAppearance on show.
                safeAreaBinding?.restoreAppearance()
                overlayLayout?.let { it.isGone = true }
                listener?.onHidden(this@SlideOverlayManager)
            }

            override fun onShow() {
                safeAreaBinding?.applyAppearance()
                listener?.onShown(this@SlideOverlayManager)
                overlayLayout?.let { it.isGone = false }
            }
        })
        slideTouchView?.setContentView(contentView)
        overlayLayout?.let { it.isGone = true }
    }

    fun close() {
        overlayLayout?.let { it.slideOut() }

        slideTouchView?.dismiss()
    }

    fun isSlideOpen(): Boolean {
        // False until attach() has created a panel.
        return slideTouchView?.isShowing() ?: false
    }

    fun open() {
        overlayLayout?.let { it.isGone = false }
        overlayLayout?.let { it.slideIn() }
        slideTouchView?.open()
    }


    interface SlideOverlayListener {
        fun onShown(t: SlideOverlayManager)
        fun onHidden(t: SlideOverlayManager)
    }
}
