// Stand-in for Huawei HMS Core's com.huawei.hmf.tasks.Tasks (HMS is not served): completed tasks.
package com.huawei.hmf.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> fromResult(final TResult result) {
        return new Task<TResult>() {
            @Override public boolean isSuccessful() { return true; }
            @Override public TResult getResult() { return result; }
            @Override public Exception getException() { return null; }
        };
    }

    public static <TResult> Task<TResult> fromException(Exception e) {
        return Task.failed(e);
    }
}
