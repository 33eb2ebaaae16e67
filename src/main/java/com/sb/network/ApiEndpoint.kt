package com.sb.network

/**
 * Routes of the app server, appended to ApiUrl.getBaseUrl() by ApiUrl.buildUrl.
 */
enum class ApiEndpoint(val value: String) {
    User_data("user_data"),
    Product("product"),
    Subscription("subscription"),

    // Account: POST, JSON body; login, sign-up and third-party login answer data = the user
    // (user_id, nick_name, email, avatar_url, token).
    User_login("user/login"),
    User_sign_up("user/sign_up"),
    User_send_reset_code("user/send_reset_code"),
    User_reset_password("user/reset_password"),
    User_log_off("user/log_off"),
    User_third_party_login("user/third_party_login"),

    // Orders: pre-order (POST), order status (GET, order_id), restore purchases (POST).
    Order_pre_order("order/pre_order"),
    Order_status("order/status"),
    Order_restore("order/restore")
}
