/*
 * Shows a payment QR code and order details passed in as intent extras, then repeatedly queries
 * the order's status until it succeeds, is deleted or hits the poll limit. onCreate fills the
 * views and starts polling. Each timer tick runs pollOrderStatus, whose query result goes to
 * handleOrderStatus. On success, handleOrderStatus stops the timer, swaps the pre-pay panel for
 * the finished panel on the main thread and requests a subscription refresh. Back handling depends
 * on which panel is visible: while it is unpaid, a confirm dialog comes up before leaving.
 */
package com.ko.toeic.categoryword.root.setting.member

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.util.RepeatingTask
import app.util.ToastUtils
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.order.OrderManager
import com.sb.modules.order.OrderState
import com.sb.modules.order.OrderStatus
import com.sb.modules.subscription.SubscriptionInfoManager
import support.DialogHelper
import app.util.ThreadUtils
import image.ImageSource
import render.ImageLoader
import util.isGone
import databinding.WxPayCodeBinding

class WxPayCodeActivity : TEActivity() {

    private lateinit var binding: WxPayCodeBinding

    private var qrCodeUrl: String? = null
    private var orderNumber: String? = null
    private var orderName: String? = null
    private var orderPrice: String? = null

    /**
     * Counts the ticks that reached the query step. pollOrderStatus checks it against maxPollCount
     * before incrementing, so ticks 1 to 10 go ahead and tick 11 stops the timer.
     */
    private var pollCount = 0
    private val maxPollCount = 10

    private val pollTimer = RepeatingTask(10000)

    override fun navigationTitle(): String? = "订单支付"

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned inside inflateBinding, so this must run before any binding access
        // below.
        view = inflateBinding()
        super.onCreate(savedInstanceState)

        // A missing extra leaves its field null: the matching text view shows nothing, and with no
        // URL no QR image is loaded.
        intent.extras?.let { extras ->
            qrCodeUrl = extras.getString("KEY_QR_CODE_URL")
            orderNumber = extras.getString("KEY_ORDER_NUMBER")
            orderName = extras.getString("KEY_ORDER_NAME")
            orderPrice = extras.getString("KEY_ORDER_PRICE")
        }

        binding.textOrderName.text = orderName
        binding.textOrderNumber.text = orderNumber
        binding.textOrderPrice.text = orderPrice

        qrCodeUrl?.let { url ->
            ImageLoader.load(ImageSource.Url(url), binding.imageQrCode)
        }

        binding.buttonBack.setOnClickListener(::onClickBack)

        // The screen starts in the pre-pay state. popBack later reads the finished panel's
        // visibility to decide whether to ask about payment.
        binding.panelPrePay.isGone = false
        binding.panelFinished.isGone = true

        startPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so no more status queries are issued after the screen is destroyed.
        pollTimer.stop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is routed through popBack, so it gets the same panel-dependent
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun popBack() {
        // A hidden finished panel means no success was seen. The positive choice forces a
        // subscription refresh, and onFinished then leaves through the base popBack.
        if (binding.panelFinished.isGone) {
            DialogHelper.showConfirm(
                content = "请问您是否已经完成了支付？",
                title = null,
                positiveLabel = "已经完成支付",
                negativeLabel = "未完成",
                onPositive = {
                    SubscriptionInfoManager.instance.scheduleRefresh(refresh = true)
                },
                onNegative = { },
                onFinished = { super.popBack() },
                context = this
            )
        } else {
            super.popBack()
        }
    }

    /**
     * The on-screen back button skips the confirm dialog by calling the base popBack directly.
     */
    private fun onClickBack(view: View) = super.popBack()

    fun inflateBinding(): View {
        binding = WxPayCodeBinding.inflate(layoutInflater)
        return binding.root
    }

    fun startPolling() {
        // Only starting the timer is done through runInBackground, and its completion callback is
        // empty.
        ThreadUtils.runInBackground({ schedulePoll() }, { })
    }

    private fun schedulePoll() {
        pollTimer.startTask(::pollOrderStatus)
    }

    private fun pollOrderStatus() {
        // The check runs before the increment. With a limit of 10, tick 11 stops the timer without
        // querying.
        if (pollCount >= maxPollCount) {
            pollTimer.stop()
            return
        }

        pollCount++

        val info = "refresh order status:$pollCount/${maxPollCount}"
        ToastUtils.showDebugToast(info)
        // Without an order number, a tick still counts toward the limit but sends no query.
        orderNumber?.let {
            OrderManager.instance.queryOrderStatus(externalId = it) { success, message, orderRecord ->
                handleOrderStatus(success, message, orderRecord)
            }
        }
    }

    private fun handleOrderStatus(success: Boolean, message: String?, orderRecord: OrderStatus?) {
        if (success && orderRecord != null) {
            // fromStatus can yield null. A null status, like any other unlisted state, falls to
            // the else branch and polling continues.
            val status = OrderState.fromStatus(orderRecord.status)
            ToastUtils.showDebugToast(status?.name)

            when (status) {
                OrderState.Succeed -> {
                    pollTimer.stop()
                    // The panel swap is posted to the main thread because it touches views from
                    // inside the query callback.
                    ThreadUtils.runOnMainThread { showPaidPanel() }
                    SubscriptionInfoManager.instance.scheduleRefresh(refresh = true)
                }
                // A deleted order stops polling but leaves the pre-pay panel showing.
                OrderState.Deleted -> {
                    pollTimer.stop()
                }
                else -> {
                    // Keep polling
                }
            }
        } else {
            // A failed query only shows a debug toast. The timer keeps running and the attempt
            // still counts toward the limit.
            ToastUtils.showDebugToast(message)
        }
    }

    private fun showPaidPanel() {
        binding.panelPrePay.isGone = true
        binding.panelFinished.isGone = false
    }
}
