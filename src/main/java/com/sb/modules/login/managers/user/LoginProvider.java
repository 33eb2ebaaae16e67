package com.sb.modules.login.managers.user;

/**
 * The third-party sign-in services the login screen offers (UserManager.loginWith).
 */
public enum LoginProvider {
    Facebook,
    Wechat,
    Wechat_QR,
    QQ,
    Huawei
}
