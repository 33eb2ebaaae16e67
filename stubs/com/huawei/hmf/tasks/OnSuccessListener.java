/* Stand-in for Huawei HMS (not served): the members HwLoginManager calls, answering as a device without HMS Core. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
