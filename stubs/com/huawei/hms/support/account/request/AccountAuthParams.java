/* Stand-in for Huawei HMS (not served): the members HwLoginManager calls, answering as a device without HMS Core. */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false);

    private final boolean authorizationCode;

    AccountAuthParams(boolean authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public boolean isAuthorizationCodeRequested() {
        return authorizationCode;
    }
}
