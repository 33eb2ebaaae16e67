package com.sb.modules.product

import com.google.gson.annotations.SerializedName

/**
 * A membership product sold through WeChat pay, as the product endpoint lists it.
 */
data class Product(
    @SerializedName("sku") var sku: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("price") var price: Float? = null,
)
