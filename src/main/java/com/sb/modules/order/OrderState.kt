package com.sb.modules.order

/**
 * The states of an order: opened and not paid yet, paid, or closed without payment.
 */
enum class OrderState(val status: String) {
    Created("created"),
    Succeed("succeed"),
    Deleted("deleted");

    companion object {
        fun fromStatus(status: String?): OrderState? = values().firstOrNull { it.status == status }
    }
}
