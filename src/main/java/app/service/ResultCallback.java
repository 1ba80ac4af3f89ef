/*
 * Callback pair for asynchronous work: onSuccess receives a result and onFailure receives the
 * exception.
 */
package app.service;

public interface ResultCallback<T> {

    void onFailure(Exception e);
    void onSuccess(T t);
}
