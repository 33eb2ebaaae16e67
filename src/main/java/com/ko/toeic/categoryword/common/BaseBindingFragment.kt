/*
 * Keeps a view binding for the fragment's view lifetime and switches an IME layout mode on the
 * host activity while the fragment is visible. The binding is created in onCreateView through
 * createBinding and dropped in onDestroyView after the view is released. The mode is applied on
 * resume when not hidden, or on unhide when already resumed, and restored when the fragment is
 * hidden. Subclasses opt in by overriding getEdgeToEdgeImeMode.
 */
package com.ko.toeic.categoryword.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.util.FragmentViewUtils
import com.ko.android.debug.LogFragment
import edge.window.EdgeToEdgeManager

abstract class BaseBindingFragment<T : ViewBinding> : LogFragment() {

    private var _binding: T? = null

    /**
     * The default null turns every apply and restore in updateEdgeToEdgeImeMode into a no-op.
     */
    protected open fun getEdgeToEdgeImeMode(): EdgeToEdgeManager.ImeLayoutMode? = null

    private fun createBindingRoot(): View {
        _binding = createBinding()
        return binding.root
    }

    abstract fun createBinding(): T

    // Throws if read before onCreateView or after onDestroyView, because binding is null
    // outside that window.
    protected val binding: T
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return createBindingRoot()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        FragmentViewUtils.releaseView(view)
        // After this, binding throws until the next onCreateView creates a new one.
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            updateEdgeToEdgeImeMode(false)
        } else if (isResumed) {
            updateEdgeToEdgeImeMode(true)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            updateEdgeToEdgeImeMode(true)
        }
    }

    /**
     * Does nothing when the subclass supplies no mode or the host activity is not a TEActivity.
     */
    private fun updateEdgeToEdgeImeMode(enabled: Boolean) {
        val mode = getEdgeToEdgeImeMode() ?: return
        val activity = activity as? TEActivity ?: return
        if (enabled) activity.applyEdgeToEdgeImeLayoutMode(mode)
        else activity.restoreEdgeToEdgeImeLayoutMode()
    }
}
