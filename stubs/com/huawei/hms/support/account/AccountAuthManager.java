/* Stand-in for Huawei HMS (not served): the members HwLoginManager calls, answering as a device without HMS Core. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Without HMS Core there is no Huawei ID to sign in with: silent sign-in fails (not with an
 * ApiException, so no sign-in page is opened), and a sign-in page result is a failure.
 */
public final class AccountAuthManager {
    /** HMS Core is missing on the device. */
    public static final int SERVICE_MISSING = 1;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Task<AuthAccount> silentSignIn() {
                return Tasks.fromException(new IllegalStateException("HMS Core is not available on this device"));
            }

            @Override
            public Intent getSignInIntent() {
                return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent intent) {
        return Tasks.fromException(new ApiException(SERVICE_MISSING, "HMS Core is not available on this device"));
    }
}
