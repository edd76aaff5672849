/*
 * Stand-in for Google Play services tasks (not served by the registries here): a finished task,
 * successful with a result or failed. Listeners are called on the main thread after the caller
 * returns, as the real ones are.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    /**
     * Whether the task succeeded.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * A failed task returns its result here; Play services throws instead.
     */
    public T getResult() {
        return result;
    }

    /**
     * Calls the listener with the result, if the task succeeded.
     */
    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        if (successful) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
