/*
 * Shows one product's name and formatted price with two pay buttons, and each button hands the
 * product's sku to its own callback. The binding is inflated and attached to this view in the
 * constructor, so bindProduct can be called any time after construction.
 */
package com.ko.toeic.categoryword.root.setting.member

import databinding.PaySlideBinding
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.android.sns.wx.WxLoginManager
import com.sb.modules.product.Product
import util.isGone

class PaySlideView : FrameLayout {

    private lateinit var binding: PaySlideBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initBinding()
    }


    fun initBinding() {
        val layoutInflater = android.view.LayoutInflater.from(context)
        binding = PaySlideBinding.inflate(layoutInflater, this, true)
    }

    fun bindProduct(product: Product, payHandle: (String) -> Unit, qrPayHandle: (String) -> Unit) {
        // If sku, name or price is null, this returns before touching any view, so earlier text
        // and click listeners stay in place.
        val sku = product.sku ?: return
        val skuName = product.name ?: return
        val skuPrice = product.price ?: return

        binding.tvName.text = skuName
        binding.tvPrice.text = TEApplication.appContext.getString(R.string.pay_product_price, skuPrice)
        binding.btnPay.setOnClickListener { payHandle(sku) }
        binding.btnQrPay.setOnClickListener { qrPayHandle(sku) }
        // The QR button is only ever hidden here and never made visible again, so rebinding does
        // not restore it.
        if (!WxLoginManager.getInstance().isWxInstalled()) {
            binding.btnQrPay.isGone = true
        }
    }
}
