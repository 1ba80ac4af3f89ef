/*
 * Single-method callback receiving one value, which can be null, as BitmapLoadTask delivers on
 * failure.
 */
package app.service;

public interface ValueCallback<T> {
    void onResult(T t);
}
