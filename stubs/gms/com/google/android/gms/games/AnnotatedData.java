/*
 * Stand-in for Google Play Games (not served by the registries here): a loaded value.
 */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    /**
     * The value, or null when there is none.
     */
    public T get() {
        return data;
    }
}
