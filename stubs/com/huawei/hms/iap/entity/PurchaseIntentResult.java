// Stand-in for Huawei HMS Core In-App Purchases (com.huawei.hms.iap.entity.PurchaseIntentResult; HMS is not served).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public int getReturnCode() { return status.getStatusCode(); }

    /** Its resolution is the pay page; startResolutionForResult opens it. */
    public Status getStatus() { return status; }
}
