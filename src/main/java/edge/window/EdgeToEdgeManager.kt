/*
 * Turns an Activity window edge-to-edge and keeps content clear of system bars, display cutouts
 * and the soft keyboard. enable() makes the bars transparent, sets the soft input mode and picks
 * icon appearance from the configured colors. attach() wraps the business content in a colored
 * ProtectionLayout and, in SAFE_CONTENT mode, adds three guard views and a listener that turns
 * each insets dispatch into padding. attachTarget() and ViewInsetsApplier apply the same inset
 * arithmetic to single views, all through the stateless functions of the companion object. The
 * soft input mode saved by the first enable() is restored by detach(), which also nulls the
 * activity and config so that later enable, attach, attachTarget, setImeLayoutMode and
 * reapplyConfig calls throw IllegalStateException.
 */
package edge.window

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.ViewGroupCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.insets.ProtectionLayout
import androidx.fragment.app.FragmentContainerView

/**
 * 【EdgeToEdge 管理器】
 *
 * 职责：统一管理窗口边缘到边缘模式，处理系统栏、刘海屏、导航栏和输入法适配。
 *
 * 支持的功能：
 * - 窗口内容保护（避免被系统栏遮挡）
 * - 安全区域计算（status bar、navigation bar、cutout）
 * - 软键盘弹出时的布局适配（resize 或 overlay 模式）
 * - 系统栏外观自动调整（根据背景色亮度调整图标颜色）
 * - 视图级别的 inset 应用
 */
class EdgeToEdgeManager(activity: Activity, config: EdgeToEdgeConfig) {
    /**
     * 内容显示模式
     *
     * @property SAFE_CONTENT 安全内容模式，添加保护区域避免内容被系统栏遮挡
     * @property FULL_SCREEN 全屏模式，内容延伸到屏幕边缘
     */
    enum class ContentMode {
        /**
         * attach() only checks for SAFE_CONTENT; with FULL_SCREEN the ProtectionLayout is still
         * inserted, but no guards or padding listener are added.
         */
        SAFE_CONTENT, FULL_SCREEN
    }

    /**
     * 输入法布局模式
     *
     * @property RESIZE_SAFE_CONTENT 调整大小模式，软键盘弹出时压缩内容区域
     * @property OVERLAY_FIXED_CONTENT 覆盖模式，软键盘弹出时内容不变，键盘覆盖在上方
     */
    enum class ImeLayoutMode {
        /**
         * RESIZE_SAFE_CONTENT leaves the window's adjust bits alone and lets the keyboard height
         * grow the bottom inset; OVERLAY_FIXED_CONTENT replaces the adjust bits with
         * SOFT_INPUT_ADJUST_NOTHING and keeps the bottom at the bar or cutout inset.
         */
        RESIZE_SAFE_CONTENT, OVERLAY_FIXED_CONTENT
    }

    /**
     * EdgeToEdge 配置类
     *
     * 包含颜色、模式等配置参数。
     * 不涉及生命周期绑定的状态（如 savedSoftInputMode）不在此类中。
     */
    class EdgeToEdgeConfig(
        /** 顶部颜色（ARGB 格式，status bar 区域） */
        val topColor: Int,

        /** 底部颜色（ARGB 格式，navigation bar 区域） */
        val bottomColor: Int,

        /** 内容显示模式 */
        val contentMode: ContentMode,

        /** 输入法布局模式 */
        val imeLayoutMode: ImeLayoutMode
    )

    /**
     * 解析后的 Insets
     *
     * @property left 左侧 inset（像素）
     * @property top 顶部 inset（像素）
     * @property right 右侧 inset（像素）
     * @property bottom 底部 inset（像素）
     */
    data class ResolvedInsets(val left: Int, val top: Int, val right: Int, val bottom: Int)

    /**
     * View Insets 应用器（单 View 级别的 inset 处理）
     *
     * 用于将 EdgeToEdge 处理能力延伸到单个 View。
     * 不再使用时调用 release() 恢复原始属性。
     *
     * @param target 目标 View
     * @param window 所属 Window
     * @param insetsFlags inset 应用标志位（1=左、2=上、4=右、8=下 的组合）
     * @param backgroundColor 背景颜色
     * @param contentLayoutAdjust 是否在输入法弹出时调整底部外边距
     */
    class ViewInsetsApplier(
        target: View,
        window: Window,
        insetsFlags: Int,
        backgroundColor: Int,
        contentLayoutAdjust: Boolean
    ) {
        /** 插入标志（决定哪些方向应用 inset） */
        private var insetsFlags: Int

        /** 背景颜色 */
        private var backgroundColor: Int

        /** 输入法弹出时是否调整底部外边距 */
        private var contentLayoutAdjust: Boolean

        /** 目标 View（release 后为 null） */
        private var target: View?

        /** 所属 Window（release 后为 null） */
        private var window: Window?

        /** 初始内边距 - 左 */
        private val paddingLeft: Int

        /** 初始内边距 - 上 */
        private val paddingTop: Int

        /** 初始内边距 - 右 */
        private val paddingRight: Int

        /** 初始内边距 - 下 */
        private val paddingBottom: Int

        /** 初始背景 Drawable */
        private val background: Drawable?

        /** 初始外边距 - 左 */
        private val marginLeft: Int

        /** 初始外边距 - 上 */
        private val marginTop: Int

        /** 初始外边距 - 右 */
        private val marginRight: Int

        /** 初始外边距 - 下 */
        private val marginBottom: Int

        /** 系统栏原始外观状态（用于恢复） */
        private var savedAppearance: Boolean? = null

        /**
         * Padding, background and margins are captured before anything changes them, so every
         * inset pass adds to the starting values instead of to values it already grew, and
         * release() can put them back.
         */
        init {
            this.insetsFlags = insetsFlags
            this.backgroundColor = backgroundColor
            this.contentLayoutAdjust = contentLayoutAdjust
            this.target = target
            this.window = window

            // 保存初始内边距
            paddingLeft = target.paddingLeft
            paddingTop = target.paddingTop
            paddingRight = target.paddingRight
            paddingBottom = target.paddingBottom
            background = target.background

            // 保存初始外边距（目标必须是 MarginLayoutParams）
            val lp = target.layoutParams
            // The check runs before the background or listener is touched, so a rejected target
            // keeps its original state.
            if (lp !is ViewGroup.MarginLayoutParams) {
                throw IllegalArgumentException("target layoutParams must support margins")
            }
            marginLeft = lp.leftMargin
            marginTop = lp.topMargin
            marginRight = lp.rightMargin
            marginBottom = lp.bottomMargin

            // 设置初始背景并监听 Insets
            target.setBackgroundColor(backgroundColor)
            // The listener makes later dispatches, including keyboard show and hide, rerun
            // applyInsets.
            ViewCompat.setOnApplyWindowInsetsListener(
                target
            ) { v: View, insets: WindowInsetsCompat -> onApplyInsets(v, insets) }
            // The root insets are null while the view is not attached to a window; when it is
            // attached, they are applied right away instead of waiting for the next dispatch.
            val attachedInsets = ViewCompat.getRootWindowInsets(target)
            if (attachedInsets != null) {
                applyInsets(target, attachedInsets)
            }
            // A fresh dispatch covers the not-yet-attached case and refreshes the values applied
            // just above.
            ViewCompat.requestApplyInsets(target)
        }

        /**
         * The insets are returned untouched, so the target's children still see the full system
         * bar, cutout and keyboard insets.
         */
        private fun onApplyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            applyInsets(v, insets)
            return insets
        }

        /**
         * 应用 Insets 到视图
         *
         * 根据 insetsFlags 决定哪些方向应用 inset。
         * 输入法打开时如果 contentLayoutAdjust=true，会更新 bottom 的 margin。
         */
        private fun applyInsets(v: View, insets: WindowInsetsCompat) {
            // Skips views whose root is not this window's decor root, for example a view that was
            // detached or moved into another window, and every call after release(), when window
            // is null.
            if (!isInWindow(v)) {
                return
            }
            val targetLp = v.layoutParams
            // The layout params may have been replaced since construction; if they no longer carry
            // margins, the whole pass is skipped, padding included.
            if (targetLp !is ViewGroup.MarginLayoutParams) {
                return
            }

            // 计算各类 insets
            val windowInsets = helper.maxInsets(
                insets.getInsets(WindowInsetsCompat.Type.systemBars()),  // 系统栏
                insets.getInsets(WindowInsetsCompat.Type.displayCutout()) // 刘海屏
            )
            // Only the bottom value of this result is used, and only to grow the bottom
            // margin.
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())

            // 计算最终 padding（根据 insetsFlags 和初始 padding 组合）
            val resolvedPadding = helper.addInsetsByFlags(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                windowInsets,
                insetsFlags
            )

            // 输入法打开时可选地更新 bottom 外边距
            val bottomMargin = helper.adjustForIme(
                marginBottom, windowInsets.bottom, ime.bottom, contentLayoutAdjust
            )

            // 应用 padding
            if (v.paddingLeft != resolvedPadding.left || v.paddingTop != resolvedPadding.top || v.paddingRight != resolvedPadding.right || v.paddingBottom != resolvedPadding.bottom) {
                // Example with insetsFlags 10 (top and bottom), starting padding 8 on every side,
                // bars top 60 and bottom 40, and cutout top 80: maxInsets gives top 80 and bottom
                // 40, so the padding becomes 8, 88, 8, 48.
                v.setPadding(
                    resolvedPadding.left,
                    resolvedPadding.top,
                    resolvedPadding.right,
                    resolvedPadding.bottom
                )
            }

            // 应用 margin
            if (targetLp.bottomMargin != bottomMargin || targetLp.leftMargin != marginLeft || targetLp.topMargin != marginTop || targetLp.rightMargin != marginRight) {
                // The padding covers only the bars, and the margin lifts the view by the part of
                // the keyboard above them. With margin 0, bar bottom 40, keyboard 300 and
                // contentLayoutAdjust true, adjustForIme gives 260. When the keyboard closes, its
                // bottom is 0, max(0, -40) is 0, and the margin returns to 0.
                targetLp.setMargins(marginLeft, marginTop, marginRight, bottomMargin)
                // The params are edited in place, so setLayoutParams is what makes the view lay
                // out again with the new margins.
                v.setLayoutParams(targetLp)
            }
        }

        /**
         * Root views are compared by identity; a null view, or a null window after release(),
         * counts as not in the window.
         */
        private fun isInWindow(v: View?): Boolean {
            val window = this.window ?: return false
            return v != null && v.getRootView() === window.getDecorView().getRootView()
        }

        /**
         * 判断此 Applier 是否属于指定 Window
         */
        fun isTargetOf(window: Window): Boolean {
            // Checks the same Window instance and that the target is still under its decor root,
            // so a released or moved applier returns false.
            val savedWindow = this.window ?: return false
            return savedWindow === window && isInWindow(target)
        }

        /**
         * 应用系统栏外观
         * 根据背景色亮度设置底部系统栏图标外观
         */
        fun applyAppearance() {
            // Only the first call records the window's current light-navigation-bar flag, so
            // repeated calls cannot overwrite the original with a value this class set. A
            // background with luminance of 0.5 or more turns on light mode, which means dark
            // navigation icons.
            val target = this.target
            val window = this.window
            if (target == null || window == null) {
                return
            }
            val controller = WindowCompat.getInsetsController(window, target)
            if (savedAppearance == null) {
                savedAppearance = controller.isAppearanceLightNavigationBars()
            }
            controller.setAppearanceLightNavigationBars(helper.isLightColor(backgroundColor))
        }

        /**
         * 恢复系统栏外观到原始状态
         */
        fun restoreAppearance() {
            // Acts only after applyAppearance. savedAppearance is cleared even when the target or
            // window is already gone, so a second call does nothing.
            if (savedAppearance != null) {
                val target = this.target
                val window = this.window
                if (target != null && window != null) {
                    WindowCompat.getInsetsController(
                        window, target
                    ).setAppearanceLightNavigationBars(savedAppearance!!)
                }
                savedAppearance = null
            }
        }

        /**
         * 释放 Applier 资源
         * 清理监听器、恢复所有修改的属性
         */
        fun release() {
            // A second release() returns here because the target is already null.
            val target = this.target
            if (target == null) {
                return
            }
            val targetLp = target.layoutParams
            // This runs while target and window are still set, because restoreAppearance needs
            // both to reach the insets controller.
            restoreAppearance()

            // 清除监听器
            ViewCompat.setOnApplyWindowInsetsListener(target, null)

            // 恢复初始状态
            target.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            // Puts back the original drawable, which may be null, replacing the color set in init
            // and update.
            target.setBackground(background)
            // Margins are restored only if the current params still support them.
            if (targetLp is ViewGroup.MarginLayoutParams) {
                targetLp.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                target.setLayoutParams(targetLp)
            }

            // With these null, isInWindow is false, so later applyInsets, update and
            // applyAppearance calls do nothing.
            this.target = null
            this.window = null
        }

        /**
         * 更新配置并重新应用
         */
        fun update(insetsFlags: Int, backgroundColor: Int, contentLayoutAdjust: Boolean) {
            // The new values are stored even after release or while the view is outside the
            // window, but they take effect only when the early return below is not hit.
            this.insetsFlags = insetsFlags
            this.backgroundColor = backgroundColor
            this.contentLayoutAdjust = contentLayoutAdjust

            val target = this.target
            if (target == null || !isInWindow(target)) {
                return
            }
            target.setBackgroundColor(backgroundColor)
            // The navigation icon appearance is refreshed only while applyAppearance is in force,
            // so update never takes over the bar appearance by itself.
            if (savedAppearance != null) {
                val window = this.window
                if (window != null) {
                    WindowCompat.getInsetsController(
                        window, target
                    ).setAppearanceLightNavigationBars(helper.isLightColor(backgroundColor))
                }
            }
            // Reruns applyInsets with the new flags and keyboard setting.
            ViewCompat.requestApplyInsets(target)
        }
    }

    /** 当前 Activity */
    private var activity: Activity? = activity

    /** 当前配置 */
    private var config: EdgeToEdgeConfig? = config

    /**
     * 保存的原始 softInputMode
     * 用于在 detach 时恢复
     */
    private var savedSoftInputMode: Int? = null

    /** 原始内容区域视图 */
    private var contentView: View? = null

    /** 左侧安全区域占位视图 */
    private var leftGuard: View? = null

    /** 右侧安全区域占位视图 */
    private var rightGuard: View? = null

    /** 底部安全区域占位视图 */
    private var bottomGuard: View? = null

    /** 原始内容区域 padding - 左 */
    private var originalPaddingLeft = 0

    /** 原始内容区域 padding - 上 */
    private var originalPaddingTop = 0

    /** 原始内容区域 padding - 右 */
    private var originalPaddingRight = 0

    /** 原始内容区域 padding - 下 */
    private var originalPaddingBottom = 0

    /** 输入法布局模式 */
    private var imeLayoutMode: ImeLayoutMode = config.imeLayoutMode

    /** 通过 attachTarget 附加的 View */
    private val attachedTargets: MutableList<View> = ArrayList()

    /**
     * 【应用输入法布局模式标志】
     *
     * 设置 window 的 softInputMode 以控制软键盘弹出时的布局行为：
     * - RESIZE_SAFE_CONTENT: 保持原有 softInputMode 不变
     * - OVERLAY_FIXED_CONTENT: SOFT_INPUT_ADJUST_NOTHING（内容不变，键盘覆盖）
     *
     * 如果保存了原始 inputMode（savedSoftInputMode != null），则在该基础上修改；
     * 否则使用当前 window 的 softInputMode。
     */
    private fun applySoftInputMode(window: Window, mode: ImeLayoutMode) {
        // Prefers the mode saved by enable(). Switching from overlay back to resize then brings
        // back the original adjust bits, instead of keeping the ADJUST_NOTHING that overlay wrote
        // into the window. Before enable(), the window's current mode is the base.
        val base = if (savedSoftInputMode != null) savedSoftInputMode!! else window.attributes.softInputMode
        window.setSoftInputMode(helper.applyImeLayoutFlags(base, mode))
    }

    /**
     * 【应用窗口 Insets 处理】
     *
     * 这是 WindowInsets 监听器，在安全区域模式下将系统栏 insets
     * 转换为 padding，实现内容与系统栏的分离。
     *
     * 处理流程：
     * 1. 计算系统栏所需的 insets（考虑输入法打开时是否更新 bottom）
     * 2. 将 insets 累加到原始 padding 上
     * 3. 更新安全区域占位视图的尺寸
     * 4. 应用 padding 到内容视图
     * 5. 移除已处理的 insets，返回给下游 View 层级
     *
     * @param v 被应用到的视图
     * @param insets 原始的 WindowInsets
     * @return 移除已处理 insets 后的 WindowInsets
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 计算 content insets（根据是否调整布局模式）
        val contentLayoutAdjust = imeLayoutMode == ImeLayoutMode.RESIZE_SAFE_CONTENT
        // Example: navigation bar 48 and keyboard 800. Under RESIZE_SAFE_CONTENT the bottom inset
        // is 800; under overlay it is 48. The inset is added to the padding captured in attach(),
        // so repeated dispatches never pile up.
        val contentInsets = helper.computeInsets(insets, contentLayoutAdjust)

        // 将 inset 累加到原始 padding
        val adjustedPadding = helper.addInsets(
            originalPaddingLeft,
            originalPaddingTop,
            originalPaddingRight,
            originalPaddingBottom,
            contentInsets
        )

        // 更新安全区域占位视图
        updateGuards(insets)

        // 应用 padding（避免不必要的 requestLayout）
        if ((v.getPaddingLeft() != adjustedPadding.left) || (v.getPaddingTop() != adjustedPadding.top) || (v.getPaddingRight() != adjustedPadding.right) || (v.getPaddingBottom() != adjustedPadding.bottom)) {
            // After padding, the returned insets have system bars, cutout and keyboard set to
            // zero, so descendants of the business content do not pad the same areas again.
            v.setPadding(
                adjustedPadding.left,
                adjustedPadding.top,
                adjustedPadding.right,
                adjustedPadding.bottom
            )
        }

        // 返回移除已处理 insets 后的结果，让 View 树继续分发
        return helper.removeInsets(insets)
    }

    /**
     * 【更新安全区域占位视图】
     *
     * 在安全区域模式下，为左、右、底部三个区域更新占位视图尺寸，
     * 使占位视图覆盖对应的系统栏/刘海屏区域。
     *
     * 使用 FrameLayout 的 gravity 来定位占位视图。
     *
     * @param insets 最新的 WindowInsets
     */
    private fun updateGuards(insets: WindowInsetsCompat) {
        // 禁用对比度强制，避免 Android 10+ 自动调整系统栏颜色
        val window = if (activity != null) activity!!.getWindow() else null
        // This runs on every dispatch, so contrast enforcement is switched off again each time
        // insets change.
        if (window != null) {
            disableContrastEnforcement(window)
        }

        // 计算系统栏和刘海屏的 insets
        val windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val cutouts = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        // The guards use only bars and cutout, never the keyboard, so the bottom guard stays at
        // navigation bar height while the keyboard is open.
        val safeInsets = helper.maxInsets(windowInsets, cutouts)

        // 更新三个方向占位视图的尺寸
        layoutGuard(leftGuard, safeInsets.left, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT)
        // Each side guard spans the full height with width equal to its inset, and the bottom
        // guard spans the full width with height equal to the bottom inset.
        layoutGuard(
            rightGuard, safeInsets.right, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT
        )
        layoutGuard(
            bottomGuard, ViewGroup.LayoutParams.MATCH_PARENT, safeInsets.bottom, Gravity.BOTTOM
        )
    }

    /**
     * 禁用系统栏对比度强制
     * - Android 10+ 自动调整系统栏颜色以保证可读性
     * - 禁用后由我们全权控制系统栏颜色
     */
    private fun disableContrastEnforcement(window: Window) {
        // Both setters exist only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setStatusBarContrastEnforced(false)
            window.setNavigationBarContrastEnforced(false)
        }
    }

    /**
     * 【布局化安全区域占位视图】
     *
     * 为占位视图设置尺寸、gravity 和可见性。
     * 当尺寸有效（非 0）时显示为可见，用于占位安全区域；
     * 当尺寸为 0 时隐藏，避免不必要的布局计算。
     *
     * @param guard 要更新的占位视图
     * @param width 视图宽度（像素或 MATCH_PARENT）
     * @param height 视图高度（像素或 MATCH_PARENT）
     * @param gravity FrameLayout 的 gravity 参数
     */
    private fun layoutGuard(guard: View?, width: Int, height: Int, gravity: Int) {
        // The guards are null in FULL_SCREEN mode and after detach().
        if (guard == null) {
            return
        }

        // 获取或创建 LayoutParams
        val lp = guard.getLayoutParams()
        var frameLp = if (lp is FrameLayout.LayoutParams) lp else null
        if (frameLp == null) {
            frameLp = FrameLayout.LayoutParams(width, height, gravity)
        }

        // 仅在属性变化时更新
        val isVisible = width != 0 && height != 0
        // Visibility treats MATCH_PARENT (-1) as a real size, so only a zero inset hides a guard.
        // In portrait a right inset of 0 makes the right guard GONE; in landscape with a 126 px
        // bar on the right it becomes VISIBLE and 126 wide.
        if (frameLp.width != width || frameLp.height != height || frameLp.gravity != gravity) {
            frameLp.width = width
            frameLp.height = height
            frameLp.gravity = gravity
            guard.setLayoutParams(frameLp)
        }

        // 根据尺寸设置可见性
        guard.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * 【设置输入法布局模式】
     * - 运行时切换键盘适配策略
     * - 立即更新 window softInputMode 并重新应用 insets
     */
    fun setImeLayoutMode(mode: ImeLayoutMode) {
        // This throws after detach() even when the requested mode equals the current one.
        val currentActivity = activity
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")
        // An unchanged mode returns early, without touching the window or asking for insets.
        if (imeLayoutMode == mode) {
            return
        }

        imeLayoutMode = mode
        val window = currentActivity.getWindow()
        // attachTarget listeners captured their keyboard setting from config when they were
        // installed, so only the soft input mode and the business content listener follow this
        // change.
        applySoftInputMode(window, mode)

        // 重新应用当前 insets 以匹配新模式
        if (contentView != null) {
            // The new dispatch reruns applyWindowInsets, which reads imeLayoutMode again. Before
            // attach() contentView is null, so only the soft input mode changes.
            ViewCompat.requestApplyInsets(contentView!!)
        }
    }

    /**
     * 重新应用配置
     * 将输入法布局模式恢复为 config 中的设置
     */
    fun reapplyConfig() {
        val currentConfig = config
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")
        // Goes through setImeLayoutMode, so this does nothing when the current mode already
        // matches the config.
        setImeLayoutMode(currentConfig.imeLayoutMode)
    }

    /**
     * 【附加内容视图】
     *
     * 将业务内容视图包装到 ProtectionLayout 中，并在必要时添加安全区域占位视图。
     * 这是 EdgeToEdge 功能的核心步骤。
     *
     * @param windowContent 窗口根内容视图
     * @param businessContent 业务内容视图（必须是 windowContent 的直接子视图）
     * @throws IllegalStateException 如果已附加或已释放
     * @throws IllegalArgumentException 如果 businessContent 不是 windowContent 的直接子视图
     */
    fun attach(windowContent: ViewGroup, businessContent: View) {
        val currentActivity = activity
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")
        val currentConfig = config
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")

        // 防止重复附加
        if (contentView != null) {
            // One manager wraps one content view; a second attach() would wrap and listen twice.
            throw IllegalStateException("EdgeToEdgeManager has already been attached")
        }

        // 验证 businessContent 是 windowContent 的直接子视图
        if (businessContent.getParent() !== windowContent) {
            // The check is by identity on the parent, so the index lookup below always finds the
            // view.
            throw IllegalArgumentException("businessContent must be a direct child of windowContent")
        }

        // 不包含 FragmentContainerView 时，对 windowContent 做额外的 insets 处理
        if (!containsFragmentContainer(windowContent)) {
            // containsFragmentContainer searches the whole subtree, and finding a
            // FragmentContainerView anywhere below skips the compat dispatch.
            ViewGroupCompat.installCompatInsetsDispatch(windowContent)
        }

        // 保存业务内容视图的原始 padding
        contentView = businessContent
        // The original padding is read before any listener changes it; applyWindowInsets always
        // adds insets to these values.
        originalPaddingLeft = businessContent.paddingLeft
        originalPaddingTop = businessContent.paddingTop
        originalPaddingRight = businessContent.paddingRight
        originalPaddingBottom = businessContent.paddingBottom

        // 提取业务内容的原始 layoutParams（后续在 ProtectionLayout 中复用）
        val index = windowContent.indexOfChild(businessContent)
        // The index and params are read before removal, so the ProtectionLayout takes the same
        // slot and sizing rules, and the business content fills it with MATCH_PARENT.
        val params = businessContent.getLayoutParams()

        // 创建 ProtectionLayout（保护层）
        val protectionLayout = ProtectionLayout(
            currentActivity, helper.buildProtectionInsets(currentConfig)
        )
        // The wrapper is hidden from accessibility, and so are the guard views.
        protectionLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        // 将 ProtectionLayout 插入到原位置（替换 businessContent）
        windowContent.removeViewAt(index)
        // Inserting at the same index keeps the content's position among its siblings.
        windowContent.addView(protectionLayout, index, params)

        // 将 businessContent 添加到 ProtectionLayout
        protectionLayout.addView(
            businessContent,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // 安全内容模式：添加左、右、底三个占位视图，用于填充安全区域
        if (currentConfig.contentMode == ContentMode.SAFE_CONTENT) {
            // The guards are added after the business content, so in the FrameLayout-style
            // stacking they are drawn above it at the screen edges.
            leftGuard = createGuardView(currentActivity, currentConfig)
            rightGuard = createGuardView(currentActivity, currentConfig)
            bottomGuard = createGuardView(currentActivity, currentConfig)

            protectionLayout.addView(leftGuard)
            protectionLayout.addView(rightGuard)
            // The padding listener sits on the business content, while the first dispatch is
            // requested on the wrapper so that it flows down to the content and guards.
            protectionLayout.addView(bottomGuard)

            // 监听 window insets 并转换为 padding
            ViewCompat.setOnApplyWindowInsetsListener(
                businessContent
            ) { v: View, insets: WindowInsetsCompat -> this.applyWindowInsets(v, insets) }
        }

        // 触发首次 insets 分发
        ViewCompat.requestApplyInsets(protectionLayout)
    }

    /**
     * 【创建安全区域占位视图】
     *
     * 创建无交互、以底部颜色为背景的 View，默认隐藏，
     * 用于填充左、右、底三个方向的安全区域。
     *
     * @param activity 上下文 Activity
     * @param config EdgeToEdge 配置
     * @return 配置好的占位视图
     */
    private fun createGuardView(activity: Activity, config: EdgeToEdgeConfig): View {
        // The guard starts GONE; layoutGuard shows it once its inset is nonzero.
        val guard = View(activity)
        guard.setBackgroundColor(config.bottomColor)
        guard.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        // The guard is not clickable or focusable, so it neither takes focus nor claims touches.
        guard.setClickable(false)
        guard.setFocusable(false)
        guard.setVisibility(View.GONE)
        return guard
    }

    /**
     * 【为指定 View 应用 EdgeToEdge insets】
     *
     * 允许将 EdgeToEdge 处理能力延伸到任意 View：
     * 按 insetsFlags 将系统栏/刘海屏 insets 累加到目标 View 的初始 padding 上。
     *
     * @param target 目标 View
     * @param insetsFlags inset 应用标志位（1=左、2=上、4=右、8=下 的组合）
     * @throws IllegalStateException 如果已释放或 target 已被附加
     */
    fun attachTarget(
        target: View, insetsFlags: Int
    ) {
        val currentConfig = config
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")
        // The keyboard setting comes from config and is captured once here; later setImeLayoutMode
        // calls do not change it.
        val contentLayoutAdjust =
            currentConfig.imeLayoutMode == ImeLayoutMode.RESIZE_SAFE_CONTENT
        // Duplicates are found with List.contains, which compares View instances by identity
        // because View does not override equals.
        if (attachedTargets.contains(target)) {
            throw IllegalStateException("The target View has already been attached")
        }

        // 保存目标 View 的初始 padding
        val paddingLeft = target.paddingLeft
        // These local values are captured by the listener lambda, so every dispatch adds insets to
        // the padding the target had at this moment.
        val paddingTop = target.paddingTop
        val paddingRight = target.paddingRight
        val paddingBottom = target.paddingBottom
        // Registering the target lets detach() remove this listener later.
        attachedTargets.add(target)

        // 监听 insets 并按标志位累加到初始 padding
        ViewCompat.setOnApplyWindowInsetsListener(
            target
        ) { v: View, insets: WindowInsetsCompat ->
            val resolvedPadding = helper.addInsetsByFlags(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                helper.computeInsets(insets, contentLayoutAdjust),
                insetsFlags
            )
            // Example with insetsFlags 8, bottom padding 16, navigation bar 48, keyboard 900 and
            // RESIZE_SAFE_CONTENT: computeInsets gives bottom 900, so the padding becomes 916
            // while the other sides keep their starting values.
            if (v.paddingLeft != resolvedPadding.left || v.paddingTop != resolvedPadding.top || v.paddingRight != resolvedPadding.right || v.paddingBottom != resolvedPadding.bottom) {
                v.setPadding(
                    resolvedPadding.left,
                    resolvedPadding.top,
                    resolvedPadding.right,
                    resolvedPadding.bottom
                )
            }
            // Unlike applyWindowInsets, the insets pass on unchanged, so the target's children
            // still receive them.
            insets
        }
        ViewCompat.requestApplyInsets(target)
    }

    /**
     * 【释放管理器】
     *
     * 恢复原始 softInputMode，清除所有 insets 监听器并清空引用。
     * 调用后管理器不可再使用。
     */
    fun detach() {
        val actualActivity = activity

        // 恢复 softInputMode
        if (actualActivity != null && savedSoftInputMode != null) {
            // savedSoftInputMode is set only by enable(), so without enable() the window mode is
            // left as it is.
            actualActivity.window.setSoftInputMode(savedSoftInputMode!!)
        }

        // 清除 contentView 上的 insets 监听器
        contentView?.let {
            // Only listeners and references are cleared; the ProtectionLayout wrapper, the guards
            // and the current padding stay in the hierarchy.
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }

        // 清除所有 attachedTargets 上的 insets 监听器
        for (target in attachedTargets) {
            ViewCompat.setOnApplyWindowInsetsListener(target, null)
        }
        // Clearing the list lets each view be passed to attachTarget again.
        attachedTargets.clear()

        // 清空所有引用
        savedSoftInputMode = null
        contentView = null
        leftGuard = null
        rightGuard = null
        bottomGuard = null
        config = null
        // With activity and config null, every public method except detach throws, and calling
        // detach again finds nothing left to restore.
        activity = null
    }

    /**
     * 【检查是否包含 Fragment 容器】
     *
     * 递归查找 windowContent 中是否包含 FragmentContainerView。
     *
     * @param windowContent 根内容视图
     * @return 如果包含 FragmentContainerView 返回 true
     */
    private fun containsFragmentContainer(windowContent: View?): Boolean {
        // Depth-first search that stops at the first match; a null view or any non-ViewGroup leaf
        // returns false.
        if (windowContent is FragmentContainerView) {
            return true
        }
        if (windowContent !is ViewGroup) {
            return false
        }
        for (i in 0..<windowContent.childCount) {
            if (containsFragmentContainer(windowContent.getChildAt(i))) {
                return true
            }
        }
        return false
    }

    /**
     * 【启用 EdgeToEdge 模式】
     *
     * 配置 Activity 窗口以启用边缘到边缘显示：
     * 1. 保存原始 softInputMode，并按输入法布局模式设置 softInputMode
     * 2. 关闭 decor 对系统窗口的适配，让内容延伸到系统栏后面
     * 3. 开启系统栏背景绘制，清除半透明状态栏/导航栏标志
     * 4. 设置状态栏和导航栏颜色为透明，并禁用对比度强制
     * 5. 根据顶部/底部颜色亮度调整系统栏图标颜色（浅色/深色）
     */
    fun enable() {
        val currentActivity = activity
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")
        val currentConfig = config
            ?: throw IllegalStateException("EdgeToEdgeManager has been disposed")

        val window = currentActivity.getWindow()

        // 保存原始 softInputMode（首次启用时）
        if (savedSoftInputMode == null) {
            // Only the first enable() records the mode, so a repeated call cannot save a mode this
            // class already rewrote.
            savedSoftInputMode = window.attributes.softInputMode
        }

        // 应用输入法布局模式
        applySoftInputMode(window, imeLayoutMode)

        // 让 WindowInsets 参与自定义布局处理
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 清除半透明系统栏标志，使用我们自己的颜色控制
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar color setters below to take
        // effect, and the translucent flags would otherwise draw their own scrim.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // 设置透明系统栏颜色
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        // The navigation bar divider color setter exists only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            window.setNavigationBarDividerColor(Color.TRANSPARENT)
        }

        // 禁用对比度强制（Android 10+）
        disableContrastEnforcement(window)

        // 获取 WindowInsetsController 以调整系统栏图标颜色
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // A light top color turns on light status bars, which means dark icons; the navigation
        // icons follow the bottom color in the same way.
        controller.setAppearanceLightStatusBars(isLightColor(currentConfig.topColor))
        controller.setAppearanceLightNavigationBars(isLightColor(currentConfig.bottomColor))
    }

    /**
     * The companion is named helper, so helper.x and bare calls reach the same functions; it holds
     * no state.
     */
    companion object helper {
        /** 移除系统栏、刘海屏和输入法的 insets */
        private fun removeInsets(insets: WindowInsetsCompat): WindowInsetsCompat {
            val none = Insets.NONE
            // The builder copies every other inset type from the source and zeroes only these
            // three.
            return WindowInsetsCompat.Builder(insets)
                .setInsets(WindowInsetsCompat.Type.systemBars(), none)
                .setInsets(WindowInsetsCompat.Type.displayCutout(), none)
                .setInsets(WindowInsetsCompat.Type.ime(), none)
                .build()
        }

        /**
         * Every bit of flag must be set; for the single-bit flags used here this is the same as a
         * nonzero test.
         */
        private fun hasFlag(flags: Int, flag: Int): Boolean {
            return (flags and flag) == flag
        }

        /** 构建保护层：顶部使用 topColor，左、右、底部使用 bottomColor（side：1=左、2=上、4=右、8=下） */
        private fun buildProtectionInsets(config: EdgeToEdgeConfig): List<androidx.core.view.insets.Protection> {
            // Only the top protection uses topColor; the bottom, left and right protections all
            // use bottomColor, the same color as the guard views.
            return listOf(
                androidx.core.view.insets.ColorProtection(WindowInsetsCompat.Side.TOP, config.topColor),
                androidx.core.view.insets.ColorProtection(WindowInsetsCompat.Side.BOTTOM, config.bottomColor),
                androidx.core.view.insets.ColorProtection(WindowInsetsCompat.Side.LEFT, config.bottomColor),
                androidx.core.view.insets.ColorProtection(WindowInsetsCompat.Side.RIGHT, config.bottomColor)
            )
        }

        /** 颜色亮度 >= 0.5 时视为浅色 */
        private fun isLightColor(color: Int): Boolean {
            // Example: mid grey 0xFF808080 has a luminance of about 0.22, so it counts as dark and
            // gets light icons.
            return androidx.core.graphics.ColorUtils.calculateLuminance(color) >= 0.5
        }

        /**
         * Reads the three inset types from one dispatch and passes them to resolveInsets.
         */
        private fun computeInsets(insets: WindowInsetsCompat, contentLayoutAdjust: Boolean): ResolvedInsets {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val displayCutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            return resolveInsets(systemBars, displayCutout, ime, contentLayoutAdjust)
        }

        /** 按标志位（1=左、2=上、4=右、8=下）将 insets 累加到 padding 上 */
        private fun addInsetsByFlags(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            insets: ResolvedInsets,
            insetsFlags: Int
        ): ResolvedInsets {
            // Example: insetsFlags 5 (left and right) with resolved insets 10, 80, 20, 48 adds
            // only 10 to left and 20 to right, leaving top and bottom at their starting values.
            return ResolvedInsets(
                left + (if (hasFlag(insetsFlags, 1)) insets.left else 0),
                top + (if (hasFlag(insetsFlags, 2)) insets.top else 0),
                right + (if (hasFlag(insetsFlags, 4)) insets.right else 0),
                bottom + (if (hasFlag(insetsFlags, 8)) insets.bottom else 0)
            )
        }

        fun createInsetsApplier(
            target: View,
            window: Window,
            insetsFlags: Int,
            backgroundColor: Int,
            contentLayoutAdjust: Boolean
        ): ViewInsetsApplier {
            // Throws IllegalArgumentException, as the constructor does, when the target's layout
            // params lack margins.
            return ViewInsetsApplier(target, window, insetsFlags, backgroundColor, contentLayoutAdjust)
        }

        /** 输入法超出系统栏底部的部分累加到底部外边距 */
        fun adjustForIme(margin: Int, windowBottom: Int, imeBottom: Int, contentLayoutAdjust: Boolean): Int {
            if (!contentLayoutAdjust) {
                return margin
            }
            // Only the keyboard height above the bars is added, so a keyboard shorter than the bar
            // inset adds nothing because of the max with 0.
            return margin + maxOf(0, imeBottom - windowBottom)
        }

        fun resolveInsets(
            systemBars: Insets,
            displayCutout: Insets,
            ime: Insets,
            contentLayoutAdjust: Boolean
        ): ResolvedInsets {
            val safeInsets = maxInsets(systemBars, displayCutout)
            // A maximum is used rather than a sum, because the keyboard and bar insets are both
            // measured from the bottom edge. Example: bar bottom 48, cutout 0 and keyboard 900
            // give 900 when resizing and 48 otherwise; with the keyboard closed both give 48.
            val bottom = if (contentLayoutAdjust) maxOf(safeInsets.bottom, ime.bottom) else safeInsets.bottom
            return ResolvedInsets(safeInsets.left, safeInsets.top, safeInsets.right, bottom)
        }

        /**
         * Adds every side without flags; applyWindowInsets uses this for the business content.
         */
        fun addInsets(left: Int, top: Int, right: Int, bottom: Int, insets: ResolvedInsets): ResolvedInsets {
            return ResolvedInsets(
                left + insets.left,
                top + insets.top,
                right + insets.right,
                bottom + insets.bottom
            )
        }

        fun applyImeLayoutFlags(softInputMode: Int, imeLayoutMode: ImeLayoutMode): Int {
            return when (imeLayoutMode) {
                ImeLayoutMode.RESIZE_SAFE_CONTENT -> softInputMode
                // Clears only the adjust bits and sets ADJUST_NOTHING, so state bits such as
                // hidden or visible in the base mode are kept.
                ImeLayoutMode.OVERLAY_FIXED_CONTENT ->
                    (softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST.inv()) or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            }
        }

        /**
         * Each side (left, top, right, bottom) takes the larger of the two values.
         */
        fun maxInsets(systemBars: Insets, displayCutout: Insets): ResolvedInsets {
            // Example: bars top 63 and cutout top 80 give top 80; a cutout of 0 on every side
            // leaves the bar values unchanged.
            return ResolvedInsets(
                maxOf(systemBars.left, displayCutout.left),
                maxOf(systemBars.top, displayCutout.top),
                maxOf(systemBars.right, displayCutout.right),
                maxOf(systemBars.bottom, displayCutout.bottom)
            )
        }
    }
}
