/*
 * Runs a membership purchase screen with six price buttons. Buttons 1–3 are bound to subscription
 * products loaded through HwSubscriber, and buttons 4–6 to products loaded through HwPurchaser
 * while showExtendedPlans is true. Each load callback stores its sorted list, and refreshIfReady
 * binds the buttons only once every needed list has arrived. The selected button's Int tag (0–5)
 * is the shared index into those lists, and it drives the tip text, the panels, the buy button
 * state and which purchase path runs. Purchase results come back through onPurchaseFinished, and a
 * NotificationCenter observer, added in onCreate and removed in onDestroy, refreshes the expiry
 * text.
 */
package com.ko.toeic.categoryword.root.setting.member

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.core.NotificationCenter
import app.util.Analytics
import app.util.ColorUtils
import app.util.NetworkUtils
import app.util.ToastUtils
import app.util2.HighlightClickHelper
import app.util2.MemberState
import billing.HwPurchaser
import billing.HwSubscriber
import billing.LoadFinishedListener
import billing.ProductIds
import billing.PurchaseCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.huawei.hms.iap.entity.ProductInfo
import com.ko.android.customui.button.IconTextButton
import com.ko.android.debug.DebugSwitch
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.subscription.SubscriptionInfoManager
import config.AppConfig
import databinding.HwMemberBinding
import login.LoginNavigator
import app.plan.PlanModeUtils
import app.purchase.PurchaseManagerHolder
import util.isGone
import util.shake
import link.LinkOpener

/**
 * The activity passes itself as the PurchaseCallback to both subscribe and purchase, so results
 * from either flow arrive at onPurchaseFinished.
 */
class HwMemberActivity : TEActivity(), PurchaseCallback {

    private lateinit var binding: HwMemberBinding

    /**
     * List position is the index that bindPriceButtons writes into each button's tag, so the order
     * here must match the product list offsets (0–2 and 3–5). The list is lazy because binding is
     * a lateinit that is set only in onCreate.
     */
    private val priceButtons: List<PriceButtonView> by lazy {
        listOf(
            binding.btnPrice1,
            binding.btnPrice2,
            binding.btnPrice3,
            binding.btnPrice4,
            binding.btnPrice5,
            binding.btnPrice6,
        )
    }

    /**
     * The currently chosen button, or null before the first selectPriceButton call. Its tag is
     * read as an Int everywhere, and a missing or non-Int tag (before binding) is treated as -1.
     */
    private var selectedView: View? = null
    /**
     * Products for buttons 0–2, sorted by ascending productId. Null means not loaded yet or the
     * query failed.
     */
    private var productInfos: List<ProductInfo>? = null
    /**
     * Products for buttons 3–5, sorted by descending productId. Null until the second query
     * returns.
     */
    private var extraProductInfos: List<ProductInfo>? = null
    /**
     * When true, buttons 4–6 are shown, the second product list is loaded, and refreshIfReady
     * waits for that list too.
     */
    private var showExtendedPlans = true

    private val observer: NotificationCenter.Observer = NotificationCenter.Observer { key, info ->
        when (key) {
            "Subscribe.SubscriptionInfo_Changed_with_sync_finished" -> {
                refreshExpiryText()
            }
        }
    }

    private val productQueryCallback = object : LoadFinishedListener {
        override fun onLoadFinished(products: MutableList<ProductInfo>?) {
            // Ascending sort puts member1, member2, member3 at indices 0, 1, 2, matching the
            // productId-to-button map in loadProductsAndSelect.
            productInfos = products?.sortedWith { o1, o2 ->
                compareValues(o1.productId, o2.productId)
            }
            // A null result only triggers a toast. refreshIfReady then returns early because
            // productInfos is still null, so onStart will query again.
            if (products == null) {
                ToastUtils.showToast("Can not connect to Huawei App Store!")
            }
            refreshIfReady()
        }
    }

    private val subscriptionQueryCallback = object : LoadFinishedListener {
        override fun onLoadFinished(products: MutableList<ProductInfo>?) {
            extraProductInfos = products?.sortedWith { o1, o2 ->
                compareValues(o2.productId, o1.productId)
            }
            refreshIfReady()
        }
    }
    override fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.default_push_right_in, R.anim.default_push_right_out)
    }

    override fun getBottomNavigationBgColor()= ColorUtils.getColor2(TEApplication.appContext,R.color.blue_3b)

    override fun navigationTitle(): String = getString(R.string.setting_huawei_member)

    /**
     * The result is forwarded to both singletons, so whichever one started the purchase flow can
     * handle it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HwSubscriber.getInstance().onActivityResult(this, requestCode, resultCode, data)
        HwPurchaser.getInstance().onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        view = createContentView()
        // createContentView sets the lateinit binding, which every later step and priceButtons
        // depend on.
        super.onCreate(savedInstanceState)
        binding.tvDescription.text = getString(
            if (PlanModeUtils.isAutoRenewMode()) {
                R.string.member_description_1
            } else {
                R.string.member_description_3
            },
        )
        binding.btnBack.setOnClickListener { popBack() }
        priceButtons.forEach { button ->
            button.setOnClickListener { selectPriceButton(button) }
        }
        binding.btnBuy.setOnClickListener { onBuyClicked() }
        binding.btnManage.setOnClickListener { openSubscriptionManagement() }
        binding.btnAgreement.setOnClickListener { LinkOpener.open(this, getString(R.string.member_agreement_link), AppConfig.agreementUrl()) }
        binding.btnInstruction.setOnClickListener { LinkOpener.open(this, getString(R.string.member_instruction_link), AppConfig.instructionUrl()) }
        setupHighlightClicks()
        binding.agreementCheck.setOnClickListener { togglePriceSelection(it) }
        // Panel state depends on the plan mode. otherPanel2 holds the agreement check that
        // checkSelectionValid requires while it is visible.
        if (PlanModeUtils.isAutoRenewMode()) {
            binding.tipPanel.isGone = false
            binding.otherPanel.isGone = true
            binding.otherPanel2.isGone = false
        } else {
            binding.otherPanel.isGone = false
            binding.otherPanel2.isGone = true
            binding.tipPanel.isGone = true
        }

        updatePanelVisibility()
        HwSubscriber.getInstance().checkEnvReady(this, true)
        NotificationCenter.getInstance()
            .addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", observer)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        NotificationCenter.getInstance()
            .removeObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", observer)
        super.onDestroy()
    }

    /**
     * This runs on every return to the foreground. Pending purchases are consumed first, then
     * products are reloaded if earlier loading failed.
     */
    override fun onStart() {
        super.onStart()
        HwPurchaser.getInstance().consumeUnfinishedPurchases(this)
        loadProductsAndSelect()
    }

    /**
     * Makes three resource strings clickable inside tvTerms. It must run again whenever tvTerms
     * text is replaced, as updateTipsAndPanels does.
     */
    private fun setupHighlightClicks() {
        val highlightSpans = ArrayList<String>()
        highlightSpans.add(resources.getString(R.string.member_agreement))
        highlightSpans.add(resources.getString(R.string.member_term_of_privacy))
        highlightSpans.add(resources.getString(R.string.member_instruction))
        HighlightClickHelper.setup(binding.tvTerms, highlightSpans) {
            onHighlightSelected(it)
        }
    }

    /**
     * The clicked span text is matched by string equality against the same resources that
     * setupHighlightClicks registered.
     */
    private fun onHighlightSelected(highlightSpan: String) {
        when (highlightSpan) {
            resources.getString(R.string.member_agreement) -> {
                LinkOpener.open(
                    this,
                    getString(R.string.member_agreement),
                    AppConfig.agreementUrl(),
                )
            }
            resources.getString(R.string.member_term_of_privacy) -> {
                LinkOpener.open(
                    this,
                    getString(R.string.member_term_of_privacy),
                    AppConfig.privacyUrl(),
                )
            }
            resources.getString(R.string.member_instruction) -> {
                LinkOpener.open(
                    this,
                    getString(R.string.member_instruction),
                    AppConfig.instructionUrl(),
                )
            }
            else -> Unit
        }
    }

    /**
     * With extended plans hidden, a selection on a hidden button (tag 3–5) falls back to button 3,
     * which has tag 2.
     */
    private fun updatePanelVisibility() {
        val visibility = if (showExtendedPlans) View.VISIBLE else View.GONE
        binding.btnPrice4.visibility = visibility
        binding.btnPrice5.visibility = visibility
        binding.btnPrice6.visibility = visibility
        if (!showExtendedPlans) {
            val codeRange = 3..5
            if ((selectedView?.tag as? Int) in codeRange) {
                selectPriceButton(binding.btnPrice3)
            }
        }
    }

    /**
     * The agreement check is enforced only while otherPanel2 is visible. On failure the panel
     * shakes and the toast wording depends on the selection: tags 3–5 get the discount tip, and
     * anything else gets the generic tip.
     */
    private fun checkSelectionValid(): Boolean {
        val rightPanelVisible = !binding.otherPanel2.isGone
        return if (rightPanelVisible) {
            if (binding.agreementCheck.isSelected) {
                true
            } else {
                binding.otherPanel2.shake(
                    horizontal = true,
                )
                val code = (selectedView?.tag as? Int) ?: -1
                val toastId = if (code in 3..5) R.string.dialog_tip_for_discount else R.string.dialog_tip_for_selection_needed
                ToastUtils.showToastById(toastId)
                false
            }
        } else {
            true
        }
    }

    private fun createContentView(): View {
        binding = HwMemberBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * A missing network only shows a warning, and loading still proceeds. On the first visit both
     * queries start. On later visits the buttons are rebound directly once both lists exist.
     */
    private fun loadProductsAndSelect() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast("Network is not available!")
        }
        if (productInfos == null) {
            HwSubscriber.getInstance().loadProducts(this, productQueryCallback)
            if (showExtendedPlans) {
                HwPurchaser.getInstance().loadProducts(this, subscriptionQueryCallback)
            }
        } else if (extraProductInfos != null) {
            bindPriceButtons()
        }
        refreshExpiryText()
        // Selection priority: keep the current button, otherwise map the active subscription's
        // product to its button, otherwise use button 3.
        val existingSelection = selectedView as? PriceButtonView
        val targetSelection = existingSelection
            ?: PurchaseManagerHolder.getInstance().currentSubscription()?.let { subRec->
                    if(subRec.isActive()){
                    // Example: an active member2 record gives index 1, the second button. An
                    // unknown id or an inactive record gives index 2.
                    val index = when (subRec.getProductId()) {
                        "com.or.cet4.vocabulary.member1" -> 0
                        "com.or.cet4.vocabulary.member2" -> 1
                        "com.or.cet4.vocabulary.member3" -> 2
                        else -> 2
                    }
                    priceButtons[index]
                }else{
                    priceButtons[2]
                }
            } ?: binding.btnPrice3
        selectPriceButton(targetSelection)
    }

    /**
     * Unknown product ids give an empty title.
     */
    private fun subscriptionTitle(productId: String): String = when (productId) {
        "com.or.cet4.vocabulary.member1" -> "连续包月"
        "com.or.cet4.vocabulary.member2" -> "连续包季"
        "com.or.cet4.vocabulary.member3" -> "连续包年"
        ProductIds.SUB_ID_ONE_MONTH -> "1个月会员"
        ProductIds.SUB_ID_ONE_QUARTER -> "3个月会员"
        ProductIds.SUB_ID_ONE_YEAR -> "12个月会员"
        else -> ""
    }

    /**
     * Builds the tip from price in currency units. Example: member2 at 30 with auto-renew on gives
     * "连续包季会员，30元/季，相当于10元/月".
     */
    private fun priceDescription(productId: String, displayPrice: String, price: Float): String {
        val priceText = formatPrice(price)
        val statePrefix = if (PlanModeUtils.isAutoRenewMode()) "连续" else ""
        return when (productId) {
            "com.or.cet4.vocabulary.member1" -> "${statePrefix}包月会员，${priceText}元/月"
            "com.or.cet4.vocabulary.member2" -> "${statePrefix}包季会员，${priceText}元/季，相当于${formatPrice(price / 3f)}元/月"
            "com.or.cet4.vocabulary.member3" -> "${statePrefix}包年会员，${priceText}元/年，相当于${formatPrice(price / 12f)}元/月"
            ProductIds.SUB_ID_ONE_MONTH -> "1个月会员，${priceText}元"
            ProductIds.SUB_ID_ONE_QUARTER -> "3个月会员，${priceText}元，相当于${formatPrice(price / 3f)}元/月"
            ProductIds.SUB_ID_ONE_YEAR -> "12个月会员，${priceText}元，相当于${formatPrice(price / 12f)}元/月"
            else -> ""
        }
    }

    private fun formatPrice(price: Float): String {
        // Whole values drop the decimals and fractional values keep one digit. Example: 12.0 gives
        // "12" and 12.34 gives "12.3".
        return if (price % 1 == 0f) price.toInt().toString() else String.format("%.1f", price)
    }

    /**
     * Unknown product ids give an empty label.
     */
    private fun periodLabel(productId: String): String = when(productId) {
        "com.or.cet4.vocabulary.member1" -> "1".plus(getString(R.string.tv_1_month))
        "com.or.cet4.vocabulary.member2" -> "3".plus(getString(R.string.tv_3_month))
        "com.or.cet4.vocabulary.member3" -> "1".plus(getString(R.string.tv_year))
        ProductIds.SUB_ID_ONE_MONTH -> "1".plus(getString(R.string.tv_1_month))
        ProductIds.SUB_ID_ONE_QUARTER -> "3".plus(getString(R.string.tv_3_month))
        ProductIds.SUB_ID_ONE_YEAR -> "1".plus(getString(R.string.tv_year))
        else -> ""
    }


    /**
     * Buttons 4–6 need a logged-in user, so without one the user is sent to login before any
     * agreement check runs.
     */
    private fun onBuyClicked() {
        val index = (selectedView?.tag as? Int) ?: -1
        if (index in 3..5 && UserManager.getInstance().getCurrentUser() == null) {
            LoginNavigator.toLogin(this)
            ToastUtils.showToastById(R.string.login_tip_hwmember_buy)
            return
        }
        if (!checkSelectionValid()) {
            return
        }

        // The position comes from each button's isSelected state. The method returns silently if
        // no button is selected or tags are not set yet.
        val position = priceButtons.firstOrNull { it.isSelected }?.tag as? Int ?: return
        // Tags 0–2 subscribe through HwSubscriber only after the agreement dialog is confirmed.
        // Tags 3–5 go straight to HwPurchaser at offset position − 3.
        if (position < 3) {
            val infos = productInfos ?: return
            infos[position]?.productId?.let { productId ->
                showAgreementDialog(this) {
                    purchaseSubscription(productId)
                }
            }
        } else {
            val infos = extraProductInfos ?: return
            infos[position - 3]?.productId?.let { productId ->
                val purchaseMgr = HwPurchaser.getInstance()
                purchaseMgr.purchase(productId, this, this)
            }
        }
    }

    private fun purchaseSubscription(productId: String) {
        HwSubscriber.getInstance().subscribe(productId, this, this)
    }

    private fun openSubscriptionManagement() {
        HwSubscriber.getInstance().openSubscriptionManagement(this)
    }

    /**
     * View.setSelected on a ViewGroup also sets its children, which is how
     * agreementCheck.isSelected follows this toggle.
     */
    private fun togglePriceSelection(view: View) {
        (view.parent as? IconTextButton)?.let { button ->
            button.isSelected = !button.isSelected
        }
    }

    /**
     * Keeps single selection by deselecting every other button. The three updates then read the
     * new selectedView.
     */
    private fun selectPriceButton(selected: PriceButtonView) {
        selectedView = selected
        priceButtons.forEach { button ->
            button.isSelected = button == selected
        }
        updateTipsAndPanels()
        updateBuyButton()
        updatePriceTip()
    }

    /**
     * The button is enabled only when a product exists at the selected index. For tags 0–2 it is
     * also disabled when that exact product is the active subscription. Example: with member3
     * active, selecting tag 2 (member3) disables it.
     */
    private fun updateBuyButton() {
        val index = (selectedView?.tag as? Int) ?: -1
        val hasProduct = when (index) {
            in 0..2 -> {
                productInfos?.getOrNull(index) != null
            }
            in 3..5 -> {
                val extraIndex = index - 3
                extraProductInfos?.getOrNull(extraIndex) != null
            }
            else -> false
        }
        // An already active subscription cannot be bought again
        binding.btnBuy.isEnabled = hasProduct && if (index in 0..2) {
            val desiredProductId = productInfos?.getOrNull(index)?.productId.orEmpty()
            val currentRecord = PurchaseManagerHolder.getInstance().currentSubscription()
            val isAlreadyActive = currentRecord?.isActive() == true && currentRecord.getProductId() == desiredProductId
            !isAlreadyActive
        } else {
            true
        }
    }

    private fun updatePriceTip() {
        val index = selectedView?.tag as? Int
        if(index != null){
        // microsPrice is in millionths of the currency unit. Example: 30000000 becomes 30.0 in
        // priceDescription.
        val productInfo = if (index < 3) {
            productInfos?.get(index)
        } else {
            extraProductInfos?.get(index - 3)
        }
        binding.tvTip.text = productInfo?.let { product ->
            priceDescription(product.productId, product.price, product.microsPrice / 1000000f)
        }}
        // The tip is shown even when no product is bound yet, in which case its text is null.
        binding.tvTip.isGone = false
    }

    /**
     * Shows a valid or expired message with its colour only when MemberState has an expiry date.
     * Otherwise the text is cleared.
     */
    private fun refreshExpiryText() {
        val state = MemberState.instance
        val expiryDate = state.getExpiryDate()
        if (expiryDate != null) {
            if (state.isMember()) {
                binding.tvExpiry.text = getString(R.string.member_tip_valid, state.getExpiryText())
                binding.tvExpiry.setTextColor(ColorUtils.getColor2(this, R.color.blue_4a))
            } else {
                binding.tvExpiry.text = getString(R.string.member_tip_invalid, state.getExpiryText())
                binding.tvExpiry.setTextColor(ColorUtils.getColor2(this, R.color.red_fd_5a_5e))
            }
        } else {
            binding.tvExpiry.text = null
        }
    }

    /**
     * Writes each button's tag as its index, which all selection logic depends on. Only member3
     * gets the "最划算" label. The period text appears only when no per-month price is shown.
     * Example: a monthly product has a null monthlyPriceText, so it shows "1" followed by the
     * month string.
     */
    private fun bindPriceButtons() {
        productInfos?.forEachIndexed { tagIndex, info ->
            val savingLabel = if (info.productId == "com.or.cet4.vocabulary.member3") "最划算" else null
            val priceLabel = monthlyPriceText(info)
            val periodText = if (priceLabel == null) periodLabel(info.productId).orEmpty() else ""
            priceButtons[tagIndex].apply {
                tag = tagIndex
                bind(
                    title = subscriptionTitle(info.productId).orEmpty(),
                    price = info.price.orEmpty(),
                    term = periodText,
                    tag = savingLabel,
                    perMonth = priceLabel,
                )
            }
        }
        if (showExtendedPlans) {
            // The extra products fill the buttons after the first three
            extraProductInfos?.forEachIndexed { extraIndex, info ->
                val tagIndex = extraIndex + 3
                val priceLabel = info?.let { monthlyPriceText(it) }
                val periodText = if (priceLabel == null && info != null) periodLabel(info.productId).orEmpty() else ""
                priceButtons[tagIndex].apply {
                    tag = tagIndex
                    bind(
                        title = info?.let { subscriptionTitle(it.productId) }.orEmpty(),
                        price = info?.price.orEmpty(),
                        term = periodText,
                        tag = null,
                        perMonth = priceLabel,
                    )
                }
            }
        }
    }

    /**
     * Returns null for one-month and unknown products. Example: a year product with microsPrice
     * 120000000 gives 120 / 12 = 10, so the result is "10元/月".
     */
    private fun monthlyPriceText(info: ProductInfo): String? {
        val months = when (info.productId) {
            "com.or.cet4.vocabulary.member1", ProductIds.SUB_ID_ONE_MONTH -> 1
            "com.or.cet4.vocabulary.member2", ProductIds.SUB_ID_ONE_QUARTER -> 3
            "com.or.cet4.vocabulary.member3", ProductIds.SUB_ID_ONE_YEAR -> 12
            else -> return null
        }
        if (months <= 1) return null
        val priceValue = info.microsPrice / 1000000f / months
        val formatted = if (priceValue % 1f == 0f) priceValue.toInt().toString() else String.format("%.1f", priceValue)
        return "${formatted}元/月"
    }

    /**
     * Both load callbacks call this, so whichever one finishes last performs the binding. An
     * earlier call returns without changes.
     */
    private fun refreshIfReady() {
        if (productInfos == null) return
        if (showExtendedPlans && extraProductInfos == null) return
        bindPriceButtons()
        updateBuyButton()
        updatePriceTip()
    }

    /**
     * Tags 3–5 show the discount panel and terms and hide the manage button. Other tags restore
     * the panels and description for the current plan mode.
     */
    private fun updateTipsAndPanels() {
        val index = (selectedView?.tag as? Int) ?: -1

        if (index in 3..5) {
            binding.tvDescription.text = getString(R.string.member_description_3)
            binding.tipPanel.isGone = false
            binding.otherPanel.isGone = true
            binding.otherPanel2.isGone = false

            binding.btnManage.visibility = View.GONE
            binding.discountPanel.visibility = View.VISIBLE
            binding.tvTerms.text = getString(R.string.member_term_of_privacy_discount_period)
        } else {
            binding.tvDescription.text = getString(
                if(PlanModeUtils.isAutoRenewMode()) {
                    R.string.member_description_1
                }else{
                    R.string.member_description_3
                }
            )
            if(PlanModeUtils.isAutoRenewMode()){
                binding.tipPanel.isGone = false
                binding.otherPanel.isGone = true
                binding.otherPanel2.isGone = false
            }else{
                binding.otherPanel.isGone = false
                binding.otherPanel2.isGone = true
                binding.tipPanel.isGone = false
            }

            binding.btnManage.visibility = View.VISIBLE
            binding.discountPanel.visibility = View.GONE
            binding.tvTerms.text = getString(R.string.member_term_of_privacy_normal_period)
        }
        // Runs again because tvTerms text was just replaced, which drops the earlier click spans.
        setupHighlightClicks()
    }


    /**
     * The expiry text and buy button refresh on every result. Only on success does the screen
     * toast, track, close and schedule a subscription info refresh.
     */
    override fun onPurchaseFinished(productId: String?, success: Boolean) {
        refreshExpiryText()
        updateBuyButton()
        if (success) {
            ToastUtils.showToastById(R.string.tips_purchase_successfully)
            Analytics.trackScreen("memberPurchaseSucceed")
            popBack()
            SubscriptionInfoManager.instance.scheduleRefresh()
        }
    }

    /**
     * A modal dialog that cannot be cancelled by tapping outside or pressing back. The agreement
     * link inside the message opens the agreement page, and the aggreed callback runs only from
     * the positive button after dismissal.
     */
    fun showAgreementDialog(fromActivity: Activity, aggreed: () -> Unit) {
        MaterialDialog(fromActivity).cancelOnTouchOutside(false).apply {
            cornerRadius(2F)
            cancelable(false)
            getActionButton(WhichButton.NEGATIVE).updateTextColor(
                ColorUtils.getColor2(TEApplication.appContext, R.color.gray_99_85),
            )
            getActionButton(WhichButton.POSITIVE).updateTextColor(
                ColorUtils.getColor2(TEApplication.appContext, R.color.blue_3b),
            )
            title(R.string.member_agreement_title)
            message(R.string.member_agreement_message) {
                html { link ->
                    when (link) {
                        fromActivity.getString(R.string.member_agreement_details) -> {
                            LinkOpener.open(
                                fromActivity,
                                link,
                                AppConfig.agreementUrl(),
                            )
                        }
                        else -> {}
                    }
                }
                lineSpacing(1.2f)
            }
            positiveButton(R.string.member_agreement_ok_btn) {
                dismiss()
                aggreed()
            }
            negativeButton(R.string.member_agreement_cancel_btn) {
                dismiss()
            }
        }.show()
    }
}
