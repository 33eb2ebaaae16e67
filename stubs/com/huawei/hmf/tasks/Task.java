// Stand-in for Huawei HMS Core's com.huawei.hmf.tasks.Task (HMS is not served): a finished task.
package com.huawei.hmf.tasks;

/**
 * A finished task: it holds its result or its failure, and listeners added later are told at once.
 */
public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Exception getException();

    public boolean isComplete() {
        return true;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(getResult());
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(getException());
        }
        return this;
    }

    /** A task that failed with the given exception. */
    public static <T> Task<T> failed(final Exception e) {
        return new Task<T>() {
            @Override public boolean isSuccessful() { return false; }
            @Override public T getResult() { return null; }
            @Override public Exception getException() { return e; }
        };
    }
}
