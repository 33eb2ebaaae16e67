/*
 * Shows a membership purchase screen with three price buttons filled from loaded products, a
 * subscription status line, and a purchase flow that opens a sliding payment overlay, creates a
 * pre-order, then starts either an in-app Wx payment request or a QR-code payment screen. onStart
 * loads products or reuses cached ones, then selects a period. selectPeriod drives the purchase
 * button state and the price tip from selectedButton, whose tag holds the product index written by
 * updateButtons. The status line is refreshed on start, on any activity result and on each
 * sync-finished subscription notification, which is observed from onCreate until onDestroy.
 */
package com.ko.toeic.categoryword.root.setting.member

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import link.LinkOpener
import com.ko.android.customui.slide.SlideOverlayManager
import com.ko.android.debug.BuildFlags
import com.ko.android.debug.DebugLog
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.order.OrderManager
import com.sb.modules.order.PreOrder
import com.sb.modules.product.Product
import com.sb.modules.product.ProductManager
import com.sb.modules.subscription.SubscriptionInfoManager
import config.AppConfig
import databinding.WxMemberBinding
import app.util.Analytics
import app.util.ColorUtils
import app.util.DeviceUtils
import app.util.LoadingUtils
import app.util.NetworkUtils
import app.util.ToastUtils
import login.LoginNavigator
import app.util2.MemberState
import app.core.NotificationCenter
import overlay.SlideOverlayHelper
import payment.QrPayLauncher
import app.purchase.PurchaseManagerHolder
import util.isGone
import wechat.WxAvailability
import wxpay.WxPayRequest

class WxMemberActivity : TEActivity() {

    private lateinit var binding: WxMemberBinding

    /**
     * Built lazily because binding is a lateinit set in createContentView, so the list can only be
     * read after onCreate has started.
     */
    @get:JvmName("lazyButtons")
    private val buttons by lazy { buildButtons() }

    /**
     * Stays null until the first successful load; product i is shown on price button i, and that
     * button's tag is i.
     */
    private var products: List<Product>? = null
    /**
     * Kept across onStart calls, so the user's period is reselected when the screen returns; the
     * first start falls back to btnPrice3.
     */
    private var selectedButton: Button? = null

    private var paySlideView: PaySlideView? = null
    private var slider: SlideOverlayManager? = null

    /**
     * Registered and removed under the same notification name as the check in
     * onSubscriptionChanged; any other name is ignored there.
     */
    private val subscriptionListener = NotificationCenter.Observer { name, _ ->
        onSubscriptionChanged(name)
    }

    /**
     * The purchase button is disabled while the payment overlay is shown and enabled again when it
     * closes.
     */
    private val sliderListener = object : SlideOverlayManager.SlideOverlayListener {
        override fun onHidden(slider: SlideOverlayManager) {
            binding.btnPurchase.isEnabled = true
        }

        override fun onShown(sender: SlideOverlayManager) {
            binding.btnPurchase.isEnabled = false
        }
    }

    fun createContentView(): View {
        // Sets the lateinit binding; onCreate calls this before super.onCreate and before every
        // setup step that reads binding.
        binding = WxMemberBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getBackAnimIds(): IntArray = intArrayOf(R.anim.wxmember_back_enter, R.anim.wxmember_back_exit)

    override fun getBottomNavigationBgColor(): Int {
        return ColorUtils.getColor2(TEApplication.appContext, R.color.hslate)
    }

    override fun navigationTitle(): String {
        return getString(R.string.wxmem_title_member)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning result refreshes the status text, whatever the request or result code.
        refreshSubscriptionInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        view = createContentView()
        super.onCreate(savedInstanceState)
        setupUi()
        setupListeners()
        setupSlideView()
        // Initial visibility: the manage button is hidden, while the restore button and the tip
        // panel are shown.
        binding.btnManagePurchase.isGone = true
        binding.btnRestore.isGone = false
        binding.tipPanel.isGone = false
        NotificationCenter.getInstance().addObserver(
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished",
            subscriptionListener
        )
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserver(
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished",
            subscriptionListener
        )
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the payment overlay is open, Back closes only the overlay and consumes the key, so
        // the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && slider?.isSlideOpen() == true) {
            slider?.close()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Products are loaded on every start, and a subscription refresh is scheduled each time as
        // well.
        loadProducts()
        SubscriptionInfoManager.instance.scheduleRefresh(true)
    }

    private fun buildButtons(): List<Button> {
        return listOf(binding.btnPrice1, binding.btnPrice2, binding.btnPrice3)
    }

    private fun isWxAvailable(): Boolean {
        return WxAvailability.isAvailable(TEApplication.appContext)
    }

    private fun getButtons(): List<Button> = buttons

    private fun loadProducts() {
        // A missing network only shows a warning; the load below is still attempted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("Network is not available!")
        }

        // A null or empty list both count as nothing cached, so the load runs again; otherwise the
        // cached list just relabels the buttons.
        if ((products?.size ?: 0) == 0) {
            ProductManager.instance.loadAllProducts { success, errorMessage, result ->
                onProductsLoaded(success, errorMessage, result)
            }
        } else {
            updateButtons()
        }
        refreshSubscriptionInfo()

        // Runs at once, before an asynchronous load finishes. On first start the tags are not yet
        // set and products is null, so the purchase button is disabled and the tip is left as it
        // is until onProductsLoaded updates both.
        val target = selectedButton ?: binding.btnPrice3
        selectPeriod(target)
    }

    private fun onProductsLoaded(
        success: Boolean,
        errorMessage: String?,
        data: List<Product>?
    ) {
        // On failure, products keeps its old value and the error text is shown in a toast.
        if (success) {
            products = data
            updateButtons()
            updatePurchaseButton()
            updatePriceTip()
        } else {
            ToastUtils.showToast("load products failed:$errorMessage")
        }
    }

    /**
     * Returns an empty string for a null sku, a null amount or an unknown sku. For example,
     * member2Package at 45 gives 45 per season and 15 per month, and member3Package at 98 gives 98
     * per year and 98/12 = 8.1666, which is shown as 8.2 per month.
     */
    private fun buildPriceText(sku: String?, currency: String, amount: Float?): String {
        if (sku == null || amount == null) {
            return ""
        }

        val formattedAmount = formatPrice(amount)

        return when (sku) {
            ProductManager.instance.member1Package ->
                "包月会员，" + formattedAmount + "元/月"

            ProductManager.instance.member2Package ->
                "包季会员，" + formattedAmount + "元/季，相当于" + formatPrice(amount / 3.0f) + "元/月"

            ProductManager.instance.member3Package ->
                "包年会员，" + formattedAmount + "元/年，相当于" + formatPrice(amount / 12.0f) + "元/月"

            else -> ""
        }
    }

    private fun formatPrice(value: Float): String {
        // A whole value such as 12.0 prints as 12; any other value is rounded to one decimal, so
        // 8.1666 prints as 8.2.
        return if (value % 1 == 0f) {
            value.toInt().toString()
        } else {
            String.format("%.1f", value)
        }
    }

    /**
     * Builds a period label from a count and a period string; an unknown product id gives an empty
     * label.
     */
    private fun getPeriodLabel(productId: String): String {
        return when (productId) {
            ProductManager.instance.member1Package ->
                "1" + getString(R.string.wxmem_period_month)

            ProductManager.instance.member2Package ->
                "3" + getString(R.string.wxmem_period_season)

            ProductManager.instance.member3Package ->
                "1" + getString(R.string.wxmem_period_year)

            else -> ""
        }
    }

    private fun setupUi() {
        // The debug header text is used only when debug logging is on and the device check passes.
        binding.tvHeader.text = if (DebugLog.isEnabled() && DeviceUtils.isHuawei()) {
            getString(R.string.wxmem_purchase_button_debug)
        } else {
            getString(R.string.wxmem_purchase_button)
        }
    }

    private fun onSubscriptionChanged(name: String?) {
        if (name == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
            refreshSubscriptionInfo()
        }
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { onBackClick(it) }

        getButtons().forEach { button ->
            button.setOnClickListener { onPeriodClick(button, it) }
        }

        binding.btnPurchase.setOnClickListener { onPurchaseClick(binding, it) }

        binding.btnRestore.setOnClickListener { onRestoreClick(it) }
        binding.btnAgreement.setOnClickListener { onAgreementClick(it) }
        binding.btnPrivacy.setOnClickListener { onPrivacyClick(it) }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        popBack()
    }

    private fun onPeriodClick(button: Button, @Suppress("UNUSED_PARAMETER") view: View) {
        selectPeriod(button)
    }

    private fun onPurchaseClick(
        binding: WxMemberBinding,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        // Without login info, the login screen opens and a toast asks the user to log in first; no
        // payment starts.
        val loginInfo = UserManager.getInstance().getLoginInfo()
        if (loginInfo == null) {
            LoginNavigator.openLogin(this)
            ToastUtils.showToastById(R.string.wxlogin_err_login_first)
            return
        }

        // Returns silently, leaving the purchase button enabled.
        if (!isWxAvailable()) {
            return
        }

        // Disabled before the overlay opens; sliderListener enables it again when the overlay
        // hides.
        binding.btnPurchase.isEnabled = false

        // The selected button is found by its selected state, and its tag, as set by
        // updateButtons, is the product index.
        val selectedButton = getButtons().firstOrNull { it.isSelected }
        val index = selectedButton?.tag as? Int
        if (index != null) {
            val product = products?.get(index)
            if (product != null) {
                startPay(product)
            }
        }
        // The attempt is tracked whenever login and availability pass, even if no product was
        // found.
        Analytics.trackScreen("memberPurchaseTrying")
    }

    private fun createOrder(product: Product, method: String, showQrCode: Boolean) {
        LoadingUtils.showLoadingMessage(this, getString(R.string.wxmem_dialog_creating_order))
        // The string passed in from the overlay callback becomes the pre-order method; showQrCode
        // chooses between a QR payment and an in-app request.
        OrderManager.getInstance().createPreOrder(method, showQrCode = showQrCode) { success, detail, orderList ->
            onOrderResult(showQrCode, product, success, detail, orderList)
        }
    }

    private fun onOrderResult(
        showQrCode: Boolean,
        product: Product,
        success: Boolean,
        detail: String?,
        orderList: List<PreOrder>?
    ) {
        // The loading dialog and the overlay are closed before the result is handled, on success
        // and on failure alike.
        LoadingUtils.dismissDialog()
        slider?.close()

        if (success) {
            // Only the first pre-order in the list is used; a success with no orders does nothing
            // more.
            val order = orderList?.firstOrNull()
            if (order != null) {
                if (showQrCode) {
                    val codeUrl = order.codeUrl
                    // A QR payment needs a non-empty code URL; without one, a toast reports that
                    // the order failed.
                    if (codeUrl.isNullOrEmpty()) {
                        ToastUtils.showToast("下单失败：未成功获取支付二维码。")
                    } else {
                        QrPayLauncher.show(
                            this,
                            codeUrl,
                            product.name.orEmpty(),
                            order.orderId.orEmpty(),
                            getString(R.string.wxmem_dialog_message_amount, product.price)
                        )
                    }
                } else {
                    if (BuildFlags.isDebugBuild()) {
                        ToastUtils.showDebugToast("<DEBUG>模式无法完成微信支付")
                    }
                    // Each required order field is unwrapped with an early return, so the request
                    // is sent only when all six of them are present; the package value is fixed.
                    WxPayRequest.Builder()
                        .appId(order.appId ?: return)
                        .partnerId(order.partnerId ?: return)
                        .prepayId(order.prepayId ?: return)
                        .packageValue("Sign=WXPay")
                        .nonceStr(order.nonceStr ?: return)
                        .timeStamp(order.timeStamp ?: return)
                        .sign(order.sign ?: return)
                        .build()
                        .send(this)
                }
            }
        } else {
            // The server detail is appended to the failure message, or nothing if it is null.
            ToastUtils.showToast(getString(R.string.wxmem_dialog_message_order_failed) + (detail ?: ""))
        }
    }

    private fun updatePurchaseButton() {
        // The button is enabled whenever at least one product is loaded and disabled when the list
        // is null or empty.
        binding.btnPurchase.isEnabled = true

        if ((products?.size ?: 0) > 0) {
            if (PurchaseManagerHolder.getInstance().getPendingPurchase() != null) {
                val selectedButtonIndex = selectedButton?.tag as? Int
                if (selectedButtonIndex != null) {
                    products?.get(selectedButtonIndex)?.sku
                }
            }
            return
        }
        binding.btnPurchase.isEnabled = false
    }

    private fun updatePriceTip() {
        // With no selection or no tag, the tip text is left as it is; a tag with no matching
        // product clears it.
        val selectedIndex = selectedButton?.tag as? Int

        if (selectedIndex != null) {
            val product = products?.get(selectedIndex)
            if (product != null) {
                // The empty string is passed as currency; the price text is built from the sku and
                // the price alone.
                binding.tvTip.text = buildPriceText(
                    product.sku,
                    "",
                    product.price
                )
            } else {
                binding.tvTip.text = null
            }
        }
        binding.tvTip.isGone = false
    }

    private fun selectPeriod(selected: Button) {
        selectedButton = selected
        // Compares by reference, so exactly one button ends up selected.
        getButtons().forEach { it.isSelected = (it === selected) }
        updatePurchaseButton()
        updatePriceTip()
    }

    private fun refreshSubscriptionInfo() {
        // No expiry date clears the status. Otherwise an active member sees the active text in
        // orange, and an expired one sees the expired text in grey; both show the expiry text.
        val subscriptionDate = MemberState.instance.getExpiryDate()
        if (subscriptionDate != null) {
            if (MemberState.instance.isMember()) {
                val text = getString(R.string.wxmem_subscription_active, MemberState.instance.getExpiryText())
                binding.tvSubscriptionStatus.text = text
                binding.tvSubscriptionStatus.setTextColor(ColorUtils.getColor2(this, R.color.orange))
            } else {
                val text = getString(R.string.wxmem_subscription_expired, MemberState.instance.getExpiryText())
                binding.tvSubscriptionStatus.text = text
                binding.tvSubscriptionStatus.setTextColor(ColorUtils.getColor2(this, R.color.lightgrey09))
            }
        } else {
            binding.tvSubscriptionStatus.text = null
        }
    }

    private fun startPay(product: Product) {
        // The overlay gets the product and two callbacks, one for each payment choice, before it
        // opens; both callbacks lead to createOrder.
        paySlideView?.bindProduct(
            product,
            { sku -> onWxPaySelected(product, sku) },
            { sku -> onQrPaySelected(product, sku) }
        )
        slider?.open()
    }

    private fun onWxPaySelected(product: Product, sku: String) {
        // The Wx choice falls back to a QR-code order when the Wx app is not installed.
        createOrder(
            product,
            sku,
            !WxLoginManager.getInstance().isWxInstalled()
        )
    }

    private fun onQrPaySelected(product: Product, sku: String) {
        createOrder(
            product,
            sku,
            true
        )
    }

    private fun setupSlideView() {
        // Created once, with the application context, and attached to this activity;
        // sliderListener is hooked up so the purchase button tracks the overlay's visibility.
        if (paySlideView == null) {
            paySlideView = PaySlideView(TEApplication.appContext).also { overlayView ->
                slider = SlideOverlayHelper.attach(overlayView, this)
                slider?.listener = sliderListener
            }
        }
    }

    private fun updateButtons() {
        // Index i writes to button i, so the list must not hold more products than the three
        // buttons.
        products?.let { list ->
            list.forEachIndexed { index, product ->
                val priceText = getString(R.string.wxmem_dialog_message_amount, product.price)
                val periodLabel = getPeriodLabel(product.sku.orEmpty())

                getButtons()[index].text = "$priceText \n $periodLabel"
                // The button's tag holds the index of its product.
                getButtons()[index].tag = index
            }
        }
    }

    private fun onRestoreClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val loginInfo = UserManager.getInstance().getLoginInfo()
        // Unlike purchase, restore only shows the login-first toast and does not open the login
        // screen.
        if (loginInfo == null) {
            ToastUtils.showToastById(R.string.wxlogin_err_login_first)
            return
        }

        LoadingUtils.showLoadingMessage(this, getString(R.string.wxmem_restore_dialog_message)
        )

        OrderManager.getInstance().restorePurchases { success, detail ->
            onRestoreResult(success, detail)
        }
    }

    private fun onRestoreResult(success: Boolean, detail: String?) {
        LoadingUtils.dismissDialog()
        // A successful restore shows a success toast and schedules a forced subscription refresh;
        // a failure shows the message with the detail appended.
        if (success) {
            ToastUtils.showToastById(R.string.wxmem_order_success)
            SubscriptionInfoManager.instance.scheduleRefresh(true)
        } else {
            ToastUtils.showToast(getString(R.string.wxmem_restore_dialog_fail_message) + " : " + detail)
        }
    }

    private fun onAgreementClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Opens the agreement link from app config with a localized title; onPrivacyClick does the
        // same for the privacy link.
        LinkOpener.open(
            this,
            getString(R.string.wxmem_agreement_title),
            AppConfig.getAgreementUrl()
        )
    }

    private fun onPrivacyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        LinkOpener.open(
            this,
            getString(R.string.wxmem_privacy_title),
            AppConfig.getPrivacyUrl()
        )
    }
}
